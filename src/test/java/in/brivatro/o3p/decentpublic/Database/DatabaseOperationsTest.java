/*
 * Robolectric test of DatabaseOperations' stored-children table. It writes two children and reads
 * them back through getStudentData. It then empties the table with TruncateTable and checks that
 * new rows can still be added.
 */
package in.brivatro.o3p.decentpublic.Database;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseOperationsTest {

    /** Reads every stored child in getStudentData's column order, as GetChildren indexes it. */
    private static List<String> children(DatabaseOperations dop) {
        List<String> children = new ArrayList<>();
        try (Cursor c = dop.getStudentData(dop)) {
            while (c.moveToNext()) {
                children.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3) + "|" + c.getString(4)
                        + "|" + c.getInt(5) + "|" + c.getInt(6) + "|" + c.getInt(7) + "|" + c.getString(8));
            }
        }
        // Sorting makes the comparison independent of the order in which the cursor returns rows.
        Collections.sort(children);
        return children;
    }

    @Test
    public void storedChildrenReadBackInGetChildrensColumnOrderUntilTruncated() {
        DatabaseOperations dop = new DatabaseOperations(RuntimeEnvironment.getApplication());
        dop.putStudentData(dop, "Aarav", "V - A", "~/Photos/1001.jpg", 1001, 51, 5, "2024-25", true, "Master");
        dop.putStudentData(dop, "Diya", "II - B", "~/Photos/1002.jpg", 1002, 22, 2, "2024-25", false, "Miss");

        // The read order differs from putStudentData's argument order: the session, passed
        // seventh, comes back at index 4. The boolean is read as an int, so true is 1 and false is
        // 0.
        assertEquals(Arrays.asList(
                "Aarav|V - A|~/Photos/1001.jpg|1001|2024-25|51|5|1|Master",
                "Diya|II - B|~/Photos/1002.jpg|1002|2024-25|22|2|0|Miss"), children(dop));

        dop.TruncateTable(dop);
        assertEquals(Collections.emptyList(), children(dop));
        // After truncation the table still accepts inserts, so exactly one child reads back.
        dop.putStudentData(dop, "Kabir", "I - A", "~/Photos/2001.jpg", 2001, 11, 1, "2024-25", false, "Master");
        assertEquals(1, children(dop).size());
    }
}
