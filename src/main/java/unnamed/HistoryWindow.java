/*
 * Dialog that lists the AnnotationStore's history entries for one chosen month. The year and month
 * combo boxes show strings that yearValues and monthValues map back to numbers. Any change goes
 * through RangeChangeListener to updateRange, which computes a half-open millisecond range and
 * asks the store to load it; syncEntries then matches the sorted list to the store's time-keyed
 * map. The window listens to the store while open and unregisters in dispose. Selecting an entry
 * calls removeEntry, which loads the entry from the store only if canAccess allows it and
 * otherwise shows an info dialog.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComboBox;

public class HistoryWindow extends ButtonDialog {
    private final AnnotationStore store;
    private JComboBox yearBox = new JComboBox();
    private JComboBox monthBox = new JComboBox();
    private SortedEntryList entryList = new SortedEntryList(new EntryComparator(this));
    private ListPanel entryView = new ListPanel(new EntryCellRenderer(this, null), 4, entryList);
    /**
     * Maps each year string shown in yearBox to its Integer year; monthValues does the same for
     * month names.
     */
    private HashMap yearValues = new HashMap();
    private HashMap monthValues = new HashMap();
    /**
     * The range is [rangeStart, rangeEnd) in epoch milliseconds, from the first instant of the
     * selected month to the first instant of the next.
     */
    private long rangeStart;
    private long rangeEnd;
    private Callback changeListener = new ClosedListener(this);

    public HistoryWindow(AnnotationStore store, BaseFrame2 owner) {
        super(Strings.get(-903340459), owner);
        this.store = store;
        
        // List the years from a fixed start date up to the current year, and all months
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        // The year list starts at the year of this fixed timestamp, in the default time zone.
        calendar.setTime(new Date(1101067253126L));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        int minYear = calendar.get(Calendar.YEAR);
        for (int year = minYear; year <= thisYear; ++year) {
            calendar.set(Calendar.YEAR, year);
            String yearName = dateFormat.format(calendar.getTime());
            yearBox.addItem(yearName);
            // Years are added in ascending order, so a year's index in yearBox is the year minus
            // minYear, as used below.
            yearValues.put(yearName, new Integer(year));
        }
        // Full month names, each looked up again in monthValues when the range is computed.
        dateFormat.applyPattern("MMMMM");
        for (int month = calendar.getMinimum(Calendar.MONTH); month <= calendar.getMaximum(Calendar.MONTH); ++month) {
            calendar.set(Calendar.MONTH, month);
            String monthName = dateFormat.format(calendar.getTime());
            monthBox.addItem(monthName);
            monthValues.put(monthName, new Integer(month));
        }
        
        // Select the month of the latest entry by default
        TreeMap time2entry = store.getEntryMap();
        if (!time2entry.isEmpty()) {
            // The map's keys are Long times, so the last key is the newest entry.
            long latestTime = ((Long) time2entry.lastKey()).longValue();
            calendar.setTime(new Date(latestTime));
            int latestYear = calendar.get(Calendar.YEAR);
            // The selection is set before the action listeners are attached, so it fires no range
            // update; updateRange runs once directly below.
            yearBox.setSelectedIndex(latestYear - minYear);
            monthBox.setSelectedIndex(calendar.get(Calendar.MONTH) - calendar.getMinimum(Calendar.MONTH));
        }
        
        // Add the select part of the history window
        getContent().add("xSpan=2,yGrow=f", new Label(Strings.get(-903340685), 15));
        getContent().add("x=0,xSpan=1,xGrow=t", yearBox);
        getContent().add(monthBox);
        // Registered here and removed in dispose; store events 111 and 112 resync the list through
        // ClosedListener.
        store.addListener(changeListener);
        getContent().add("x=0,xSpan=2,yGrow=t", entryView);
        
        // Add range listeners
        RangeChangeListener l = new RangeChangeListener(this);
        yearBox.addActionListener(l);
        monthBox.addActionListener(l);
        updateRange();

        // Init entry list
        entryView.addSelectListener(new EntrySelectListener(this));
        addButton(Strings.get(1436228514), new DisposeListener(this));
        placeRelativeTo(owner);
        setVisible(true);
    }

    private void syncEntries() {
        boolean changed = false;
        // Starts as every listed entry. Each entry still in range is struck off, so whatever
        // remains has left the range and is removed. ArrayList.remove matches by equals.
        ArrayList removals = new ArrayList(entryList);
        TreeMap time2entry = store.getEntryMap();
        // subMap includes rangeStart and excludes rangeEnd, so an entry stamped exactly at the
        // next month's start belongs to that month.
        Map values = time2entry.subMap(new Long(rangeStart), new Long(rangeEnd));
        for (Iterator iterator = values.values().iterator(); iterator.hasNext(); ) {
            HistoryEntry entry = (HistoryEntry) iterator.next();
            if (!removals.remove(entry)) {
                changed = true;
                entryList.add(entry);
            }
        }
        // The list is refreshed only when something was added or removed.
        if (changed || !removals.isEmpty()) {
            entryList.removeAll(removals);
            entryList.refresh();
        }
    }

    public void updateRange() {
        int year = ((Integer) yearValues.get(yearBox.getSelectedItem())).intValue();
        int month = ((Integer) monthValues.get(monthBox.getSelectedItem())).intValue();
        Calendar calendar = Calendar.getInstance();
        // getInstance starts at the current time, so the time-of-day fields are reset below; the
        // minimum of DATE is 1.
        calendar.set(year, month, calendar.getMinimum(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));
        rangeStart = calendar.getTime().getTime();
        // Calendar.add rolls the year over, so for the last month the end is the first instant of
        // the first month of the next year.
        calendar.add(Calendar.MONTH, 1);
        rangeEnd = calendar.getTime().getTime();
        // The store loads the range before the list is matched against its map.
        store.loadRange(rangeStart, rangeEnd);
        syncEntries();
    }

    public void dispose() {
        // Unregisters first, so the store no longer calls back into a closed window.
        store.removeListener(changeListener);
        super.dispose();
    }

    public String getWindowKey() {
        // WindowStateStore saves this window's frame state under this key.
        return "i\"9}02NQ";
    }

    private void removeEntry(HistoryEntry entry) {
        // Only accessible entries are loaded, by their time; the others get an info dialog whose
        // message is formatted with the configured webHost value.
        if (canEdit(entry))
            store.loadEntry(entry.time);
        else
            new InfoDialog(Strings.get(-903340547), Strings.format(-903340630, AppConfig.get("webHost")), 2, this);
    }

    public boolean canEdit(HistoryEntry entry) {
        return canAccess(entry, store);
    }

    public static boolean canAccess(HistoryEntry entry, AnnotationStore store) {
        // Access needs a non-null entry that is not restricted, or a store level of at least 4, or
        // a subscriber state with the entry's time inside the store's access range.
        return entry != null && (!entry.restricted || store.getState().getLevel() >= 4 || store.getState().isSubscriber() && EntryUtils.isWithin(entry.time, store.getAccessRange()));
    }

    /**
     * Static bridge used by ClosedListener; removeEntryFrom plays the same role for
     * EntrySelectListener.
     */
    public static void reloadEntries(HistoryWindow historyWindow) {
        historyWindow.syncEntries();
    }

    public static void removeEntryFrom(HistoryWindow historyWindow, HistoryEntry entry) {
        historyWindow.removeEntry(entry);
    }
}
