/*
 * Robolectric test of the dashboard's Activity Calendar tile. It seeds one activity dated today
 * and one dated a month earlier, then opens the tile. It checks that only this month's activity
 * and its dates are among the screen's texts, and that the connection count is unchanged.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import in.brivatro.o3p.decentpublic.Activity.MainActivity;
import in.brivatro.o3p.decentpublic.TestSchool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MonthlyCalendarFragmentTest {

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
    }

    @Test
    public void showsOnlyThisMonthsActivities() throws Exception {
        LocalDate today = LocalDate.now();
        String sql = "INSERT INTO vwActivityCalendar (SesID, SectionID, AcDates, Details, Status) VALUES ('2024-25', 51, ?, ?, 1)";
        // java.sql.Date.valueOf turns the LocalDate into a SQL date, so the row always falls on
        // the real current day.
        TestSchool.exec(sql, java.sql.Date.valueOf(today), "Science fair");
        TestSchool.exec(sql, java.sql.Date.valueOf(today.minusMonths(1)), "Sports meet");
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestSchool.settle();
        int connections = TestSchool.openConnections();

        TestSchool.tapTile(activity, "Activity Calendar");
        TestSchool.settle();
        assertEquals(connections, TestSchool.openConnections());

        List<String> shown = TestSchool.texts(activity);
        String date = today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // The two-digit day, the full dd/MM/yyyy date and the details must all be shown. On
        // failure, the message lists every text found on screen.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(date.substring(0, 2), date, "Science fair")));
        // The row dated one month earlier lies outside this month, so its details must not appear.
        assertFalse(shown.toString(), shown.contains("Sports meet"));
    }
}
