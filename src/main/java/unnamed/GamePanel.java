package unnamed;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * The window that edits a card: the choice of its type, its seats by column (a click takes one
 * for the signed-in user), and the rules panel of the subclass; a button swaps the sides and
 * one applies the rules and offers the card. It keeps the card it started from, the card being
 * edited, the edit events applied and the card's session.
 */
public abstract class GamePanel extends ButtonDialog
{
   protected final AnnotationStore store;
   /**
    * True when the card's terms are someone else's: the editor was opened on a listed proposal.
    */
   protected boolean frozen;
   /**
    * The card's session, which also says whom the card is open to.
    */
   protected CardSession session;
   private CardInfo original, current;
   private EditMode mode;
   /**
    * One entry per applyEvent call, including edits that changed no seat.
    */
   private final ArrayList events = new ArrayList();
   /**
    * One button per type index; GameType.forIndex must know all 11 of them.
    */
   private final JRadioButton[] types = new JRadioButton[11];
   private final JPanel seats = new JPanel(new GridLayout(1, 0));
   private final JButton swap = new JButton();

   /**
    * Open the editor on a new proposal
    * @param store the store
    * @param source the game the proposal is made from
    * @param parent the component the window appears over
    */
   public GamePanel(AnnotationStore store, GameKey source, Component parent)
   {
      super(null, parent);
      this.store = store;
      try
      {
         build((CardInfo)parseGame(null), EditMode.PROPOSING, parent);
      }
      catch (IOException e)
      {
         // a null source reads nothing
         throw new IllegalStateException(e);
      }
   }

   /**
    * Open the editor to answer a proposal of the server's list
    * @param store the store
    * @param node the proposal
    * @param parent the component the window appears over
    */
   public GamePanel(AnnotationStore store, NodeItem node, Component parent)
   {
      super(null, parent);
      this.store = store;
      // Set before build, because build calls rebuild and the subclass hooks run there.
      frozen = true;
      build(adapt(node).getInfo(), EditMode.ANSWERING, parent);
   }

