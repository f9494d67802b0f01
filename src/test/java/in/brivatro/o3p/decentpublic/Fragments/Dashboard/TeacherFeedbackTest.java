/*
 * Checks the teacher feedback tile. One vwStudentPerformance row with four grades must be drawn as
 * a four-bar chart, while a child without a row sees the r_feedback view instead. The chart is
 * drawn onto a 400×300 bitmap canvas, and Robolectric's ShadowCanvas records each rectangle and
 * text, so bar heights and labels can be compared without reading pixels.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import in.brivatro.o3p.decentpublic.Activity.MainActivity;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherFeedbackTest {

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
    }

    @Test
    public void drawsFourBarsForTheFourGrades() throws Exception {
        TestSchool.exec("INSERT INTO vwStudentPerformance (AdmID, SesID, NonAcademicPerformance, Academic, PersonalAttitude, TeamAttitude)"
                + " VALUES (1001, '2024-25', 2, 4, 3, 1)");
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestSchool.settle();
        // Counts connections once the dashboard has settled; the same count after the feedback
        // screen loads shows that screen leaves none open.
        int connections = TestSchool.openConnections();

        TestSchool.tapTile(activity, "Feedback");
        TestSchool.settle();
        assertEquals(connections, TestSchool.openConnections());

        View chart = activity.findViewById(R.id.chart);
        assertTrue(chart.isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.r_feedback).getVisibility());
        // The chart is laid out by hand at 400×300 so it has a size to draw into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        chart.layout(0, 0, 400, 300);
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(4, drawn.getRectPaintHistoryCount());
        // Bars scaled to the highest grade (4): heights in the ratio 2 : 4 : 3 : 1.
        float full = drawn.getDrawnRect(1).bottom - drawn.getDrawnRect(1).top;
        int[] grades = {2, 4, 3, 1};
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Bar 1 has the highest grade (4) and is taken as full height. For example, bar 0 with
            // grade 2 must be full*2/4, half as tall, within 0.01.
            assertEquals(full * grades[i] / 4, drawn.getDrawnRect(i).bottom - drawn.getDrawnRect(i).top, 0.01f);
            // The i-th drawn text is taken as the label of the i-th bar, so the labels must come
            // out in bar order.
            labels.add(drawn.getDrawnTextEvent(i).text);
        }
        assertEquals(Arrays.asList("Non Academic", "Academic", "Personal Attitude", "Team Attitude"), labels);

        // a brother with no feedback yet is not shown his sister's
        TestSchool.chooseChild(1002, 5, 51, "2024-25", false);
        // A new MainActivity is set up for child 1002, who has no vwStudentPerformance row, so
        // r_feedback must be visible.
        activity = Robolectric.setupActivity(MainActivity.class);
        TestSchool.tapTile(activity, "Feedback");
        TestSchool.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.r_feedback).getVisibility());
    }
}
