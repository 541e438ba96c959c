package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The content of a game window: a top bar with the tool menu and the tools' two actions, the
 * board, a side panel with the current node's comment, the tree view that the ViewController
 * places, and a status bar with the move number, the captures (while scoring, the score) and
 * the selected point. What the tools change goes to the game tree's current node.
 */
public class GameFrame extends JPanel
{
   public final JPanel toolPanel = new JPanel(new BorderLayout());
   private final GameTree tree;
   private final StoneState state;
   private final BoardPanel boardPanel;
   private final JPanel sidePanel = new JPanel(new BorderLayout());
   private final NoteEditor noteEditor;
   private final JPanel statusBar = new JPanel(new FlowLayout(FlowLayout.LEADING));
   private final JLabel moveLabel = new JLabel(), pointLabel = new JLabel();
   /**
    * One label for each of the two indexes that updateStatus fills in.
    */
   private final JLabel[] counts = {new JLabel(new ToolIcon(0, 0)), new JLabel(new ToolIcon(1, 4))};
   /**
    * Disabled from the start; setActive enables them.
    */
   private final ActionButton[] actions = {new ActionButton(new ToolIcon(0, 0, 0x80, null)),
                                           new ActionButton(new GlyphIcon(GlyphIcon.X_MARK))};
   private Callback listeners;
   private boolean selectionEnabled = true;
   private int batchDepth;
   private GameNode batchNode;
   /** The selected point, or null */
   Point selected;

   /**
    * A button for an action of the selected tool, usable only while active.
    */
   public static class ActionButton extends JButton
   {
      ActionButton(Icon icon)
      {
         super(icon);
         setEnabled(false);
      }

      public void setActive(boolean active)
      {
         setEnabled(active);
      }
   }

