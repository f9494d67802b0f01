/*
 * Tests the parent feedback screen, opened from drawer position 2, against the PairedFeedback
 * table. BARS and COLUMNS list the seven rating bars and their columns in the same order, so
 * bars() and stored() give lists that compare element by element. The tests cover a stored row
 * that fills the bars and hides submit, and a first submit refused until every bar is rated and
 * then stored as one row. They also cover going back while the screen loads or submits.
 */
package in.brivatro.o3p.decentpublic.Fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.brivatro.o3p.decentpublic.Activity.MainActivity;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParentFeedbackTest {

    /** The bars in the order of PairedFeedback's columns Academic … AppRating. */
    private static final int[] BARS = {R.id.ratingBar_Academics, R.id.ratingBar_Activities, R.id.ratingBar_Sports,
            R.id.ratingBar_Motivation, R.id.ratingBar_Awareness, R.id.ratingBar_Facilities, R.id.ratingBar_App_Rating};
    /**
     * Must stay in the order of BARS; it is spliced into the inserts and into the SELECT in
     * stored().
     */
    private static final String COLUMNS = "Academic, Activities, Sports, Motivation, Awareness, SchoolFacilities, AppRating";

    /**
     * Set by openFeedback, or directly by the back-press test, and read by bars().
     */
    private MainActivity activity;

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
    }

    /**
     * Idles the main looper once before settling, just as the back-press test does right after the
     * same drawer click.
     */
    private void openFeedback() throws Exception {
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        activity = Robolectric.setupActivity(MainActivity.class);
        ((ListView) activity.findViewById(R.id.listView_MainActivity_Drawer)).performItemClick(null, 2, 2);
        shadowOf(getMainLooper()).idle();
        TestSchool.settle();
    }

    /**
     * Reads each bar's current rating in BARS order.
     */
    private List<Float> bars() {
        List<Float> ratings = new ArrayList<>();
        for (int id : BARS) {
            ratings.add(((RatingBar) activity.findViewById(id)).getRating());
        }
        return ratings;
    }

    /**
     * Reads PairedFeedback over its own JDBC connection on school.db.url. Each row's values are
     * taken by column index 1 to 7, in COLUMNS order, so they line up with BARS.
     */
    private static List<List<Float>> stored() throws Exception {
        List<List<Float>> rows = new ArrayList<>();
        try (Connection con = DriverManager.getConnection(System.getProperty("school.db.url"));
             ResultSet rs = con.createStatement().executeQuery("SELECT " + COLUMNS + " FROM PairedFeedback WHERE AdmID = 1001 AND SesID = '2024-25'")) {
            while (rs.next()) {
                List<Float> row = new ArrayList<>();
                for (int i = 1; i <= BARS.length; i++) {
                    row.add(rs.getFloat(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void aStoredFeedbackFillsTheBarsAndHidesSubmit() throws Exception {
        // Half ratings are stored too; 4.5 and 3.5 must come back unchanged in the bars.
        TestSchool.exec("INSERT INTO PairedFeedback (AdmID, SesID, " + COLUMNS + ") VALUES (1001, '2024-25', 5, 4, 3, 2, 1, 4.5, 3.5)");

        openFeedback();

        assertEquals(Arrays.asList(5f, 4f, 3f, 2f, 1f, 4.5f, 3.5f), bars());
        assertEquals(View.GONE, activity.findViewById(R.id.button_submitFeedback).getVisibility());
        assertTrue(TestSchool.texts(activity).contains("Feedback Already Submitted"));
    }

    @Test
    public void aFirstSubmitNeedsEveryBarRatedAndStoresTheSevenRatings() throws Exception {
        openFeedback();
        // The app rating, last in BARS, is left at 0; that counts as unrated and must block the
        // submit.
        float[] given = {5, 4, 3, 2, 1, 4.5f, 0};
        for (int i = 0; i < BARS.length; i++) {
            ((RatingBar) activity.findViewById(BARS[i])).setRating(given[i]);
        }

        activity.findViewById(R.id.button_submitFeedback).performClick();
        TestSchool.settle();
        assertTrue(TestSchool.texts(activity).contains("Please provide Rating"));
        // Nothing may be stored after the refused submit.
        assertEquals(0, stored().size());

        ((RatingBar) activity.findViewById(R.id.ratingBar_App_Rating)).setRating(3.5f);
        activity.findViewById(R.id.button_submitFeedback).performClick();
        TestSchool.settle();

        // After the last bar is rated 3.5, exactly one row holds the seven values.
        assertEquals(Arrays.asList(Arrays.asList(5f, 4f, 3f, 2f, 1f, 4.5f, 3.5f)), stored());
        assertTrue(TestSchool.texts(activity).contains("Record inserted successfully"));
        assertEquals(View.GONE, activity.findViewById(R.id.button_submitFeedback).getVisibility());
    }

    @Test
    public void goingBackWhileTheScreenLoadsOrSubmitsIsNoCrash() throws Exception {
        // First half: a row is already stored, and back is pressed after a single looper idle,
        // while the screen is still loading.
        TestSchool.exec("INSERT INTO PairedFeedback (AdmID, SesID, " + COLUMNS + ") VALUES (1001, '2024-25', 5, 4, 3, 2, 1, 4.5, 3.5)");
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        activity = Robolectric.setupActivity(MainActivity.class);
        ((ListView) activity.findViewById(R.id.listView_MainActivity_Drawer)).performItemClick(null, 2, 2);
        shadowOf(getMainLooper()).idle();
        activity.getSupportFragmentManager().popBackStackImmediate();
        TestSchool.settle();

        // Second half: no row exists, all bars are set to 4, and back is pressed right after
        // submit. The insert must still land exactly once, and the dashboard must show.
        TestSchool.exec("DELETE FROM PairedFeedback");
        openFeedback();
        for (int id : BARS) {
            ((RatingBar) activity.findViewById(id)).setRating(4);
        }
        activity.findViewById(R.id.button_submitFeedback).performClick();
        activity.getSupportFragmentManager().popBackStackImmediate();
        TestSchool.settle();

        assertEquals(1, stored().size());
        assertTrue(activity.findViewById(R.id.recycler_view_home).isShown());
    }
}
