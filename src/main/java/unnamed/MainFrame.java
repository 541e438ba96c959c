/*
 * Builds and runs the application's main window, which holds a menu bar and a content area where
 * panels are stacked or gathered into a title-sorted tabbed pane. A single EventHandler receives
 * menu actions, panel callbacks, tab changes and a ready notification, and routes them into
 * dispatchAction, handleEvent and selectSavedTab. addTab, removeTab and placeTab share stackPanel
 * and tabbedPane. A lone panel sits straight in stackPanel, while two or more are moved into
 * tabbedPane, which then occupies stackPanel's first slot. The menus start disabled and are
 * switched on by enableMenus, and refreshMenus reshapes them whenever the controller's state
 * changes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MainFrame extends BaseFrame2 {

	// actions
	private final EventHandler handler = new EventHandler();

	// whether the window is currently active
	private boolean active = true;

	/**
	 * Each slot holds the window last opened from its menu item, stored with set() after the
	 * window is created.
	 */
	private final ActionSlot moduleWindow = new ActionSlot();
	private final ActionSlot openWindow = new ActionSlot();
	private final ActionSlot profileWindow = new ActionSlot();
	private final ActionSlot gameListWindow = new ActionSlot();
	private final ActionSlot ownArchiveWindow = new ActionSlot();
	private final ActionSlot unfinishedWindow = new ActionSlot();

	private final JMenuItem openItem = new JMenuItem(Strings.get(-903340606)), moduleItem = new JMenuItem(
			Strings.get(-903340602));
	private final JMenuBar menuBar = new JMenuBar();
	private final JMenu gameMenu = new JMenu(Strings.get(-903340811));
	private final JMenu recentMenu = new JMenu(Strings.get(-903340460));

	/**
	 * isRecentEnabled value seen at the last populateRecent; refreshMenus rebuilds the recent menu
	 * only when the live value differs from it.
	 */
	private boolean lastRecentEnabled;
	private final JMenuItem historyItem = new JMenuItem(Strings.get(-903340471));
	private final JMenuItem accountItem = new JMenuItem(Strings.get(-903340632));
	private final JMenuItem ownRecordItem = new JMenuItem(Strings.get(-903340748));
	private final JMenuItem chatItem = new JMenuItem(Strings.get(-903340554));
	private final JMenuItem optionsItem = new JMenuItem(Strings.get(-903340516));
	private final JMenuItem profileItem = new JMenuItem(Strings.get(-903340528));
	private final JMenuItem gameListItem = new JMenuItem(Strings.get(-1538213164));
	private final JMenuItem ownArchiveItem = new JMenuItem(Strings.get(-1538213163));
	private final JMenuItem unfinishedItem = new JMenuItem(Strings.get(-1538213162));
	private final JCheckBoxMenuItem filterItem = new JCheckBoxMenuItem(Strings.get(-903340479));

	// review items
	private final JMenuItem reviewItem = new JMenuItem(Strings.get(-903340616));
	private final JMenuItem settingsItem = new JMenuItem(Strings.get(-903340769));

	// one check item per board panel
	private final JCheckBoxMenuItem boardItems[] = new JCheckBoxMenuItem[3];

	// open board panels
	private BoardPanel boardPanels[] = new BoardPanel[3];
	// game items
	private final JMenuItem statsItem = new JMenuItem(Strings.get(-903340696));
	private final JMenuItem archiveItem = new JMenuItem(Strings.get(-903340598));
	private final JMenuItem reportItem = new JMenuItem(Strings.get(-903340691));
	private final JMenuItem ratingsItem = new JMenuItem(Strings.get(-903340733));
	private final JMenuItem renameItem = new JMenuItem(Strings.get(-903340651));
	private final JMenuItem aliasItem = new JMenuItem(Strings.get(-903340681));
	private final JMenuItem bookmarkItem = new JMenuItem(Strings.get(-903340763));

	// exit items
	private final JMenuItem exitItem = new JMenuItem(Strings.get(-903340700));

	// help menu
	private final JMenuItem aboutItem = new JMenuItem(Strings.get(-903340822));
	private final JMenuItem mainHelpItem = new JMenuItem(Strings.get(1436228516));
	private final JMenuItem tosItem = new JMenuItem(Strings.get(-903340538));

	/**
	 * Public, unlike the other slots, so code outside this class can reach the review window
	 * opened from reviewItem.
	 */
	public final ActionSlot reviewWindow = new ActionSlot();

	/**
	 * Slot count seen by the last refreshMenus; starting at 0 means the first call with a nonzero
	 * count always updates the menus.
	 */
	private int lastSlotCount = 0;

	private final JTabbedPane tabbedPane = new JTabbedPane();
	private final AnnotationStore controller;
	/**
	 * Single-column grid in the content area; it holds either one lone panel, or the tabbed pane
	 * at index 0 followed by any panels taken out of the tabs.
	 */
	private JPanel stackPanel;

	/**
	 * Builds every menu disabled except the one added after the module menu; enableMenus must run
	 * later to switch them on and to open the board panels.
	 */
	public MainFrame(AnnotationStore controller) {
		super(Strings.get(-903340695));

		this.controller = controller;

		// Closing is left to controller.quit() in windowClosing, so the frame itself never hides
		// or disposes when its close box is pressed.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent event) {
				MainFrame.this.controller.quit();
			}

			@Override
			public void windowActivated(WindowEvent event) {
				MainFrame.setActive(MainFrame.this, true);
			}

			@Override
			public void windowDeactivated(WindowEvent event) {
				MainFrame.setActive(MainFrame.this, false);
			}
		});

		getContentPane().setLayout(new BorderLayout());
		// Zero rows with one column lets the grid grow by one row per child, giving each stacked
		// panel an equal share of the height with 2-pixel gaps.
		stackPanel = new JPanel(new GridLayout(0, 1, 2, 2));
		stackPanel.setOpaque(false);
		getContentPane().add(stackPanel);

		tabbedPane.setOpaque(false);
		tabbedPane.addChangeListener(handler);

		// ogloszenia
		new AdBanner(controller, (byte) 0, 468, 60, (JComponent) getContentPane(), "North").setBorder(
				BorderFactory.createEmptyBorder(0, 0, 2, 0));
		new AdBanner(controller, (byte) 0, 728, 90, (JComponent) getContentPane(), "North").setBorder(
				BorderFactory.createEmptyBorder(0, 0, 2, 0));
		new AdBanner(controller, (byte) 1, 120, 240, (JComponent) getContentPane(), "North").setBorder(
				BorderFactory.createEmptyBorder(0, 0, 0, 2));

		setJMenuBar(menuBar);

		// menu pliku
		JMenu menu;

		// Top-level menus start disabled; enableMenus turns on every JMenu in the bar once the
		// controller is ready.
		menu = new JMenu(Strings.get(-903340739));
		menu.setEnabled(false);
		menu.add(reportItem);
		reportItem.addActionListener(handler);
		menu.add(openItem);
		openItem.addActionListener(handler);
		menu.add(moduleItem);
		moduleItem.addActionListener(handler);

		// Step items exist only when running standalone; they report codes 0x10005 and 0x10006 to
		// handler, which handleEvent passes to applyStep.
		if (Strings.isStandalone()) {
			menu.add(new StepMenuItem(Strings.get(-903340576),
					controller, 10, handler, 0x10005, null));
			menu.add(new StepMenuItem(Strings.get(-903340485), controller,
					-5, handler, 0x10006, null));
		}

		menu.addSeparator();
		menu.add(exitItem);
		exitItem.addActionListener(handler);
		exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
				InputEvent.CTRL_MASK));
		menuBar.add(menu);

		// menu partii
		menuBar.add(menu = new JMenu(Strings.get(-903340574)));
		menu.setEnabled(false);
		menu.add(accountItem);
		// Guest status is read once here; later slot-count changes in refreshMenus overwrite the
		// ownRecordItem and settingsItem states set below.
		final PropertyValue sv = controller.getState();
		accountItem.addActionListener(handler);
		menu.add(ownRecordItem);
		ownRecordItem.addActionListener(handler);

		menu.add(ModuleBase.forStore(controller).createMenu(this));

		// Guests can only use accountItem, and everyone else can only use ownRecordItem, so
		// exactly one of the two starts enabled.
		accountItem.setEnabled(sv.isGuest());
		ownRecordItem.setEnabled(!sv.isGuest());
		optionsItem.addActionListener(handler);
		menu.add(optionsItem);
		// Registering the item under OptionsDialog.MENU_KEY lets other code that holds the
		// controller find it and change whether it is enabled.
		controller.menuItems.put(OptionsDialog.MENU_KEY, optionsItem);
		optionsItem.setEnabled(OptionsDialog.isAvailable(controller));

		filterItem.setToolTipText(Strings.get(-903340477));
		menu.add(filterItem);
		filterItem.addActionListener(handler);
		menu.addSeparator();
		menu.add(gameListItem);
		gameListItem.addActionListener(handler);
		menu.add(ownArchiveItem);
		ownArchiveItem.addActionListener(handler);
		menu.add(unfinishedItem);
		unfinishedItem.addActionListener(handler);

		menu.addSeparator();
		menu.add(chatItem);
		chatItem.addActionListener(handler);
		menu.add(profileItem);
		profileItem.addActionListener(handler);

		menuBar.add(menu = new JMenu(Strings.get(-903340618)));
		menu.setEnabled(false);
		menu.add(reviewItem);
		reviewItem.addActionListener(handler);
		menu.add(settingsItem);
		settingsItem.addActionListener(handler);
		settingsItem.setEnabled(!sv.isGuest());
		menu.addSeparator();

		// One check item for each board panel, labelled by consecutive string ids starting at
		// 1689845736.
		for (int i = 0; i < boardItems.length; i++) {
			JCheckBoxMenuItem mi = new JCheckBoxMenuItem(Strings
					.get(1689845736 + i));
			boardItems[i] = mi;
			menu.add(mi);
			mi.addActionListener(handler);
			// Without a stored preference, the first two boards start checked and the third (i ==
			// 2) starts unchecked.
			mi.setSelected(Preferences.getBoolean("Iy{jg!Rw" + i, i != 2));
		}

		// The module menu is attached to the bar and given this frame as its owner.
		menuBar.add(ModuleBase.forStore(controller).menu);
		ModuleBase.forStore(controller).menu.setFrame(this);

		menu = new JMenu(Strings.get(-903340467));
		menuBar.add(menu);
		JMenuItem mi = new JMenuItem(Strings.get(-903340822));
		menu.add(mi);
		mi.addActionListener(new ActionListener() {

			private int messageId = -903340465;
			// Page address built once, when the listener is created, from the configured web host.
			private String url = "http://" + AppConfig.get("webHost") + "/kgsPlus.xhtml";

			public void actionPerformed(ActionEvent event) {
				// Three routes: outside standalone mode the page goes to Strings.showDocument,
				// otherwise to the system browser if Browser supports it, and failing both an info
				// dialog shows a message formatted with the host.
				if (!Strings.isStandalone())
					Strings.showDocument(url, false);
				else if (Browser.isSupported()) {
					try {
						Browser.browse(new URL(url));
					} catch (MalformedURLException e) {
						// A bad address is turned into an unchecked exception carrying the address
						// text.
						throw new RuntimeException(url);
					}
				} else
					new InfoDialog(
							Strings.get(-903340709), Strings.format(
													messageId,
													AppConfig.get("webHost")),
							javax.swing.JOptionPane.INFORMATION_MESSAGE, MainFrame.this);
			}
		});

		mi = new JMenuItem(Strings.get(-903340466));
		menu.add(mi);
		mi.addActionListener(new ActionListener() {

			private int messageId = -903340464;
			private String url = "http://" + AppConfig.get("webHost") + "/plusSchedule.jsp";

			public void actionPerformed(ActionEvent event) {
				if (!Strings.isStandalone())
					Strings.showDocument(url, false);
				else if (Browser.isSupported()) {
					try {
						Browser.browse(new URL(url));
					} catch (MalformedURLException e) {
						throw new RuntimeException(url);
					}
				} else
					new InfoDialog(
							Strings.get(-903340709), Strings.format(
													messageId,
													AppConfig.get("webHost")),
							javax.swing.JOptionPane.INFORMATION_MESSAGE, MainFrame.this);
			}
		});

		menu.add(recentMenu);

		menu.add(historyItem);
		// Local slot used only by this listener; each click stores a new HistoryWindow in it.
		final ActionSlot historyWindow = new ActionSlot();
		historyItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				historyWindow.set(new HistoryWindow(
						controller, MainFrame.this));
			}
		});

		// menu pomocy
		menuBar.add(menu = new JMenu(Strings.get(1436228516)));
		// gameMenu is filled here but not added to the bar; refreshMenus adds it once the slot
		// count reaches 3.
		menu.setEnabled(false);
		menu.add(mainHelpItem);
		mainHelpItem.addActionListener(handler);
		menu.add(tosItem);
		tosItem.addActionListener(handler);
		menu.addSeparator();
		menu.add(aboutItem);
		aboutItem.addActionListener(handler);
		gameMenu.add(statsItem);
		statsItem.addActionListener(handler);
		gameMenu.add(archiveItem);
		archiveItem.addActionListener(handler);
		gameMenu.addSeparator();
		gameMenu.add(ratingsItem);
		ratingsItem.addActionListener(handler);
		gameMenu.add(renameItem);
		renameItem.addActionListener(handler);
		gameMenu.add(aliasItem);
		aliasItem.addActionListener(handler);
		gameMenu.add(bookmarkItem);
		bookmarkItem.addActionListener(handler);

		// Sizes the frame using computePreferredSize below.
		pack();
	}

	/**
	 * Widens and heightens the inherited size to at least 38 font lines across, with height about
	 * 181/256 of the width. With a 16-pixel font, w = 608 and h = (608*181+128)>>8 = 430, after
	 * which the insets are added on each axis.
	 */
	@Override
	public Dimension computePreferredSize() {
		Dimension size = super.computePreferredSize();
		Insets insets = getInsets();
		int w = getFontMetrics(getFont()).getHeight() * 38;

		// Shift binds looser than addition, so this is (w*181+128)>>8; adding 128 rounds to the
		// nearest pixel instead of rounding down.
		int h = w * 181 + 128 >> 8;
		h += insets.top + insets.bottom;
		w += insets.left + insets.right;
		if (w > size.width)
			size.width = w;
		if (h > size.height)
			size.height = h;
		return size;
	}

	/**
	 * Matches the event source against each menu item by identity and runs that item's action; a
	 * source matching no item and no board toggle does nothing.
	 */
	private void dispatchAction(Object source) {
		if (source == exitItem) {
			controller.quit();
		} else if (source == openItem) {
			openWindow.set(new OpenDialog(controller, this));
		} else if (source == moduleItem) {
			// The module window is stored first and then read back from the slot for registration,
			// so the register call receives the window just opened.
			moduleWindow.set(ModuleBase.forStore(controller).openDialog(this));
			ModuleBase.register(controller, moduleWindow.get());
		} else if (source == accountItem) {
			// accountItem is disabled first so it can't open a second dialog, and the item itself
			// is handed to AccountDialog.
			accountItem.setEnabled(false);
			new AccountDialog(this, controller, accountItem);
		} else if (source == ownRecordItem) {
			controller.showUser(controller.getState());
		} else if (source == chatItem) {
			new NamePromptDialog(
					-903340742, this, new ActionListener() {

						public void actionPerformed(ActionEvent event) {
							getController(
									MainFrame.this).openChat(event
																							.getActionCommand());
						}
					}, controller);
		} else if (source == optionsItem) {
			new OptionsDialog(this, null, controller);
		} else if (source == reviewItem) {
			reviewWindow.set(new ReviewDialog(controller, this));
		} else if (source == settingsItem) {
			new SettingsDialog(controller, this);
		} else if (source == ratingsItem) {
			new RatingsDialog(null, controller, this);
		} else if (source == renameItem) {
			new NamePromptDialog(-903340758, this, new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					getController(MainFrame.this).rename(event.getActionCommand(), 0, null);
				}
			}, controller);
		} else if (source == aliasItem) {
			new NamePromptDialog(-903340825, this, new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					getController(MainFrame.this).alias(event.getActionCommand());
				}
			}, controller);
		} else if (source == bookmarkItem) {
			new NamePromptDialog(-903340744, this, new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					getController(MainFrame.this).bookmark(event.getActionCommand());
				}
			}, controller);
		} else if (source == statsItem) {
			new StatsDialog(
					controller, this);
		} else if (source == archiveItem) {
			new ArchiveDialog(controller, this);
		} else if (source == filterItem) {
			// the game lists hear the list again, to show it through the filter
			controller.loadGames();
		}

		// moderator menu
		else if (source == reportItem) {
			new ReportDialog(
					controller, this);
		}

		// help menu
		else if (source == mainHelpItem) {
			ResourceLoader.showHelp("main.html");
		} else if (source == tosItem) {
			ResourceLoader.showHelp("../tos.xhtml");
		} else if (source == aboutItem) {
			showAbout();
		} else if (source == profileItem) {
			profileWindow.set(new ProfileDialog(
					controller, this));
		} else if (source == gameListItem) {
			// The three list windows differ only in the mode number (0, 1, 2) and the slot that
			// keeps them; each is packed, shown and registered with the module.
			ToolWindow w = new ToolWindow(
					this, controller, 0);
			w.pack();
			w.setVisible(true);
			gameListWindow.set(w);
			ModuleBase.register(controller, w);
		} else if (source == ownArchiveItem) {
			ToolWindow w = new ToolWindow(
					this, controller, 1);
			w.pack();
			w.setVisible(true);
			ownArchiveWindow.set(w);
			ModuleBase.register(controller, w);
		} else if (source == unfinishedItem) {
			ToolWindow w = new ToolWindow(
					this, controller, 2);
			w.pack();
			w.setVisible(true);
			unfinishedWindow.set(w);
			ModuleBase.register(controller, w);
		}
		// board panel toggles
		else
			for (short i = 0; i < 3; i++)
			if (source == boardItems[i]) {
				// Checking a board stores true and asks the controller to open the panel. The
				// false value is only written when the panel reports its close (0x10004 in
				// handleEvent).
				if (boardItems[i].isSelected()) {
					Preferences.putBoolean("Iy{jg!Rw" + i, true);
					controller.openPanel(i);
				} else // unchecked: close the open panel
				{
					// boardPanels[i] is null when no panel of that index is shown, and then
					// unchecking does nothing more.
					if (boardPanels[i] != null)
						boardPanels[i].close();
				}
			}
	}

	/**
	 * Safe to call repeatedly: menu layout changes only when the slot count differs from
	 * lastSlotCount, and the recent menu is rebuilt only when its flag changes.
	 */
	public void refreshMenus() {
		final PropertyValue sv = controller.getState();
		int slots = sv.getSlotCount();
		// gameMenu is removed when the old count was 3 or more and added when the new one is.
		// Moving from 0 to 4 adds it once, and moving from 5 to 4 removes it and puts it back at
		// the end of the bar.
		if (lastSlotCount != slots) {
			final JMenuBar menuBar = getJMenuBar();
			if (lastSlotCount >= 3)
				menuBar.remove(gameMenu);
			if (slots >= 3)
				menuBar.add(gameMenu);
			RepaintManager.currentManager(menuBar).addInvalidComponent(
					menuBar);
			lastSlotCount = slots;

			// Four or more slots count as logged in and enable the account-only items, overriding
			// the guest-based states set in the constructor.
			boolean loggedIn = slots >= 4;
			statsItem.setEnabled(loggedIn);
			archiveItem.setEnabled(loggedIn);
			bookmarkItem.setEnabled(loggedIn);
			renameItem.setEnabled(loggedIn);
			aliasItem.setEnabled(loggedIn);
			ownRecordItem.setEnabled(loggedIn);
			settingsItem.setEnabled(loggedIn);
		}

		// Panels are gathered from both containers before any are closed, so closing, which may
		// remove a panel from its container, can't disturb the index walks.
		if (sv.isRestricted() && sv.getSlotCount() < 4) {
			ArrayList list = new ArrayList();

			for (int i = tabbedPane.getComponentCount() - 1; i >= 0; i--) {
				Component p = tabbedPane.getComponent(i);
				if (p instanceof TabPanel)
					list.add(p);
			}
			for (int i = stackPanel.getComponentCount() - 1; i >= 0; i--) {
				Component p = stackPanel.getComponent(i);
				if (p instanceof TabPanel)
					list.add(p);
			}
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				TabPanel tab = (TabPanel) iter.next();
				if (tab.requiresAccess())
					tab.close();
			}
		}

		// The recent menu is rebuilt from the controller's entry map only when the flag has
		// changed since the last rebuild.
		if (lastRecentEnabled != sv.isRecentEnabled())
			populateRecent(controller.getEntryMap());
	}

	/**
	 * Fixed key naming this window; the same string is returned on every call.
	 */
	public String getWindowKey() {
		return "b4O?(h46";
	}

	/**
	 * Attaches the panel's callback to handler so its events reach handleEvent, then places it;
	 * top selects it only when it ends up in the tabbed pane.
	 */
	public final void addTab(TabPanel tab, boolean top) {
		tab.setCallback(handler);

		final int size = stackPanel.getComponentCount();
		// With one lone panel already stacked, both panels move into the tabbed pane, which takes
		// index 0 of stackPanel. Once the pane holds tabs, new panels are just inserted in title
		// order.
		if (size > 0) {
			if (tabbedPane.getComponentCount() == 0) {
				placeTab((TabPanel) stackPanel.getComponent(0), true, -1);
				placeTab(tab, true, -1);
				stackPanel.add(tabbedPane, 0);
			} else {
				insertTab(tab);
			}

			if (top)
				tabbedPane.setSelectedComponent(tab);
		} else {
			stackPanel.add(tab);
			// A lone board panel is recorded here, as insertTab records the tabbed ones, so its
			// menu toggle can close it.
			if (tab instanceof BoardPanel)
				boardPanels[((BoardPanel) tab).getIndex()] = (BoardPanel) tab;
			// Offset -2 only gives the stacked panel its raised bevel border; the panel is already
			// in stackPanel, so nothing is moved.
			placeTab(tab, false, -2);
		}

		stackPanel.revalidate();
		stackPanel.repaint();

	}

	/**
	 * Takes a panel out of whichever container holds it. When only one tab is left, the tabbed
	 * pane is dissolved and the remaining panel goes back to index 0 of stackPanel.
	 */
	public final void removeTab(JPanel component) {
		if (tabbedPane.indexOfComponent(component) == -1)
			stackPanel.remove(component);
		else {
			tabbedPane.remove(component);
			// The remaining tab is read before placeTab removes it from the pane, so the
			// getComponent(0) call sees it.
			if (tabbedPane.getComponentCount() == 1) {
				stackPanel.remove(tabbedPane);
				placeTab((TabPanel) tabbedPane.getComponent(0), false, 0);
			}
		}

		// Whatever now leads stackPanel is told it is no longer tabbed, which covers the panel
		// that was just pulled out of a dissolved pane.
		if (stackPanel.getComponentCount() > 0) {
			Component first = stackPanel.getComponent(0);
			if (first instanceof TabPanel)
				((TabPanel) first).setInTabs(false);
		}
		stackPanel.revalidate();
		repaint();

	}

	public void showAbout() {
		final ButtonDialog dialog = new ButtonDialog(
				Strings.get(-903340568), this);

		String beta = AppConfig.get("version.beta");
		// The version parts are parsed with new Integer, so a non-numeric setting throws
		// NumberFormatException. With major 3, minor 2, bugfix 1 and beta 4, the formatted text
		// gets " beta4" appended, and no suffix is added when version.beta is unset.
		final JLabel versionLabel = new JLabel(
				Strings.formatArgs(
				-903340770,
				new Object[]
				{
				new Integer(AppConfig.get("version.major")),
											 new Integer(AppConfig.get("version.minor")),
											 new Integer(AppConfig.get("version.bugfix"))}) + (beta == null ? "" : " beta" +
																															 beta), SwingConstants.CENTER);
		versionLabel.setFont(versionLabel.getFont().deriveFont(Font.BOLD));
		dialog.getContent().add(versionLabel);
		dialog.getContent().add("x=0", new JLabel("\u00a9 2000-2006 Example Author",
				SwingConstants.CENTER));
		dialog.getContent().add("x=0", new JLabel("jspeex \u00a9 1999-2003 Wimba S.A.",
				SwingConstants.CENTER));
		dialog.getContent().add("x=0",
				new JLabel(Strings.get(-903340732),
						SwingConstants.CENTER));
		dialog.getContent().add("x=0",
				new JLabel(AppConfig.get("adminEmail"),
						SwingConstants.CENTER));
		String copyright = Strings.get(
				-903340579);
		if (copyright != null && copyright.length() > 0)
			dialog.getContent().add("x=0", new JLabel(copyright, SwingConstants.CENTER));
		dialog
				.addButton(
			Strings.get(1436228518),
				new ActionListener() {

					public void actionPerformed(ActionEvent event) {
						dialog.dispose();
					}
				});
		// The dialog is placed over this frame, made fixed-size and registered with the module
		// before it is shown.
		dialog.placeRelativeTo(this);
		dialog.setResizable(false);
		ModuleBase.register(controller, dialog);
		dialog.setVisible(true);
	}

	public boolean isWindowActive() {
		return active;
	}

	/**
	 * Must run once the frame exists: it syncs menus to the current state, replays each board
	 * toggle, asks for the saved tab to be restored when ready, and then enables every top-level
	 * menu.
	 */
	public void enableMenus() {
		refreshMenus();

		// Feeding each check item to dispatchAction opens the boards that are checked from
		// preferences. For unchecked items it closes only panels that are already recorded.
		for (int i = 0; i < boardItems.length; i++)
			dispatchAction(boardItems[i]);

		// handler's run() calls selectSavedTab once the controller reports ready.
		controller.invokeWhenReady(handler);

		// Only direct JMenu children of the bar are enabled; the menus' items keep their own
		// enabled states.
		for (int i = 0; i < menuBar.getComponentCount(); i++) {
			Component c = menuBar.getComponent(i);
			if (c instanceof JMenu)
				((JMenu) c).setEnabled(true);
		}
	}

	/**
	 * Handles panel callbacks. 0x10001 and 0x10002 set and clear a tab highlight, 0x10003 moves a
	 * panel between stack and tabs, 0x10004 closes it, and 0x10005 and 0x10006 apply a step. Any
	 * other code throws IllegalArgumentException.
	 */
	private void handleEvent(ListenerKey ke) {
		TabPanel tab = ke.first instanceof TabPanel ? (TabPanel) ke.first : null;
		switch (ke.code) {
			case 0x10001:
			case 0x10002: {
				// Only unselected tabs are highlighted, and stateChanged clears the highlight when
				// a tab becomes selected.
				if (tabbedPane.getSelectedComponent() != ke.first) {
					int index = tabbedPane.indexOfComponent(tab);
					if (index >= 0)
						tabbedPane
								.setBackgroundAt(
								index,
								ke.code == 0x10001 ? UIManager
								.getColor("org.garbefen.selTextBg") : null);
				}
				break;
			}
			case 0x10003: {
				// A stacked panel other than the one at index 0 is moved into tabs. If no tabs
				// exist yet, the index-0 panel joins it in a new pane; the offset 1 is ignored
				// when tabbed is true.
				if (tabbedPane.indexOfComponent(tab) == -1) {
					if (stackPanel.getComponent(0) != tab) {
						if (tabbedPane.getComponentCount() == 0) {
							placeTab((TabPanel) stackPanel.getComponent(0),
									true, -1);
							placeTab(tab, true, -1);
							stackPanel.add(tabbedPane, 0);
						} else
							placeTab(tab, true, 1);
						tabbedPane.setSelectedComponent(tab);
					}
				} else if (tabbedPane.getComponentCount() > 1) {
					// Offset -1 appends the panel at the end of stackPanel.
					placeTab(tab, false, -1);
					if (tabbedPane.getComponentCount() == 1) {
						stackPanel.remove(tabbedPane);
						TabPanel remaining = (TabPanel) tabbedPane.getComponent(0);
						placeTab(remaining, false, 0);
						remaining.setInTabs(false);
					}
				}
				tab.revalidate();
				stackPanel.revalidate();
				stackPanel.repaint();
				break;
			}
			// For boards, the stored preference is cleared, the slot is emptied and the check item
			// is unticked, so the menu matches the closed panel.
			case 0x10004: {
				// any other panel, such as a chat, is only taken out
				if (!(tab instanceof BoardPanel)) {
					removeTab(tab);
					break;
				}
				BoardPanel bp = (BoardPanel) tab;
				Preferences.putBoolean("Iy{jg!Rw" + bp.getIndex(), false);
				removeTab(bp);
				boardPanels[bp.getIndex()] = null;
				boardItems[bp.getIndex()].setSelected(false);
				break;
			}
			// ke.first is the StepMenuItem that fired; 0x10006 passes true to applyStep and
			// 0x10005 passes false.
			case 0x10005:
			case 0x10006:
				ModuleBase.forStore(controller).applyStep((StepControl) ke.first, this, ke.code == 0x10006);
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * tabbed true strips the border and inserts the panel into the pane in title order. Otherwise
	 * the panel gets a raised border, and unless offset is -2 it is moved from the pane into
	 * stackPanel at offset.
	 */
	private void placeTab(TabPanel tab, boolean tabbed, int offset) {
		tab.setBorder(tabbed ? null : BorderFactory
				.createBevelBorder(BevelBorder.RAISED));
		if (tabbed) {
			stackPanel.remove(tab);
			insertTab(tab);
			tab.setInTabs(true);
		} else if (offset != -2) {
			tabbedPane.remove(tab);
			stackPanel.add(tab, offset);
			tabbedPane.validate();
			tab.setVisible(true);
		}
	}

	/**
	 * The selected tab's title is saved before any panel is destroyed, so selectSavedTab can pick
	 * it again on the next run.
	 */
	public void dispose() {
		// remember the selected tab
		Component selected = tabbedPane.getSelectedComponent();
		if (selected != null && selected instanceof TabPanel)
			Preferences.putString("4`hzHW3@", ((TabPanel) selected).getTitle());

		// Both containers are walked from the end so panel teardown can't shift indices still to
		// be visited.
		for (int i = tabbedPane.getComponentCount() - 1; i >= 0; i--) {
			Component component = tabbedPane.getComponent(i);
			if (component instanceof TabPanel)
				((TabPanel) component).destroy();
		}

		for (int i = stackPanel.getComponentCount() - 1; i >= 0; i--) {
			Component component = stackPanel.getComponent(i);
			if (component instanceof TabPanel)
				((TabPanel) component).destroy();
		}

		super.dispose();
	}

	public Component getTabbedPane() {
		return tabbedPane;
	}

	/**
	 * With the filter unchecked every slot is accepted; otherwise the controller's filter 0
	 * decides.
	 */
	public boolean accepts(PropertyValue slot) {
		return !filterItem.isSelected() || controller.getFilter(0).matches(slot);
	}

	/**
	 * Rebuilds the recent menu from entries whose key is no older than 35 days before now
	 * (3,024,000,000 ms), in ascending key order. Each entry opens through the controller by its
	 * time.
	 */
	public void populateRecent(TreeMap recentGames) {
		lastRecentEnabled = controller.getState().isRecentEnabled();
		recentMenu.removeAll();

		final DateFormat dateFormat = DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT);
		final Date recentDate = new Date(0);
		// entries from the last 35 days
		long time = System.currentTimeMillis() - 3024000000L;
		// tailMap keeps keys at or after the cutoff. With the cutoff at time T, entries keyed T-1
		// are dropped and entries keyed T are kept.
		final Set recentMap = recentGames.tailMap(new Long(time)).entrySet();
		for (Iterator i = recentMap.iterator(); i.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) i.next();
			HistoryEntry gr = (HistoryEntry) mapEntry.getValue();
			// One Date is reused for every entry; each label is formatted right away, before the
			// next entry changes the Date.
			recentDate.setTime(gr.time);
			JMenuItem mi = new JMenuItem(gr.item.format(Formatter.getDefault())
									  + " \u2014 " + dateFormat.format(recentDate));
			mi.setEnabled(HistoryWindow.canAccess(gr, controller));
			// The entry time is copied to a final local so each listener opens its own entry.
			final long time1 = gr.time;
			mi.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					getController(MainFrame.this).openRecent(time1);
				}
			});
			recentMenu.add(mi);
		}
	}

	/**
	 * Records board panels in boardPanels by index, then places the tab after every existing tab
	 * whose title sorts at or before it under the default-locale Collator.
	 */
	private void insertTab(TabPanel tab) {
		if (tab instanceof BoardPanel) {
			BoardPanel panel = (BoardPanel) tab;
			boardPanels[
	panel.getIndex()] = panel;
		}

		final String title = tab.getTitle();
		final Collator collator = Collator.getInstance();

		// keep tabs sorted by title
		int i = 0;
		// Linear scan: with titles A and C in the pane, B stops at index 1. Adding a second C
		// lands after the first, because equal titles advance.
		while (i < tabbedPane.getComponentCount()) {
			TabPanel tp = (TabPanel) tabbedPane.getComponentAt(i);
			if (collator.compare(title, tp.getTitle()) >= 0)
				i++;
			else
				break;
		}
		tabbedPane.add(tab, i);
	}

	private void selectSavedTab() {
		TabPanel alt = null;
		String selected = Preferences.getString("4`hzHW3@", null);
		for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
			Component component = tabbedPane.getComponent(i);
			if (component instanceof TabPanel) {
				TabPanel panel = (TabPanel) component;
				if (panel.getTitle().equals(selected)) {
					tabbedPane.setSelectedComponent(panel);
					return;
				} else if (alt == null && panel.getTitle().startsWith("1 "))
					alt = panel;
			}
		}

		// When no title matches the saved one (including when nothing was saved), the first tab
		// whose title starts with "1 " is selected, and if there is none the selection is left
		// alone.
		if (alt != null)
			tabbedPane.setSelectedComponent(alt);
	}

	/**
	 * One instance serves as listener for every menu item, as the callback of every panel, as the
	 * tab-change listener and as the ready task, forwarding each into the frame through the static
	 * accessors.
	 */
	private class EventHandler implements ActionListener, Callback, ChangeListener, Runnable { 

		public EventHandler() {
		}

		public void actionPerformed(ActionEvent e) {
			forwardAction(MainFrame.this, e.getSource());
		}

		public void handle(ListenerKey ke) {
			forwardEvent(MainFrame.this, ke);
		}

		/**
		 * Clears the highlight set by event 0x10001 on whichever tab becomes selected.
		 */
		public void stateChanged(ChangeEvent e) {
			final int i = getTabsOf(MainFrame.this).getSelectedIndex();
			if (i >= 0)
				getTabsOf(MainFrame.this).setBackgroundAt(i, null);
		}

		public void run() {
			restoreSelection(MainFrame.this);
		}
	}

	/**
	 * Static accessors give EventHandler and the constructor's anonymous listeners access to the
	 * frame's private members and methods. setActive returns the value it stores.
	 */
	public static boolean setActive(MainFrame v, boolean d) {
		return v.active = d;
	}

	public static AnnotationStore getController(MainFrame v) {
		return v.controller;
	}

	public static void forwardAction(MainFrame v, Object source) {
		v.dispatchAction(source);
	}

	public static void forwardEvent(MainFrame v, ListenerKey ke) {
		v.handleEvent(ke);
	}

	public static JTabbedPane getTabsOf(MainFrame v) {
		return v.tabbedPane;
	}

	public static void restoreSelection(MainFrame v) {
		v.selectSavedTab();
	}
}
