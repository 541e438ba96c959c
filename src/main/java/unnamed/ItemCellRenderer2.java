/*
 * Renders list entries with one shared component that is reconfigured for each cell.
 * getListCellRendererComponent stores the item, picks one or two rows, sets the background by
 * comparing the item with the list's current item and builds a tooltip; paint then draws from that
 * stored state. NodeItem entries are painted with bold text; every other entry is cast to
 * GameSession and laid out in columns whose offsets are multiples of fontHeight and the shared
 * column width. When showNotes is on, each row starts with the store's note for the entry,
 * truncated to eight font heights. The reported size depends on the last item set.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/** A Swing <code>ListCellRenderer</code> for the <code>EntryListBox</code>. */
public class ItemCellRenderer2 extends JComponent implements ListCellRenderer {
    /**
     * Both fonts are read once, when the renderer is built, from the look and feel's label font.
     */
    private final Font labelFont = UIManager.getFont("Label.font");
    private final Font boldFont = labelFont.deriveFont(Font.BOLD);
    /**
     * item and twoRows hold the state from the last getListCellRendererComponent call, which paint
     * and getMinimumSize read afterwards.
     */
    private ListItem item = null;
    private boolean twoRows;
    private final AnnotationStore store;
    private final boolean showNotes;
    /**
     * The unit for every column offset and row height below.
     */
    private final int fontHeight;

    public ItemCellRenderer2(AnnotationStore store, boolean showNotes) {
        fontHeight = UIManager.getInt("org.garbefen.fontH");
        this.store = store;
        this.showNotes = showNotes;
    }


    public Component getListCellRendererComponent(
        JList list, Object value, int i, boolean isSelected, boolean hasFocus
    ) {
        item = (ListItem) value;
        // Only PAIRS entries get two rows; a null item counts as one row.
        twoRows = item != null && item.type == GameTypes.PAIRS;
        // The cast requires the list to be an EntryListBox.ItemListCell; highlight follows
        // identity with its current item, not the isSelected flag.
        setBackground(UIManager.getColor(
            ((EntryListBox.ItemListCell) list).getCurrentItem() == item ?
                "org.garbefen.selTextBg" : "org.garbefen.inputBg"
        ));
        if (item == null) {
            setToolTipText(null);
        } else {
            // The NODE type gets the node tooltip; every other type is cast to GameSession.
            setToolTipText(TextUtil.toTooltip(
                item.type == GameTypes.NODE ?
                    nodeTooltip((NodeItem) item) :
                    leafTooltip((GameSession) item),
                false, true
            ));
        }
        return this;
    }


    private String nodeTooltip(NodeItem gsi) {
        StringBuffer tooltip = new StringBuffer();
        String descr = gsi.getDescription();
        // The description line is added only when it is non-empty.
        if (descr != null && descr.length() > 0)
            tooltip.append(descr).append('\n');
        if (gsi.getInfo().isPrivate())
            tooltip.append(Strings.get(-903340529)).append('\n');
        tooltip.append(gsi.getInfo().getProposal().getDescription());
        return tooltip.toString();
    }


    private String leafTooltip(GameSession gsi) {
        // The base id plus the type's index selects a label for each game type.
        StringBuffer tooltip =
            new StringBuffer(Strings.get(-1388380729 + gsi.type.index));
        if (gsi.isLocked())
            tooltip.append('\n').append(Strings.get(-903340481));
        if (gsi.isPrivate())
            tooltip.append('\n').append(Strings.get(-903340529));
        if (gsi.isRestricted())
            tooltip.append('\n').append(Strings.get(-903340480));
        // A note line is appended only when notes are shown and the store has a key for this
        // entry.
        if (showNotes) {
            GameKey key = store.lookup(gsi);
            if (key != null) {
                tooltip.append('\n').append(key.getText());
            }
        }
        return tooltip.toString();
    }


    public void paint(Graphics g) {
        // A null item paints nothing, not even the background.
        if (item == null)
            return;

        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        // The class of the item, not its type field, decides the painting here.
        if (item instanceof NodeItem)
            paintNode(g, (NodeItem) item);
        else
            paintLeaf(g, (GameSession) item);
    }


    private void paintNode(Graphics g, NodeItem gsi) {
        g.setColor(UIManager.getColor("Label.foreground"));
        int xx = 2, y = g.getFontMetrics().getAscent();
        int w = LayoutMetrics.getColumnWidth(false);

        CardInfo card = gsi.getInfo();
        String typeLabel = Strings.get(
            card.isPrivate() ? -903340635 : -266865813 + card.getType().index
        );

        g.setFont(boldFont);
        if (showNotes) {
            // With notes the column width shrinks to two thirds, e.g. 90 becomes 60, while the
            // note column takes the first eight font heights.
            w = w * 2 / 3;
            GameKey key = store.lookup(gsi);
            if (key != null)
                g.drawString(
                    ResourceLoader.truncate(
                        key.getText(), g, fontHeight * 8
                    ), xx, y
                );
            // The x position advances even when there is no note, so columns stay aligned from row
            // to row.
            xx += fontHeight * 8;
        }

        String creator = gsi.getRole(Column.OWNER).format(Formatter.getInstance());
        // A flagged owner's name is wrapped in a format string before drawing.
        if (gsi.getRole(Column.OWNER).isFlagged())
            creator = Strings.format(-903340512, creator);
        g.drawString(typeLabel, xx, y);
        xx += fontHeight;
        g.drawString(creator, xx, y);
        // After the creator, x jumps by two column widths to the size column.
        xx += w + w;
        // The second argument starts as 0 and is replaced by the description when one exists,
        // which also switches the format string.
        Object[] objs = {
            new Integer(card.getProposal().getSize()), new Integer(0)
        };
        if (gsi.getDescription() == null || gsi.getDescription().length() == 0) {
            g.drawString(Strings.format(1160173640, objs), xx, y);
        } else {
            objs[1] = gsi.getDescription();
            g.drawString(Strings.format(-903340666, objs), xx, y);
        }
    }


