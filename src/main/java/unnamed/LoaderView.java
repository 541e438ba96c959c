package unnamed;

/**
 * Shows a game that was read from a file or the server.
 */
public interface LoaderView
{
   /**
    * Show a game
    * @param collection the root of the game tree
    * @param record the game's SGF text
    * @param inThisView true to show it in this view, false in a new window beside it
    */
   void load(GameNode collection, String record, boolean inThisView);
}
