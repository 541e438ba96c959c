package unnamed;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The options window: the store's option mode in a combo, a checkbox per option item (a user)
 * that enables or disables it, and the documents the options take in, of which the chosen one
 * is shown with its note. The store sends the options when the window opens and after each
 * change; closing the window stops listening to the store.
 */
public class OptionsDialog extends ButtonDialog
{
   /**
    * The key of the menu item that opens the window.
    */
   public static final Object MENU_KEY = OptionsDialog.class;

   /**
    * Read for the mode, items and enabled states on every rebuild, and called to change the mode
    * and enable or disable items.
    */
   private final AnnotationStore store;
   // The two modes have no text id, so the entries are the mode values themselves.
   private final JComboBox modeBox = new JComboBox(new Object[] {Boolean.FALSE, Boolean.TRUE});
   private final JPanel itemPanel = new JPanel(new GridLayout(0, 1));
   final DefaultListModel documents = new DefaultListModel();
   /**
    * Maps a document's time, as a Long, to the user's note on it. A note stays here even after its
    * document is left out, so select can still show it.
    */
   private final HashMap keys = new HashMap();
   final Label shown = new Label("", 30);
   private final Callback optionListener = new OptionListener(this);
   /**
    * Only events with code 62 rebuild the options; the listener ignores all other codes.
    */
   private final Callback storeListener = new Callback()
   {
      public void handle(ListenerKey key)
      {
         // Each event with this code rebuilds every checkbox from the store.
         if (key.code == 62) showOptions();
      }
   };

   /**
    * Open the window
    * @param owner the window it appears over
    * @param selected the document to show first, or null
    * @param store the store, signed in
    */
   public OptionsDialog(Component owner, Document selected, AnnotationStore store)
   {
      super(Strings.get(-903340516), owner);
      this.store = store;
      addWindowListener(new CloseListener(this));
      modeBox.addActionListener(new ModeListener(this));
      ListPanel list = new ListPanel(new ItemCellRenderer(), 5, documents);
      list.addSelectListener(new DocumentSelectListener(this));
      itemPanel.setOpaque(false);
      getContent().add("x=0,xGrow=t", modeBox);
      getContent().add("x=0", itemPanel);
      getContent().add("x=0,yGrow=t", list);
      getContent().add("x=0", shown);
      // Both listeners go on before loadOptions, so the options the store sends in reply reach
      // this window.
      store.addListener(storeListener);
      store.addOptionListener(optionListener);
      // At this point no notes have arrived, so the first document shows without one.
      if (selected != null) select(selected);
      store.loadOptions();
      placeRelativeTo(owner);
      setVisible(true);
   }

   /**
    * @param store the store
    * @return true if the options can be opened: a user is signed in
    */
   public static boolean isAvailable(AnnotationStore store)
   {
      return store.getState() != null;
   }

   /**
    * Show the store's mode and a checkbox per item
    */
   private void showOptions()
   {
      // Index 1 is Boolean.TRUE, matching the order of the combo's entries.
      modeBox.setSelectedIndex(store.getMode() ? 1 : 0);
      // The boxes are rebuilt from scratch, so the old boxes and their listeners are dropped with
      // them.
      itemPanel.removeAll();
      PropertyValue[] items = store.getItems();
      for (int i = 0; i < items.length; i++)
      {
         JCheckBox box = new JCheckBox(items[i].format(Formatter.getInstance()), store.isEnabled(i));
         box.setOpaque(false);
         // The listener keeps the item's position in the store's list together with its id, and
         // enable and disable are sent both.
         box.addActionListener(new ItemBoxListener(this, box, store, i, items[i]));
         itemPanel.add(box);
      }
      // The number of boxes can change between rebuilds, so the window is resized to fit.
      pack();
   }

   /**
    * Show a document and the user's note on it
    * @param document the document
    */
   public void select(Document document)
   {
      // Documents are matched by time, not by instance. A Long key compares by value, so a new
      // Long with the same time finds the note.
      GameKey key = (GameKey)keys.get(new Long(document.time));
      // With no note, only the document's text is shown; otherwise the note follows on a new line.
      shown.setText(document.format(Formatter.getInstance()) +
                    (key == null ? "" : '\n' + key.getText()));
   }

