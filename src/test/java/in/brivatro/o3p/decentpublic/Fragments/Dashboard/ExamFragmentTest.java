/*
 * Robolectric tests of the dashboard's Exam screen, seeded through the two view tables named in
 * EXAM and MARKS. The first test switches between the graphical and tabular views and checks the
 * chart bars, the closed-exam rows and their stripe colours. It then taps an exam to open
 * ExamDetailsFragment with that exam's subject marks, checking that the connection count is
 * unchanged. The second test checks that 41 exams are all listed.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.brivatro.o3p.decentpublic.Activity.MainActivity;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamFragmentTest {

    /**
     * Every exam row is for admission 1001, session 2024-25, class 5. The placeholders are ETID,
     * Types, GTotal, Scored, Percentage, isClosed and DisOrder.
     */
    private static final String EXAM = "INSERT INTO vwStudentScoredExamwise (AdmID, SesID, ClassID, ETID, Types, GTotal, Scored, Percentage, isClosed, DisOrder)"
            + " VALUES (1001, '2024-25', 5, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Marks rows bind ETID, subName, mTheory, Total and Score, with mPractical fixed at 0 and
     * Result fixed at Pass.
     */
    private static final String MARKS = "INSERT INTO vwStudentwiseExamwiseMarksDetails (AdmID, SesID, ClassID, ETID, subName, mPractical, mTheory, Result, Total, Score)"
            + " VALUES (1001, '2024-25', 5, ?, ?, 0, ?, 'Pass', ?, ?)";

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
    }

    @Test
    public void listsClosedExamsDrawsABarPerExamAndATapShowsThatExamsSubjectMarks() throws Exception {
        // Rows are inserted out of DisOrder, and the Annual exam's null isClosed keeps it off both
        // the list and the chart.
        TestSchool.exec(EXAM, 2, "Half Yearly", 200, 180, 90.0, true, 2);
        TestSchool.exec(EXAM, 1, "Unit Test 1", 100, 75, 75.5, true, 1);
        TestSchool.exec(EXAM, 3, "Annual", 300, 0, 0.0, null, 3);
        TestSchool.exec(MARKS, 1, "Maths", 45, 60, 45);
        TestSchool.exec(MARKS, 1, "English", 32, 40, 32);
        // Science belongs to exam 2, so it must not appear in Unit Test 1's details.
        TestSchool.exec(MARKS, 2, "Science", 90, 100, 90);
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        TestSchool.tapTile(activity, "Exam");
        TestSchool.settle();

        activity.findViewById(R.id.textView_GraphicalView).performClick();
        View chart = activity.findViewById(R.id.relativeLayout_ExamFragment_GraphicalView).findViewById(R.id.chart);
        assertTrue(chart.isShown());
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        chart.layout(0, 0, 400, 300);
        chart.draw(canvas);
        // Two rect draws are expected, one bar for each closed exam.
        assertEquals(2, shadowOf(canvas).getRectPaintHistoryCount());

        activity.findViewById(R.id.textView_TabularView).performClick();
        nextFrame();
        RecyclerView exams = (RecyclerView) activity.findViewById(R.id.recycler_view_examFragment);
        // Rows follow DisOrder and show Types, GTotal, Scored and Percentage as text.
        assertEquals(Arrays.asList(
                Arrays.asList("Unit Test 1", "100", "75", "75.5"),
                Arrays.asList("Half Yearly", "200", "180", "90.0")), TestSchool.rows(exams));
        // Each stripe's colour is taken by row position from the rainbowSubject array.
        int[] colours = activity.getResources().getIntArray(R.array.rainbowSubject);
        for (int i = 0; i < 2; i++) {
            View stripe = TestSchool.row(exams, i).findViewById(R.id.view_TabularListItem_Color);
            assertEquals(colours[i], ((ColorDrawable) stripe.getBackground()).getColor());
        }

        // Counting before and after the tap checks that the details load leaves no extra
        // connection open.
        int connections = TestSchool.openConnections();
        TestSchool.tap(exams, 0);
        TestSchool.settle();
        nextFrame();
        assertEquals(connections, TestSchool.openConnections());

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ExamDetailsFragment);
        assertEquals("Unit Test 1", ((TextView) activity.findViewById(R.id.textView_ExamDetailsTabularHeading_ExamType)).getText().toString());
        // The last column is Score over Total as a percent: Maths 45 of 60 gives 75, and English
        // 32 of 40 gives 80.
        assertEquals(Arrays.asList(
                Arrays.asList("Maths", "60", "45", "75"),
                Arrays.asList("English", "40", "32", "80")),
                TestSchool.rows((RecyclerView) activity.findViewById(R.id.recycler_view_examDetailsFragment)));
    }

    @Test
    public void moreExamsThanColoursAreAllListed() throws Exception {
        for (int n = 1; n <= 41; n++) {
            TestSchool.exec(EXAM, n, "Test " + n, 100, 50, 50.0, true, n);
        }
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        TestSchool.tapTile(activity, "Exam");
        TestSchool.settle();

        assertEquals(41, ((RecyclerView) activity.findViewById(R.id.recycler_view_examFragment)).getAdapter().getItemCount());
    }

    /** Lets the next frame lay out the views the screen just showed. */
    private static void nextFrame() {
        // Runs the main-looper tasks that fall due within the next 100 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
