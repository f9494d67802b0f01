/*
 * Tests the notice screen opened from the dashboard tile against rows inserted into
 * Android_Notification. Each test chooses the child, sets up MainActivity, taps the Notice tile
 * and reads the list back. One test checks the 30-day window, newest-first order and that tapping
 * a row opens a dialog with its text. The other checks that 41 notices all reach the adapter.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import in.brivatro.o3p.decentpublic.Activity.MainActivity;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
    }

    /**
     * Inserts one notice in session 2024-25, stamped at 09:00 on the given day; the image may be
     * null, as the old and holiday rows show.
     */
    private static void notice(LocalDate day, String title, String description, String image) throws Exception {
        TestSchool.exec("INSERT INTO Android_Notification (SesID, NFDates, NFTitles, Description, imgNotice) VALUES ('2024-25', ?, ?, ?, ?)",
                Timestamp.valueOf(day.atTime(9, 0)), title, description, image);
    }

    @Test
    public void showsTheLast30DaysNewestFirstAndATapOpensTheImage() throws Exception {
        LocalDate today = LocalDate.now();
        // the last day of a month and the first of the next, whose dd/MM/yyyy texts sort the other way
        LocalDate newer = today.plusMonths(1).withDayOfMonth(1);
        // older is the day before newer. For example, if today is 15 March, newer is 01/04 and
        // older 31/03; as text "31/03/..." sorts after "01/04/...", so the expected order proves a
        // date sort, not a text sort.
        LocalDate older = newer.minusDays(1);
        notice(older, "Picnic", "Bring lunch", "~/Notice/picnic.jpg");
        // Forty days back, outside the 30-day window, so it must not appear anywhere on screen.
        notice(today.minusDays(40), "Old notice", "Long gone", null);
        notice(newer, "Holiday", "School closed", null);
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        TestSchool.tapTile(activity, "Notice");
        TestSchool.settle();

        ListView list = (ListView) activity.findViewById(R.id.listView_NoticeFragment_list);
        DateTimeFormatter ddMMyyyy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // Only two rows are expected, because the 40-day-old notice is dropped.
        assertEquals(2, list.getChildCount());
        // The holiday row has no image and shows an extra first text, "H", the first letter of its
        // title; the picnic row has an image and shows no such letter.
        assertEquals(Arrays.asList("H", "Holiday", newer.format(ddMMyyyy), "School closed"), TestSchool.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("Picnic", older.format(ddMMyyyy), "Bring lunch"), TestSchool.texts(list.getChildAt(1)));
        assertFalse(TestSchool.texts(activity).contains("Old notice"));

        // Clicks position 1, the picnic row; the latest dialog must be showing and contain that
        // notice's description.
        list.performItemClick(list.getChildAt(1), 1, 0);
        TestSchool.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestSchool.texts(dialog.getWindow().getDecorView()).contains("Bring lunch"));
    }

    @Test
    public void moreNoticesThanColoursAreAllShown() throws Exception {
        // There are 41 notices, all dated today. The adapter count is checked instead of child
        // views, because a ListView only creates views for the rows it has room to show.
        for (int n = 1; n <= 41; n++) {
            notice(LocalDate.now(), "Notice " + n, "Text " + n, null);
        }
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        TestSchool.tapTile(activity, "Notice");
        TestSchool.settle();

        assertEquals(41, ((ListView) activity.findViewById(R.id.listView_NoticeFragment_list)).getAdapter().getCount());
    }
}
