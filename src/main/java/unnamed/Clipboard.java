package unnamed;

import java.awt.Toolkit;

/**
 * The program's clipboard; what is copied goes to the system clipboard.
 */
public class Clipboard
{
   public void add(NodeCommand command)
   {
      // The command is the transferable; with no owner, nothing is told when it is replaced.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(command, null);
   }
}
