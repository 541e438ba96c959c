package unnamed;

import java.awt.Component;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;

import org.garbefen.go.Rules;

/**
 * Edit a card.
 */
public class GameEditPanel extends GamePanel
{
   /**
    * The panel with the rules.
    */
   private RulesPanel panel;
   
   /**
    * The card state compared against when updating.
    */
   private CardInfo savedState;
   
   /**
    * Whether the card still has to be posted to the session.
    */
   private boolean pending = true;
   
   /**
    * Constructor
    * @param store The annotations.
    * @param source The source.
    * @param parent the parent for this class.
    */
   public GameEditPanel(AnnotationStore store, GameKey source, Component parent)
   {
      super(store, source, parent);
   }
   
   /**
    * Create an edit panel based on the current card and the game tree.
    * @param store the annotations
    * @param node the current node
    * @param parent the parent component
    */
   public GameEditPanel(AnnotationStore store, NodeItem node, Component parent)
   {
      super(store, node, parent);
      // The store value is copied to child 1 and, unless the node's card is TYPE_F, to the card
      // itself. Both happen before rebuild so the form shows them.
      getCurrent().getChild(1).setValue(store.getState());
      if (node.getCard().getType() != GameTypes.TYPE_F) getCurrent().setValue(store.getState());
      rebuild();
   }
   
   public GameNode parseGame(byte[] source) throws IOException
   {
      // A null source starts a fresh TYPE_H card. Otherwise the card is parsed from the bytes.
      CardInfo card = source == null ? new CardInfo(GameTypes.TYPE_H) : new CardInfo(source, null);
      Rules rules = card.getRules();
      rules.setHandicap(0);
      rules.setKomi(rules.getDefaultKomi());
      card.setEditable(false);
      // A remote type falls back to TYPE_G unless the stored move is trivial. Every type except
      // TYPE_D is flagged as modified.
      if (card.getType().isRemote() && !isTrivialMove(store.getState())) card.setType(GameTypes.TYPE_G);
      if (card.getType() != GameTypes.TYPE_D) card.setModified(true);
      ((PropertyNode)card.getChildren().get(0)).setValue(store.getState());
      // Child 0 takes the store value and every later child is cleared before the parent is
      // detached.
      for (int i = 1; i < card.getChildren().size(); i++) ((PropertyNode)card.getChildren().get(i)).setValue(null);
      card.setParent(null, store.getState());
      return card;
   }
   
   /**
    * Load the rules panel.
    * @return the panel with all the components.
    */
   public JComponent getPanel()
   {
      // The panel is built once. Because && binds tighter than ||, the flag is frozen || (type is
      // neither TYPE_F nor TYPE_E), and it is fixed at creation even if the type or frozen changes
      // later.
      if (panel == null)
      {
         GameType type = getCurrent().getType();
         panel = new RulesPanel(
            getCurrent().getRules(),
            frozen || type != GameTypes.TYPE_F && type != GameTypes.TYPE_E
         );
      }
      return panel;
   }
   
   /**
    * Return whether a move is missing or placed at a coordinate of at most 39.
    * @param node the node to test
    * @return true if the move is trivial.
    */
   private boolean isTrivialMove(PropertyValue user)
   {
      // && binds before ||. A null value is trivial, and a placed move is trivial at coordinate 39
      // but not at 40.
      return user == null || user.isPlaced() && user.getCoordinate() <= 39;
   }

   /**
    * Method for determining if the rules are defined.
    * @return True if the rules are defined.
    */
   public boolean isDefined()
   {
      // getPanel must have been called first, because panel is created lazily.
      return panel.isDefined();
   }
   
   /**
    * Method for applying the rules in the panel to the move card.
    */
   public void applyRules()
   {
      Rules r = panel.getRules();
      CardInfo card = getCurrent();
      // A modified card gets the same two rule calls as in parseGame before the rules are stored.
      if (card.isModified()) { r.setHandicap(0); r.setKomi(r.getDefaultKomi()); }
      card.setRules(r);
      savedState = new CardInfo(card);
   }
   
   /**
    * Method for copying a node.
    * @param node The node to copy.
    * @return A new node that is a copy of the passed node.
    */
   public GameNode copyNode(GameNode node)
   {
      return new CardInfo((CardInfo)node);
   }
   
