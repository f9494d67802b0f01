package in.brivatro.o3p.decentpublic;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.brivatro.o3p.decentpublic.Activity.SplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The sample school's licence ran out, so the splash screen stops at the expiry check. */
    @Test
    public void startEndsAtTheExpiryCheck() throws Exception {
        Activity activity = Start.launch();

        assertEquals(SplashScreen.class, activity.getClass());
        assertTrue(TestSchool.texts(activity).contains("Applicaton Expired"));
    }
}
