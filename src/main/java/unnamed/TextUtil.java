package unnamed;

/**
 * Helpers for text shown in components.
 */
public class TextUtil
{
   /**
    * Make tooltip HTML of a text
    * @param text the text
    * @param html true if the text is HTML already; otherwise its &amp;, &lt; and &gt; are escaped
    * @param lines true to keep the text's line breaks
    * @return the tooltip
    */
   public static String toTooltip(String text, boolean html, boolean lines)
   {
      // '&' is replaced first, so the entities added after it are not escaped again. "a<b" gives
      // "a&lt;b", not "a&amp;lt;b".
      if (!html) text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
      // This runs after escaping, so the added <br> stays markup.
      if (lines) text = text.replace("\n", "<br>");
      return "<html>" + text + "</html>";
   }
}
