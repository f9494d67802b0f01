/*
 * Drives the dashboard tiles that open Attendance, Gallery, Track Bus and News and Events, plus
 * the drawer entry for teacher messages, with rows inserted straight into the school tables. Tiles
 * that open a fragment go through openTile, and their rows are read from the list with id
 * listView_NoticeFragment_list. Tiles that start an activity go through startTile, which checks
 * the started intent's class and builds that activity from the intent. Data is always inserted
 * before the dashboard is set up.
 */
package in.brivatro.o3p.decentpublic.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.brivatro.o3p.decentpublic.Activity.DashbordGalleryFulScreen;
import in.brivatro.o3p.decentpublic.Activity.GalleryImageSlider;
import in.brivatro.o3p.decentpublic.Activity.MainActivity;
import in.brivatro.o3p.decentpublic.Activity.NavigationActivity;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard tiles that open Attendance, Gallery, Track Bus and News and Events. */
@RunWith(RobolectricTestRunner.class)
public class DashboardScreensTest {

    private static final String SESSION = "2024-25";

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
    }

    /**
     * Passes true as the last chooseChild argument, where the other dashboard test classes pass
     * false.
     */
    private static MainActivity dashboard(int admId) {
        TestSchool.chooseChild(admId, 5, 51, SESSION, true);
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Taps a tile that opens a fragment; returns the shown texts once it has loaded. */
    private static MainActivity openTile(int admId, String tile) throws Exception {
        // Returns the activity itself; callers read rows or texts from it.
        MainActivity activity = dashboard(admId);
        TestSchool.tapTile(activity, tile);
        TestSchool.settle();
        return activity;
    }

    /** Taps a tile that opens an activity and starts that activity. */
    private static <T extends Activity> T startTile(String tile, Class<T> screen) throws Exception {
        MainActivity activity = dashboard(1001);
        TestSchool.tapTile(activity, tile);
        // Robolectric only records the started intent, so the target activity is built from that
        // intent here after its class is checked.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        TestSchool.settle();
        return started;
    }

    /**
     * Attendance, news and teacher messages are all read through the notice fragment's list id.
     */
    private static List<List<String>> listRows(Activity activity) {
        return TestSchool.rows((ListView) activity.findViewById(R.id.listView_NoticeFragment_list));
    }

    @Test
    public void attendanceListsTheChildsDaysNewestFirst() throws Exception {
        // Child 1002's row must not show for 1001, and child 1003 has no rows at all, so
        // tvNoticeDataNotFound is shown.
        TestSchool.exec("INSERT INTO vwStudentAttendance VALUES (1001, ?, '2024-07-01', 'P'), (1001, ?, '2024-07-02', 'A'),"
                + " (1002, ?, '2024-07-03', 'P')", SESSION, SESSION, SESSION);

        assertEquals(Arrays.asList(Arrays.asList("02/07/2024", "A"), Arrays.asList("01/07/2024", "P")),
                listRows(openTile(1001, "Attendance")));
        MainActivity none = openTile(1003, "Attendance");
        assertTrue(none.findViewById(R.id.tvNoticeDataNotFound).isShown());
    }

    @Test
    public void aServerErrorIsReportedInsteadOfTheList() throws Exception {
        // Dropping the view makes the attendance query fail; the exception text must show and the
        // list must stay empty.
        TestSchool.exec("DROP TABLE vwStudentAttendance");
        MainActivity activity = openTile(1001, "Attendance");

        assertTrue(TestSchool.texts(activity).contains(activity.getString(R.string.exception)));
        assertTrue(listRows(activity).isEmpty());
    }

    @Test
    public void galleryOpensTheImagesOfTheTappedCategory() throws Exception {
        // Category 3 has 0 in its last column and is left out. Category 4 has no cover image and
        // still shows, so the grid has three cells in insertion order.
        TestSchool.exec("INSERT INTO vwGalleryCategory VALUES (1, 'Sports Day', '~/g/1/b.jpg', 1), (2, 'Annual Day', '~/g/2/a.jpg', 1),"
                + " (3, 'Old', '~/g/3/a.jpg', 0), (4, 'New Album', NULL, 1)");
        TestSchool.exec("INSERT INTO Android_Gallery VALUES (11, 1, '~/g/1/a.jpg', 1), (12, 1, '~/g/1/b.jpg', 1), (21, 2, '~/g/2/a.jpg', 1)");
        DashbordGalleryFulScreen gallery = startTile("Gallery", DashbordGalleryFulScreen.class);
        GridView grid = (GridView) gallery.findViewById(R.id.gridView_Gallery);
        assertEquals(Arrays.asList(Arrays.asList("Sports Day"), Arrays.asList("Annual Day"), Arrays.asList("New Album")),
                TestSchool.rows(grid));

        // Tapping the first cell starts the slider with GCID 1, whose two Android_Gallery rows
        // become two pages.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("GCID", 0));
        GalleryImageSlider slider = Robolectric.buildActivity(GalleryImageSlider.class, intent).setup().get();
        TestSchool.settle();
        ViewPager pager = (ViewPager) slider.findViewById(R.id.view_pager_fullpage);
        assertEquals(2, pager.getAdapter().getCount());
        // After 5 s of main-looper time, the pager must have moved on to page 1 by itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());

        // a tap without a drag, as the pager takes it while a turn settles, holds it there for
        // 10 s; then it turns once, on one chain of steps
        final List<Integer> shown = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                shown.add(position);
            }
        });
        // Down and up at the same point, 50 ms apart, make a tap with no movement.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The recorded selections must be exactly 0 then 1; a second chain of timed turns would
        // add more entries.
        assertEquals(Arrays.asList(0, 1), shown);
    }

    @Test
    public void trackBusShowsTheNewestPosition() throws Exception {
        // Bus 1 has two positions, of which 08:15 is newest; the row for bus 2 must not reach the
        // text.
        TestSchool.exec("INSERT INTO BusLocation (BusId, Latitude, Longitude, LocTime) VALUES"
                + " (1, 26.1, 91.7, '2024-07-01 08:00:00'), (1, 26.2, 91.8, '2024-07-01 08:15:00'), (2, 27.0, 92.0, '2024-07-01 09:00:00')");
        TextView location = (TextView) startTile("Track Bus", NavigationActivity.class).findViewById(R.id.textView_NavigationActivity_Location);
        // The time is shown as dd/MM/yyyy HH:mm, so 2024-07-01 08:15:00 becomes 01/07/2024 08:15.
        assertEquals("Bus No.1\nLatitude: 26.2\nLongitude: 91.8\nTime: 01/07/2024 08:15", location.getText().toString());

        // With bus 1's rows deleted, the text keeps the bus number and reports that no location
        // was found.
        TestSchool.exec("DELETE FROM BusLocation WHERE BusId = 1");
        location = (TextView) startTile("Track Bus", NavigationActivity.class).findViewById(R.id.textView_NavigationActivity_Location);
        assertEquals("Bus No.1\nNo location found for this bus", location.getText().toString());
    }

    @Test
    public void newsListsTheSessionsItemsNewestFirst() throws Exception {
        // The 2023-24 row belongs to another session and must not show, even though its date is
        // the newest.
        TestSchool.exec("INSERT INTO Android_NewsEvents VALUES (?, '2024-07-01', 'Sports meet', 'Red House won', NULL),"
                + " (?, '2024-07-09', 'Science fair', '40 models', '~/n/1.jpg'), ('2023-24', '2024-07-10', 'Old', 'Last year', NULL)",
                SESSION, SESSION);

        List<List<String>> rows = listRows(openTile(1001, "News and Events"));
        // The item with an image has three texts; the one without an image has a leading letter S
        // from its title, as in the notice list.
        assertEquals(Arrays.asList("Science fair", "09/07/2024", "40 models"), rows.get(0));
        assertEquals(Arrays.asList("S", "Sports meet", "01/07/2024", "Red House won"), rows.get(1));
        assertEquals(2, rows.size());
    }

    @Test
    public void teacherMessagesListTheSectionsMessagesWithTheirTeachers() throws Exception {
        TestSchool.exec("INSERT INTO vwTeacherMessages VALUES (?, 51, 'Picnic', 'Bring lunch', '2024-07-01', 'Mrs. Rao', '~/e/1.jpg'),"
                + " (?, 51, 'Test', 'Maths on Monday', '2024-07-05', 'Mr. Das', NULL), (?, 52, 'Other', 'Not ours', '2024-07-06', 'Ms. Roy', '~/e/3.jpg')",
                SESSION, SESSION, SESSION);
        // Teacher messages open from drawer position 5, clicked with a null view and id 5, rather
        // than from a tile.
        MainActivity activity = dashboard(1001);
        ((ListView) activity.findViewById(R.id.listView_MainActivity_Drawer)).performItemClick(null, 5, 5);
        TestSchool.settle();

        List<List<String>> rows = listRows(activity);
        assertEquals(2, rows.size());
        // containsAll lets the row carry other texts as well; the message for section 52 must be
        // left out.
        assertTrue(rows.get(0).containsAll(Arrays.asList("Test", "Maths on Monday", "05/07/2024", "Mr. Das")));
        assertTrue(rows.get(1).containsAll(Arrays.asList("Picnic", "Bring lunch", "01/07/2024", "Mrs. Rao")));

        // Section 53 has no messages, so the not-found view must show.
        TestSchool.chooseChild(1001, 5, 53, SESSION, true);
        activity = Robolectric.setupActivity(MainActivity.class);
        ((ListView) activity.findViewById(R.id.listView_MainActivity_Drawer)).performItemClick(null, 5, 5);
        TestSchool.settle();
        assertTrue(activity.findViewById(R.id.tvNoticeDataNotFound).isShown());
    }
}
