package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel of the main window, shown alone, stacked or in a tab. Its head has its title, shown
 * while it is not in a tab, and buttons to move it into or out of the tabs and to close it; the
 * window hears of these through the callback: 0x10001 and 0x10002 mark and unmark the panel's
 * tab, 0x10003 moves the panel into or out of the tabs, 0x10004 tells it is closed.
 */
public class TabPanel extends JPanel
{
   private final String title;
   private final JLabel titleLabel;
   private Callback callback;

   /**
    * Constructor; the panel's content goes in the middle
    * @param title the title, or null for a panel without a head
    */
   public TabPanel(String title)
   {
      super(new BorderLayout());
      this.title = title;
      // the tabs take their titles from the panels' names
      setName(title);
      // The label exists even without a title, so setInTabs needs no null check.
      titleLabel = new JLabel(title);
      // A panel without a title has no head and no buttons. Its events come only from setMarked
      // and close.
      if (title == null) return;
      JPanel head = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
      head.setOpaque(false);
      head.add(titleLabel);
      head.add(button(GlyphIcon.TWO_SQUARES, 0x10003));
      head.add(button(GlyphIcon.X_MARK, 0x10004));
      add(head, BorderLayout.NORTH);
   }

   private JButton button(int glyph, final int code)
   {
      JButton button = new JButton(new GlyphIcon(glyph));
      button.setBorderPainted(false);
      button.setContentAreaFilled(false);
      button.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The close button goes through close(), so destroy() runs as it does when the window
            // closes the panel. Any other code goes straight to the callback.
            if (code == 0x10004) close();
            else fireEvent(code);
         }
      });
      return button;
   }

   public String getTitle()
   {
      return title;
   }

   public void setCallback(Callback callback)
   {
      this.callback = callback;
   }

   /**
    * @return true if only accounts with access may keep the panel open
    */
   public boolean requiresAccess()
   {
      return false;
   }

   /**
    * Be told whether the panel is in a tab, whose title then names it
    * @param inTabs true if it is
    */
   public void setInTabs(boolean inTabs)
   {
      // In the tabs, the tab's title names the panel, so the head's own title would repeat it.
      titleLabel.setVisible(!inTabs);
   }

   /**
    * Mark the panel's tab, while it is not the one shown, or unmark it
    * @param marked true to mark it
    */
   public void setMarked(boolean marked)
   {
      fireEvent(marked ? 0x10001 : 0x10002);
   }

   /**
    * Let go of what the panel holds, as the window closes
    */
   public void destroy()
   {
   }

   /**
    * Close the panel: let go of what it holds and tell the window
    */
   public void close()
   {
      // The panel lets go of what it holds before the window hears 0x10004 and acts on it.
      destroy();
      fireEvent(0x10004);
   }

   private void fireEvent(int code)
   {
      // Without a callback, events are dropped.
      if (callback != null) callback.handle(new ListenerKey(this, code));
   }
}
