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

public final class TSql {

    private TSql() {
    }

    /** CONVERT(type, value, 103): a date as dd/MM/yyyy; a value that is no date gives its text. */
    public static String convert(String type, String value, Integer style) {
        LocalDate date = toDate(value);
        return date == null ? value : DateTimeFormatter.ofPattern("dd/MM/yyyy").format(date);
    }

    /** DATENAME(WEEKDAY, date): "Monday" ... "Sunday". */
    public static String datename(String part, String value) {
        LocalDate date = toDate(value);
        return date == null ? null : date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }

    /** The calendar date of a DATE or DATETIME given as text, or null for any other text. */
    private static LocalDate toDate(String value) {
        return value != null && value.matches("\\d{4}-\\d{2}-\\d{2}.*") ? LocalDate.parse(value.substring(0, 10)) : null;
    }
}
