package in.brivatro.o3p.decentpublic;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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

    /** The first column of the first row of a query, or null without a row. */
    public static String value(String sql, Object... values) throws Exception {
        try (Connection con = DriverManager.getConnection(System.getProperty("school.db.url"));
             PreparedStatement stmt = con.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                stmt.setObject(i + 1, values[i]);
            }
            ResultSet rs = stmt.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** The connections open on the school database, besides the one that counts them. */
    public static int openConnections() throws Exception {
        return Integer.parseInt(value("SELECT COUNT(*) - 1 FROM INFORMATION_SCHEMA.SESSIONS"));
    }

    /** Stores a chosen child in "Student_Details" as GetChildren does. */
    public static void chooseChild(int admId, int classId, int sectionId, String sesId, boolean transport) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Student_Details", Context.MODE_PRIVATE).edit()
                .putString("Student_Name", "Child " + admId)
                .putString("Student_Class", "Class " + classId)
                .putInt("ADMID", admId)
                .putInt("ClassId", classId)
                .putInt("SectionId", sectionId)
                .putString("SesId", sesId)
                .putString("Prefix", "Mr.")
                .putInt("BusId", 1)
                .putString("BusName", "Bus No.1")
                .putBoolean("isTransport", transport)
                .apply();
    }

    /** Taps the row at a position of a RecyclerView, as a finger would. */
    public static void tap(RecyclerView recyclerView, int position) {
        View row = row(recyclerView, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** The laid-out row at a position, scrolled into view. */
    public static View row(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.EXACTLY));
        recyclerView.layout(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /** The texts of every row of a RecyclerView, one list per row. */
    public static List<List<String>> rows(RecyclerView recyclerView) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(row(recyclerView, i), texts);
            rows.add(texts);
        }
        return rows;
    }

    /** The texts of the rows of a list or grid, laid out tall enough for all, one list per row. */
    public static List<List<String>> rows(AbsListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + 480, list.getTop() + 2000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** Taps the dashboard tile with this title. */
    public static void tapTile(Activity activity, String title) {
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.recycler_view_home);
        List<List<String>> rows = rows(tiles);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(title)) {
                tap(tiles, i);
                return;
            }
        }
        throw new AssertionError("no tile " + title + " in " + rows);
    }

    /** Runs the queued AsyncTasks and what their results post, until nothing is left. */
    public static void settle() throws InterruptedException {
        settle(6);
    }

    /** Runs the queued AsyncTasks and what their results post, this many times over. */
    public static void settle(int rounds) throws InterruptedException {
        for (int round = 0; round < rounds; round++) {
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
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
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
