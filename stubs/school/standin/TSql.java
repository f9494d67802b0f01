// Part of the stand-in for the school's Microsoft SQL Server (H2 in MSSQLServer mode), for runs and
// tests: the T-SQL functions H2 lacks in the form the app uses them, bound by SqlServerStandIn as
// H2 aliases. CONVERT(varchar, date, 103) gives dd/MM/yyyy; DATENAME(WEEKDAY, date) gives the
// English day name. The words varchar and WEEKDAY reach these methods as text (H2 constants), and
// H2 hands the value over as text too: a DATE as yyyy-MM-dd, a DATETIME as yyyy-MM-dd hh:mm:ss...
package school.standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TSql {

    private static final Pattern ISO_DATE = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})(?:[ T].*)?");

    private TSql() {
    }

    /**
     * CONVERT(type, value, style). Style 103 formats a date as dd/MM/yyyy, style 101 as MM/dd/yyyy,
     * others as yyyy-MM-dd; a value that is no date gives its plain text.
     */
    public static String convert(String type, String value, Integer style) {
        LocalDate date = toDate(value);
        if (date == null) {
            return value;
        }
        String pattern = style == null ? "yyyy-MM-dd" : style == 103 ? "dd/MM/yyyy"
                : style == 101 ? "MM/dd/yyyy" : "yyyy-MM-dd";
        return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).format(date);
    }

    /** DATENAME(part, date) for part WEEKDAY (or DW): "Monday" ... "Sunday"; MONTH (or MM, M): "January" ... */
    public static String datename(String part, String value) {
        LocalDate date = toDate(value);
        if (date == null) {
            return null;
        }
        String p = part == null ? "" : part.trim().toUpperCase(Locale.ROOT);
        if (p.equals("WEEKDAY") || p.equals("DW")) {
            return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        }
        if (p.equals("MONTH") || p.equals("MM") || p.equals("M")) {
            return date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        }
        throw new IllegalArgumentException("DATENAME part not supported by the stand-in: " + part);
    }

    /** The calendar date of a DATE or DATETIME given as text, or null for any other text. */
    private static LocalDate toDate(String value) {
        Matcher m = value == null ? null : ISO_DATE.matcher(value.trim());
        return m != null && m.matches() ? LocalDate.parse(m.group(1)) : null;
    }
}
