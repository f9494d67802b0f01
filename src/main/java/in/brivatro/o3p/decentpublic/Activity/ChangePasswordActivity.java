/*
 * Lets the user set a new password for the StudentDetails rows that match the mobile number passed
 * in through the "MobileNumber" Intent extra. A button click trims the input, rejects it if empty,
 * and otherwise starts updatePassword. That task shows a blocking progress dialog and runs a
 * parameterized UPDATE. On success it returns to TabsActivity. The task reads the password and
 * MobileNumber fields and stores the connection and dialog in activity fields.
 */
package in.brivatro.o3p.decentpublic.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class ChangePasswordActivity extends AppCompatActivity {
    Connection con;
    ProgressDialog progressDialog;
    ConnectionClass connectionClass = new ConnectionClass();
    int exception = 0;
    View view;
    RecyclerView recyclerView;
    String password,MobileNumber;
    Button button_changePass;
    EditText editText_UserPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Read once when the screen opens; the UPDATE uses it as the match key.
        MobileNumber = getIntent().getStringExtra("MobileNumber");
        button_changePass = findViewById(R.id.button_changePass);
        editText_UserPassword = findViewById(R.id.editText_UserPassword);
        button_changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means whitespace-only input counts as empty and only shows the toast.
                password = editText_UserPassword.getText().toString().trim();
                if (password.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter the new password", Toast.LENGTH_SHORT).show();
                } else {
                    new updatePassword().execute();
                }
            }
        });
    }
    /**
     * Runs the password update on a background thread and reports the result with a Toast.
     */
    public class updatePassword extends AsyncTask<String, String, String> {
        String message = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ChangePasswordActivity.this);
            progressDialog.show();
            // Not cancelable, so the user cannot dismiss it while the update runs; onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
        }
        @Override
        protected String doInBackground(String... params) {

            try {
                con = connectionClass.CONN();
                if (con == null) {
                    message = "Error in connection with SQL server";
                } else {
                    message = "Connection with SQL server";
                    // Only rows whose Status is 1 are changed. The password and mobile number are
                    // bound to the ? placeholders rather than joined into the SQL text.
                    String query = "Update StudentDetails  Set " +
                            "PasswordFathers = ? From StudentDetails Where MobileFathers = ? And Status = 1";
                    Log.e("query", query);
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, password);
                    stmt.setString(2, MobileNumber);
                    int rowcount = stmt.executeUpdate();
                    // Success means at least one row changed. If several active rows share the
                    // mobile number, all of them get the new password; zero rows leaves isSuccess
                    // false.
                    if(rowcount > 0){
                        isSuccess = true;
                    }
                    stmt.close();
                }
            } catch (Exception ex) {
                // Any exception, not just SQL errors, leaves isSuccess false, so the failure toast
                // is shown.
                isSuccess = false;
                message = "Exceptions";
                Log.e("Exception_MSSQL", ex.toString());
                exception = 1;
            } finally {
                ConnectionClass.close(con);
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            progressDialog.dismiss();
            // Returning early keeps the user on this screen to retry.
            if (!isSuccess) {
                Toast.makeText(getApplicationContext(), "Password Not Changed, Kindly Try Again", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(ChangePasswordActivity.this, TabsActivity.class);
            // CLEAR_TOP finishes the activities above an existing TabsActivity in the task, this
            // screen included.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Toast.makeText(getApplicationContext(), "Password Changed Successfully", Toast.LENGTH_LONG).show();
        }
    }
}
