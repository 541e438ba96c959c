package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;

/**
 * Draws round buttons and stones, shaded as a sphere lit from the upper left. An instance draws
 * at one size and keeps the shaded disks it made for it.
 */
public class Renderer
{
   /**
    * The room around a button, as a part of its size.
    */
   public static final double marginRatio = 0.1;

   /**
    * The button colours by colour index.
    */
   private static final Color[] COLORS = {
      new Color(0xC8C8C8), new Color(0xE8C070), new Color(0x90B0E0), new Color(0xE09090)
   };

   /**
    * LZ makes the light a unit vector: sqrt(1 - 0.16 - 0.25), about 0.768. Negative x and y put
    * the light at the upper left.
    */
   private static final double LX = -0.4, LY = -0.5, LZ = Math.sqrt(1 - LX * LX - LY * LY);

   /**
    * A size of -1 means no table yet. Only one size is cached at a time, shared by all instances,
    * and preparing another size replaces it.
    */
   private static int tableSize = -1;
   private static int[] table;

   public final int size;
   /**
    * The colours come first by index, then a black stone and a white stone.
    */
   private final BufferedImage[] disks = new BufferedImage[COLORS.length + 2];

   private Renderer(int size)
   {
      this.size = size;
   }

   public static Renderer forSize(int size)
   {
      return new Renderer(size);
   }

   public static int getFontHeight()
   {
      return UIManager.getInt("org.garbefen.fontH");
   }

   /**
    * Work out the shading of every pixel of a disk of this size
    * @param size the diameter
    */
   public static synchronized void prepare(int size)
   {
      if (size == tableSize) return;
      // Each pixel is shaded at its centre, hence the +.5 offsets.
      int[] t = new int[size * size];
      for (int y = 0; y < size; y++)
         for (int x = 0; x < size; x++) t[y * size + x] = shade(size, x + .5, y + .5, null);
      // The table is set before its size, and both are guarded by the class lock, so a size is
      // never seen with another size's table.
      table = t;
      tableSize = size;
   }

   /**
    * The light level at a point of a disk; points outside it take the level of its rim
    * @param size the diameter
    * @param x the point's x
    * @param y the point's y
    * @param base unused at this precision
    * @return the level, 0 to 255
    */
   public static int shade(int size, double x, double y, Color base)
   {
      double r = size * .5;
      // nx and ny run from -1 to 1 across the disk.
      double nx = (x - r) / r, ny = (y - r) / r;
      double d = nx * nx + ny * ny;
      // Points outside the disk are pulled to the rim, which keeps sqrt(1 - d) real for the corner
      // pixels.
      if (d > 1)
      {
         d = Math.sqrt(d);
         nx /= d;
         ny /= d;
         d = 1;
      }
      double light = nx * LX + ny * LY + Math.sqrt(1 - d) * LZ;
      // Ambient 0.3 plus 0.7 diffuse gives levels from 77 to 255. At the centre, light is about
      // 0.768, which gives a level of 214.
      return (int)Math.round(255 * (.3 + .7 * Math.max(0, light)));
   }

   /**
    * The colour of a pixel of a disk
    * @param size the diameter
    * @param x the pixel's column
    * @param y the pixel's row
    * @param base the colour to shade, or null for grey
    * @return the colour as RGB
    */
   public static synchronized int shade(int size, int x, int y, Color base)
   {
      // The table is used only when its size matches; otherwise the level is worked out on each
      // call.
      int level = size == tableSize ? table[y * size + x] : shade(size, x + .5, y + .5, null);
      if (base == null) return level << 16 | level << 8 | level;
      // Each channel is scaled by level / 255 with integer division. Red 232 at level 214 gives
      // 194.
      return (base.getRed() * level / 255) << 16 | (base.getGreen() * level / 255) << 8
             | base.getBlue() * level / 255;
   }

   /**
    * A disk: the colours by index, then a black and a white stone
    */
   private BufferedImage disk(int index)
   {
      // Each disk is made on first use and kept for this instance's size.
      if (disks[index] == null)
      {
         BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
         // The index just past the colours is the black stone, drawn dark grey; the next index is
         // the white stone.
         Color base = index < COLORS.length ? COLORS[index]
                      : index == COLORS.length ? new Color(0x505050) : Color.white;
         double r = size * .5;
         for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
            {
               double dx = x + .5 - r, dy = y + .5 - r;
               // Pixels outside the circle stay fully transparent.
               if (dx * dx + dy * dy <= r * r) img.setRGB(x, y, 0xFF000000 | shade(size, x, y, base));
            }
         disks[index] = img;
      }
      return disks[index];
   }

   /**
    * Draw a button
    * @param g where to draw
    * @param iconIndex 0 for a black stone on the button, 1 for a white one, else none
    * @param flags 1 pressed, 2 has a label, 256 marked, 512 and 1024 a black or a white stone
    *        shown faintly
    * @param fontHeight the height of the label's font
    * @param label the label, drawn when flag 2 is set
    * @param colorIndex the button's colour
    */
   public void draw(Graphics2D g, int iconIndex, int flags, int fontHeight, String label, int colorIndex)
   {
      // m is half the margin: size 40 gives m = 2. The disk itself is drawn at the full size.
      int m = (int)(size * marginRatio / 2);
      // floorMod wraps negative indices, so -1 becomes 3.
      g.drawImage(disk(Math.floorMod(colorIndex, COLORS.length)), m, m, null);
      if ((flags & 1) != 0)
      {
         g.setColor(new Color(0, 0, 0, 64));
         g.fillOval(m, m, size, size);
      }
      int stone = -1;
      Composite old = g.getComposite();
      if (iconIndex == 0 || iconIndex == 1) stone = iconIndex;
      else if ((flags & 512) != 0) stone = 0;
      else if ((flags & 1024) != 0) stone = 1;
      if (stone >= 0)
      {
         // A stone shown only through flags 512 or 1024 is drawn at half alpha.
         if (iconIndex != stone) g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f));
         // The stone is inset by an eighth of the size on each side: size 40 gives an inset of 5
         // and a 30-pixel stone.
         int inset = size / 8;
         g.drawImage(disk(COLORS.length + stone), m + inset, m + inset, size - 2 * inset, size - 2 * inset, null);
         // The composite is restored so the mark and label draw opaque.
         g.setComposite(old);
      }
      if ((flags & 256) != 0)
      {
         g.setColor(Color.red);
         // A quarter-size dot starting at 3/8, which centres it on the button.
         g.fillOval(m + size * 3 / 8, m + size * 3 / 8, size / 4, size / 4);
      }
      if ((flags & 2) != 0 && label != null)
      {
         // The font size is never below 1.
         g.setFont(g.getFont().deriveFont(Font.BOLD, (float)Math.max(1, fontHeight * .8)));
         FontMetrics fm = g.getFontMetrics();
         // The label is white on a black stone, including a faint one, and black otherwise.
         g.setColor(stone == 0 ? Color.white : Color.black);
         // The label is centred horizontally, with its baseline placed so the text sits in the
         // vertical middle.
         g.drawString(label, m + (size - fm.stringWidth(label)) / 2, m + (size + fm.getAscent() - fm.getDescent()) / 2);
      }
   }
}