    private void paintLeaf(Graphics g, GameSession gsi) {
        // Inactive games are drawn in a darkened background colour rather than the label colour.
        g.setColor(gsi.isInactive() ?
            UIManager.getColor("org.garbefen.stdBg").darker() :
            UIManager.getColor("Label.foreground")
        );
        int xx = 2;
        int y = g.getFontMetrics().getAscent();
        // Rows with partners are twice as tall; single-line columns are centred.
        int y1 = twoRows ? y + fontHeight / 2 : y;
        int w = LayoutMetrics.getColumnWidth(false);
        // Locked outranks private, which outranks the per-type label.
        String typeLabel = Strings.get(
            gsi.isLocked() ?  -903340482 :
                gsi.isPrivate() ? -903340635 : -266865813 + gsi.type.index
        );

        g.setFont(labelFont);
        if (showNotes) {
            GameKey key = store.lookup(gsi);
            if (key != null)
                g.drawString(
                    ResourceLoader.truncate(
                        key.getText(), g, fontHeight * 8
                    ), xx, y
                );
            xx += fontHeight * 8;
        }

        String firstText, secondText = null;
        Formatter fmt = Formatter.getInstance();
        // Types with an owner join the names into one string truncated to two column widths; any
        // other type puts player A and player B in two separate columns.
        if (gsi.type == GameTypes.OWNER_ONLY) {
            firstText = gsi.getRole(Column.OWNER).format(fmt);
        } else if (gsi.type == GameTypes.OWNER_AND_PLAYERS) {
            String names = Strings.format(
                655473150, new Object[] {
                    gsi.getRole(Column.OWNER).format(fmt),
                    gsi.getRole(Column.PLAYER_A).name,
                    gsi.getRole(Column.PLAYER_B).name
                }
            );
            firstText = ResourceLoader.truncate(names, g, 2 * w);
        } else if (gsi.type == GameTypes.OWNER_AND_PAIRS) {
            String names = Strings.format(
                696435397, new Object[] {
                    gsi.getRole(Column.OWNER).format(fmt),
                    gsi.getRole(Column.PLAYER_A).format(fmt),
                    gsi.getRole(Column.PARTNER_A).format(fmt),
                    gsi.getRole(Column.PLAYER_B).format(fmt),
                    gsi.getRole(Column.PARTNER_B).format(fmt)
                }
            );
            firstText = ResourceLoader.truncate(names, g, 2 * w);
        } else {
            firstText = gsi.getRole(Column.PLAYER_A).format(fmt);
            secondText = gsi.getRole(Column.PLAYER_B).format(fmt);
        }

        g.drawString(typeLabel, xx, y1);
        xx += fontHeight;

        g.drawString(firstText, xx, y);
        // The partner row sits one font height below, under the player it belongs to.
        if (twoRows)
            g.drawString(gsi.getRole(Column.PARTNER_A).format(fmt), xx, y + fontHeight);
        xx += w;

        if (secondText != null)
            g.drawString(secondText, xx, y);
        if (twoRows)
            g.drawString(gsi.getRole(Column.PARTNER_B).format(fmt), xx, y + fontHeight);
        xx += w;

        g.drawString(
            Strings.format(
                1160173640, new Object[] {
                    new Integer(gsi.getInfo().getSize()),
                    new Integer(gsi.getInfo().getHandicap())
                }
            ), xx, y1
        );
        // The size and handicap column is 5.5 font heights wide, e.g. 66 pixels for fontHeight 12;
        // the score column that follows is 5.
        xx += 11 * fontHeight / 2;

        // Finished games show the score if the type has a PLAYER_A slot and "-" otherwise; running
        // games with moves show the move count; the rest show nothing.
        if (gsi.isOver())
            g.drawString(
                gsi.type.hasSlot(Column.PLAYER_A) ? fmt.format(
                    gsi.getScore()
                ) : "-", xx, y1
            );
        else if (gsi.getMoveCount() > 0)
            g.drawString(
                Strings.format(-903340683, gsi.getMoveCount()),
                xx, y1
            );
        xx += 5 * fontHeight;

        g.drawString(
            Strings.format(-903340665, gsi.getObserverCount()),
            xx, y1
        );
    }


    public Dimension getMinimumSize() {
        // Width is 2 plus 18 font heights, e.g. 218 for fontHeight 12, and height doubles for
        // two-row entries.
        return new Dimension(2 + fontHeight * 18, twoRows ? fontHeight * 2 : fontHeight);
    }
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }
}
