/*
 * Loads the active gallery categories from the school's SQL Server and shows them as a grid of
 * tiles. onCreate wires the grid's click handler and starts getCategories only when a network is
 * reported; with no network it shows a snackbar and the grid stays empty. getCategories fills the
 * shared categoryList on a background thread, then hands that same list to GalleryCategoryAdapter.
 * A grid position is therefore also an index into categoryList, which the click handler uses to
 * pick the GCID it passes to GalleryImageSlider.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.brivatro.o3p.decentpublic.Adapters_and_View.GalleryCategoryAdapter;
import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.ProgressWheel.ProgressWheel;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The school's gallery categories, each with its title and latest image; a tap opens the
 * category's images in GalleryImageSlider.
 */
public class DashbordGalleryFulScreen extends AppCompatActivity {

    ConnectionClass connectionClass = new ConnectionClass();
    /**
     * Filled by getCategories off the UI thread and read on the UI thread only from onPostExecute
     * on. The grid's adapter and the click handler both index this same list, in GCID order.
     */
    ArrayList<ListData> categoryList = new ArrayList<>();
    GridView gridView_Gallery;
    RelativeLayout relativeLayout_Gallery_ProgressBar;
    ProgressWheel pwOne;
    TextView tvGalleryDataNotFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashbord_gallery);
        gridView_Gallery = (GridView) findViewById(R.id.gridView_Gallery);
        relativeLayout_Gallery_ProgressBar = (RelativeLayout) findViewById(R.id.relativeLayout_Gallery_ProgressBar);
        pwOne = (ProgressWheel) findViewById(R.id.progressBarTwo);
        tvGalleryDataNotFound = (TextView) findViewById(R.id.tvGalleryDataNotFound);

        // No adapter is set until a load succeeds with rows, so this handler only sees positions
        // that exist in categoryList.
        gridView_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DashbordGalleryFulScreen.this, GalleryImageSlider.class);
                intent.putExtra("GCID", categoryList.get(position).getGCID());
                startActivity(intent);
            }
        });

        // The check looks only at the device's network state. Reaching the database server can
        // still fail, and getCategories reports that itself.
        if (CheckNetworkConnection.isConnectionAvailable(getApplicationContext())) {
            new getCategories().execute();
        } else {
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Started once per onCreate. The progress wheel is shown from onPreExecute to onPostExecute,
     * so it covers the whole query.
     */
    public class getCategories extends AsyncTask<String, String, String> {
        /**
         * Set to 1 when no connection could be opened or the query threw. AsyncTask makes the
         * value written in doInBackground visible to onPostExecute, which picks its message from
         * it.
         */
        int exception = 0;

        @Override
        protected void onPreExecute() {
            relativeLayout_Gallery_ProgressBar.setVisibility(View.VISIBLE);
            pwOne.startSpinning();
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                // CONN() logs any failure and returns null rather than throwing, hence the null
                // check below.
                con = connectionClass.CONN();
                if (con == null) {
                    exception = 1;
                } else {
                    // Only rows with Status = 1 are read, ordered by GCID, so the tiles appear in
                    // GCID order.
                    ResultSet rs = con.prepareStatement("Select GCID, CategoryDescription, LastImagePath From vwGalleryCategory Where Status = 1 Order By GCID").executeQuery();
                    while (rs.next()) {
                        ListData ld = new ListData();
                        ld.setGCID(rs.getInt("GCID"));
                        ld.setCategoryDescription(rs.getString("CategoryDescription"));
                        // Built as GalleryImageSlider builds its URLs: schoolURL plus the stored
                        // path without its first character. A category without an image yet keeps no URL.
                        if (rs.getString("LastImagePath") != null) {
                            ld.setImageUrl(getResources().getString(R.string.schoolURL).concat(rs.getString("LastImagePath").substring(1)));
                        }
                        categoryList.add(ld);
                    }
                    rs.close();
                }
            } catch (SQLException e) {
                Log.e("Exception_MSSQL", e.toString());
                exception = 1;
            } finally {
                // Runs on success, on failure and when con is null; close() ignores a null
                // connection.
                ConnectionClass.close(con);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pwOne.stopSpinning();
            relativeLayout_Gallery_ProgressBar.setVisibility(View.GONE);
            // An error wins over the other outcomes, so rows read before a failure are not shown.
            // An empty result shows the not-found text and leaves the grid without an adapter.
            if (exception == 1) {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.exception), Snackbar.LENGTH_LONG).show();
            } else if (categoryList.isEmpty()) {
                tvGalleryDataNotFound.setVisibility(View.VISIBLE);
            } else {
                gridView_Gallery.setAdapter(new GalleryCategoryAdapter(DashbordGalleryFulScreen.this, categoryList));
            }
        }
    }
}
