/*
 * Shows, as text, the newest recorded latitude, longitude and time of the bus saved in the
 * Student_Details preferences. onCreate reads BusId and BusName, then starts getBusLocation only
 * when a network is reported. The task fetches the bus's single most recent BusLocation row on a
 * background thread. onPostExecute then shows one of three results: an error snackbar, a
 * no-location note or the position with its time.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.ProgressWheel.ProgressWheel;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

/**
 * The latest known position of the child's bus ("BusId" / "BusName" in Student_Details), as text.
 */
public class NavigationActivity extends AppCompatActivity {

    ConnectionClass connectionClass = new ConnectionClass();
    TextView textView_NavigationActivity_Location;
    RelativeLayout relativeLayout_NavigationActivity_ProgressBar;
    ProgressWheel pwOne;
    int BusId;
    String BusName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        textView_NavigationActivity_Location = (TextView) findViewById(R.id.textView_NavigationActivity_Location);
        relativeLayout_NavigationActivity_ProgressBar = (RelativeLayout) findViewById(R.id.relativeLayout_NavigationActivity_ProgressBar);
        pwOne = (ProgressWheel) findViewById(R.id.progressBarTwo);

        SharedPreferences studentDetails = getSharedPreferences("Student_Details", Context.MODE_PRIVATE);
        // A missing BusId becomes 0 and a missing BusName an empty string; the query then runs
        // with BusId 0.
        BusId = studentDetails.getInt("BusId", 0);
        BusName = studentDetails.getString("BusName", "");

        if (CheckNetworkConnection.isConnectionAvailable(getApplicationContext())) {
            new getBusLocation().execute();
        } else {
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG).show();
        }
    }

    public class getBusLocation extends AsyncTask<String, String, String> {
        /**
         * Stays null when the bus has no rows; onPostExecute uses that to choose the no-location
         * text.
         */
        ListData location;
        int exception = 0;

        @Override
        protected void onPreExecute() {
            relativeLayout_NavigationActivity_ProgressBar.setVisibility(View.VISIBLE);
            pwOne.startSpinning();
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                con = connectionClass.CONN();
                if (con == null) {
                    exception = 1;
                } else {
                    // TOP 1 with LocTime descending keeps only the newest row. Ties on LocTime
                    // leave the choice to the server.
                    PreparedStatement stmt = con.prepareStatement("Select TOP 1 Latitude, Longitude, LocTime From BusLocation Where BusId = ? Order By LocTime Desc");
                    stmt.setInt(1, BusId);
                    ResultSet rs = stmt.executeQuery();
                    if (rs.next()) {
                        location = new ListData();
                        location.setLatitude(rs.getDouble("Latitude"));
                        location.setLongitude(rs.getDouble("Longitude"));
                        // The time is formatted on the background thread in the device's default
                        // time zone, with a two-digit day and month, a four-digit year and a
                        // 24-hour clock, so 2:07 in the afternoon shows as 14:07.
                        location.setTimestamp(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(rs.getTimestamp("LocTime")));
                    }
                    rs.close();
                }
            } catch (SQLException e) {
                Log.e("Exception_MSSQL", e.toString());
                exception = 1;
            } finally {
                ConnectionClass.close(con);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pwOne.stopSpinning();
            relativeLayout_NavigationActivity_ProgressBar.setVisibility(View.GONE);
            // The error is checked first, so a failed query never shows as an empty result.
            if (exception == 1) {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.exception), Snackbar.LENGTH_LONG).show();
            } else if (location == null) {
                textView_NavigationActivity_Location.setText(BusName + "\nNo location found for this bus");
            } else {
                // Each part goes on its own line under the bus name, and the coordinates print as
                // Java's default double text, e.g. 28.6 rather than 28.600000.
                textView_NavigationActivity_Location.setText(BusName
                        + "\nLatitude: " + location.getLatitude()
                        + "\nLongitude: " + location.getLongitude()
                        + "\nTime: " + location.getTimestamp());
            }
        }
    }
}
