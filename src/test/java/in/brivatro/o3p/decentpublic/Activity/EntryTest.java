/*
 * Drives the welcome, login and forgot-password screens against the TestSchool database. Each test
 * inserts StudentDetails rows through student(), then uses logIn or the OTP chain. It checks which
 * activity is started next, what the toasts say and what was stored locally. openSchool runs
 * before every test, opening the database and storing SESSION as the current session, which is
 * also the session student() tags its rows with.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import in.brivatro.o3p.decentpublic.Database.DatabaseOperations;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.TestSchool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Welcome, log in and forgot password, begun behind the splash screen's checks. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /**
     * This value is shared by the prefs setup and student(), so inserted rows belong to the
     * session the app treats as current.
     */
    private static final String SESSION = "2024-25";

    @Before
    public void openSchool() throws Exception {
        TestSchool.open();
        // what the splash screen stores once the expiry and session checks pass
        RuntimeEnvironment.getApplication().getSharedPreferences("Current_Session", Context.MODE_PRIVATE).edit()
                .putString("current_Session", SESSION).apply();
    }

    private static void student(int admId, String mobile, String password) throws Exception {
        // Only AdmID, mobile and password vary. Every other column is fixed: Status and
        // isTransport are 1, class 5 and section 51. Tests therefore differ only in how many rows
        // share a mobile number and what password they hold.
        TestSchool.exec("INSERT INTO StudentDetails (AdmID, SesID, sName, Prifix, Course, ClassID, SectionID, sPhoto, centreName,"
                + " isTransport, MobileFathers, PasswordFathers, Status) VALUES (?, ?, ?, 'Master', 'V - A', 5, 51, '~/p.jpg', 'Main', 1, ?, ?, 1)",
                admId, SESSION, "Child " + admId, mobile, password);
    }

    private static Intent logIn(String username, String password) throws Exception {
        // setupActivity brings TabsActivity to the resumed state, so the login fields exist before
        // they are filled.
        TabsActivity tabs = Robolectric.setupActivity(TabsActivity.class);
        ((EditText) tabs.findViewById(R.id.editText_LoginFragment_Username)).setText(username);
        ((EditText) tabs.findViewById(R.id.editText_Loginfragment_Password)).setText(password);
        tabs.findViewById(R.id.button_LoginFragment_Login).performClick();
        TestSchool.settle();
        // Returns null when the login started nothing, which is how the refusal tests detect a
        // failed login.
        return shadowOf(tabs).getNextStartedActivity();
    }

    /**
     * Counts the children the app saved locally during login; the cursor and the helper are closed
     * even if counting throws.
     */
    private static int storedChildren() {
        DatabaseOperations dop = new DatabaseOperations(RuntimeEnvironment.getApplication());
        try (Cursor cursor = dop.getStudentData(dop)) {
            return cursor.getCount();
        } finally {
            dop.close();
        }
    }

    @Test
    public void welcomeShowsOnceThenGoesStraightToTheLogin() {
        // The first launch stays open until Start is tapped. The second launch finishes at once
        // and goes straight to TabsActivity, so the first visit must persist between activities.
        WelcomeActivity first = Robolectric.setupActivity(WelcomeActivity.class);
        assertFalse(first.isFinishing());
        first.findViewById(R.id.button_WelcomeActivity_Start).performClick();
        assertEquals(TabsActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        WelcomeActivity later = Robolectric.setupActivity(WelcomeActivity.class);
        assertTrue(later.isFinishing());
        assertEquals(TabsActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parentOfOneChildLandsOnTheDashboard() throws Exception {
        student(1001, "9876543210", "secret");

        // With one matching child, login goes straight to the dashboard with that child already
        // written to Student_Details.
        assertEquals(MainActivity.class.getName(), logIn("9876543210", "secret").getComponent().getClassName());
        assertEquals(1, storedChildren());
        assertEquals(1001, RuntimeEnvironment.getApplication().getSharedPreferences("Student_Details", Context.MODE_PRIVATE).getInt("ADMID", 0));
    }

    @Test
    public void parentOfTwoChildrenChoosesOne() throws Exception {
        student(1001, "9876543210", "secret");
        student(1002, "9876543210", "secret");

        // With two children on the same mobile, login opens the picker and both children are
        // stored locally for it.
        assertEquals(GetChildren.class.getName(), logIn("9876543210", "secret").getComponent().getClassName());
        assertEquals(2, storedChildren());
    }

    @Test
    public void wrongPasswordAndEmptyUsernameAreRefused() throws Exception {
        student(1001, "9876543210", "secret");

        assertNull(logIn("9876543210", "wrong"));
        assertEquals("Wrong Credentials", ShadowToast.getTextOfLatestToast());

        assertNull(logIn("", "secret"));
        // showedToast passes if the empty-username message appeared at any point, not only as the
        // latest toast.
        assertTrue(ShadowToast.showedToast("Username cannot be left empty"));
    }

    @Test
    public void forgottenPasswordIsChangedThroughAnOtp() throws Exception {
        student(1001, "9876543210", "old");
        ForgotPssword forgot = Robolectric.setupActivity(ForgotPssword.class);
        ((EditText) forgot.findViewById(R.id.editText_ForgotPssword_Mobile)).setText("9876543210");
        forgot.findViewById(R.id.button_ForgotPssword_Submit).performClick();
        TestSchool.settle();

        // The test reads the generated OTP from the intent's "OTP" extra and types it back into
        // the OTP screen.
        Intent otpIntent = shadowOf(forgot).getNextStartedActivity();
        assertEquals(OTP_Activity.class.getName(), otpIntent.getComponent().getClassName());
        assertEquals("9876543210", otpIntent.getStringExtra("MobileNumber"));
        Activity otp = Robolectric.buildActivity(OTP_Activity.class, otpIntent).setup().get();
        ((EditText) otp.findViewById(R.id.editText_otp_usernumber)).setText(otpIntent.getStringExtra("OTP"));
        // There is no settle after this tap: accepting the OTP starts ChangePasswordActivity
        // without background work.
        otp.findViewById(R.id.button_SubmitOTP).performClick();

        Intent changeIntent = shadowOf(otp).getNextStartedActivity();
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class, changeIntent).setup().get();
        // Submitting with the password field still empty must toast a prompt and start nothing.
        change.findViewById(R.id.button_changePass).performClick();
        TestSchool.settle();
        assertEquals("Enter the new password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(change).getNextStartedActivity());
        ((EditText) change.findViewById(R.id.editText_UserPassword)).setText("new");
        change.findViewById(R.id.button_changePass).performClick();
        TestSchool.settle();

        // The change ends at the login tabs, and a fresh login with "new" proves the stored
        // password was updated.
        assertEquals(TabsActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), logIn("9876543210", "new").getComponent().getClassName());
    }

    @Test
    public void closingTheLoginWhileItRunsIsNoCrash() throws Exception {
        student(1001, "9876543210", "secret");
        ActivityController<TabsActivity> controller = Robolectric.buildActivity(TabsActivity.class).setup();
        TabsActivity tabs = controller.get();
        ((EditText) tabs.findViewById(R.id.editText_LoginFragment_Username)).setText("9876543210");
        ((EditText) tabs.findViewById(R.id.editText_Loginfragment_Password)).setText("secret");
        tabs.findViewById(R.id.button_LoginFragment_Login).performClick();
        // The activity is destroyed before the login's work finishes, so its result arrives with
        // no activity alive. The test checks that this causes no crash and starts nothing.
        controller.pause().stop().destroy();
        TestSchool.settle();

        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void aPasswordThatNoActiveRowTookIsNotReportedChanged() throws Exception {
        student(1001, "9876543210", "old");
        // This mobile matches no row, so the update changes nothing and must be reported as
        // failed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("MobileNumber", "9000000000");
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.editText_UserPassword)).setText("new");
        change.findViewById(R.id.button_changePass).performClick();
        TestSchool.settle();

        assertNull(shadowOf(change).getNextStartedActivity());
        assertEquals("Password Not Changed, Kindly Try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrUnknownNumberGetsNoOtp() throws Exception {
        student(1001, "9876543210", "old");
        ForgotPssword forgot = Robolectric.setupActivity(ForgotPssword.class);
        // With the field empty the toast appears at once, before any settle.
        forgot.findViewById(R.id.button_ForgotPssword_Submit).performClick();
        assertEquals("Enter your registered mobile number", ShadowToast.getTextOfLatestToast());

        ((EditText) forgot.findViewById(R.id.editText_ForgotPssword_Mobile)).setText("9000000000");
        forgot.findViewById(R.id.button_ForgotPssword_Submit).performClick();
        TestSchool.settle();

        // An unknown number must not lead to the OTP screen.
        assertNull(shadowOf(forgot).getNextStartedActivity());
        assertEquals("This mobile number is not registered", ShadowToast.getTextOfLatestToast());
    }
}
