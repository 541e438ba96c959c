/*
 * Renders ScoreGraph.drawGraph into a 600 by 300 white image and checks the result by pixel
 * colour. The first test finds the columns that hold bright green line pixels, then measures the
 * line's span and the width of the gap left by unknown days. The second test finds the axis and
 * the bottom border, averages the x of the greenish pixels, and compares it with the first tick
 * mark below the graph.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ScoreGraphTest
{
   /** The graph of the values, 600 by 300 on white */
   static BufferedImage draw(short[] values)
   {
      BufferedImage img = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, 600, 300);
      g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
      ScoreGraph.drawGraph(g, 600, 300, values, "t", Formatter.getDefault());
      g.dispose();
      return img;
   }

   @Test
   void drawsTheRatingsLineAndSkipsUnknownDays()
   {
      short[] values = new short[400];
      // The values run from -800 up to -401, day by day.
      for (int i = 0; i < values.length; i++) values[i] = (short)(-800 + i);
      for (int i = 150; i < 250; i++) values[i] = Short.MAX_VALUE;
      values[399] = 5000;
      BufferedImage img = draw(values);
      // drawGraph writes clamped values back into the array, so 5000 becomes 899.
      assertEquals(899, values[399], "values are clamped to the scale");
      assertEquals(Short.MAX_VALUE, values[200], "unknown days stay unknown");

      int first = -1, last = -1, gapStart = -1, gapEnd = -1;
      for (int x = 0; x < 600; x++)
      {
         boolean green = false;
         // A column counts as line when any of its pixels has green above 200 and red below 100.
         for (int y = 0; y < 300; y++) green |= new Color(img.getRGB(x, y)).getGreen() > 200 && new Color(img.getRGB(x, y)).getRed() < 100;
         if (green)
         {
            if (first < 0) first = x;
            // The first jump of more than 20 columns between line columns is taken as the gap.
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

   @Test
   void aMonthsTickStandsAtTheValueOfItsFirstDay()
   {
      LocalDate today = LocalDate.now();
      // The days run from the first of last month up to today. Only index 1 has a value, and it is
      // expected at that first day.
      int days = (int)ChronoUnit.DAYS.between(today.withDayOfMonth(1).minusMonths(1), today);
      short[] values = new short[days + 2];
      Arrays.fill(values, Short.MAX_VALUE);
      values[1] = 50;
      BufferedImage img = draw(values);

      int left = 0, bottom = 150, greenX = 0, greens = 0, tick = -1;
      while (img.getRGB(left, 150) != Color.black.getRGB()) left++;
      while (new Color(img.getRGB(597, bottom)).getRed() < 200) bottom++;
      for (int x = left; x < 600; x++)
      {
         for (int y = 0; y < bottom; y++)
         {
            Color c = new Color(img.getRGB(x, y));
            // Greenish pixels above bottom add up their x, so that greenX divided by greens gives
            // the mean x of the drawn value.
            if (c.getGreen() > c.getRed() + 50) { greenX += x; greens++; }
         }
         // the first dark pixel in the rows under the graph
         for (int y = bottom + 2; tick < 0 && y < bottom + 8; y++)
            if (new Color(img.getRGB(x, y)).getRed() < 160) tick = x;
      }
      assertTrue(greens > 0 && tick > left, "the value of the first day of last month and the month's tick are drawn");
      // The mean x of the green pixels must lie within 2 pixels of the tick.
      assertEquals(greenX / (double)greens, tick, 2, "the tick stands at that day's value");
   }
}