   /**
    * Ask the store to switch to the chosen mode, unless it has it already
    */
   static void setMode(OptionsDialog dialog, boolean mode)
   {
      // The store's mode is echoed back into the combo on every rebuild, so this check keeps the
      // store from being asked to set the mode it already has.
      if (mode != dialog.store.getMode()) dialog.store.setMode(mode);
   }

   /**
    * Take a document in or leave it out, in its place in the list
    * @param dialog the window
    * @param key the user's note on the document
    * @param document the document
    * @param in true if the options take it in
    */
   static void apply(OptionsDialog dialog, GameKey key, Document document, boolean in)
   {
      // The search runs from the end for a document with the same time. If one is found, it is
      // replaced in place: at index 2, a still-included document goes back to index 2. A document
      // not found is appended at the end.
      int i = dialog.documents.size() - 1;
      while (i >= 0 && ((Document)dialog.documents.get(i)).time != document.time) i--;
      if (i >= 0) dialog.documents.remove(i);
      if (in) dialog.documents.add(i >= 0 ? i : dialog.documents.size(), document);
      // The note is kept even when the document is left out.
      dialog.keys.put(new Long(document.time), key);
   }

   /**
    * Stop listening to the store and close the window
    */
   static void onClose(OptionsDialog dialog)
   {
      // Both store listeners come off before dispose, so the store no longer calls into the closed
      // window.
      dialog.store.removeListener(dialog.storeListener);
      dialog.store.removeOptionListener(dialog.optionListener);
      dialog.dispose();
   }

   /**
    * Closes the window when the user closes it
    */
   private static class CloseListener extends WindowAdapter
   {
      private final OptionsDialog dialog;

      public CloseListener(OptionsDialog dialog)
      {
         this.dialog = dialog;
      }

      public void windowClosing(WindowEvent windowEvent)
      {
         OptionsDialog.onClose(dialog);
      }
   }

   /**
    * Switches the mode when another entry is chosen in the mode combo
    */
   private static class ModeListener implements ActionListener
   {
      private final OptionsDialog dialog;

      public ModeListener(OptionsDialog dialog)
      {
         this.dialog = dialog;
      }

      public void actionPerformed(ActionEvent actionEvent)
      {
         // Index 1 is the TRUE entry.
         OptionsDialog.setMode(dialog, ((JComboBox)actionEvent.getSource()).getSelectedIndex() == 1);
      }
   }

   /**
    * Takes a document in or leaves it out as the store tells
    */
   private static class OptionListener implements Callback
   {
      private final OptionsDialog dialog;

      public OptionListener(OptionsDialog dialog)
      {
         this.dialog = dialog;
      }

      public void handle(ListenerKey event)
      {
         // Code 1 takes the document in; any other code leaves it out.
         OptionsDialog.apply(dialog, (GameKey)event.first, (Document)event.second, event.code == 1);
      }
   }

   /**
    * Enables or disables an option item as its checkbox is checked or unchecked
    */
   private static class ItemBoxListener implements ActionListener
   {
      private final JCheckBox checkBox;
      private final AnnotationStore store;
      private final int index;
      private final PropertyValue value;
      private final OptionsDialog owner;

      public ItemBoxListener(OptionsDialog owner, JCheckBox checkBox, AnnotationStore store, int index, PropertyValue value)
      {
         this.owner = owner;
         this.checkBox = checkBox;
         this.store = store;
         this.index = index;
         this.value = value;
      }

      public void actionPerformed(ActionEvent actionEvent)
      {
         // isSelected already gives the state after the click.
         if (checkBox.isSelected())
         {
            store.enable(index, value.id);
         }
         else
         {
            store.disable(index, value.id);
         }
      }
   }

   /**
    * Shows the document chosen in the list
    */
   private static class DocumentSelectListener implements Callback
   {
      private final OptionsDialog dialog;

      public DocumentSelectListener(OptionsDialog dialog)
      {
         this.dialog = dialog;
      }

      public void handle(ListenerKey event)
      {
         dialog.select((Document)event.second);
      }
   }
}
