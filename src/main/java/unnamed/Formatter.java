package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats text and ratings for one locale. Ratings are kept in hundredths of a rank: 0 up to 99
 * is the first dan rank, -100 up to -1 the first kyu rank.
 */
public class Formatter
{
   /**
    * Fixed to the locale current when the class loads; getDefault and getInstance return this same
    * object.
    */
   private static final Formatter DEFAULT = new Formatter(Locale.getDefault());

   public final Locale locale;

   public Formatter(Locale locale)
   {
      this.locale = locale;
   }

   public static Formatter getDefault()
   {
      return DEFAULT;
   }

   public static Formatter getInstance()
   {
      return DEFAULT;
   }

   public String format(int id, Object[] args)
   {
      return Strings.format(id, args);
   }

   /**
    * @return the lowest rating shown: 30 kyu
    */
   public int getMin()
   {
      return -3000;
   }

   /**
    * @return the highest rating shown: 9 dan
    */
   public int getMax()
   {
      // 899 is floorDiv 8, shown as 9d.
      return 899;
   }

   /**
    * @return the distance between two labelled ratings: one rank
    */
   public int getStep()
   {
      return 100;
   }

   /**
    * @param rating a rating at the bottom of its rank
    * @return the rank's name, such as 3k or 1d
    */
   public String getLabel(int rating)
   {
      // floorDiv rounds down: -1 and -100 both give -1, shown as 1k; -101 gives 2k; 0 to 99 give
      // 1d.
      int rank = Math.floorDiv(rating, 100);
      return rank < 0 ? -rank + "k" : rank + 1 + "d";
   }

   /**
    * @param score a score in points: positive a win of black, negative of white
    * @return the winner's colour and margin, such as B+6.5, or 0
    */
   public String format(float score)
   {
      // The number uses the locale's separator, so 6.5 can show as 6,5.
      String margin = NumberFormat.getInstance(locale).format(Math.abs(score));
      // A score of zero shows only the number, with no colour.
      return score == 0 ? margin : (score > 0 ? "B+" : "W+") + margin;
   }

   /**
    * @param result a game summary's result, in half points
    * @return the result as a score
    */
   public String formatResult(int result)
   {
      return format(result * .5f);
   }
}
