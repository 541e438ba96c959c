package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.TreeMap;

import javax.swing.JMenuItem;

/**
 * Superclass for menus that list items. Registered components are enabled
 * only while the menu has items.
 */
public abstract class ItemMenu extends ContextMenu {
    private final AnnotationStore store;
    private final TreeMap<Long, Document> itemsByTime = new TreeMap<Long, Document>();
    private final UniqueList dependents = new UniqueList();

    /**
     * Constructor
     *
     * @param  store  The store that contains the list of items.
     */
    public ItemMenu(final AnnotationStore store) {
        this.store = store;
        // Store events for the current user's id are routed to handleEvent, so the item list
        // follows the store from construction on.
        store.addListener(store.getState().id, new StateListener() {
            public void stateChanged(Event event) {
                handleEvent(event);
            }
        });
    }

    /**
     * Add a new component to enable/disable based on whether this menu has any items.
     */
    public void addComponent(Component c) {
        // add returns true only for a new component, so a duplicate is neither listed twice nor
        // reset; a new one starts in step with the current item list.
        if (dependents.add(c))
            c.setEnabled(!itemsByTime.isEmpty());
    }

    /** Remove a component from the list of those to enable/disable. */
    public void removeComponent(Component c) {
        dependents.remove(c);
    }

    // Keeps the item list in step with the events of the store.
    private void handleEvent(Event event) {
        // Record the empty state before the change, so dependents are touched only when the list
        // flips between empty and non-empty.
        boolean disabled = itemsByTime.isEmpty();

        switch (event.code) {
            case 35:
                for (Document description: (Collection<Document>) ((ItemList)event.first).getItems()) {
                    updateItem(description);
                }
                break;
            case 36:
                updateItem((Document)event.second);
                break;
            case 37:
                Document removed = (Document)event.second;
                itemsByTime.remove(new Long(removed.time));
                break;
            // Other event codes leave the items alone and skip the dependent update.
            default:
                return;
        }

        boolean nowDisabled = itemsByTime.isEmpty();
        if (nowDisabled != disabled) {
            for (Component c: (Iterable<Component>) dependents)
                c.setEnabled(!nowDisabled);
        }
    }

    /**
     * Finished items are dropped rather than stored, so the menu lists only unfinished ones; an
     * item with the same time replaces the earlier entry.
     */
    private void updateItem(Document item) {
        if (item.isFinished())
            itemsByTime.remove(new Long(item.time));
        else
            itemsByTime.put(new Long(item.time), item);
    }

    /**
     * Replace this menu with one based on the current list of items.
     *
     * @param  parent  The component on which this menu should be located.
     * @param  game  The game client that will process users selection.
     */
    public void populate(java.awt.Component parent, final GameKey game) {
        removeAll();
        // The TreeMap is keyed by time, so menu entries appear in ascending time order.
        for (Document item: itemsByTime.values()) {
            JMenuItem menuItem = new JMenuItem(getLabel(item));
            // An exclusive type that is not active is disabled while the game is playing; every
            // other item stays selectable.
            boolean enabled = item.isActive() || !item.getType().isExclusive() || !game.isPlaying();
            menuItem.setEnabled(enabled);
            if (item.isActive())
                menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
            else if (isAvailable(item))
                menuItem.setFont(menuItem.getFont().deriveFont(Font.ITALIC));

            add(menuItem);
            menuItem.addActionListener(new ActionListener() {
                private final Document document;
                private final GameKey gameKey;
                public void actionPerformed(ActionEvent evt) {
                    // Active items are selected in the store; others are opened through the game
                    // key.
                    if (document.isActive())
                        getStore(ItemMenu.this).select(document.time);
                    else
                        gameKey.open(document.time, document.isFlagged());
                }
                {
                    document = item;
                    gameKey = game;
                }
            });
        }

        super.showBelow(parent);
    }

    /**
     * Return the menu item label for the given node.
     *
     * @param  item  The node to display.
     */
    public abstract String getLabel(Document item);

    // True if every slot that the item's type uses is present.
    private boolean isAvailable(Document item) {
        for (int i = 0; i < TypeCode.count(); ++i) {
            TypeCode tc = TypeCode.byCode(i);
            if (item.getType().hasSlot(tc) && !item.get(tc).isPresent())
                return false;
        }
        return true;
    }

    /** Passes an event to the given menu. */
    public static void dispatchEvent(ItemMenu menu, Event event) {
        menu.handleEvent(event);
    }

    /** Returns the store of the given menu. */
    public static AnnotationStore getStore(ItemMenu menu) {
        return menu.store;
    }
}
