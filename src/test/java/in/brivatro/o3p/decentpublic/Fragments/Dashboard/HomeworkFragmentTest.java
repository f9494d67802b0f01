/*
 * Robolectric tests of the dashboard's Homework screen, seeded with vwHomeWorks rows dated
 * relative to the real current day. The first test checks today's subject list, its circle colours
 * and image markers, and the dialog opened by tapping a row. It then steps to the previous day and
 * checks that the connection count is unchanged. The second test checks that 41 subjects on one
 * day are all listed.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.brivatro.o3p.decentpublic.Activity.MainActivity;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeworkFragmentTest {

    /**
     * Placeholders are SectionID, HWDate, SubName, Description and ImgPath.
     */
    private static final String HOMEWORK = "INSERT INTO vwHomeWorks (SesID, SectionID, HWDate, SubName, Description, ImgPath)"
            + " VALUES ('2024-25', ?, ?, ?, ?, ?)";

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
    }

    /**
     * Formats today shifted by offset days; for example, offset -1 with dd-MM-yyyy gives
     * yesterday's date as the Previous label shows it.
     */
    private static String date(String pattern, int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    @Test
    public void showsTheDaysSubjectsThePreviousDayAndTheImageDialog() throws Exception {
        TestSchool.exec(HOMEWORK, 51, date("yyyy-MM-dd", 0), "Maths", "Exercise 4, sums 1 to 10", null);
        TestSchool.exec(HOMEWORK, 51, date("yyyy-MM-dd", 0), "English", "Read chapter 2", "~/HomeWork/12.jpg");
        TestSchool.exec(HOMEWORK, 51, date("yyyy-MM-dd", -1), "Science", "Draw a leaf", null);
        // This section-52 row is dated today, yet the expected rows leave it out, since only
        // section 51 rows are listed.
        TestSchool.exec(HOMEWORK, 52, date("yyyy-MM-dd", 0), "Hindi", "Another section", null);
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestSchool.settle();
        // Counted after the dashboard settles, so the final check covers only the homework loads.
        int connections = TestSchool.openConnections();

        TestSchool.tapTile(activity, "Homework");
        TestSchool.settle();

        ListView list = (ListView) activity.findViewById(R.id.listView_HomeworkFragment_SubjectList);
        TextView shownDate = (TextView) activity.findViewById(R.id.textView_HomeworkFragment_Date);
        TextView previous = (TextView) activity.findViewById(R.id.textView_HomeworkFragment_Previous);
        assertEquals(date("dd-MM-yyyy", 0), shownDate.getText().toString());
        assertEquals(date("dd-MM-yyyy", -1), previous.getText().toString());
        // Each row is the subject's first letter, the subject and the description, in insertion
        // order.
        assertEquals(Arrays.asList(
                Arrays.asList("M", "Maths", "Exercise 4, sums 1 to 10"),
                Arrays.asList("E", "English", "Read chapter 2")), TestSchool.rows(list));
        int[] colours = activity.getResources().getIntArray(R.array.rainbowSubject);
        for (int i = 0; i < 2; i++) {
            View circle = list.getChildAt(i).findViewById(R.id.textView_HomeworkListItem_subjectCircular);
            // Circle colours follow row position in the rainbowSubject array.
            assertEquals(colours[i], ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor());
        }
        // A null ImgPath hides the image marker, and a path shows it.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.linearLayout_HomeworkListItem_ImageAvailable).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.linearLayout_HomeworkListItem_ImageAvailable).getVisibility());

        // Tapping the English row, which has an image path, opens a dialog holding its
        // description, and btnDialog dismisses it.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestSchool.texts(dialog.getWindow().getDecorView()).contains("Read chapter 2"));
        dialog.findViewById(R.id.btnDialog).performClick();
        assertFalse(dialog.isShowing());

        // Previous steps back one day: the shown date becomes yesterday, the label moves to two
        // days ago, and only Science remains.
        previous.performClick();
        TestSchool.settle();
        assertEquals(date("dd-MM-yyyy", -1), shownDate.getText().toString());
        assertEquals(date("dd-MM-yyyy", -2), previous.getText().toString());
        assertEquals(Arrays.asList(Arrays.asList("S", "Science", "Draw a leaf")), TestSchool.rows(list));
        assertEquals(connections, TestSchool.openConnections());
    }

    @Test
    public void aDayWithMoreSubjectsThanColoursShowsThemAll() throws Exception {
        for (int n = 1; n <= 41; n++) {
            TestSchool.exec(HOMEWORK, 51, date("yyyy-MM-dd", 0), "Subject " + n, "Task " + n, null);
        }
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        TestSchool.tapTile(activity, "Homework");
        TestSchool.settle();

        assertEquals(41, ((ListView) activity.findViewById(R.id.listView_HomeworkFragment_SubjectList)).getAdapter().getCount());
    }

}
