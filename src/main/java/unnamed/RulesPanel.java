package unnamed;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.garbefen.go.Rules;

/**
 * The rules of a card as a form: board size, handicap and komi. The fields are enabled while
 * the panel is editable and not locked; the handicap and komi also need the card unmodified,
 * since a modified card plays an even game. A read-only panel takes no typing.
 */
public class RulesPanel extends JPanel
{
   /**
    * Package-visible so that code in the package can reach the fields directly.
    */
   final JTextField size = new JTextField(3), handicap = new JTextField(3), komi = new JTextField(4);
   boolean editable, locked, readOnly, modified;

   /**
    * Constructor
    * @param rules the rules to show
    * @param locked whether the panel starts locked
    */
   public RulesPanel(Rules rules, boolean locked)
   {
      setOpaque(false);
      add(size);
      add(handicap);
      add(komi);
      this.locked = locked;
      setRules(rules);
      // Applies the starting state. editable starts false, so every field starts disabled until
      // setEditable(true).
      update();
   }

   /**
    * Only shows the rules: the panel keeps no Rules of its own, and getRules always builds new
    * ones.
    */
   public void setRules(Rules rules)
   {
      showRules(rules);
   }

   /**
    * @param rules the rules to show, or null to empty the fields
    */
   public void showRules(Rules rules)
   {
      // Null empties all three fields, after which isDefined is false until they are filled.
      size.setText(rules == null ? "" : String.valueOf(rules.getSize()));
      handicap.setText(rules == null ? "" : String.valueOf(rules.getHandicap()));
      komi.setText(rules == null ? "" : String.valueOf(rules.getKomi()));
   }

   /**
    * @return true if every field holds a number
    */
   public boolean isDefined()
   {
      try
      {
         // Defined means all three fields parse; the values are not otherwise checked.
         getRules();
         return true;
      }
      catch (NumberFormatException e)
      {
         return false;
      }
   }

   /**
    * @return new rules made from the fields
    * @throws NumberFormatException if a field holds no number
    */
   public Rules getRules()
   {
      // Surrounding spaces are trimmed. An empty field throws NumberFormatException. Komi may have
      // a fraction, such as "6.5".
      Rules rules = new Rules(Integer.parseInt(size.getText().trim()));
      rules.setHandicap(Integer.parseInt(handicap.getText().trim()));
      rules.setKomi(Float.parseFloat(komi.getText().trim()));
      return rules;
   }

   public void setEditable(boolean editable)
   {
      this.editable = editable;
      update();
   }

   public void setLocked(boolean locked)
   {
      this.locked = locked;
      update();
   }

   public void setReadOnly(boolean readOnly)
   {
      this.readOnly = readOnly;
      update();
   }

   public void setModified(boolean modified)
   {
      this.modified = modified;
      update();
   }

   private void update()
   {
      size.setEnabled(editable && !locked);
      // A modified card plays an even game, so handicap and komi stay disabled while modified.
      handicap.setEnabled(editable && !locked && !modified);
      // Komi follows the handicap's state, so this must come after the handicap line.
      komi.setEnabled(handicap.isEnabled());
      // Read-only is separate from enabled: an enabled read-only field still shows normally but
      // takes no typing.
      for (JTextField f : new JTextField[] {size, handicap, komi}) f.setEditable(!readOnly);
   }
}
