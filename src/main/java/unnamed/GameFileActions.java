package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JMenuItem;

import org.garbefen.go.Rules;

public class GameFileActions extends WindowFactoryModule
{
	public GameFileActions(AnnotationStore store) {super(store); store.loaders.put(null, new GameView(null, this)); }

	/**
	 * Downloads a file, prompting the user for the target download destination.
	 * @param	parent	parent of modal dialogs
	 * @param	path	path on the file host that is put in front of the name
	 * @param	name	base filename for both the server file and the destination file
	 */

	public void downloadFile(
			final BaseFrame2 parent, final String path,
			final String name)
	{
		// Any exception here, including a malformed URL, is rethrown as an unchecked
		// RuntimeException. I/O failures during the copy are reported inside copyUrlToFile and
		// never reach this catch.
		try
		{
			final URL url = new URL("http://" + AppConfig.get("fileHost") + '/'
					+ path + name);
			final File outFile = FileChooser.choose(parent,
					Strings.get(1096335309),
					name, true);

			// A null file means the chooser was cancelled, so nothing is fetched.
			if(outFile != null) copyUrlToFile(outFile, url);
		}
		catch(final Exception e) { throw new RuntimeException(); }
	}
	// end of downloadFile()

	/**
	Asks for a destination file and writes the record of the given controller to it.
	 *@param parent	Parent to set as owner of the file chooser.
	 *@param doc	Document whose path supplies the default file name.
	 *@param controller controller whose record is written
	*/
	public void exportDocument(
			final Component parent, final Document doc, final Object controller)
	{
			final String name = doc == null ? null : doc.getPath();
			final File outFile = FileChooser.choose(parent,
					Strings.get(1096335309),
					name == null ? null : name.substring(name.lastIndexOf('/') + 1), true);
								// export to a file

			if(outFile != null) writeRecord(outFile, (Controller)controller);
	}
	// end of exportDocument()

	/**
	Downloads a specific file name from the server, overwriting any existing file with the same name in the same directory.
	@param		dest		destination (local) file to be overwritten
	@param		url			url of file to transfer
	*/

	private void copyUrlToFile(final File dest, final URL url)
	{
		try
		{
			final byte[]					buf = new byte[4096];
			final InputStream			in = url.openStream();
			// The input is opened first, so an unreachable URL throws before the existing
			// destination file is opened for writing.
			final FileOutputStream	out = new FileOutputStream(dest);

			int									cnt = in.read(buf);

			// read returns -1 only at end of stream. A read of 0 bytes just writes nothing and
			// loops.
			while(cnt >= 0)
			{
				out.write(buf, 0, cnt);
				cnt = in.read(buf);
			}

			in.close();
			out.close();
			// The success dialog appears only after both streams have closed without an
			// IOException.
			new InfoDialog(Strings.get(-382651076),
					Strings.get(-382651067, dest), javax.swing.JOptionPane.INFORMATION_MESSAGE);
		}
		catch(final IOException ex)
		{
			new ErrorDialog(Strings.get(-382651068, new Object[] { dest, ex.toString() }));
		}
	}
	// end of copyUrlToFile()

	/**
	Write the display data to the passed in file.
	@param	outFile	file to write
	@param	controller	display controller managing the view to write
	 */

	private void writeRecord(final File outFile, final Controller controller)
	{
		try
		{ new SgfFile(controller).write(outFile); }
		catch(final IOException ex) { new ErrorDialog(
				Strings.get(1096335306, new Object[] { outFile,
				ex.toString() })); }
	}
	// end of writeRecord()

	public BaseFrame2 wrapFrame(BaseFrame2 baseFrame) {
		
		GameView view = new GameView(baseFrame, this);
		view.load(new GameTree(new Rules(19)).root, null, true);
		return view;
	}
	



	public void loadGame (GameKey key, BaseFrame2 baseFrame, boolean inThisView)
	{
			final File inFile = FileChooser.choose(baseFrame,
					Strings.get(-382651072), (File)null, false);
			// message stays null on success. The finally block shows an error dialog only when a
			// check or an exception has set it, and a cancelled chooser shows nothing.
			String message = null;

			if(inFile != null) try
			{
				final SgfFile file = new SgfFile(inFile);
				final Rules rules = file.collection.tree.node(0).rules();

				// Files whose rules give a handicap above 9, or a komi outside -100..100, are refused
				// with a message and never passed to the loader.
				if(rules.getHandicap() > 9) message = Strings.get(-382651032);
				else if(rules.getKomi() < -100 || rules.getKomi() > 100)
					message = Strings.get(-382651078);
				else ((LoaderView)store.loaders.get(key))
						.load(file.collection, file.getRecord(), inThisView);
			}

			catch(Exception e) { message = e.getMessage() == null ?
					e.toString() :
					e.getMessage(); }
			

			finally { if(message != null)
				new ErrorDialog(Strings.get(1096335340, new Object[] { inFile, message }),
						baseFrame); }
	}
	// end of loadGame()

	public JMenuItem createMenuItem(BaseFrame2 baseFrame) {
		
		return new CommandMenuItem(baseFrame, store);
	}
	// end of createMenuItem

}
