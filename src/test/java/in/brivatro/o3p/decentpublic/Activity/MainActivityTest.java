/*
 * Checks MainActivity after a child is chosen through TestSchool.chooseChild. It covers which
 * tiles the home grid shows with and without transport and which fragment or activity each drawer
 * item opens. It also checks that logging out empties the stored children and both prefs before
 * returning to the login tabs.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.brivatro.o3p.decentpublic.Database.DatabaseOperations;
import in.brivatro.o3p.decentpublic.Fragments.AcademicCalendar;
import in.brivatro.o3p.decentpublic.Fragments.ChangePasswordFragment;
import in.brivatro.o3p.decentpublic.Fragments.HomeFragment;
import in.brivatro.o3p.decentpublic.Fragments.NewsFragment;
import in.brivatro.o3p.decentpublic.Fragments.ParentFeedback;
import in.brivatro.o3p.decentpublic.Fragments.TeacherMessagesFragment;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
    }

    /**
     * Flattens every row's texts into one list, so each tile adds its title in grid order.
     */
    private static List<String> tileTitles(MainActivity activity) {
        List<String> titles = new java.util.ArrayList<>();
        for (List<String> row : TestSchool.rows((RecyclerView) activity.findViewById(R.id.recycler_view_home))) {
            titles.addAll(row);
        }
        return titles;
    }

    @Test
    public void dashboardShowsTrackBusOnlyForAChildWithTransport() {
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        List<String> without = tileTitles(Robolectric.setupActivity(MainActivity.class));
        TestSchool.chooseChild(1001, 5, 51, "2024-25", true);
        List<String> with = tileTitles(Robolectric.setupActivity(MainActivity.class));

        // Without transport there are exactly these ten tiles in this order. With transport there
        // are eleven, and Track Bus is at index 8, the position Notice has without it.
        assertEquals(Arrays.asList("Attendance", "Time Table", "Homework", "Exam", "Feedback", "Fee", "Gallery",
                "Activity Calendar", "Notice", "News and Events"), without);
        assertEquals(11, with.size());
        assertEquals("Track Bus", with.get(8));
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView drawer = (ListView) activity.findViewById(R.id.listView_MainActivity_Drawer);
        // Drawer positions 0 to 5 swap fragments into R.id.container in this order; position 6
        // starts AboutDeveloper and position 7 logs out.
        Class<?>[] screens = {HomeFragment.class, AcademicCalendar.class, ParentFeedback.class, ChangePasswordFragment.class,
                NewsFragment.class, TeacherMessagesFragment.class};
        for (int i = 0; i < screens.length; i++) {
            drawer.performItemClick(null, i, i);
            // Idling the main looper lets the fragment transaction commit before the container is
            // inspected.
            shadowOf(getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // The drawer item's own text is the failure message, so a mismatch names the item that
            // opened the wrong screen.
            assertEquals((String) drawer.getAdapter().getItem(i), screens[i], shown.getClass());
        }
        drawer.performItemClick(null, 6, 6);
        assertEquals(AboutDeveloper.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutForgetsTheLoginAndOpensTheLogin() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseOperations dop = new DatabaseOperations(context);
        dop.putStudentData(dop, "Aarav", "V - A", "~/p.jpg", 1001, 51, 5, "2024-25", true, "Mr.");
        // A remember-me value is stored so the test can check that logout empties
        // LoginDetailsPrefs as well.
        context.getSharedPreferences("LoginDetailsPrefs", Context.MODE_PRIVATE).edit().putInt("Checked_Remember_me", 1111).apply();
        TestSchool.chooseChild(1001, 5, 51, "2024-25", true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ((ListView) activity.findViewById(R.id.listView_MainActivity_Drawer)).performItemClick(null, 7, 7);

        // Logout must delete every stored child, empty both prefs, start TabsActivity and finish
        // the dashboard.
        Cursor cursor = dop.getStudentData(dop);
        assertEquals(0, cursor.getCount());
        cursor.close();
        dop.close();
        assertTrue(context.getSharedPreferences("Student_Details", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(context.getSharedPreferences("LoginDetailsPrefs", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(TabsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
