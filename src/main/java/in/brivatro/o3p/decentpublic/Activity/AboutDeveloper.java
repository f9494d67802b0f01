/*
 * Shows an about screen with a collapsing toolbar over a header image, then, if a network check
 * passes, reads associate contact details from an SQL Server table on a background task and fills
 * the text views with them. The getAssociates task writes its results into this activity's fields
 * (contactPerson, Phone, Email, Address, exception). onPostExecute reads them back on the UI
 * thread. Both phone text views open the dialer with whatever number they currently show.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class AboutDeveloper extends AppCompatActivity {
    ConnectionClass connectionClass = new ConnectionClass();
    /**
     * Set to 1 by the background task when an SQLException occurs, and reset to 0 in onPostExecute
     * once the error Snackbar is shown. The next run therefore starts clean.
     */
    int exception=0;
    /**
     * The last four are filled from the first query row in doInBackground and read in
     * onPostExecute. SesID is read from the "Student_Details" preferences in onPreExecute.
     */
    String SesID, contactPerson,Phone,Email,Address;
    TextView textView_ContactPerson,textView_Email,textView_Phone,textView_Address;
    TextView textView_ContactusFragment_Phone;
    LinearLayout OurAssociates_Layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_developer);
        textView_ContactPerson = findViewById(R.id.textView_ContactPerson);
        textView_Email = findViewById(R.id.textView_Email);
        textView_Phone = findViewById(R.id.textView_Phone);
        textView_Address = findViewById(R.id.textView_Address);
        textView_ContactusFragment_Phone = findViewById(R.id.textView_ContactusFragment_Phone);
        OurAssociates_Layout = findViewById(R.id.OurAssociates_Layout);
        initCollapsingToolbar();
        // A failed image load only prints a stack trace, so the rest of the screen is still built.
        try{
            ImageView imageView = findViewById(R.id.backdrop_aboutDeveloper);
            Glide.with(this)
                    .load(R.drawable.about_developer)
                    .into(imageView);
        } catch (Exception e){
            e.printStackTrace();
        }
        boolean connectedInternet = CheckNetworkConnection.isConnectionAvailable(getApplicationContext());
        // Without a connection no query runs; the Snackbar explains why and the views keep their
        // layout defaults.
        if(connectedInternet) {
          new getAssociates().execute();
        }
        else
        {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG);
            // The action listener is empty; tapping "Dismiss" only closes the Snackbar.
            snackbar.setAction("Dismiss", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
        textView_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is whatever text the view shows at tap time: the trimmed Mobile
                // column after a successful load, otherwise the layout's text. ACTION_DIAL only
                // pre-fills the dialer and places no call.
                String phoneNumber= textView_Phone.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);

            }
        });
        textView_ContactusFragment_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber= textView_ContactusFragment_Phone.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }
        });
    }



    /**
     * Keeps the toolbar title blank while the header image is expanded and shows the app name once
     * it fully collapses.
     */
    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar_aboutDeveloper);
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = findViewById(R.id.appbar_aboutDeveloper);
        appBarLayout.setExpanded(true);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // A value of -1 means the range has not been read yet. It is fetched on the first
            // offset callback and cached.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Example: with a total scroll range of 300, full collapse gives verticalOffset
                // -300, and 300 + (-300) == 0 shows the title.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // show the title only while the toolbar is fully collapsed
                if (scrollRange + verticalOffset == 0) {

                    collapsingToolbar.setTitle("Sample Softworks");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    /**
     * Loads the first Associate row off the UI thread and shows it in the associates section.
     */
    public class getAssociates extends AsyncTask<String, String, String> {
        String message = "";
        Boolean isSuccess = false;
        int i=0;
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            SharedPreferences sp = getBaseContext().getSharedPreferences("Student_Details", MODE_PRIVATE);
            SesID = sp.getString("SesId", null);
        }

        @Override
        protected String doInBackground(String... params) {

            Connection con = null;
            try {
                con = connectionClass.CONN();
                if (con == null) {
                    message = "Error in connection with SQL server";
                } else {

                    message = "Connection with SQL server";

                    // There is no WHERE or ORDER BY clause; only whichever row comes back first is
                    // used.
                    String query = " SELECT [AsName]" +
                            "      ,[Address]" +
                            "      ,[Mobile]" +
                            "      ,[Website] " +
                            " FROM [Associate] ";

                    Log.e("query",query);
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    if (rs.next()) {
                        isSuccess = true;
                        contactPerson = rs.getString("AsName");
                        Phone = rs.getString("Mobile");
                        Email = rs.getString("Website");
                        Address = rs.getString("Address");
                    }else{isSuccess = false;}
                    rs.close();
                }
            } catch (SQLException se) {
                message = "Exceptions";
                Log.e("Exception_MSSQL_news", se.toString());
                exception=1;
            } finally {
                // Runs on every path, including when CONN returned null, so the connection is
                // handed back even after an exception.
                ConnectionClass.close(con);
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            // An exception takes precedence over the success flag, so a failed run never touches
            // the contact views.
            if(exception==1)
            {
                exception=0;
                Snackbar snackbar= Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.exception), Snackbar.LENGTH_LONG);
                snackbar.setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
            else
            {
                if(isSuccess)
                {
                    OurAssociates_Layout.setVisibility(View.VISIBLE);
                    // trim() needs all four column values to be non-null; a NULL column makes this
                    // call throw.
                    textView_ContactPerson.setText(contactPerson.trim());
                    textView_Email.setText(Email.trim());
                    textView_Phone.setText(Phone.trim());
                    textView_Address.setText(Address.trim());
                }
            }
        }
    }

}
