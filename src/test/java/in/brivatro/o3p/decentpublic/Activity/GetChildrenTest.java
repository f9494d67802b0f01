/*
 * Stores two children the way login does, opens the picker and checks that the grid lists both. It
 * then checks that a tap writes the chosen child's details into Student_Details, starts
 * MainActivity and finishes the picker. Finally it checks that the stored transport value makes
 * the dashboard show Track Bus.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.brivatro.o3p.decentpublic.Database.DatabaseOperations;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetChildrenTest {

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
    }

    @Test
    public void gridShowsBothChildrenAndATapChoosesOneWithItsTransport() {
        DatabaseOperations dop = new DatabaseOperations(RuntimeEnvironment.getApplication());
        // The assertions below show that the fifth argument ends up as SectionId and the sixth as
        // ClassId, for example 32 and 3 for the second child.
        dop.putStudentData(dop, "Aarav", "V - A", "~/Photo/1001.jpg", 1001, 51, 5, "2024-25", false, "Mr.");
        dop.putStudentData(dop, "Diya", "III - B", "~/Photo/1002.jpg", 1002, 32, 3, "2024-25", true, "Miss");
        dop.close();
        GetChildren activity = Robolectric.setupActivity(GetChildren.class);
        GridView grid = (GridView) activity.findViewById(R.id.listView_getChild_childList);

        List<List<String>> rows = TestSchool.rows(grid);
        assertTrue(rows.toString(), rows.contains(Arrays.asList("Aarav", "V - A")));
        // The grid's order is not asserted, so the second child's position is looked up rather
        // than assumed.
        int diya = rows.indexOf(Arrays.asList("Diya", "III - B"));
        assertEquals(rows.toString(), 2, rows.size());

        // The child view at that position is passed so the click handler receives the same view a
        // real tap would give it.
        grid.performItemClick(grid.getChildAt(diya), diya, 0);

        SharedPreferences chosen = activity.getSharedPreferences("Student_Details", Context.MODE_PRIVATE);
        assertEquals("Diya", chosen.getString("Student_Name", null));
        assertEquals(1002, chosen.getInt("ADMID", 0));
        assertEquals(3, chosen.getInt("ClassId", 0));
        assertEquals(32, chosen.getInt("SectionId", 0));
        // Stored as 1 and once read with Boolean.parseBoolean, which gave false.
        assertTrue(chosen.getBoolean("isTransport", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The started intent is reused to build MainActivity, so the dashboard reads the prefs
        // that the tap just wrote.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<String> tiles = new ArrayList<>();
        for (List<String> tile : TestSchool.rows((RecyclerView) main.findViewById(R.id.recycler_view_home))) {
            tiles.addAll(tile);
        }
        assertTrue(tiles.toString(), tiles.contains("Track Bus"));
    }

}
