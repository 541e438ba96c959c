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
    private final Font labelFont = UIManager.getFont("Label.font");
    private final Font boldFont = labelFont.deriveFont(Font.BOLD);
    private ListItem item = null;
    private boolean twoRows;
    private final AnnotationStore store;
    private final boolean showNotes;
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
        twoRows = item != null && item.type == GameTypes.PAIRS;
        setBackground(UIManager.getColor(
            ((EntryListBox.ItemListCell) list).getCurrentItem() == item ?
                "org.garbefen.selTextBg" : "org.garbefen.inputBg"
        ));
        if (item == null) {
            setToolTipText(null);
        } else {
            setToolTipText(TextUtil.toTooltip(
                item.type == GameTypes.NODE ?
                    nodeTooltip((NodeItem) item) :
                    leafTooltip((GameSession) item),
                false, true
            ));
        }
        return this;
    }


    private String nodeTooltip(NodeItem proposal) {
        StringBuffer tooltip = new StringBuffer();
        String descr = proposal.getDescription();
        if (descr != null && descr.length() > 0)
            tooltip.append(descr).append('\n');
        if (proposal.getInfo().isPrivate())
            tooltip.append(Strings.get(-903340529)).append('\n');
        tooltip.append(proposal.getInfo().getProposal().getDescription());
        return tooltip.toString();
    }


    private String leafTooltip(GameSession game) {
        StringBuffer tooltip =
            new StringBuffer(Strings.get(-1388380729 + game.type.index));
        if (game.isLocked())
            tooltip.append('\n').append(Strings.get(-903340481));
        if (game.isPrivate())
            tooltip.append('\n').append(Strings.get(-903340529));
        if (game.isRestricted())
            tooltip.append('\n').append(Strings.get(-903340480));
        if (showNotes) {
            GameKey key = store.lookup(game);
            if (key != null) {
                tooltip.append('\n').append(key.getText());
            }
        }
        return tooltip.toString();
    }


    public void paint(Graphics g) {
        if (item == null)
            return;

        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        if (item instanceof NodeItem)
            paintNode(g, (NodeItem) item);
        else
            paintLeaf(g, (GameSession) item);
    }


    private void paintNode(Graphics g, NodeItem proposal) {
        g.setColor(UIManager.getColor("Label.foreground"));
        int x = 2, y = g.getFontMetrics().getAscent();
        int w = LayoutMetrics.getColumnWidth(false);

        CardInfo card = proposal.getInfo();
        String typeLabel = Strings.get(
            card.isPrivate() ? -903340635 : -266865813 + card.getType().index
        );

        g.setFont(boldFont);
        if (showNotes) {
            w = w * 2 / 3;
            GameKey key = store.lookup(proposal);
            if (key != null)
                g.drawString(
                    ResourceLoader.truncate(
                        key.getText(), g, fontHeight * 8
                    ), x, y
                );
            x += fontHeight * 8;
        }

        String creator = proposal.getRole(Column.OWNER).format(Formatter.getInstance());
        if (proposal.getRole(Column.OWNER).isFlagged())
            creator = Strings.format(-903340512, creator);
        g.drawString(typeLabel, x, y);
        x += fontHeight;
        g.drawString(creator, x, y);
        x += w + w;
        Object[] objs = {
            new Integer(card.getProposal().getSize()), new Integer(0)
        };
        if (proposal.getDescription() == null || proposal.getDescription().length() == 0) {
            g.drawString(Strings.format(1160173640, objs), x, y);
        } else {
            objs[1] = proposal.getDescription();
            g.drawString(Strings.format(-903340666, objs), x, y);
        }
    }


    private void paintLeaf(Graphics g, GameSession game) {
        g.setColor(game.isInactive() ?
            UIManager.getColor("org.garbefen.stdBg").darker() :
            UIManager.getColor("Label.foreground")
        );
        int x = 2;
        int y = g.getFontMetrics().getAscent();
        // Rows with partners are twice as tall; single-line columns are centred.
        int y1 = twoRows ? y + fontHeight / 2 : y;
        int w = LayoutMetrics.getColumnWidth(false);
        String typeLabel = Strings.get(
            game.isLocked() ?  -903340482 :
                game.isPrivate() ? -903340635 : -266865813 + game.type.index
        );

        g.setFont(labelFont);
        if (showNotes) {
            GameKey key = store.lookup(game);
            if (key != null)
                g.drawString(
                    ResourceLoader.truncate(
                        key.getText(), g, fontHeight * 8
                    ), x, y
                );
            x += fontHeight * 8;
        }

        String firstText, secondText = null;
        Formatter fmt = Formatter.getInstance();
        if (game.type == GameTypes.OWNER_ONLY) {
            firstText = game.getRole(Column.OWNER).format(fmt);
        } else if (game.type == GameTypes.OWNER_AND_PLAYERS) {
            String names = Strings.format(
                655473150, new Object[] {
                    game.getRole(Column.OWNER).format(fmt),
                    game.getRole(Column.PLAYER_A).name,
                    game.getRole(Column.PLAYER_B).name
                }
            );
            firstText = ResourceLoader.truncate(names, g, 2 * w);
        } else if (game.type == GameTypes.OWNER_AND_PAIRS) {
            String names = Strings.format(
                696435397, new Object[] {
                    game.getRole(Column.OWNER).format(fmt),
                    game.getRole(Column.PLAYER_A).format(fmt),
                    game.getRole(Column.PARTNER_A).format(fmt),
                    game.getRole(Column.PLAYER_B).format(fmt),
                    game.getRole(Column.PARTNER_B).format(fmt)
                }
            );
            firstText = ResourceLoader.truncate(names, g, 2 * w);
        } else {
            firstText = game.getRole(Column.PLAYER_A).format(fmt);
            secondText = game.getRole(Column.PLAYER_B).format(fmt);
        }

        g.drawString(typeLabel, x, y1);
        x += fontHeight;

        g.drawString(firstText, x, y);
        if (twoRows)
            g.drawString(game.getRole(Column.PARTNER_A).format(fmt), x, y + fontHeight);
        x += w;

        if (secondText != null)
            g.drawString(secondText, x, y);
        if (twoRows)
            g.drawString(game.getRole(Column.PARTNER_B).format(fmt), x, y + fontHeight);
        x += w;

        g.drawString(
            Strings.format(
                1160173640, new Object[] {
                    new Integer(game.getInfo().getSize()),
                    new Integer(game.getInfo().getHandicap())
                }
            ), x, y1
        );
        x += 11 * fontHeight / 2;

        if (game.isOver())
            g.drawString(
                game.type.hasSlot(Column.PLAYER_A) ? fmt.format(
                    game.getScore()
                ) : "-", x, y1
            );
        else if (game.getMoveCount() > 0)
            g.drawString(
                Strings.format(-903340683, game.getMoveCount()),
                x, y1
            );
        x += 5 * fontHeight;

        g.drawString(
            Strings.format(-903340665, game.getObserverCount()),
            x, y1
        );
    }


    public Dimension getMinimumSize() {
        return new Dimension(2 + fontHeight * 18, twoRows ? fontHeight * 2 : fontHeight);
    }
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }
}