   /**
    * Method for handling an edit event.
    * @param e The edit event.
    * @return True if the tree model may need an update.
    */
   public boolean applyEvent(GameEvent e)
   {
      boolean changed = super.applyEvent(e);
      if (e.getNode() == null) return changed;
      CardInfo card = getCurrent();
      // An unplaced move on a remote-type card moves the card to TYPE_G and reports that the tree
      // may need updating.
      if (!e.getNode().isPlaced() && card.getType().isRemote())
      {
         card.setType(GameTypes.TYPE_G);
         changed = true;
      }
      CardInfo sentCard = getSession().getCard(e.getNode().id);
      if (sentCard != null)
      {
         if (card.getType() == GameTypes.TYPE_E)
         {
            PropertyNode sentSeat = sentCard.getChild(1);
            if (sentSeat.getTarget() == e.getNode())
            {
               PropertyNode seat = card.getChild(e.index);
               seat.setValue(sentSeat.getValue());
               seat.setValue(sentSeat.getDefault());
            }
            new CardInfo(card).setValue(e.getNode());
         }
         else if (card.getType() != GameTypes.TYPE_F)
         {
            // For types other than TYPE_E and TYPE_F, the rule values, the columns of children 0
            // and 1, and the modified flag are taken from the card the event's user sent.
            card.getRules().setHandicap(sentCard.getRules().getHandicap());
            card.getRules().setKomi(sentCard.getRules().getKomi());
            card.getChild(0).setColumn(sentCard.getChild(0).getColumn());
            card.getChild(1).setColumn(sentCard.getChild(1).getColumn());
            card.setModified(sentCard.isModified());
            CardInfo mainline = new CardInfo(card);
            mainline.setValue(null);
            if (mainline.getRules().getHandicap() == 0 && mainline.getRules().getKomi() != 0.5f)
            {
               mainline.setModified(card.isModified());
            }
            changed = true;
         }
      }
      return changed;
   }
   
   /**
    * Toggle the modified state and shift the column of every child of the card.
    * @param e The originating event.
    */
   public void updateColumns(GameEvent e)
   {
      CardInfo card = getCurrent();
      List children = card.getChildren();
      // If child 0 is in PLAYER_A and the card is modified, the flag is cleared and nothing
      // shifts. If it is in PLAYER_A and unmodified, the columns shift without setting the flag.
      // Any other column sets the flag and shifts.
      if (((PropertyNode)children.get(0)).getColumn() == Column.PLAYER_A)
      {
         if (card.isModified())
         {
            card.setModified(false);
            rebuild();
            return;
         }
      }
      else
      {
         card.setModified(true);
      }
      for (int i = 0; i < children.size(); i++)
      {
         final Column column;
         // The columns rotate by code: 2 to C, 3 to D, 4 to A, 5 to B. Any other code throws, so
         // every child must be in one of these four columns.
         switch (((EditNode)children.get(i)).getColumn().code)
         {
            case 2: column = Column.PLAYER_B; break;
            case 3: column = Column.PARTNER_B; break;
            case 4: column = Column.PLAYER_A; break;
            case 5: column = Column.PARTNER_A; break;
            default: throw new IllegalArgumentException();
         }
         ((PropertyNode)children.get(i)).setColumn(column);
      }
      rebuild();
   }

