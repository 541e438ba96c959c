/*
 * Lets the signed-in user choose the language kept in their record on the server. The constructor
 * only asks the store for the record. When the callback delivers it, showRecord builds a combo box
 * of all ISO languages sorted by display name, preselects the record's language and adds the
 * buttons, and only then places and shows the dialog. OK passes the record and the chosen locale
 * to the store and closes the dialog.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * The signed-in user's setting kept on the server: the language of their record, chosen from the
 * languages Java knows by name. It shows once the record has arrived.
 */
public class SettingsDialog extends ButtonDialog
{
   /**
    * Constructor
    * @param store the store of the user's session
    * @param owner the window it shows over
    */
   public SettingsDialog(final AnnotationStore store, final Component owner)
   {
      super(Strings.get(-903340769), owner);
      // Nothing appears until this callback runs, because only showRecord makes the dialog
      // visible; key.second must hold a RemoteRecord.
      store.requestRecord(store.getState().name, new Callback()
      {
         public void handle(ListenerKey key)
         {
            showRecord(store, (RemoteRecord)key.second, owner);
         }
      });
   }

   private void showRecord(final AnnotationStore store, final RemoteRecord record, Component owner)
   {
      String[] codes = Locale.getISOLanguages();
      Locale[] languages = new Locale[codes.length];
      // A locale made from a language code alone has no country, so its display name is just the
      // language in the default locale's words, such as "French" for "fr".
      for (int i = 0; i < codes.length; i++) languages[i] = new Locale(codes[i]);
      final Collator collator = Collator.getInstance();
      Arrays.sort(languages, new Comparator<Locale>()
      {
         public int compare(Locale a, Locale b)
         {
            return collator.compare(a.getDisplayName(), b.getDisplayName());
         }
      });
      final JComboBox<Locale> box = new JComboBox<>(languages);
      final DefaultListCellRenderer cell = new DefaultListCellRenderer();
      box.setRenderer(new ListCellRenderer<Locale>()
      {
         public Component getListCellRendererComponent(JList<? extends Locale> list, Locale value, int index,
                                                       boolean selected, boolean focused)
         {
            return cell.getListCellRendererComponent(list, value.getDisplayName(), index, selected, focused);
         }
      });
      // The record's locale is cut down to its language so that it can equal a list entry, because
      // Locale equality also compares country and variant; a language missing from the list leaves
      // the first entry selected.
      box.setSelectedItem(new Locale(record.getLocale().getLanguage()));
      getContent().add("xGrow=t", box);
      addButton(UIManager.getString("OptionPane.okButtonText"), new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            store.setLocale(record, (Locale)box.getSelectedItem());
            dispose();
         }
      });
      addButton(UIManager.getString("OptionPane.cancelButtonText"), new DisposeListener(this));
      placeRelativeTo(owner);
      setVisible(true);
   }
}
