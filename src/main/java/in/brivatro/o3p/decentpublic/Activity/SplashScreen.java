/*
 * Runs the startup checks before the user enters the app. onCreate sizes the logo, saves the
 * school image URLs and reads the remember-me flag, then starts a chain of three background tasks
 * if a network is present. UpdateApllication saves the server's app version and starts
 * checkDOEDetails, which requires an expiry date still in the future. IsSessionChanged then
 * compares the server's active session with the stored one. A match goes straight to goToActivity,
 * while a change first wipes the local tables and login preferences. A failure at any step shows a
 * Snackbar instead of moving on.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.Album;
import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.Database.DatabaseOperations;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SplashScreen extends AppCompatActivity {

    /**
     * Screen size, filled in onCreate and used only to size the logo.
     */
    int height, width;
    SharedPreferences pref_isAppLaunchingFirstTime;
    /**
     * Routing flag read from LoginDetailsPrefs in onCreate. goToActivity opens GetChildren only
     * when it is 1111, so the default 1 and every other value lead to WelcomeActivity.
     */
    int Checked_Remember_me = 1;
    ImageView imageView_SplashScreen_o3Logo;
    ImageView imageView_SplashScreen_BrivaTroLogo;
    /**
     * Assigned inside the delayed runnable in goToActivity, just before it is started.
     */
    Intent goToActivity = null;
    ConnectionClass connectionClass = new ConnectionClass();
    /**
     * Set to 1 when checkDOEDetails catches an SQLException and reset to 0 once its onPostExecute
     * has reported it.
     */
    int exception = 0;
    /**
     * checkDOEDetails declares its own isSuccess, which hides this field inside that task.
     */
    boolean isSuccess;


    /**
     * Shared between the background threads and onPostExecute. AppUpdate holds the server version,
     * current_SesId the server's active session, and shared_SesId the session stored on the
     * device.
     */
    String AppUpdate, update_value, current_SesId, shared_SesId;
    /**
     * Written by UpdateApllication and IsSessionChanged. Their onPostExecute methods test only for
     * the value "Exceptions".
     */
    String status;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        imageView_SplashScreen_o3Logo = (ImageView) findViewById(R.id.imageView_SplashScreen_o3Logo);
        pref_isAppLaunchingFirstTime = getBaseContext().getSharedPreferences("isAppLaunchingFirstTime", Context.MODE_PRIVATE);


        WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        width = size.x;
        height = size.y;

        // Half the screen height minus 60 pixels, so a 1920-pixel-high screen gives 900.
        imageView_SplashScreen_o3Logo.getLayoutParams().height = (height / 2) - 60;

        //logo for school
        SharedPreferences schoolImg = getBaseContext().getSharedPreferences("schoolImages", MODE_PRIVATE);
        SharedPreferences.Editor Ed_schoolImg = schoolImg.edit();

        // Both URLs are built from the schoolURL string resource and rewritten on every launch, so
        // a changed resource takes effect at the next start.
        Ed_schoolImg.putString("school_logo", getResources().getString(R.string.schoolURL).concat("/AndroidImages/SchoolLogo/school_logo.png"));
        Ed_schoolImg.putString("vertical_logo", getResources().getString(R.string.schoolURL).concat("/AndroidImages/SchoolLogo/vertical_logo.png"));
        Ed_schoolImg.apply();


        // Loads the vertical logo from the URL saved just above. If loading fails, the bundled
        // vertical logo is shown instead.
        ImageView imageView_VerticalLogo = (ImageView)findViewById(R.id.imageView_verticalLogo);
        //Loading school Logo

        Glide
                .with(this)
                .load(schoolImg.getString("vertical_logo", "null"))
                .error(R.drawable.nw_vertical_logo)
                .into(imageView_VerticalLogo);




        SharedPreferences pref_loginDetails = getApplicationContext().getSharedPreferences("LoginDetailsPrefs", 0); // 0 - for private mode
        // Defaults to 1 when nothing was saved, which routes to WelcomeActivity.
        Checked_Remember_me=pref_loginDetails.getInt("Checked_Remember_me",1);

        // Seeds value_u with "0" only when the key is absent, so a value written later is never
        // overwritten here.
        if(getApplicationContext().getSharedPreferences("value_UPDATED", Context.MODE_PRIVATE).getString("value_u",null)==null){
            SharedPreferences value_update = getBaseContext().getSharedPreferences("value_UPDATED", Context.MODE_PRIVATE);
            SharedPreferences.Editor Ed_Value_Update = value_update.edit();
            Ed_Value_Update.putString("value_u","0");
            Ed_Value_Update.apply();
        }

        // Without a network no server task starts. The only way on is the Dismiss action, which
        // closes the activity.
        if(CheckNetworkConnection.isConnectionAvailable(getBaseContext())) {

            new UpdateApllication().execute();
        }
        else {

            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                    .setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

            snackbar.show();
        }
    }

    /**
     * Waits two seconds on a main-thread Handler so the splash stays visible. It then picks the
     * target from Checked_Remember_me, starts it and finishes the splash so Back does not return
     * here. Both callers are in IsSessionChanged.onPostExecute.
     */
    public void goToActivity() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (Checked_Remember_me == 1111)
                {
                    goToActivity = new Intent(SplashScreen.this, GetChildren.class);
                }
                else
                {
                    goToActivity = new Intent(SplashScreen.this, WelcomeActivity.class);
                }

                startActivity(goToActivity);
                finish();

            }
        }, 2000);
    }
    /**
     * First task of the chain. It reads the App_Ver_P version from FormSetting and saves it under
     * Current_UPDATED. Only a caught exception stops the chain here; a null connection still leads
     * on to checkDOEDetails.
     */
    public class UpdateApllication extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                Connection con = connectionClass.CONN();        //Connection Object
                if (con == null) {
                    status = "Error in connection with SQL server";
                } else {
                    status = "Connection with SQL server";
                    String query = "Select Ver From FormSetting Where FrmName = 'App_Ver_P'";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    // Only the first row returned is used.
                    if (rs.next()) {
                        AppUpdate = rs.getString("Ver");

                        SharedPreferences isCURRENT_UPDATED = getBaseContext().getSharedPreferences("Current_UPDATED", Context.MODE_PRIVATE);
                        SharedPreferences.Editor Ed_CurrentUpdate = isCURRENT_UPDATED.edit();
                        Ed_CurrentUpdate.putString("Current_UPDATED", AppUpdate);
                        Ed_CurrentUpdate.apply();
                    }
                    Log.e("Current_UPDATED!!", AppUpdate);
                }
            } catch (Exception ex) {
                isSuccess = false;
                status = "Exceptions";
                Log.e("Exception_MSSQL", ex.toString());
            }
            return status;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {

            // The error Snackbar appears only for "Exceptions", and status is blanked so the text
            // does not match that value again.
            if (status.equalsIgnoreCase("Exceptions")) {
                status = " ";

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Something went wrong, please try after some time", Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });

                snackbar.show();

            } else {


               new checkDOEDetails().execute();


            }
        }
    }

    /**
     * Second task of the chain. The app may continue only while at least one DOE in
     * AcademicOrganizationDetails is on or after the server's current time from GETDATE().
     * isSuccess turns true as soon as one row comes back; the loop afterwards only logs each date.
     */
    @SuppressLint("StaticFieldLeak")
    public class checkDOEDetails extends AsyncTask<String, String, String> {

        Album album;
        String status = "";

        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Connection con = connectionClass.CONN();     //Connection Object
                if (con == null) {
                    status = "Error in connection with SQL server";
                } else {
                    status = "Connection with SQL server";
                    String query = "Select DOE  From AcademicOrganizationDetails Where DOE >= GETDATE() ";
                    Log.e("query!", query);
                    Statement stmt = con.createStatement();
                    ResultSet rs_checkDOE = stmt.executeQuery(query);

                    // This next() call already moves onto the first row, which is why the do-while
                    // reads that row before advancing again.
                    if (rs_checkDOE.next() == false) {

                        isSuccess = false;

                    } else {
                        do {
                            isSuccess = true;
                            Log.e("DOE",rs_checkDOE.getString("DOE"));

                        } while (rs_checkDOE.next());
                    }
                    rs_checkDOE.close();
                }
            } catch (SQLException ex) {
                isSuccess =false;
                status = "Exceptions";
                Log.e("Exception_MSSQL_news", ex.toString());
                // Only SQLException is caught here, and the outer exception field carries the
                // failure to onPostExecute.
                exception = 1;
            }
            return status;
        }


        @Override
        protected void onPostExecute(String result) {
            // Dismiss here only hides the bar, and the activity stays on the splash without moving
            // on.
            if (exception == 1) {
                exception = 0;

                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getBaseContext().getResources().getString(R.string.exception), Snackbar.LENGTH_LONG);

                snackbar.setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                snackbar.show();
            } else {
                // No future DOE, or a null connection where isSuccess stays false, ends at the
                // expired message and Dismiss closes the app.
                if (isSuccess){

                    // The network is checked again before the third task starts.
                    if(CheckNetworkConnection.isConnectionAvailable(getBaseContext())) {

                        new IsSessionChanged().execute();
                    }
                    else {

                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                                .setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });

                        snackbar.show();
                    }

                }
                else {

                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),"Applicaton Expired", Snackbar.LENGTH_LONG)
                            .setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });

                    snackbar.show();


                }


            }
        }
    }

    /**
     * Third task of the chain. onPreExecute reads the stored SesId on the main thread before
     * doInBackground fetches the active session year, so both values are ready when onPostExecute
     * compares them. The connection is closed in finally on every path.
     */
    @SuppressLint("StaticFieldLeak")
    public class IsSessionChanged extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            SharedPreferences shaerd_StudentDetails = getBaseContext().getSharedPreferences("Student_Details", Context.MODE_PRIVATE);
            // Because the default is the literal "null", a device with no stored session is
            // handled as a changed session and cleared.
            shared_SesId = shaerd_StudentDetails.getString("SesId", "null");
            Log.e("shared_SesId", shared_SesId);

        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                con = connectionClass.CONN();        //Connection Object
                if (con == null) {
                    status = "Error in connection with SQL server";
                } else {
                    status = "Connection with SQL server";

                    String query = "Select SessionYear From AcademicSession Where ActiveSession  = 1";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    // With several active sessions, only the first row returned is used.
                    if (rs.next()) {

                        current_SesId = rs.getString("SessionYear");

                        SharedPreferences isCURRENT_Session = getBaseContext().getSharedPreferences("Current_Session", Context.MODE_PRIVATE);
                        SharedPreferences.Editor Ed_CurrentSession= isCURRENT_Session.edit();
                        Ed_CurrentSession.putString("current_Session", rs.getString("SessionYear"));
                        Ed_CurrentSession.apply();

                    }
                    Log.e("current_SesId", current_SesId);
                }
            } catch (Exception ex) {
                isSuccess = false;
                status = "Exceptions";
                Log.e("Exception_MSSQL", ex.toString());
            } finally {
                ConnectionClass.close(con);
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {

            // Without a session read from the server there is nothing to compare: as an error.
            if (status.equalsIgnoreCase("Exceptions") || current_SesId == null) {
                status = " ";

                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Something went wrong, please try after some time", Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });

                snackbar.show();

            } else {

                // The comparison ignores case. An equal value keeps all local data and moves on to
                // the next screen.
                if (current_SesId.equalsIgnoreCase(shared_SesId)) {

                    goToActivity();

                } else {


                    // A different server session clears local state: the tables are truncated,
                    // then the student, login and a third preferences file are cleared before
                    // moving on.
                    DatabaseOperations DOP = new DatabaseOperations(getBaseContext());
                    DOP.TruncateTable(DOP);

                    /* Delete LOGIN DETAILS */
                    SharedPreferences uninatilized_students = getBaseContext().getSharedPreferences("Student_Details", Context.MODE_PRIVATE);
                    uninatilized_students.edit().clear().apply();


                    SharedPreferences pref_loginDetails = getBaseContext().getSharedPreferences("LoginDetailsPrefs", 0); // 0 - for private mode
                    pref_loginDetails.edit().clear().apply();

                    SharedPreferences  pref_cleared_everything= getBaseContext().getSharedPreferences("Wel Come - BRIVATRO ", Context.MODE_PRIVATE);
                    pref_cleared_everything.edit().clear().apply();


                    // Reset because the value read in onCreate came from preferences that were
                    // just cleared. Without this reset, a remembered login would still route to
                    // GetChildren.
                    Checked_Remember_me = 1;
                    goToActivity();

                }
            }

        }

    }

}
