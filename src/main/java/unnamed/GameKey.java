package unnamed;

/**
 * A key to a game: the note the user keeps on a game of the server's list, and the game from
 * which the user's other games are opened.
 */
public class GameKey
{
   /**
    * Each open request goes through this store; the key keeps nothing of the games it opens.
    */
   private final AnnotationStore store;
   private final String text;
   private final boolean playing;

   /**
    * Constructor
    * @param store the store that games are opened through
    * @param text the note, or null
    * @param playing true if the keyed game is being played
    */
   public GameKey(AnnotationStore store, String text, boolean playing)
   {
      this.store = store;
      this.text = text;
      this.playing = playing;
   }

   public String getText()
   {
      return text;
   }

   public boolean isPlaying()
   {
      return playing;
   }

   /**
    * Ask the server for one of the user's games
    * @param time the game's time
    * @param flagged whether the game is flagged
    */
   public void open(long time, boolean flagged)
   {
      // Only a request is sent here; the game arrives later from the server.
      store.open(time, flagged);
   }
}
