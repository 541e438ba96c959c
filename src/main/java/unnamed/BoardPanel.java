package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.garbefen.go.Rules;

/**
 * The board of a game window. It shows the stones of the current node with the node's marks
 * and hands the pointer to the selected tool. The flags of a point are 2 for a label, 4, 8 and
 * 16 for a triangle, square and circle, and 0x80 for a dead stone. It is also one of the main
 * window's three board tabs (index 0 to 2), which holds a game window of its own.
 */
public class BoardPanel extends TabPanel
{
   private static final Color WOOD = new Color(0xDCB468);
   private final GameFrame frame;
   private final StoneState state;
   private ToolAction tool;
   private Point hover = Point.NONE;
   private int preview = 2;

   private final int index;

   /**
    * A board tab of the main window, with an empty game of its own
    * @param index which of the three, 0 to 2
    */
   public BoardPanel(int index)
   {
      // The title's text id is offset by the index, one id per tab.
      super(Strings.get(1689845736 + index));
      this.index = index;
      // A tab holds a 19-line game frame of its own and paints through it, since paintComponent
      // hands tabs to super.
      frame = new GameFrame(new GameTree(new Rules(19)));
      state = frame.getStoneState();
      add(frame);
   }

   public BoardPanel(GameFrame frame)
   {
      super(null);
      // Index -1 marks a game window's board, which paints itself and sizes itself by its points.
      index = -1;
      this.frame = frame;
      state = frame.getStoneState();
      state.addListener(new Callback()
      {
         public void handle(ListenerKey key)
         {
            // Any change to the stone state repaints the whole board.
            repaint();
         }
      });
      MouseAdapter mouse = new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            // The board takes the keys, so that the tools' keys reach the window
            requestFocusInWindow();
            // Clicks do nothing without a tool or with a read-only tool. Any button but the left
            // counts as the alternative click.
            if (tool != null && !tool.isReadOnly())
               tool.click(pointAt(e.getX(), e.getY()), specialKey(e), !SwingUtilities.isLeftMouseButton(e));
         }

         public void mouseMoved(MouseEvent e)
         {
            hover = pointAt(e.getX(), e.getY());
            // Preview 2 means nothing to preview, so the default cursor and no ghost are shown.
            // Values 0 and 1 are drawn as a half-transparent stone of that colour. Value 3 from a
            // setup tool over a stone draws the dead cross.
            preview = hover == Point.NONE || tool == null || tool.isReadOnly() ? 2
                      : tool.getPreview(hover, specialKey(e), false);
            setCursor(Cursor.getPredefinedCursor(preview == 2 ? Cursor.DEFAULT_CURSOR : Cursor.HAND_CURSOR));
            repaint();
         }

