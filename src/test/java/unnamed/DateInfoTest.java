/*
 * Tests how DateInfo parses full, partial and shortened dates and which texts it refuses. It also
 * tests format, which writes only as much of a date as differs from the previous one. fields
 * prints year, month and day, with 0 for a part that is absent.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class DateInfoTest
{
   private static String fields(DateInfo d)
   {
      return d.getYear() + "-" + d.getMonth() + "-" + d.getDay();
   }

   @Test
   void parsesFullPartialAndShortcutDates() throws ParseException
   {
      assertEquals("2004-5-10", fields(new DateInfo("2004-05-10", null)));
      assertEquals("2004-5-0", fields(new DateInfo("2004-05", null)));
      assertEquals("2004-0-0", fields(new DateInfo("2004", null)));
      DateInfo prev = new DateInfo("2004-05-10", null);
      // A shortened date takes its missing leading parts from prev: "12" after 2004-05-10 is
      // 2004-05-12, and "07-03" borrows only the year.
      assertEquals("2004-5-12", fields(new DateInfo("12", prev)));
      assertEquals("2004-7-3", fields(new DateInfo("07-03", prev)));
      // After a date with no day, a lone two-digit part is read as a month, so "08" gives
      // 2004-8-0.
      assertEquals("2004-8-0", fields(new DateInfo("08", new DateInfo("2004-05", null))));
   }

   @Test
   void refusesMalformedDates()
   {
      // Refused: month 13, day 40, the year last, four parts, a three-digit part, non-digits, and
      // a shortened date with no previous date to fill it from.
      for (String bad : new String[] {"2004-13", "2004-05-40", "05-2004", "2004-05-10-01", "123", "x", "12"})
         assertThrows(ParseException.class, () -> new DateInfo(bad, null), bad);
      // A shortened date that follows an empty date is refused as well.
      assertThrows(ParseException.class, () -> new DateInfo("12", new DateInfo()));
   }

   @Test
   void formatsRelativeToThePreviousDate() throws ParseException
   {
      DateInfo prev = new DateInfo("2004-05-10", null);
      assertEquals("2004-05-12", new DateInfo("2004-05-12", null).format(null));
      assertEquals("12", new DateInfo("2004-05-12", null).format(prev));
      assertEquals("06-01", new DateInfo("2004-06-01", null).format(prev));
      assertEquals("2005", new DateInfo("2005", null).format(prev));
      // A date equal to the previous one formats to null rather than to text.
      assertNull(new DateInfo("2004-05", null).format(new DateInfo("2004-05", null)));
      assertEquals("", new DateInfo().format(null), "an empty date prints nothing");
      DateInfo noDay = new DateInfo("2004-05", null);
      String day = new DateInfo("2004-05-12", null).format(noDay);
      assertEquals("05-12", day, "after a date with no day the month stays");
      assertEquals("2004-5-12", fields(new DateInfo(day, noDay)), "and reads back as the same date");
      assertTrue(prev.isBefore(new DateInfo("2004-05-11", null)));
      // 2004-05-10 does not count as before 2004-05, which has no day.
      assertFalse(prev.isBefore(new DateInfo("2004-05", null)));
   }
}
