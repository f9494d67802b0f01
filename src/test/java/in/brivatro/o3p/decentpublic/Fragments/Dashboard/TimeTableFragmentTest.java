/*
 * Tests the time table screen against rows of vwSndTimeTable for class 5, section 51. A row whose
 * days column is null holds the period times, and each day row holds that day's subjects in p1 to
 * p4. The screen must join the two, show today's periods, and switch days with its next and
 * previous tabs. Further tests cover a failing query, a day with subjects but no time row, and
 * going back while loading.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.brivatro.o3p.decentpublic.Activity.MainActivity;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimeTableFragmentTest {

    /**
     * The parameters are days, then p1 to p4; DisOrder is always 1 here.
     */
    private static final String ROW = "INSERT INTO vwSndTimeTable (SesID, ClassID, SectionID, classes, Section, days, DisOrder, p1, p2, p3, p4)"
            + " VALUES ('2024-25', 5, 51, 'V', 'A', ?, 1, ?, ?, ?, ?)";

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
    }

    /** The three-letter English name of the day this many days from today. */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // The locale is fixed to English so the stored day and the compared tab text have the same
        // three-letter form, whatever the default locale is.
        return new SimpleDateFormat("EEE", Locale.ENGLISH).format(c.getTime());
    }

    @Test
    public void showsTodaysPeriodsWithRecessAndTheNextAndPreviousDayTabs() throws Exception {
        // The time row: days is null, and p1 to p4 give the slots every day below uses.
        TestSchool.exec(ROW, null, "08:00-08:40", "08:40-09:20", "09:20-09:40", "09:40-10:20");
        // "Reccess" is expected back with the number R, and the period count continues at 3 after
        // it.
        TestSchool.exec(ROW, day(0), "Maths", "English", "Reccess", "Science");
        // Nulls end a day early, so Hindi and Art give only two rows.
        TestSchool.exec(ROW, day(1), "Hindi", "Art", null, null);
        TestSchool.exec(ROW, day(-1), "History", null, null, null);
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestSchool.settle();
        // Connections are counted after the dashboard settles; an equal count after the time table
        // loads shows none are left open.
        int connections = TestSchool.openConnections();

        TestSchool.tapTile(activity, "Time Table");
        TestSchool.settle();
        TestSchool.settle();
        assertEquals(connections, TestSchool.openConnections());

        ListView list = (ListView) activity.findViewById(R.id.listView_TimeTableFragment_TimeTableList);
        TextView next = (TextView) activity.findViewById(R.id.textView_TimeTableFragment_Next);
        TextView previous = (TextView) activity.findViewById(R.id.textView_TimeTableFragment_Previous);
        assertEquals(day(0), ((TextView) activity.findViewById(R.id.textView_TimeTableFragment_Weekday)).getText().toString());
        assertEquals(day(1), next.getText().toString());
        assertEquals(day(-1), previous.getText().toString());
        assertEquals(Arrays.asList(
                Arrays.asList("1", "Maths", "08:00-08:40"),
                Arrays.asList("2", "English", "08:40-09:20"),
                Arrays.asList("R", "Reccess", "09:20-09:40"),
                Arrays.asList("3", "Science", "09:40-10:20")), TestSchool.rows(list));

        // Next switches the list to tomorrow's two periods, paired with the times of p1 and p2.
        next.performClick();
        assertEquals(Arrays.asList(
                Arrays.asList("1", "Hindi", "08:00-08:40"),
                Arrays.asList("2", "Art", "08:40-09:20")), TestSchool.rows(list));

        // Previous, clicked after Next, shows yesterday's single period rather than today's, so
        // each tab keeps its fixed day around today.
        previous.performClick();
        assertEquals(Arrays.asList(Arrays.asList("1", "History", "08:00-08:40")), TestSchool.rows(list));
    }

    /**
     * Chooses the child, opens the tile and settles twice; the error test uses it after arranging
     * the data.
     */
    private static MainActivity openTimeTable() throws Exception {
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestSchool.tapTile(activity, "Time Table");
        TestSchool.settle();
        TestSchool.settle();
        return activity;
    }

    @Test
    public void aServerErrorOrDayWithoutPeriodTimesStopsTheWheel() throws Exception {
        // Renaming the view makes the query fail; the screen must hide the progress view and show
        // the exception string.
        TestSchool.exec("ALTER TABLE vwSndTimeTable RENAME TO vwSndTimeTableGone");
        MainActivity activity = openTimeTable();
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayout_TimeTableFragment_ProgressBar).getVisibility());
        assertTrue(TestSchool.texts(activity).contains(activity.getString(R.string.exception)));

        // Restores the view and adds a day row without a null-day time row; this must end in a "No
        // Data Available" toast with the progress view hidden.
        TestSchool.exec("ALTER TABLE vwSndTimeTableGone RENAME TO vwSndTimeTable");
        TestSchool.exec(ROW, day(0), "Maths", "English", null, null);
        activity = openTimeTable();
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayout_TimeTableFragment_ProgressBar).getVisibility());
        assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goingBackBetweenTheDaysLoadsLeavesTheDashboard() throws Exception {
        TestSchool.exec(ROW, null, "08:00-08:40", "08:40-09:20", null, null);
        TestSchool.exec(ROW, day(0), "Maths", "English", null, null);
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestSchool.tapTile(activity, "Time Table");
        // Settles with 1 instead of fully, so the back press below comes while the loads are still
        // running, as the test name describes.
        TestSchool.settle(1);

        // Pops the time table off the back stack; the dashboard's recycler view must be shown
        // afterwards.
        activity.getSupportFragmentManager().popBackStackImmediate();
        TestSchool.settle();
        TestSchool.settle();

        assertTrue(activity.findViewById(R.id.recycler_view_home).isShown());
    }

}
