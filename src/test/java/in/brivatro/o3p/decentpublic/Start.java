/*
 * Runs the app outside the test suite. main runs the nested Run class with JUnitCore, prints each
 * failure's trace and exits with 0 on success or 1 otherwise. Run.start calls launch, which points
 * the school.db properties at the sample database, resolves the activity declared for the LAUNCHER
 * category in this package and builds it from its intent. The screen's texts are then printed and
 * the drawn window is saved as a PNG.
 */
package in.brivatro.o3p.decentpublic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a user would, outside the tests: the LAUNCHER activity under Robolectric,
 * against the SQL Server stand-in with the sample school. Prints the texts on screen and writes a
 * PNG of it (system property start.png).
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Opens the sample school and starts the LAUNCHER activity; returns it once it has settled. */
    public static Activity launch() throws Exception {
        // Both properties are set before the activity is built, so any database access during its
        // setup already sees them.
        System.setProperty("school.db.driver", "school.standin.SqlServerStandIn");
        System.setProperty("school.db.url", "jdbc:standin:sample;sample");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity; if the package declares none, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The class is loaded by name from the resolved info, so whichever activity the manifest
        // marks as launcher is the one started.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        TestSchool.settle();
        return activity;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void start() throws Exception {
            Activity activity = launch();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            for (String text : TestSchool.texts(activity)) {
                System.out.println("  " + text);
            }
            View screen = activity.getWindow().getDecorView().getRootView();
            // The bitmap is sized from the laid-out decor view; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The output path comes from the start.png property and defaults to start.png in the
            // working directory; the quality value of 100 has no effect on PNG, which is lossless.
            try (OutputStream out = new FileOutputStream(System.getProperty("start.png", "start.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: " + System.getProperty("start.png", "start.png"));
        }
    }
}