   private void build(CardInfo card, EditMode mode, Component parent)
   {
      original = card;
      // The copy is what gets edited; the card passed in stays as the original.
      current = (CardInfo)copyNode(card);
      session = new CardSession(store, card);
      this.mode = mode;
      // The title comes from the same offset as the type buttons, so it matches the button of the
      // card's type.
      setTitle(Strings.get(-266865813 + card.getType().index));
      JPanel typePanel = new JPanel(new GridLayout(0, 4));
      ButtonGroup group = new ButtonGroup();
      for (int i = 0; i < types.length; i++)
      {
         final GameType type = GameType.forIndex(i);
         types[i] = new JRadioButton(Strings.get(-266865813 + i));
         types[i].addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               current.setType(type);
               rebuild();
            }
         });
         group.add(types[i]);
         typePanel.add(types[i]);
      }
      getContent().add("x=0,xGrow=t", typePanel);
      getContent().add("x=0", seats);
      getContent().add("x=0", getPanel());
      swap.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // A null event asks the subclass to swap the sides.
            updateColumns(null);
         }
      });
      addButtonComponent(swap);
      addButton(Strings.get(1436228518), new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // When the rules are not yet complete, the click does nothing.
            if (isDefined())
            {
               applyRules();
               setMode(EditMode.OFFERED);
            }
         }
      });
      // Run last, once every part is in place, because it fills the seats and packs the window.
      rebuild();
      setLocationRelativeTo(parent);
   }

   public abstract GameNode parseGame(byte[] source) throws IOException;

   public abstract GameNode copyNode(GameNode node);

   public abstract ListItem adapt(ListItem node);

   /**
    * @return the rules panel
    */
   public abstract JComponent getPanel();

   public abstract boolean isDefined();

   public abstract void applyRules();

   public abstract void updateColumns(GameEvent e);

   public abstract void updateEnabled();

   public abstract GameEvent createEvent(Callback callback, GameNode node, int index);

   public abstract boolean isSwapped();

   /**
    * @return the card being edited
    */
   public CardInfo getCurrent()
   {
      return current;
   }

   /**
    * @return the card the edit started from
    */
   public CardInfo getOriginal()
   {
      return original;
   }

   public CardSession getSession()
   {
      return session;
   }

   public EditMode getMode()
   {
      return mode;
   }

   /**
    * Move the editor to another step
    * @param mode the step, or null to only look at the card
    */
   public void setMode(EditMode mode)
   {
      this.mode = mode;
      rebuild();
   }

   /**
    * @return true if the card may be changed by whoever answers it
    */
   public boolean canEdit()
   {
      return current.isEditable();
   }

   /**
    * @return true if users other than those of the seats may take the card: it is not private
    */
   public boolean allowsOther()
   {
      return !current.isPrivate();
   }

   public void setTypeEnabled(GameType type, boolean enabled)
   {
      types[type.index].setEnabled(enabled);
   }

   public int getCount()
   {
      return events.size();
   }

   public GameEvent getEvent(int i)
   {
      return (GameEvent)events.get(i);
   }

   /**
    * Apply an edit: put its user in the seat of its card
    * @param e the edit
    * @return true if the seat changed
    */
   public boolean applyEvent(GameEvent e)
   {
      events.add(e);
      // The seat is the child at the event's index of the event's own card, which need not be
      // current.
      EditNode seat = ((CardInfo)e.first).getChild(e.index);
      // Compared by identity, so a distinct but equal value still counts as a change.
      boolean changed = seat.getValue() != e.getNode();
      seat.setValue(e.getNode());
      // The callback runs after the seat is set, so it sees the new user.
      if (e.callback != null) e.callback.handle(e);
      return changed;
   }

   /**
    * Show the seats anew, ordered by column, then the enabled types and the state
    */
   public void rebuild()
   {
      // while a new proposal is made, the rules typed so far go on the card before it is shown
      if (mode == EditMode.PROPOSING && isDefined()) applyRules();
      seats.removeAll();
      // Seats are shown by column code 2 through 5, and seats with any other code are not shown at
      // all: children with codes 3, 2, 3 show in the order of indexes 1, 0, 2.
      for (int code = 2; code <= 5; code++)
      {
         for (int i = 0; i < current.getChildren().size(); i++)
         {
            if (current.getChild(i).getColumn().code != code) continue;
            // This is the seat's place among the card's children, not its place on screen.
            final int index = i;
            PropertyValue user = current.getChild(i).getValue();
            JButton seat = new JButton(user == null ? " " : user.format(Formatter.getInstance()));
            seat.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  // Only a changed seat shows the seats again.
                  if (applyEvent(createEvent(null, current, index))) rebuild();
               }
            });
            seats.add(seat);
         }
      }
      updateEnabled();
      updateState();
      // The window is resized to fit the rebuilt seats.
      pack();
   }

   /**
    * Show the card's type, and which way the sides went
    */
   public void updateState()
   {
      types[current.getType().index].setSelected(true);
      swap.setIcon(new ArrowButtonIcon(UIManager.getInt("org.garbefen.fontH"), isSwapped() ? 3 : 1));
   }

   /**
    * The card has gone to the server: the session keeps it as the signed-in user's
    */
   public void notifyChanged()
   {
      // The session is given copyNode's result rather than current itself.
      session.setCard(store.getState().id, (CardInfo)copyNode(current));
   }

   /**
    * Edit another card, starting again
    * @param node the card
    */
   public void setNode(GameNode node)
   {
      original = (CardInfo)node;
      current = (CardInfo)copyNode(node);
      // The edits made so far belonged to the old card.
      events.clear();
      rebuild();
   }

   /**
    * Put a card a user sent into the session
    * @param node the card, or null for none
    * @param userId the user's id
    */
   public void setNodeAt(GameNode node, int userId)
   {
      session.setCard(userId, (CardInfo)node);
      rebuild();
   }

   /**
    * Forget the edit events and show the card anew
    */
   public void reset()
   {
      // The edited card is not restored from the original, so seats already changed keep their
      // users.
      events.clear();
      rebuild();
   }
}
