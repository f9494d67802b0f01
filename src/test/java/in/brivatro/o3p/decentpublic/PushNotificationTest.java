/*
 * Tests SchoolMessagingService by calling its callbacks directly under Robolectric, with no real
 * messaging connection. One test passes a data-only RemoteMessage and follows the posted
 * notification's content intent into NotificationActivity. The other gives the service a new
 * token, logs in through TabsActivity, and expects the token in StudentDetails.DevicesID.
 */
package in.brivatro.o3p.decentpublic;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.brivatro.o3p.decentpublic.Activity.NotificationActivity;
import in.brivatro.o3p.decentpublic.Activity.TabsActivity;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school's push messages, played here by the test. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void messageIsNotifiedAndItsTapShowsIt() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Holiday");
        data.put("message", "School stays closed tomorrow");
        data.put("imageUrl", "http://school.example.org/n.png");
        // The message carries only the data keys title, message and imageUrl.
        Robolectric.setupService(SchoolMessagingService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification; the saved intent of its PendingIntent is what a tap
        // would launch.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        // The activity must show the title and message with the prefixes "Title: " and "Message:
        // ".
        assertTrue(TestSchool.texts(shown).containsAll(java.util.Arrays.asList("Title: Holiday", "Message: School stays closed tomorrow")));
    }

    @Test
    public void newTokenReachesTheServerAtLogin() throws Exception {
        // Only this test needs the database, so it opens it here instead of in a @Before method.
        TestSchool.open();
        TestSchool.exec("INSERT INTO StudentDetails (AdmID, SesID, sName, Prifix, Course, ClassID, SectionID, sPhoto, MobileFathers,"
                + " PasswordFathers) VALUES (1001, '2024-25', 'Aarav', 'Master', 'V - A', 5, 51, '~/p.jpg', '9876543210', 'secret')");
        // Stores session 2024-25, the student row's SesID, under Current_Session before the login.
        RuntimeEnvironment.getApplication().getSharedPreferences("Current_Session", Context.MODE_PRIVATE).edit()
                .putString("current_Session", "2024-25").apply();

        // The token arrives before the login, and the test expects the login that follows to store
        // it.
        Robolectric.setupService(SchoolMessagingService.class).onNewToken("token-1");
        TabsActivity tabs = Robolectric.setupActivity(TabsActivity.class);
        ((EditText) tabs.findViewById(R.id.editText_LoginFragment_Username)).setText("9876543210");
        ((EditText) tabs.findViewById(R.id.editText_Loginfragment_Password)).setText("secret");
        tabs.findViewById(R.id.button_LoginFragment_Login).performClick();
        TestSchool.settle();

        assertEquals("token-1", TestSchool.value("SELECT DevicesID FROM StudentDetails WHERE AdmID = 1001"));
    }
}
