package unnamed;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Contains a date.
 *
 */
public class DateInfo {

    /** The year of this date, or 0 if unknown. */
    private int year;
    /** The month of this date (January is 1), or 0 if unknown. **/
    private int month;
    /** The day of month. **/
    private int day;
    /** A text representation of this date.  This is rendered lazily. **/
    private String text;
    /** The display formats for year-only, year-and-month and full dates. */
    static private SimpleDateFormat [] formats = null;

    /**
     * Each instance has its own calendar because toDate changes its fields.
     */
    private GregorianCalendar calendar = new GregorianCalendar();

    /** Construct an empty date. */
    public DateInfo() {
        // The shared formats are built on the first construction and kept for all later instances.
        if (formats == null)
            formats = createFormats();
        year = 0;
        month = 0;
        day = 0;
        text = "";
    }

    /** Construct a date.  Throws a ParseException if the string is invalid. */
    public DateInfo(String date, DateInfo prev) throws ParseException {
        if (formats == null)
            formats = createFormats();
        int [] frags = new int[3];
        int cnt = 0;
        StringTokenizer tok = new StringTokenizer(date, "-");
        while (tok.hasMoreElements()) {
            // The count is checked before each field, so a fourth field fails, and so does a third
            // short one after a missing year.
            if (cnt >= 3)
                throw new ParseException("Too many fields in date " + date, 0);
            String field = tok.nextToken();
            if (field.length() == 4) {
                // This must be year
                if (cnt != 0)
                    throw new ParseException("Year not first in " + date, 0);
            } else {
                if (field.length() > 2 || field.length() <= 0)
                    throw new ParseException("Odd field " + field, 0);
                // A short first field means the year is missing; slot 0 gets 0 and the field moves
                // to the month slot. "03-15" gives {0, 3, 15} with cnt 3.
                if (cnt == 0)
                    frags[cnt++] = 0; // This is missing year
            }
            try {
                frags[cnt++] = Integer.parseInt(field);
            } catch (NumberFormatException nfe) {
                throw new ParseException("Odd field " + field, 0);
            }
        }
        if (cnt < 1)
            throw new ParseException("Empty date", 0);
        if (frags[0] == 0) {
            // Shortcut date: missing fields come from the previous one.
            if (prev == null)
                throw new ParseException("Can't make a shortcut with no prev", 0);
            // A single short field is a month if the previous date has no day, or else a day. With
            // previous 2004-05-10, "12" gives 2004-05-12.
            if (cnt == 2 && prev.month > 0) {
                if (prev.day == 0)
                    // MM
                    frags[0] = prev.year;
                else {
                    // DD
                    frags[2] = frags[1];
                    frags[0] = prev.year;
                    frags[1] = prev.month;
                    cnt = 3;
                }
            } else if (cnt == 3)
                // MM-DD
                frags[0] = prev.year;
            else
                throw new ParseException("Invalid shortcut " + date, 0);
        }
        year = frags[0];
        month = frags[1];
        day = frags[2];
        // A year-only date (cnt 1) keeps month and day at 0 and skips both checks.
        if (cnt >= 2 && (month < 1 || month > 12))
            throw new ParseException("Bad month in " + date, 0);
        // Do a quick validation of the day.
        if (cnt == 3 && (day < 1 || day > calendar.getMaximum(Calendar.DAY_OF_MONTH)))
            throw new ParseException("Bad day in " + date, 0);
    }

    /**
     * Formats this date
     *
     * @param  prev  The previous date; fields equal to it are left out.
     *
     * @return The formatted date, or null if it adds nothing to the
     * previous date.
     *
     **/
    public String format(DateInfo prev) {
        // Fields equal to prev are set to 0, and the choice format prints nothing for 0. The month
        // is left out only when the year also matches and prev has a day, or this date has none, as
        // a lone short field reads as a month after a date with no day. With previous 2004-05-10,
        // 2004-05-12 gives "12".
        Object [] args = new Object [3];
        StringBuffer sb = new StringBuffer();
        boolean change;
        if (prev == null) {
            args[0] = new Integer(year);
            args[1] = new Integer(month);
            args[2] = new Integer(day);
        } else {
            change = false;
            if (year == prev.year)
                args[0] = new Integer(0);
            else {
                args[0] = new Integer(year);
                change = true;
            }
            if (month == prev.month && year == prev.year && (prev.day > 0 || day <= 0))
                args[1] = new Integer(0);
            else {
                args[1] = new Integer(month);
                change |= month > 0;
            }
            args[2] = new Integer(day);
            if (!change && day <= 0)
                return null;
        }
        sb.append(MESSAGE_FORMAT.format(args));
        // Every printed field ends with a dash. An empty date prints no field.
        if (sb.length() > 0)
            sb.setLength(sb.length() - 1); // Remove the trailing dash
        return sb.toString();
    }

    /** Return true if this date is before the given date. */
    public boolean isBefore(DateInfo rhs) {
        return year < rhs.year ||
               year == rhs.year && (month < rhs.month ||
                                    month == rhs.month && day < rhs.day);
    }

    /** Create the display formats. */
    public SimpleDateFormat [] createFormats() {
        return new SimpleDateFormat [] {
            new SimpleDateFormat(Strings.get(-478254164)),
            new SimpleDateFormat(Strings.get(-478254163)),
            new SimpleDateFormat(Strings.get(-478254162))
        };
    }

    /** Get a text representation of this value. */
    public String getText() {
        // A null text means the date changed; the setters clear it so the text is rebuilt from the
        // current fields.
        if (text == null) {
            SimpleDateFormat format;
            if (month == 0)
                format = formats[0];
            else if (day == 0)
                format = formats[1];
            else
                format = formats[2];
            text = format.format(toDate());
        }
        return text;
    }

    /** Return a Date representation of this value. A missing month
     * or day is taken as the first one.
     */
    public Date toDate() {
        calendar.set(Calendar.YEAR, year);
        // Month is 1-based here and 0-based in Calendar.
        calendar.set(Calendar.MONTH, month == 0 ? Calendar.JANUARY : Calendar.JANUARY + month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day == 0 ? 1 : day);
        return calendar.getTime();
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        if (this.year != year) {
            this.year = year;
            this.text = null;
        }
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        if (this.month != month) {
            this.month = month;
            // Clearing the month also clears the day, so a day never stands without a month.
            if (this.month == 0)
                this.day = 0;
            this.text = null;
        }
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        if (this.day != day) {
            this.day = day;
            // Setting a day on a date with no month sets month 1.
            if (this.day != 0 && this.month == 0)
                this.month = 1;
            this.text = null;
        }
    }

    public String toString() {
        return "DateInfo[year=" + year + ", month=" + month + ", day=" + day + ']';
    }

    /**
     * For 0 the choice prints nothing. For 1 and above it prints the value and a dash: the year
     * padded to 4 digits, the month and day to 2.
     */
    private static final MessageFormat MESSAGE_FORMAT = new MessageFormat(
        "{0,choice,0#|1#{0,number,0000}-}" +
        "{1,choice,0#|1#{1,number,00}-}" +
        "{2,choice,0#|1#{2,number,00}-}"
    );
}
