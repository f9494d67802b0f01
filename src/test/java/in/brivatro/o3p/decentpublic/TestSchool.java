package in.brivatro.o3p.decentpublic;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: points ConnectionClass at a fresh stand-in database, fills it, and lets the
 * app's AsyncTasks finish.
 */
public final class TestSchool {

    private static int databases;

    private TestSchool() {
    }

    /** A new empty school database, which ConnectionClass then opens. */
    public static void open() throws Exception {
        System.setProperty("school.db.driver", "school.standin.SqlServerStandIn");
        System.setProperty("school.db.url", "jdbc:standin:test" + (++databases));
        Class.forName("school.standin.SqlServerStandIn");
    }

    public static void exec(String sql, Object... values) throws Exception {
        try (Connection con = DriverManager.getConnection(System.getProperty("school.db.url"));
             PreparedStatement stmt = con.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                stmt.setObject(i + 1, values[i]);
            }
            stmt.execute();
        }
    }

    /** Runs the queued AsyncTasks and what their results post, until nothing is left. */
    public static void settle() throws InterruptedException {
        for (int round = 0; round < 6; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            done.await(30, TimeUnit.SECONDS);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The texts of the shown TextViews under the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