         public void mouseExited(MouseEvent e)
         {
            // The preview value is kept, but it is drawn only while hover is a real point.
            hover = Point.NONE;
            repaint();
         }
      };
      setFocusable(true);
      addMouseListener(mouse);
      addMouseMotionListener(mouse);
   }

   private static int specialKey(MouseEvent e)
   {
      // Shift gives 1, Ctrl gives 2, and both give 3.
      return (e.isShiftDown() ? 1 : 0) | (e.isControlDown() ? 2 : 0);
   }

   public void setTool(ToolAction tool)
   {
      this.tool = tool;
      // Cleared so that the old tool's preview is not drawn until the pointer moves.
      preview = 2;
      repaint();
   }

   /**
    * @param p a point
    * @return the flags of the current node's marks at the point
    */
   public int getFlags(Point p)
   {
      int flags = 0;
      // Every mark at the point is ORed in, so a point with several marks gets all their flags.
      // Other change types add nothing.
      for (Iterator<GameChange> it = frame.getGameTree().getCurrentNode().changes(); it.hasNext();)
      {
         GameChange gc = it.next();
         if (gc.getPoint().equals(p))
            flags |= gc.type == 19 ? 2 : gc.type == 20 ? 4 : gc.type == 21 ? 8 : gc.type == 15 ? 16
                     : gc.type == 23 ? 0x80 : 0;
      }
      return flags;
   }

   /**
    * @param p a point
    * @return the current node's label at the point, or null
    */
   public String getLabel(Point p)
   {
      GameChange gc = frame.getGameTree().getCurrentNode().findChange(19, p);
      return gc == null ? null : gc.getText();
   }

   /**
    * @param p a point
    * @return the point's name, a column letter and a row number counted from the bottom
    */
   public String getPointText(Point p)
   {
      return "ABCDEFGHJKLMNOPQRSTUVWXYZ".charAt(p.x) + Integer.toString(state.boardSize - p.y);
   }

   /**
    * @return which board tab of the main window this is, or -1 for a game window's board
    */
   public int getIndex()
   {
      return index;
   }

   public Dimension getMinimumSize()
   {
      // A game window's board wants at least 12 pixels a point and prefers 24, plus insets. For
      // example, a 19 board without insets prefers 456x456.
      return index >= 0 ? super.getMinimumSize() : size(12);
   }

   public Dimension getPreferredSize()
   {
      return index >= 0 ? super.getPreferredSize() : size(24);
   }

   private Dimension size(int cell)
   {
      Insets in = getInsets();
      return new Dimension(cell * state.boardSize + in.left + in.right, cell * state.boardSize + in.top + in.bottom);
   }

   /**
    * @return the size of a point, and the left and top of the board
    */
   private int[] geometry()
   {
      Insets in = getInsets();
      int w = getWidth() - in.left - in.right, h = getHeight() - in.top - in.bottom;
      // cell is at least 1, so pointAt never divides by zero on a tiny panel. The board is centred
      // in the space left over. For example, 500x460 inside and 19 lines gives cell 24, left 22
      // and top 2.
      int cell = Math.max(1, Math.min(w, h) / state.boardSize);
      return new int[] {cell, in.left + (w - cell * state.boardSize) / 2, in.top + (h - cell * state.boardSize) / 2};
   }

   private Point pointAt(int px, int py)
   {
      int[] g = geometry();
      // floorDiv makes pixels left of or above the board negative, so they map to NONE. Plain
      // division would round -5/24 up to column 0.
      int x = Math.floorDiv(px - g[1], g[0]), y = Math.floorDiv(py - g[2], g[0]);
      return x < 0 || y < 0 || x >= state.boardSize || y >= state.boardSize ? Point.NONE : new Point(x, y);
   }

   protected void paintComponent(Graphics g0)
   {
      if (index >= 0)
      {
         super.paintComponent(g0);
         return;
      }
      // Drawn on a copy so the composite and hints set below stay off the caller's Graphics. The
      // copy is disposed at the end.
      Graphics2D g = (Graphics2D)g0.create();
      int[] geo = geometry();
      int cell = geo[0], size = state.boardSize, half = cell / 2;
      g.setColor(WOOD);
      g.fillRect(geo[1], geo[2], cell * size, cell * size);
      g.setColor(Color.black);
      for (int i = 0; i < size; i++)
      {
         g.drawLine(geo[1] + half, geo[2] + half + i * cell, geo[1] + half + (size - 1) * cell, geo[2] + half + i * cell);
         g.drawLine(geo[1] + half + i * cell, geo[2] + half, geo[1] + half + i * cell, geo[2] + half + (size - 1) * cell);
      }
      // Star points are 3 in from the edge on boards over 12 and 2 otherwise, and none are drawn
      // on boards of 6 or less. A 19 board gives 3, 9, 15 and a 9 board gives 2, 4, 6.
      int edge = size > 12 ? 3 : 2;
      int[] stars = {edge, size / 2, size - 1 - edge};
      for (int x : stars)
         for (int y : stars)
            if (size > 6) g.fillOval(geo[1] + x * cell + half - 2, geo[2] + y * cell + half - 2, 5, 5);
      for (Iterator<Point> it = state.points(); it.hasNext();)
      {
         Point p = it.next();
         int px = geo[1] + p.x * cell, py = geo[2] + p.y * cell;
         // The variant, (x*3+y*7)%5, is 0 to 4 and fixed per point, so a white stone looks the
         // same on every repaint.
         paintPoint(g, px, py, cell, state.getStone(p), (p.x * 3 + p.y * 7) % 5, getFlags(p), getLabel(p));
         // Owner 2 draws no territory mark. 0 draws a black quarter-cell square in the middle, and
         // anything else a white one.
         if (state.getOwner(p) != 2)
         {
            g.setColor(state.getOwner(p) == 0 ? Color.black : Color.white);
            g.fillRect(px + cell * 3 / 8, py + cell * 3 / 8, cell / 4, cell / 4);
         }
      }
      if (frame.selected != null)
      {
         g.setColor(Color.red);
         g.drawRect(geo[1] + frame.selected.x * cell, geo[2] + frame.selected.y * cell, cell - 1, cell - 1);
      }
      if (hover != Point.NONE && preview < 2)
      {
         g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f));
         // Over a point whose stone value is 2 the ghost fills the cell. Over a stone it is inset
         // a quarter cell on each side, half size.
         int inset = state.getStone(hover) == 2 ? 0 : cell / 4;
         paintPoint(g, geo[1] + hover.x * cell + inset, geo[2] + hover.y * cell + inset, cell - 2 * inset, preview, 0, 0, null);
      }
      else if (hover != Point.NONE && preview == 3 && tool.isSetupTool() && state.getStone(hover) != 2)
      {
         // Stone 2 draws no stone, so only the dead cross is laid over the existing stone.
         paintPoint(g, geo[1] + hover.x * cell, geo[2] + hover.y * cell, cell, 2, 0, 0x80, null);
      }
      g.dispose();
   }

   /**
    * Draw a point of the board
    * @param g where to draw
    * @param x the left edge
    * @param y the top edge
    * @param size the width and height
    * @param stone 0 black, 1 white, else none
    * @param variant which white stone image
    * @param flags the marks
    * @param label the label, for flag 2
    */
   static void paintPoint(Graphics2D g, int x, int y, int size, int stone, int variant, int flags, String label)
   {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      if (stone == 0 || stone == 1)
      {
         g.setColor(stone == 0 ? Color.black : Color.white);
         g.fillOval(x + 1, y + 1, size - 2, size - 2);
         g.setColor(Color.black);
         g.drawOval(x + 1, y + 1, size - 2, size - 2);
         if (stone == 1 && variant != 0)
         {
            g.setColor(new Color(0, 0, 0, 32));
            // The arc starts at variant*72 degrees, so variants 1 to 4 shade 60 degrees from 72,
            // 144, 216 or 288. Variant 0 has no arc.
            g.drawArc(x + size / 6, y + size / 6, size * 2 / 3, size * 2 / 3, variant * 72, 60);
         }
      }
      else if ((flags & 2) != 0)
      {
         g.setColor(WOOD);
         g.fillRect(x + size / 6, y + size / 6, size * 2 / 3, size * 2 / 3);
      }
      // Marks are white on a black stone and black everywhere else.
      g.setColor(stone == 0 ? Color.white : Color.black);
      // The margin is a quarter point. For example, size 24 gives m 6 and marks 12 wide.
      int m = size / 4, s = size - 2 * m;
      if ((flags & 4) != 0)
         g.drawPolygon(new int[] {x + size / 2, x + m, x + size - m}, new int[] {y + m, y + size - m, y + size - m}, 3);
      if ((flags & 8) != 0) g.drawRect(x + m, y + m, s, s);
      if ((flags & 16) != 0) g.drawOval(x + m, y + m, s, s);
      if ((flags & 0x80) != 0)
      {
         g.drawLine(x + m, y + m, x + size - m, y + size - m);
         g.drawLine(x + m, y + size - m, x + size - m, y + m);
      }
      if ((flags & 2) != 0 && label != null)
      {
         // The label font is 55% of the point size, and never under 6.
         g.setFont(g.getFont().deriveFont(Font.BOLD, Math.max(6f, size * .55f)));
         FontMetrics fm = g.getFontMetrics();
         g.drawString(label, x + (size - fm.stringWidth(label)) / 2, y + (size + fm.getAscent() - fm.getDescent()) / 2);
      }
   }
}
