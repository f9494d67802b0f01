/*
 * Robolectric tests of the academic calendar screen, reached from MainActivity's drawer. Each test
 * seeds the AcademicCalendar table through TestSchool and stores a chosen child. It then opens the
 * calendar as drawer item 1, idles the main looper so the fragment is attached, and settles before
 * reading the RecyclerView rows. The cases cover date ordering and session filtering, 41 holidays
 * in one session, a failed query, no stored child, and leaving the screen before the load ends.
 */
package in.brivatro.o3p.decentpublic.Fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import in.brivatro.o3p.decentpublic.Activity.MainActivity;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcademicCalendarTest {

    @Before
    public void openSchool() throws Exception {
        // Runs before each test, so every case seeds its own rows after TestSchool.open.
        TestSchool.open();
    }

    @Test
    public void showsTheSessionsHolidaysInDateOrderAsDdMmYyyy() throws Exception {
        String sql = "INSERT INTO AcademicCalendar (SesID, HDates, Description) VALUES (?, ?, ?)";
        TestSchool.exec(sql, "2024-25", "2024-12-25", "Christmas");
        TestSchool.exec(sql, "2024-25", "2024-08-15", "Independence Day");
        // This holiday belongs to session 2023-24, so it must not appear for the 2024-25 child.
        TestSchool.exec(sql, "2023-24", "2024-01-01", "New Year");
        TestSchool.exec(sql, "2024-25", "2025-01-26", "Republic Day");
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ((ListView) activity.findViewById(R.id.listView_MainActivity_Drawer)).performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        TestSchool.settle();

        // Rows come back sorted by date rather than insertion order, with yyyy-MM-dd reformatted
        // as dd-MM-yyyy; for example, 2024-08-15 becomes 15-08-2024.
        assertEquals(Arrays.asList(
                Arrays.asList("15-08-2024", "Independence Day"),
                Arrays.asList("25-12-2024", "Christmas"),
                Arrays.asList("26-01-2025", "Republic Day")),
                TestSchool.rows((RecyclerView) activity.findViewById(R.id.recycler_view_academicCalendarFragment)));
    }

    /**
     * Uses the same opening sequence as the first test: drawer item 1, idle the looper, then
     * settle.
     */
    private static MainActivity openCalendar() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ListView) activity.findViewById(R.id.listView_MainActivity_Drawer)).performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        TestSchool.settle();
        return activity;
    }

    @Test
    public void aYearWithMoreHolidaysThanColoursShowsThemAll() throws Exception {
        for (int day = 1; day <= 41; day++) {
            // DATEADD offsets 1 to 41 from 2024-06-30 give 41 distinct consecutive dates in
            // session 2024-25.
            TestSchool.exec("INSERT INTO AcademicCalendar (SesID, HDates, Description) VALUES ('2024-25', DATEADD(DAY, ?, '2024-06-30'), ?)", day, "Day " + day);
        }
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);

        RecyclerView list = (RecyclerView) openCalendar().findViewById(R.id.recycler_view_academicCalendarFragment);

        assertEquals(41, list.getAdapter().getItemCount());
    }

    @Test
    public void aServerErrorIsShownAndTheWheelStops() throws Exception {
        // Dropping the table makes the calendar query fail, so the error path runs.
        TestSchool.exec("DROP TABLE AcademicCalendar");
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);

        MainActivity activity = openCalendar();

        assertTrue(TestSchool.texts(activity).contains(activity.getString(R.string.exception)));
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayout_AcademicCalendarFragment_ProgressBar).getVisibility());
    }

    @Test
    public void withNoChildStoredItSaysThereIsNoData() throws Exception {
        assertTrue(TestSchool.texts(openCalendar()).contains("No Data Available"));
    }

    @Test
    public void goingBackBeforeTheLoadEndsLeavesTheDashboard() throws Exception {
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ListView) activity.findViewById(R.id.listView_MainActivity_Drawer)).performItemClick(null, 1, 1);
        // Only the looper is idled here, so the load is still pending when the back stack is
        // popped. The later settle checks that its completion leaves the dashboard showing.
        shadowOf(getMainLooper()).idle();

        activity.getSupportFragmentManager().popBackStackImmediate();
        TestSchool.settle();

        assertTrue(activity.findViewById(R.id.recycler_view_home).isShown());
    }
}