   public void updateEnabled()
   {
      CardInfo card = getCurrent();
      CardInfo original = getOriginal();
      boolean gotCopy = false;
      // gotCopy becomes true as soon as any child has a non-trivial target.
      for (int i = card.getChildren().size() - 1; i >= 0; i--)
      {
         if (!isTrivialMove(card.getChild(i).getTarget())) { gotCopy = true; break; }
      }
      // All 11 type indexes are set every time. Only indexes 1 and 4 to 8 can be enabled; the rest
      // are always disabled.
      for (int j = 0; j < 11; j++)
      {
         GameType type = GameType.forIndex(j);
         boolean enabled = false;
         switch (j)
         {
            case 1: enabled = getMode() == EditMode.PROPOSING; break;
            case 4: case 7:
            // The type stays disabled when the mode is not PROPOSING and the original type is not D,
            // G or H. It also stays disabled when the type is TYPE_H and a copy exists or either
            // allowance holds.
            case 8: if (getMode() != EditMode.PROPOSING &&
                        original.getType() != GameTypes.TYPE_D &&
                        original.getType() != GameTypes.TYPE_G &&
                        original.getType() != GameTypes.TYPE_H ||
                        type == GameTypes.TYPE_H &&
                        (gotCopy || session.allowsAll() || allowsOther()))
                    {
                       break;
                    }
                    enabled = true;
                    break;
            case 5:
            // Indexes 5 and 6 are enabled in PROPOSING, or when the original card already has that
            // type.
            case 6: if (getMode() != EditMode.PROPOSING &&
                        original.getType() != type)
                    {
                       break;
                    }
                    enabled = true;
                    break;
            default: break;
         }
         setTypeEnabled(type, enabled);
      }
   }

   public ListItem adapt(ListItem node)
   {
      // Any node that is not a NodeItem throws ClassCastException here.
      return (NodeItem)node;
   }
   
   /**
    * Update the state of the form
    */
   public void updateState()
   {
      super.updateState();
      EditMode mode = getMode();
      boolean enabled = false, locked = false, readOnly = false;
      CardInfo card = getCurrent();
      panel.setRules(card.getRules());
      panel.setModified(card.isModified());
      GameType type = card.getType();
      // A null mode maps to -1, so it reaches its own case instead of throwing.
      switch (mode == null ? -1 : mode.code)
      {
         case 3:
            enabled = true;
            locked = type == GameTypes.TYPE_A;
            break;
         case 4:
            if (canEdit())
            {
               enabled = true;
               locked = type != GameTypes.TYPE_E && card.isUnset();
            }
            break;
         case 6:
            enabled = frozen;
            locked = enabled;
            // The card is posted once, with message 61, when it equals the saved state. pending
            // then goes false, so later updates do not post it again.
            if (card.equals(savedState) && pending)
            {
               pending = false;
               getSession().post((short)61, card);
               notifyChanged();
            }
            break;
         case -1:
            readOnly = true;
            // With no mode, the panel is read-only. It is locked unless frozen is set or the type
            // is TYPE_F or TYPE_E.
            locked = !frozen && getCurrent().getType() != GameTypes.TYPE_F && getCurrent().getType() != GameTypes.TYPE_E;
            break;
         default:
            break;
      }
      // All three flags are applied on every update, so state left from an earlier mode is always
      // overwritten.
      panel.setEditable(enabled);
      panel.setLocked(locked);
      panel.setReadOnly(readOnly);
   }
   
   public GameEvent createEvent(Callback callback, GameNode node, int index)
   {
      return new NodeEvent(store, callback, frozen, (CardInfo)node, index, getSession());
   }

   /**
    * Return if the node pair have been swapped.
    * @return true if the pair has been swapped.
    */
   public boolean isSwapped()
   {
      // This is an exclusive or. It is true when exactly one of these holds: the current type is
      // TYPE_E, or there is more than one event and event 1 is final.
      return (getCurrent().getType() == GameTypes.TYPE_E) !=
             (getCount() > 1 && ((NodeEvent)getEvent(1)).isFinal());
   }

   /**
    * Set the node of this edit panel
    * @param node the node
    */
   public void setNode(GameNode node)
   {
      CardInfo c = (CardInfo)node;
      // The panel shows the new rules before the superclass switches the node.
      panel.setRules(c.getRules());
      super.setNode(c);
   }

   /**
    * Reset the node
    */
   public void reset()
   {
      // The test uses the session's current card type, not this panel's card.
      if (getSession().getCurrentCard().getType() != GameTypes.TYPE_F)
      {
         getCurrent().getChild(1).setValue(store.getState());
         getCurrent().setValue(store.getState());
      }
      super.reset();
   }

   /**
    * Set the node at a particular position
    * @param node the node to edit
    * @param userId the user's id
    */
   public void setNodeAt(GameNode node, int userId)
   {
      CardInfo c = (CardInfo)node; 
      super.setNodeAt(c, userId);
      // A null node clears the rules shown in the panel.
      panel.showRules(c == null ? null : c.getRules());
   }
}
