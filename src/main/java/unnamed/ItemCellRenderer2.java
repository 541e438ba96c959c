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
    private boolean selected;
    private final AnnotationStore notes;
    private final boolean showNotes;
    private final int fontHeight;

    public ItemCellRenderer2(AnnotationStore notes, boolean showNotes) {
        fontHeight = UIManager.getInt("org.garbefen.fontH");
        this.notes = notes;
        this.showNotes = showNotes;
    }


    public Component getListCellRendererComponent(
        JList list, Object value, int i, boolean isSelected, boolean hasFocus
    ) {
        item = (ListItem) value;
        selected = item != null && item.type == GameTypes.PAIRS;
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


    private String nodeTooltip(NodeItem gsi) {
        StringBuffer tooltip = new StringBuffer();
        String descr = gsi.getDescription();
        if (descr != null && descr.length() > 0)
            tooltip.append(descr).append('\n');
        if (gsi.getInfo().isPrivate())
            tooltip.append(Strings.get(-903340529)).append('\n');
        tooltip.append(((CardInfo) gsi.getInfo()).getProposal().getDescription());
        return tooltip.toString();
    }


    private String leafTooltip(GameSession gsi) {
        StringBuffer tooltip =
            new StringBuffer(Strings.get(-1388380729 + gsi.type.index));
        if (gsi.isLocked())
            tooltip.append('\n').append(Strings.get(-903340481));
        if (gsi.isPrivate())
            tooltip.append('\n').append(Strings.get(-903340529));
        if (gsi.isRestricted())
            tooltip.append('\n').append(Strings.get(-903340480));
        if (showNotes) {
            GameKey key = notes.lookup(gsi);
            if (key != null) {
                String annotation = key.getText();
                tooltip.append('\n').append(annotation);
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


    private void paintNode(Graphics g, NodeItem gsi) {
        g.setColor(UIManager.getColor("Label.foreground"));
        int xx = 2, y = g.getFontMetrics().getAscent();
        int w = LayoutMetrics.getColumnWidth(false);

        CardInfo card = (CardInfo) gsi.getInfo();
        String last = Strings.get(
            card.isPrivate() ? -903340635 : -266865813 + card.getType().index
        );

        g.setFont(boldFont);
        if (showNotes) {
            w = w * 2 / 3;
            GameKey key = notes.lookup(gsi);
            if (key != null)
                g.drawString(
                    ResourceLoader.truncate(
                        key.getText(), g, fontHeight * 8
                    ), xx, y
                );
            xx += fontHeight * 8;
        }

        String pos = gsi.getRole(Column.OWNER).format(Formatter.getInstance());
        if (gsi.getRole(Column.OWNER).isFlagged())
            pos = Strings.format(-903340512, pos);
        g.drawString(last, xx, y);
        xx += fontHeight;
        g.drawString(pos, xx, y);
        xx += w + w;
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
        g.setColor(gsi.isInactive() ?
            UIManager.getColor("org.garbefen.stdBg").darker() :
            UIManager.getColor("Label.foreground")
        );
        int xx = 2;
        int y = g.getFontMetrics().getAscent();
        // Rows with partners are twice as tall; single-line columns are centred.
        int y1 = selected ? y + fontHeight / 2 : y;
        int w = LayoutMetrics.getColumnWidth(false);
        String last = Strings.get(
            gsi.isLocked() ?  -903340482 :
                gsi.isPrivate() ? -903340635 : -266865813 + gsi.type.index
        );

        g.setFont(labelFont);
        if (showNotes) {
            GameKey key = notes.lookup(gsi);
            if (key != null)
                g.drawString(
                    ResourceLoader.truncate(
                        key.getText(), g, fontHeight * 8
                    ), xx, y
                );
            xx += fontHeight * 8;
        }

        String lastText, blackText = null;
        Formatter fmt = Formatter.getInstance();
        if (gsi.type == GameTypes.OWNER_ONLY) {
            lastText = gsi.getRole(Column.OWNER).format(fmt);
        } else if (gsi.type == GameTypes.OWNER_AND_PLAYERS) {
            String counts = Strings.format(
                655473150, new Object[] {
                    gsi.getRole(Column.OWNER).format(fmt),
                    gsi.getRole(Column.PLAYER_A).name,
                    gsi.getRole(Column.PLAYER_B).name
                }
            );
            lastText = ResourceLoader.truncate(counts, g, 2 * w);
        } else if (gsi.type == GameTypes.OWNER_AND_PAIRS) {
            String count = Strings.format(
                696435397, new Object[] {
                    gsi.getRole(Column.OWNER).format(fmt),
                    gsi.getRole(Column.PLAYER_A).format(fmt),
                    gsi.getRole(Column.PARTNER_A).format(fmt),
                    gsi.getRole(Column.PLAYER_B).format(fmt),
                    gsi.getRole(Column.PARTNER_B).format(fmt)
                }
            );
            lastText = ResourceLoader.truncate(count, g, 2 * w);
        } else {
            lastText = gsi.getRole(Column.PLAYER_A).format(fmt);
            blackText = gsi.getRole(Column.PLAYER_B).format(fmt);
        }

        g.drawString(last, xx, y1);
        xx += fontHeight;

        g.drawString(lastText, xx, y);
        if (selected)
            g.drawString(gsi.getRole(Column.PARTNER_A).format(fmt), xx, y + fontHeight);
        xx += w;

        if (blackText != null)
            g.drawString(blackText, xx, y);
        if (selected)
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
        xx += 11 * fontHeight / 2;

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
        return new Dimension(2 + fontHeight * 18, selected ? fontHeight * 2 : fontHeight);
    }
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }
}