   /**
    * @param tree the game, with a node of a game current
    */
   public GameFrame(GameTree tree)
   {
      BaseFrame2.applyLook(this);
      this.tree = tree;
      // Needs a current node, since its rules set up the state.
      state = new StoneState(tree.getCurrentNode().getRules());
      boardPanel = new BoardPanel(this);
      sidePanel.add(noteEditor = new NoteEditor(tree, true));
      sidePanel.setPreferredSize(new Dimension(200, 200));
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
      buttons.setOpaque(false);
      buttons.add(actions[0]);
      buttons.add(actions[1]);
      actions[0].addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // actions[0] starts scoring and actions[1] stops it, as getAction documents.
            setMarking(true);
         }
      });
      actions[1].addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            setMarking(false);
         }
      });
      toolPanel.add(buttons);
      toolPanel.setOpaque(false);
      statusBar.setOpaque(false);
      statusBar.add(moveLabel);
      statusBar.add(counts[0]);
      statusBar.add(counts[1]);
      statusBar.add(pointLabel);
      // Added before setNode, so whatever the state reports for the first node reaches the status
      // bar.
      state.addListener(new Callback()
      {
         public void handle(ListenerKey key)
         {
            updateStatus();
         }
      });
      state.setNode(tree.getCurrentNode());
      // Made last, once the board, side panel and bars it arranges exist.
      ViewController view = new ViewController(this);
      view.buildMenu(null);
      view.createView();
      view.setSelection(0);
   }

   private void updateStatus()
   {
      moveLabel.setText(Integer.toString(tree.getCurrentNode().getMoveNumber()));
      for (int c = 0; c < 2; c++)
         counts[c].setText(state.isScoring() ? Double.toString(state.getScore(c)) : Integer.toString(state.getCaptures(c)));
      // A null selection empties the label.
      pointLabel.setText(selected == null ? null : boardPanel.getPointText(selected));
   }

   public GameTree getGameTree()
   {
      return tree;
   }

   public StoneState getStoneState()
   {
      return state;
   }

   public BoardPanel getBoardPanel()
   {
      return boardPanel;
   }

   public JComponent getTopBar()
   {
      return toolPanel;
   }

   public JComponent getStatusBar()
   {
      return statusBar;
   }

   public JComponent getSidePanel()
   {
      return sidePanel;
   }

   /**
    * @return the side panel's comment editor, whose saveCurrent writes the comment being typed
    *         to the current node before the game is copied or written out
    */
   public NoteEditor getNoteEditor()
   {
      return noteEditor;
   }

   /**
    * @param i 0 to start scoring, 1 to stop
    * @return the action's button
    */
   public ActionButton getAction(int i)
   {
      return actions[i];
   }

   public void addListener(Callback listener)
   {
      listeners = ListenerSet.combine(listeners, listener);
   }

   /**
    * The layout that the ViewController sets, which also places the tree view, stays: a window
    * that hosts the frame and gives it a plain game window layout finds one already there
    * @param layout the layout
    */
   public void setLayout(GameFrameLayout layout)
   {
      // Only the first GameFrameLayout is kept, and later ones are ignored. A call typed as a
      // plain LayoutManager bypasses this and goes straight to JPanel.
      if (!(getLayout() instanceof GameFrameLayout)) super.setLayout(layout);
   }

   public boolean isSelectionEnabled()
   {
      return selectionEnabled;
   }

   /**
    * Start or stop scoring: counting territory, with the stones marked dead
    * @param marking true to score
    */
   public void setMarking(boolean marking)
   {
      state.setScoring(marking);
   }

   public void setPlayerColor(int color)
   {
      state.setCurrentColor(color);
   }

   /**
    * @param point the point to show selected, or null for none
    */
   public void selectPoint(Point point)
   {
      selected = point;
      updateStatus();
      boardPanel.repaint();
   }

   public void handleOffBoardClick()
   {
      selectPoint(null);
   }

   public void goToNode(GameNode node)
   {
      // The tree moves first and the state second, so both always end on the same node.
      tree.setCurrentNode(node);
      state.setNode(node);
   }

   /**
    * Changes made until the matching endChanges belong together: setup stones on a node with a
    * move go into one new node.
    */
   public void beginChanges()
   {
      // Batches may nest. The batch node is forgotten only when the outermost endChanges runs.
      batchDepth++;
   }

   public void endChanges()
   {
      // Each endChanges must match a beginChanges.
      if (--batchDepth == 0) batchNode = null;
   }

   /**
    * Add a change to the current node, in place of one of its type at its point. A move, or a
    * setup stone on a node with a move, goes into a new node, which becomes current.
    * @param change the change
    */
   public void addChange(GameChange change)
   {
      GameNode node = tree.getCurrentNode();
      List<GameChange> none = Collections.emptyList();
      // A move always gets a new child node. A setup stone gets one only if the current node has a
      // move and was not created earlier in the same batch.
      if (change.type == 14 || (change.type == 17 && node.getChange(14) != null && node != batchNode))
      {
         GameNode child = new GameNode(tree, node);
         // The child is given no state. goToNode then moves the state onto it, so it is not
         // applied twice.
         child.applyChanges(null, Collections.singletonList(change), none);
         // The child is remembered only inside a batch; outside one, each such change makes its
         // own node.
         if (batchDepth > 0) batchNode = child;
         goToNode(child);
         return;
      }
      // Any change of the same type at the same point is taken out in the same apply step that
      // adds the new one.
      GameChange old = node.findChange(change.type, change.getPoint());
      node.applyChanges(state, Collections.singletonList(change), old == null ? none : Collections.singletonList(old));
      // Listeners hear about the removal before the addition.
      if (old != null) removeNodeChange(node, old);
      addNodeChange(node, change);
   }

   public void removeChange(GameChange change)
   {
      GameNode node = tree.getCurrentNode();
      // The removal is applied to the board state before the tree's listeners are told.
      node.applyChanges(state, Collections.<GameChange>emptyList(), Collections.singletonList(change));
      removeNodeChange(node, change);
   }

   /**
    * Tell the tree's listeners that a change was added to a node
    */
   public void addNodeChange(GameNode node, GameChange change)
   {
      // Code 0 means added and code 1 removed. The node is the source and the change is the data.
      tree.fireEvent(node, 0, change);
   }

   public void removeNodeChange(GameNode node, GameChange change)
   {
      tree.fireEvent(node, 1, change);
   }
}
