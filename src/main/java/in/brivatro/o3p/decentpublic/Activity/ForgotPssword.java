/*
 * Checks that a mobile number belongs to an active student's father record and, if it does, opens
 * OTP_Activity with a fresh four-digit code and the number. The button handler trims the input,
 * rejects an empty one and starts checkMobileNumber only when a network is reported. The task
 * reads the shared MobileNumber field on a background thread. It then reports one of three
 * outcomes on the UI thread: a database error, an unregistered number, or the hand-off to
 * OTP_Activity.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.R;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Asks for the registered mobile number, checks it on the server and sends the parent on to
 * OTP_Activity with a new one-time password.
 */
public class ForgotPssword extends AppCompatActivity {

    ConnectionClass connectionClass = new ConnectionClass();
    EditText editText_ForgotPssword_Mobile;
    /**
     * Set by the button handler before each task starts. The task reads it both in its query and
     * in the intent it sends.
     */
    String MobileNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pssword);
        editText_ForgotPssword_Mobile = (EditText) findViewById(R.id.editText_ForgotPssword_Mobile);
        findViewById(R.id.button_ForgotPssword_Submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileNumber = editText_ForgotPssword_Mobile.getText().toString().trim();
                if (MobileNumber.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter your registered mobile number", Toast.LENGTH_SHORT).show();
                } else if (CheckNetworkConnection.isConnectionAvailable(getApplicationContext())) {
                    new checkMobileNumber().execute();
                } else {
                    Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A new task is created for each valid tap, so isRegistered and exception start fresh each
     * time.
     */
    public class checkMobileNumber extends AsyncTask<String, String, String> {
        boolean isRegistered = false;
        int exception = 0;

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {
                con = connectionClass.CONN();
                if (con == null) {
                    exception = 1;
                } else {
                    // The number is bound as a parameter rather than pasted into the query text. A
                    // match needs the exact trimmed text stored in MobileFathers with Status = 1;
                    // only whether a first row exists is checked, so several matches count the
                    // same as one.
                    String query = "Select MobileFathers From StudentDetails Where MobileFathers = ? And Status = 1";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, MobileNumber);
                    ResultSet rs = stmt.executeQuery();
                    isRegistered = rs.next();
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
            // The error is checked first, so a number is never reported as unregistered when the
            // lookup itself failed.
            if (exception == 1) {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.exception), Snackbar.LENGTH_LONG).show();
            } else if (!isRegistered) {
                Toast.makeText(getApplicationContext(), "This mobile number is not registered", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(ForgotPssword.this, OTP_Activity.class);
                // nextInt(9000) gives 0 to 8999, so the code runs from 1000 to 9999 and always has
                // four digits; for example, 1000 + 4321 = 5321.
                intent.putExtra("OTP", String.valueOf(1000 + new SecureRandom().nextInt(9000)));
                intent.putExtra("MobileNumber", MobileNumber);
                startActivity(intent);
            }
        }
    }
}
