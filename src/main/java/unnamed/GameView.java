package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * A window that shows one game in a game frame. A game of the server's (one with a summary)
 * can be exported as SGF and downloaded from the file host.
 */
public class GameView extends WrappedFrame implements LoaderView
{
   private GameFrame frame;
   private final GameFileActions module;

   /**
    * @param owner the window it shows beside
    * @param module the module whose actions its menu offers
    */
   public GameView(BaseFrame2 owner, GameFileActions module)
   {
      super(owner);
      this.module = module;
   }

   public void load(GameNode collection, String record, boolean inThisView)
   {
      // A view already showing a game opens a new one only when the caller asks for another view;
      // an empty view always shows the game itself.
      if (!inThisView && frame != null)
      {
         // True here, since the new view is empty and must show the game rather than open yet
         // another.
         new GameView(owner, module).load(collection, record, true);
         return;
      }
      JMenu menu = new JMenu(module.name);
      menu.add(exportItem(null));
      show(collection, menu);
   }

   /**
    * Show a game of the server's, in this view if it is empty, else in a new one
    * @param document the game's summary
    * @param collection the root of its tree
    * @param record its SGF text
    */
   public void load(final Document document, GameNode collection, String record)
   {
      // A view that already shows a game always hands this one to a new, empty view, so the call
      // goes only one level deep.
      if (frame != null)
      {
         new GameView(owner, module).load(document, collection, record);
         return;
      }
      JMenu menu = new JMenu(document.format(Formatter.getDefault()));
      menu.add(exportItem(document));
      JMenuItem download = new JMenuItem(Strings.get(1096335309));
      final String path = document.getPath();
      download.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The path is split at its last slash: "games/a/b.sgf" gives the folder "games/a/" and
            // the name "b.sgf"; a path with no slash gives no folder and the whole path as the
            // name.
            module.downloadFile(GameView.this, path.substring(0, path.lastIndexOf('/') + 1),
                                path.substring(path.lastIndexOf('/') + 1));
         }
      });
      menu.add(download);
      show(collection, menu);
   }

   /**
    * Show a game in this view, with its menu
    * @param collection the root of its tree
    * @param menu the menu of the game's actions
    */
   private void show(GameNode collection, JMenu menu)
   {
      // The old frame goes first so the pane holds one frame, and a new menu bar drops the last
      // game's menu.
      if (frame != null) getContentPane().remove(frame);
      getContentPane().add(frame = new GameFrame(collection.tree));
      setJMenuBar(new JMenuBar());
      getJMenuBar().add(menu);
      placeRelativeTo(owner);
      setVisible(true);
   }

   /**
    * @param document the game's summary, or null for a game of none, exported under no name of
    *    its own
    * @return the export item: the comment being typed goes into the game, which is written out
    */
   private JMenuItem exportItem(final Document document)
   {
      JMenuItem export = new JMenuItem(Strings.get(-903340602));
      export.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The note being typed is saved first, so the exported tree holds it.
            frame.getNoteEditor().saveCurrent();
            module.exportDocument(GameView.this, document, frame.getGameTree());
         }
      });
      return export;
   }
}
