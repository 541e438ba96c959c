package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A copy of a node of a game window: as text it is the SGF of the game up to the node.
 */
public class NodeCommand implements Transferable
{
   public final GameNode node;

   /**
    * @param node the node
    * @param frame the window the node was copied from
    */
   public NodeCommand(GameNode node, GameFrame frame)
   {
      this.node = node;
   }

   public DataFlavor[] getTransferDataFlavors()
   {
      // Plain text is the only flavor offered.
      return new DataFlavor[] {DataFlavor.stringFlavor};
   }

   public boolean isDataFlavorSupported(DataFlavor flavor)
   {
      return DataFlavor.stringFlavor.equals(flavor);
   }

   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
   {
      // Any other flavor throws.
      if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
      // The SGF is built on each request, from the node as it then stands.
      return SgfFile.lineOf(node);
   }
}
