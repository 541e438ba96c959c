/*
 * Paints one row of an item list. The row is filled with the background, a font is picked from the
 * item's state and a type marker is drawn. The names are then laid out by item type, followed by
 * two values, a detail, the result and a timestamp, with x moving right in steps of the font
 * height and column width. Pair items take two rows, and getMinimumSize makes them twice as tall
 * to fit.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.UIManager;

public class ItemCellRenderer extends AbstractItemRenderer {
    /** Team items take two rows. **/
    public Dimension getMinimumSize() {
        // Only pair items differ: 2 plus 18 line heights wide and two line heights tall; every
        // other type uses the superclass size.
        if (current == null || current.getType() != GameTypes.PAIRS)
            return super.getMinimumSize();
        return new Dimension(2 + lineHeight * 18, lineHeight * 2);
    }

    /** Paint one item. */
    public void paintItem(Graphics g, Document item) {
        boolean twoRows = item != null && item.getType() == GameTypes.PAIRS;
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        int x = 2;
        int ascent = g.getFontMetrics().getAscent();
        int topY = ascent;
        int botY = topY;
        // On two-row items the marker, values, detail, result and date drop half a line, between
        // the name rows at topY and topY + lineHeight.
        if (twoRows)
            botY += lineHeight / 2;

        int fontH = UIManager.getInt("org.garbefen.fontH");
        // The stone diameter is half the font height rounded up, so a fontH of 13 gives 7.
        int stoneW = (fontH + 1) / 2;
        if (item.isActive())
            g.setFont(boldFont);
        else if (item.isFinished() || item.getType().isPersistent())
            g.setFont(plainFont);
        else
            g.setFont(italicFont);
        g.setColor(UIManager.getColor("Label.foreground"));
        String str;
        // Flagged items get one fixed marker; the others get a string keyed by the type's index.
        if (item.isFlagged())
            str = Strings.get(-903340635);
        else
            str = Strings.get(-266865813 + item.getType().index);
        g.drawString(str, x, botY);
        x += fontH;
        int sep = LayoutMetrics.getColumnWidth(false);
        Formatter formatter = Formatter.getInstance();
        if (item.getType() == GameTypes.OWNER_ONLY) {
            x += stoneW;
            g.drawString(item.get(Column.OWNER).getName(formatter), x, topY);
            x += sep * 2 + stoneW;
        } else if (item.getType() == GameTypes.OWNER_AND_PLAYERS) {
            x += stoneW;
            Object [] strs = new Object[] {item.get(Column.OWNER).getName(formatter), item.get(Column.PLAYER_A).getName(formatter), item.get(Column.PLAYER_B).getName(formatter)};
            // The joined names are cut to fit the name area of two column widths plus one stone.
            g.drawString(ResourceLoader.truncate(Strings.format(655473150, strs), g, sep * 2 + stoneW), x, topY);
            x += sep * 2 + stoneW;
        } else if (item.getType() == GameTypes.OWNER_AND_PAIRS) {
            x += stoneW;
            Object [] strs = new Object[] {item.get(Column.OWNER).getName(formatter), item.get(Column.PLAYER_A).getName(formatter), item.get(Column.PARTNER_A).getName(formatter), item.get(Column.PLAYER_B).getName(formatter), item.get(Column.PARTNER_B).getName(formatter)};
            g.drawString(ResourceLoader.truncate(Strings.format(696435397, strs), g, sep * 2 + stoneW), x, topY);
            x += sep * 2 + stoneW;
        } else {
            // The dot is centred within the font height on the lower baseline and sits just before
            // the marked player's name.
            if (item.getMarkedColumn() == Column.PLAYER_A)
                g.fillOval(x, botY - ascent + (fontH - stoneW) / 2, stoneW, stoneW);
            x += stoneW;
            g.drawString(item.get(Column.PLAYER_A).getName(formatter), x, topY);
            if (twoRows)
                g.drawString(item.get(Column.PARTNER_A).getName(formatter), x, topY + lineHeight);
            x += sep;
            if (item.getMarkedColumn() == Column.PLAYER_B)
                g.fillOval(x, botY - ascent + (fontH - stoneW) / 2, stoneW, stoneW);
            x += stoneW;
            g.drawString(item.get(Column.PLAYER_B).getName(formatter), x, topY);
            if (twoRows)
                g.drawString(item.get(Column.PARTNER_B).getName(formatter), x, topY + lineHeight);
            x += sep;
        }
        g.drawString(Strings.format(1160173640, new Object[] {new Integer(item.getFirstValue()), new Integer(item.getSecondValue()), null}), x, botY);
        // The value column is 5.5 font heights wide, so a fontH of 12 moves x by 66.
        x += 11 * fontH / 2;
        g.drawString(Strings.format(-903340706, item.getDetail()), x, botY);
        x += 4 * fontH;
        // The result appears only on finished items of the types that are not owner-only or
        // owner-and-players.
        if (!item.isFinished() || item.getType() == GameTypes.OWNER_ONLY || item.getType() == GameTypes.OWNER_AND_PLAYERS)
            ;
        else
            g.drawString(formatter.formatResult(item.getResult()), x, botY);
        // The date always sits 5 font heights past the result position, even when no result was
        // drawn.
        g.drawString(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(item.time)), x + 5*fontH, botY);
    }
}
