package in.brivatro.o3p.decentpublic.Fragments;

import android.support.v7.widget.RecyclerView;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcademicCalendarTest {

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
    }

    @Test
    public void showsTheSessionsHolidaysInDateOrderAsDdMmYyyy() throws Exception {
        String sql = "INSERT INTO AcademicCalendar (SesID, HDates, Description) VALUES (?, ?, ?)";
        TestSchool.exec(sql, "2024-25", "2024-12-25", "Christmas");
        TestSchool.exec(sql, "2024-25", "2024-08-15", "Independence Day");
        TestSchool.exec(sql, "2023-24", "2024-01-01", "New Year");
        TestSchool.exec(sql, "2024-25", "2025-01-26", "Republic Day");
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ((ListView) activity.findViewById(R.id.listView_MainActivity_Drawer)).performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        TestSchool.settle();

        assertEquals(Arrays.asList(
                Arrays.asList("15-08-2024", "Independence Day"),
                Arrays.asList("25-12-2024", "Christmas"),
                Arrays.asList("26-01-2025", "Republic Day")),
                TestSchool.rows((RecyclerView) activity.findViewById(R.id.recycler_view_academicCalendarFragment)));
    }
}
