/*
 * Menu item, disabled at first, whose enabled state is kept opposite to the store's busy flag on
 * each paint; each action builds a new image chooser dialog.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class CommandMenuItem extends JMenuItem {
	private final BaseFrame2 owner;
	private final AnnotationStore store;
	public ActionSlot dialogSlot = new ActionSlot();

	public CommandMenuItem(BaseFrame2 owner, AnnotationStore store) {
		
		super(Strings.get(-903340662));
		this.owner = owner;
		this.store = store;
		setEnabled(false);
	}
	

	public void paint(Graphics g) {
		
		if(isEnabled() == store.getState().isBusy()) setEnabled(
				!store.getState().isBusy());
		super.paint(g);
	}
	

	public void fireActionPerformed(ActionEvent e) {
		// The dialog is stored before listeners run, so any listener reading dialogSlot sees this
		// event's dialog.
		dialogSlot.set(new ImageChooserDialog(owner, store));
		super.fireActionPerformed(e);
	}

}
// end of class CommandMenuItem
