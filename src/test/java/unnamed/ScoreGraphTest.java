package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ScoreGraphTest
{
   @Test
   void drawsTheRatingsLineAndSkipsUnknownDays()
   {
      short[] values = new short[400];
      for (int i = 0; i < values.length; i++) values[i] = (short)(-800 + i);
      for (int i = 150; i < 250; i++) values[i] = Short.MAX_VALUE;
      values[399] = 5000;
      BufferedImage img = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
      ScoreGraph.drawGraph(g, 600, 300, values, "t", Formatter.getDefault());
      g.dispose();
      assertEquals(899, values[399], "values are clamped to the scale");
      assertEquals(Short.MAX_VALUE, values[200], "unknown days stay unknown");

      int first = -1, last = -1, gapStart = -1, gapEnd = -1;
      for (int x = 0; x < 600; x++)
      {
         boolean green = false;
         for (int y = 0; y < 300; y++) green |= new Color(img.getRGB(x, y)).getGreen() > 200 && new Color(img.getRGB(x, y)).getRed() < 100;
         if (green)
         {
            if (first < 0) first = x;
            if (last >= 0 && x - last > 20 && gapStart < 0)
            {
               gapStart = last;
               gapEnd = x;
            }
            last = x;
         }
      }
      assertTrue(first >= 0, "the line is drawn");
      assertTrue(gapStart > first && gapEnd < last, "the unknown days leave a gap in the line");
      int width = last - first;
      assertEquals(100.0 / 399, (gapEnd - gapStart) / (double)width, 0.03, "the gap is as wide as the unknown days");
   }
}
