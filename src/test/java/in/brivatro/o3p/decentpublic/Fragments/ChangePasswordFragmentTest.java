/*
 * Robolectric tests of the change-password screen, opened as drawer item 3 after storing a child
 * and the parent's mobile number in LoginDetailsPrefs. The change helper fills both password
 * fields, clicks the button and settles. The passwords helper reads StudentDetails straight over
 * JDBC to see what was written. The cases cover a parent with two children, mismatched and empty
 * input, and leaving the screen while the update runs.
 */
package in.brivatro.o3p.decentpublic.Fragments;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.brivatro.o3p.decentpublic.Activity.MainActivity;
import in.brivatro.o3p.decentpublic.Activity.TabsActivity;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    /**
     * Set up in openSchool and shared by change and the tests, so every case works on the same
     * opened screen.
     */
    private MainActivity activity;

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
        // Admissions 1001 and 1002 share one father's mobile, 2001 has another, and all start with
        // the password old.
        String sql = "INSERT INTO StudentDetails (AdmID, SesID, sName, MobileFathers, PasswordFathers) VALUES (?, '2024-25', ?, ?, 'old')";
        TestSchool.exec(sql, 1001, "Aarav", "9000000001");
        TestSchool.exec(sql, 1002, "Diya", "9000000001");
        TestSchool.exec(sql, 2001, "Kabir", "9000000002");
        TestSchool.chooseChild(1001, 5, 51, "2024-25", false);
        activity = Robolectric.setupActivity(MainActivity.class);
        // The tests expect only rows whose mobile matches this stored value to change, which is
        // why 2001 keeps old.
        activity.getSharedPreferences("LoginDetailsPrefs", Context.MODE_PRIVATE).edit().putString("Parent_Mobile", "9000000001").apply();
        ((ListView) activity.findViewById(R.id.listView_MainActivity_Drawer)).performItemClick(null, 3, 3);
        shadowOf(getMainLooper()).idle();
    }

    private void change(String password, String confirm) throws Exception {
        ((EditText) activity.findViewById(R.id.editText_ChangePasswordFragment_Password)).setText(password);
        ((EditText) activity.findViewById(R.id.editText_ChangePasswordFragment_ConfirmPassword)).setText(confirm);
        activity.findViewById(R.id.button_ChangePasswordFragment_ChangePassword).performClick();
        TestSchool.settle();
    }

    private static List<String> passwords() throws Exception {
        List<String> passwords = new ArrayList<>();
        // Reads through the JDBC URL in the school.db.url system property. Ordering by AdmID fixes
        // the list order as 1001, 1002, 2001.
        try (Connection con = DriverManager.getConnection(System.getProperty("school.db.url"));
             ResultSet rs = con.createStatement().executeQuery("SELECT PasswordFathers FROM StudentDetails ORDER BY AdmID")) {
            while (rs.next()) {
                passwords.add(rs.getString(1));
            }
        }
        return passwords;
    }

    /** The update matches one row per child, so a parent of two children must succeed too. */
    @Test
    public void aParentOfTwoChangesThePasswordAndIsSentToTheLogin() throws Exception {
        change("new-secret", "new-secret");

        assertEquals(Arrays.asList("new-secret", "new-secret", "old"), passwords());
        assertTrue(ShadowToast.showedToast("Password Changed Successfully"));
        // A successful change starts TabsActivity and finishes MainActivity.
        assertEquals(TabsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void differingOrEmptyPasswordsAreRefused() throws Exception {
        // One dropped letter is enough to be refused: nothing is written and no activity is
        // started.
        change("new-secret", "new-secrt");

        assertEquals("Password and Confirm Password did not match", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("old", "old", "old"), passwords());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Empty but matching fields get their own message rather than passing the match check.
        change("", "");
        assertEquals("Enter the new password", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("old", "old", "old"), passwords());
    }

    @Test
    public void goingBackWhileTheChangeRunsStillChangesIt() throws Exception {
        ((EditText) activity.findViewById(R.id.editText_ChangePasswordFragment_Password)).setText("new-secret");
        ((EditText) activity.findViewById(R.id.editText_ChangePasswordFragment_ConfirmPassword)).setText("new-secret");
        activity.findViewById(R.id.button_ChangePasswordFragment_ChangePassword).performClick();
        // The fragment is popped right after the click and before settle, so the update is still
        // running when its screen goes away.
        activity.getSupportFragmentManager().popBackStackImmediate();
        TestSchool.settle();

        assertEquals(Arrays.asList("new-secret", "new-secret", "old"), passwords());
    }
}
