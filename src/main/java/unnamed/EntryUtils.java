package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A span of time, from start up to end, as a user's account lists them.
 */
public class EntryUtils
{
   public final long start, end;

   public EntryUtils(long start, long end)
   {
      this.start = start;
      this.end = end;
   }

   /**
    * Read spans: their count as a short, then start and end of each
    * @param in the stream
    * @return the spans
    * @throws IOException on stream failure
    */
   public static EntryUtils[] readItems(DataInputStream in) throws IOException
   {
      // The count is followed by 16 bytes for each span.
      EntryUtils[] items = new EntryUtils[in.readShort()];
      for (int i = 0; i < items.length; i++) items[i] = new EntryUtils(in.readLong(), in.readLong());
      return items;
   }

   /**
    * @param time a time
    * @param spans the spans, or null
    * @return true if the time is in one of the spans
    */
   public static boolean isWithin(long time, EntryUtils[] spans)
   {
      if (spans != null)
      {
         // The start is included and the end is not: a span from 100 to 200 holds 199 but not 200.
         // A null or empty array gives false.
         for (EntryUtils s : spans) if (time >= s.start && time < s.end) return true;
      }
      return false;
   }
}
