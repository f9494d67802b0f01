/*
 * Shows a full-screen, auto-advancing slider of gallery images for the category id passed in the
 * launching intent's "GCID" extra. onCreate starts RequestImgTask, which fills the shared
 * galleryImageSliderList from a SQL Server table on a worker thread. Its onPostExecute then binds
 * that list to the pager and indicator and builds the auto-advance step through runnable(). Touch
 * handling, onPause and onResume stop and restart that step through the shared handler,
 * animateViewPager and stopSliding fields. The handler stays null until a load has produced at
 * least one image.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import in.brivatro.o3p.decentpublic.Adapters_and_View.FullScreenSliderAdapter;
import in.brivatro.o3p.decentpublic.Adapters_and_View.PageIndicator;
import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.util.HackyViewPager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class GalleryImageSlider extends AppCompatActivity {

    Connection con;
    int GCID,AlbumId;
    String CategoryTitle;
    /**
     * Set to 1 by the background task on any exception, then read and reset to 0 in onPostExecute
     * to decide whether to show the error snackbar.
     */
    int exception = 0;
    ConnectionClass connectionClass= new ConnectionClass();
    /**
     * Written on the worker thread during a load and read on the UI thread afterwards; each load
     * clears it first, so it holds only the latest query's rows.
     */
    ArrayList<ListData> galleryImageSliderList = new ArrayList<>();
    ListData ld;
    RequestImgTask task;

    private HackyViewPager mViewPager;
    PageIndicator mIndicator;
    /**
     * Delays in milliseconds: 5 s between automatic steps, and a 10 s pause after the user lifts a
     * finger before auto-advance resumes.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;

    String message;
    AlertDialog alertDialog;

    private Handler handler;
    private Runnable animateViewPager;
    FragmentActivity activity;

    /**
     * Set to true while the user drags; the auto-advance step checks it and does not move or
     * reschedule itself while it is true.
     */
    boolean stopSliding = false;
    boolean isVisibleToUser=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_slider);
        // The launching intent must carry extras, or getExtras() returns null; a missing "GCID"
        // key reads as 0.
        GCID= getIntent().getExtras().getInt("GCID");

        Log.e("GCID", String.valueOf(GCID));

        mViewPager = (HackyViewPager) findViewById(R.id.view_pager_fullpage);
        mIndicator = (PageIndicator) findViewById(R.id.indicator_fullPage);

        // The screen size is only logged; nothing below uses width or height.
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        Log.e("height", String.valueOf(height));
        Log.e("width", String.valueOf(width));


        // Started before the listeners are attached, but the task's onPostExecute also runs on the
        // UI thread, so binding cannot happen until onCreate has returned.
        sendRequest();

        mIndicator.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keep the parent from intercepting the pager's touch events
                v.getParent().requestDisallowInterceptTouchEvent(true);

                int action = event.getAction();

                switch (action) {

                    // Only the first move of a drag cancels the pending step; later moves see
                    // stopSliding already true and skip.
                    case MotionEvent.ACTION_MOVE:
                        if (handler != null && stopSliding == false) {
                            stopSliding = true;
                            handler.removeCallbacks(animateViewPager);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Re-enable the handler, first stopping the step a tap without a drag left running
                        if (galleryImageSliderList != null && galleryImageSliderList.size() != 0){
                            stopSliding = false;
                            if (handler != null) {
                                handler.removeCallbacks(animateViewPager);
                            }
                            runnable(galleryImageSliderList.size());
                            handler.postDelayed(animateViewPager,ANIM_VIEWPAGER_DELAY_USER_VIEW);
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the pager still performs the
                // swipe itself.
                return false;
            }
        });
        }

    /**
     * Builds a new Handler and step each call, so callers remove the old pending step first or two
     * loops would run. The step wraps from the last page to page 0 without animation and otherwise
     * advances with a smooth scroll; with size 3 the pages go 0, 1, 2, 0, repeating every 5 s.
     */
    public void runnable(final int size) {
        handler = new android.os.Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    if (mViewPager.getCurrentItem() == size - 1) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                    }
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }

    @Override
    public void onPause() {
        // A cancelled AsyncTask does not call onPostExecute, so an unfinished load never binds;
        // onResume checks isCancelled to start it again.
        if (task != null) {
            task.cancel(true);
        }
        if (handler!= null){
            handler.removeCallbacks(animateViewPager);
        }



        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts again what onPause stopped: the auto-advance, or a load cancelled before it bound.
        if (handler != null) {
            // On first start handler is still null and the task is not cancelled, so neither
            // branch does anything.
            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
        } else if (task != null && task.isCancelled()) {
            sendRequest();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    /**
     * Registered on both the indicator and the pager, but every callback is empty.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    /**
     * Starts a new load only when the connectivity check passes; otherwise it shows a snackbar and
     * leaves task unchanged, so a later onResume sees the old state.
     */
    private void sendRequest(){
        if (CheckNetworkConnection.isConnectionAvailable(getApplicationContext())) {
            task = new RequestImgTask();
            task.execute();
        } else {
            // The action's listener is empty; tapping "Dismiss" just closes the snackbar.
            Snackbar.make(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_LONG)
                    .setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }

    }


    public void showAlertDialog(String message,final boolean finishActivity) {
        // The dialog is not cancelable, so only the OK button closes it, and OK also shows a
        // connection toast.
        alertDialog = new AlertDialog.Builder(getApplicationContext()).create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Check Your INTERNET Connection", Toast.LENGTH_SHORT).show();
            }
        });
        alertDialog.show();

    }



    /**
     * Runs the gallery query on a worker thread and hands the filled list to onPostExecute on the
     * UI thread.
     */
    private class RequestImgTask extends AsyncTask<Void, Void, Void> {
        Throwable error;
        String status = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A cancelled load may have added rows before this one ran
            galleryImageSliderList.clear();
            try {
                con = connectionClass.CONN();        //Connection Object
                // A null connection is recorded only in status; the list stays empty, so
                // onPostExecute shows the "No Products Found" toast.
                if (con == null) {
                    status = "Error in connection with SQL server";
                } else {
                    status = "Connection with SQL server";
                    // Selects only active rows (Status = 1) for the current GCID.
                    String query = "SELECT [GLID]\n" +
                            "      ,[GalleryPath]\n" +
                            "  FROM [Android_Gallery] WHERE GCID = '"+GCID+"' AND Status = 1";

                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    // rs.next() here already moves to the first row, so a do-while reads that row
                    // before calling next() again.
                    if (!rs.next()) {
                        isSuccess = false;
                    } else {

                        do {
                            ld = new ListData();

                            ld.setGLID(rs.getInt("GLID"));
                            // The full URL is the schoolURL string plus GalleryPath minus its
                            // first character; a path "/g/1.jpg" gives schoolURL + "g/1.jpg".
                            ld.setImageUrl(getResources().getString(R.string.schoolURL).concat(rs.getString("GalleryPath").substring(1)));

                            // Rebuilt the same way only for the log line below.
                            String imageUrl = getResources().getString(R.string.schoolURL).concat(rs.getString("GalleryPath").substring(1));
                            galleryImageSliderList.add(ld);
                            Log.e("MSSQL_GalleryImgSlider", imageUrl);
                            isSuccess = true;
                        } while (rs.next());

                    }
                    rs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                exception = 1;

            } finally {
                // Runs on every path, including after an exception.
                ConnectionClass.close(con);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // A non-empty list is bound and auto-advance starts; an empty one only shows a toast.
            if (galleryImageSliderList != null && galleryImageSliderList.size() != 0) {

                FullScreenSliderAdapter mAdapter = new FullScreenSliderAdapter(getApplicationContext(), galleryImageSliderList);

                mViewPager.setAdapter(mAdapter);
                mIndicator.setViewPager(mViewPager);
                runnable(galleryImageSliderList.size());
                // The first automatic step fires 5 s after the images appear.
                handler.postDelayed(animateViewPager,ANIM_VIEWPAGER_DELAY);
            }else{
                Toast.makeText(getApplicationContext(), "No Products Found", Toast.LENGTH_SHORT).show();
            }

            // Shown in addition to the slider or toast, so the user sees both.
            if(exception==1){
                exception = 0;
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.exception), Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }


        }
    }
}
