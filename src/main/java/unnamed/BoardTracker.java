package unnamed;

/**
 * Keeps a game's board at the last node of its move tree, scoring once the last two moves are
 * passes, and runs the clock of the player to move while the game is not being scored.
 */
public class BoardTracker implements Callback
{
   private final GameTree tree;
   private final StoneState board;
   /** The clocks by colour */
   private final GameSessionBase.Clock[] clocks;

   /**
    * @param white the white player's clock
    * @param black the black player's clock
    */
   public BoardTracker(GameTree tree, StoneState board, GameSessionBase.Clock white, GameSessionBase.Clock black)
   {
      this.tree = tree;
      this.board = board;
      // Indexed by colour, 0 black and 1 white, which is the reverse of the parameter order.
      clocks = new GameSessionBase.Clock[] {black, white};
      tree.addListener(this);
      // Runs once now, so the board and clocks match the tree before its first change.
      handle(null);
   }

   public void handle(ListenerKey key)
   {
      GameNode last = tree.getLastNode();
      board.setNode(last);
      // Scoring begins only when the last node and its parent are both passes. A missing parent
      // counts as no pass.
      board.setScoring(isPass(last) && isPass(last.parent));
      // Both clocks stop while scoring. Otherwise only the colour to move runs.
      for (int c = 0; c < 2; c++) clocks[c].setRunning(!board.isScoring() && c == board.getCurrentColor());
   }

   private static boolean isPass(GameNode node)
   {
      GameChange move = node == null ? null : node.getChange(14);
      // A pass is a change of type 14 at Point.NONE.
      return move != null && move.getPoint().equals(Point.NONE);
   }
}
