/*
 * Robolectric tests of FeeActivity, the screen that the dashboard's Fee tile starts. Setup seeds
 * fee-group amounts for class 5 plus one group for class 6. Each test then adds receipts to
 * vwFeeCollectionDateewise and a register row to vwFeeRegistrarBook, stores a child, opens the
 * activity through open and reads its text views. The first test follows a child with receipts,
 * one with none, and one whose register total is null. The second test traces the total fee for
 * the other admission types and hostel settings.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.brivatro.o3p.decentpublic.Activity.MainActivity;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeeActivityTest {

    /**
     * Placeholders are FCID, AdmID, PayDate, PayAmt, ConAmt and FineAmt, for session 2024-25 and
     * class 5.
     */
    private static final String RECEIPT = "INSERT INTO vwFeeCollectionDateewise (FCID, AdmID, SesID, ClassID, PayDate, PayAmt, ConAmt, FineAmt)"
            + " VALUES (?, ?, '2024-25', 5, ?, ?, ?, ?)";
    /**
     * Placeholders are AdmID, AdmTypes and IsHostel, and the register total is fixed at 20000.
     */
    private static final String REGISTER = "INSERT INTO vwFeeRegistrarBook (AdmID, SesID, ClassID, AdmTypes, IsHostel, IsRTE, Totals, TotPaid, Status)"
            + " VALUES (?, '2024-25', 5, ?, ?, 'No', 20000, 0, 1)";

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
        // Fee groups 1..4 of class 5 (and one of another class, which must not count).
        String group = "INSERT INTO FeeStructure (SesID, ClassID, FGID, FeeAmount) VALUES ('2024-25', ?, ?, ?)";
        TestSchool.exec(group, 5, 1, 9000);
        TestSchool.exec(group, 5, 2, 1000);
        TestSchool.exec(group, 5, 3, 2000);
        TestSchool.exec(group, 5, 4, 500);
        TestSchool.exec(group, 6, 2, 7000);
    }

    private static FeeActivity open(Intent intent) throws InterruptedException {
        // setup drives the activity to resumed, and settle follows so the screen's data is in
        // place before any view is read.
        FeeActivity fee = Robolectric.buildActivity(FeeActivity.class, intent).setup().get();
        TestSchool.settle();
        return fee;
    }

    private static String text(FeeActivity fee, int id) {
        return ((TextView) fee.findViewById(id)).getText().toString();
    }

    @Test
    public void showsReceiptsFineConcessionAndTotalFeeOrNoDataWithoutReceipts() throws Exception {
        TestSchool.exec(RECEIPT, 501, 1001, "2024-04-10", 5000, 500, 0);
        TestSchool.exec(RECEIPT, 502, 1001, "2024-07-15", 3000, 0, 100);
        TestSchool.exec(REGISTER, 1001, "Existing", "No");
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestSchool.tapTile(main, "Fee");
        // The Fee tile starts an activity rather than swapping a fragment, so its intent is taken
        // from the shadow and reused for later opens.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeeActivity.class.getName(), intent.getComponent().getClassName());

        TestSchool.settle();
        // Counted after the dashboard settles, so only FeeActivity's own work can change the
        // count.
        int connections = TestSchool.openConnections();
        FeeActivity fee = open(intent);
        assertEquals(connections, TestSchool.openConnections());

        assertEquals("Child 1001", text(fee, R.id.custom_toolbar_TeacherName));
        assertEquals("2024-25", text(fee, R.id.textView_FeeFragment_Session));
        // Each amount is PayAmt less ConAmt plus FineAmt, so 5000 - 500 + 0 = 4500 and 3000 - 0 +
        // 100 = 3100. Dates are shown as dd/MM/yyyy.
        assertEquals(Arrays.asList(
                Arrays.asList("501", "10/04/2024", "4500.0000"),
                Arrays.asList("502", "15/07/2024", "3100.0000")),
                TestSchool.rows((RecyclerView) fee.findViewById(R.id.recycler_view_feeFragment)));
        // Existing day scholar: the register total less fee groups 2, 3 and 4.
        assertEquals("₹ 16500.0000", text(fee, R.id.textView_FeeFragment_FeeAmount));
        assertEquals("Fine : ₹ 100.0000", text(fee, R.id.textVIew_Fine));
        assertEquals("Concession : ₹ 500.0000", text(fee, R.id.textView_FeeFragment_ConcessionAmount));
        // The total sums the two shown amounts: 4500 + 3100 = 7600.
        assertEquals("Total: ₹ 7600.0", text(fee, R.id.textVIew_FeeFragment_TotalAmount));
        assertTrue(fee.findViewById(R.id.linearlayout_fee_1).isShown());
        assertFalse(fee.findViewById(R.id.r_fee).isShown());

        // Child 1002 has no receipts or register row, so the r_fee layout shows in place of the
        // fee layout.
        TestSchool.chooseChild(1002, 5, 51, "2024-25", false);
        fee = open(intent);
        assertTrue(fee.findViewById(R.id.r_fee).isShown());
        assertFalse(fee.findViewById(R.id.linearlayout_fee_1).isShown());

        // a register row without its total yet still lists the receipts
        TestSchool.exec(RECEIPT, 503, 1003, "2024-05-02", 2000, 0, 0);
        TestSchool.exec("INSERT INTO vwFeeRegistrarBook (AdmID, SesID, ClassID, AdmTypes, IsHostel, IsRTE, Totals, TotPaid, Status)"
                + " VALUES (1003, '2024-25', 5, 'Existing', 'No', 'No', NULL, 0, 1)");
        TestSchool.chooseChild(1003, 5, 51, "2024-25", false);
        fee = open(intent);
        assertEquals(Arrays.asList(Arrays.asList("503", "02/05/2024", "2000.0000")),
                TestSchool.rows((RecyclerView) fee.findViewById(R.id.recycler_view_feeFragment)));
    }

    @Test
    public void totalFeeLeavesOutTheFeeGroupsOfEachOtherAdmissionType() throws Exception {
        // Each case holds AdmTypes, IsHostel and the expected fee. The figures fit these removals:
        // group 4 when IsHostel is No, group 2 for Existing and Re-Admission, and group 3 for
        // Existing and New-Admission. For example, Re-Admission with Yes gives 20000 - 1000 =
        // 19000.
        Object[][] cases = {
                {"Re-Admission", "No", "18500"}, {"New-Admission", "No", "17500"},
                {"Existing", "Yes", "17000"}, {"New-Admission", "Yes", "18000"}, {"Re-Admission", "Yes", "19000"}};
        for (int i = 0; i < cases.length; i++) {
            int admId = 2001 + i;
            // A fresh AdmID and receipt per case keeps earlier cases' rows out of this child's
            // lookup and gives the screen a receipt to list.
            TestSchool.exec(RECEIPT, 600 + i, admId, "2024-05-01", 1000, 0, 0);
            TestSchool.exec(REGISTER, admId, cases[i][0], cases[i][1]);
            TestSchool.chooseChild(admId, 5, 51, "2024-25", false);

            FeeActivity fee = open(new Intent());

            // The message names the case, so a failure shows which admission type and hostel
            // setting broke.
            assertEquals(cases[i][0] + "/" + cases[i][1], "₹ " + cases[i][2] + ".0000", text(fee, R.id.textView_FeeFragment_FeeAmount));
        }
    }
}
