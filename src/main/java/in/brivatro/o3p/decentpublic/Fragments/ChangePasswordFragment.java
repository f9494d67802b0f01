/*
 * Lets a parent set a new password stored against their mobile number in the remote database. The
 * button handler trims both fields, requires a non-empty password that matches its confirmation,
 * checks the network, then starts changePassword. The task hides the form and shows a spinner,
 * reads Parent_Mobile from the "LoginDetailsPrefs" preferences, runs a parameterised UPDATE in the
 * background and, on the UI thread, restores the form before reporting the result. On success it
 * clears the saved mobile, records Checked_Remember_me as 1, opens TabsActivity and finishes the
 * current activity; the int field exception carries failures between the task's steps.
 */
package in.brivatro.o3p.decentpublic.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.Activity.TabsActivity;
import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.ProgressWheel.ProgressWheel;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.PreparedStatement;

import static android.content.Context.MODE_PRIVATE;

public class ChangePasswordFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View view;
    EditText editText_ChangePasswordFragment_Password,editText_ChangePasswordFragment_ConfirmPassword;
    Button button_ChangePasswordFragment_ChangePassword;
    AlertDialog alertDialog;
    RelativeLayout relativeLayout_ChangePasswordFragment_ProgressBar;
    LinearLayout linearLayout_ChangePasswordFragment;
    private ProgressWheel pwOne;
    /**
     * Written by the click handler and again by onPreExecute; ParentMobile is set in onPreExecute
     * and used by doInBackground.
     */
    String password,confirmPassword,ParentMobile;
    /**
     * Set to 1 by the background step on any exception, read and reset to 0 in onPostExecute.
     */
    int exception=0;
    ConnectionClass connectionClass = new ConnectionClass();
    int AdmId,ClassId;
    String SesId;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChangePasswordFragment.
     */
    public static ChangePasswordFragment newInstance(String param1, String param2) {
        // Arguments go through setArguments so they survive recreation with the empty constructor.
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        editText_ChangePasswordFragment_Password=(EditText)view.findViewById(R.id.editText_ChangePasswordFragment_Password);
        editText_ChangePasswordFragment_ConfirmPassword=(EditText)view.findViewById(R.id.editText_ChangePasswordFragment_ConfirmPassword);
        linearLayout_ChangePasswordFragment=(LinearLayout) view.findViewById(R.id.linearLayout_ChangePasswordFragment);
        relativeLayout_ChangePasswordFragment_ProgressBar=(RelativeLayout) view.findViewById(R.id.relativeLayout_ChangePasswordFragment_ProgressBar);
        button_ChangePasswordFragment_ChangePassword=(Button)view.findViewById(R.id.button_ChangePasswordFragment_ChangePassword);
        pwOne = (ProgressWheel) view.findViewById(R.id.progressBarTwo);
        ImageView imageView_verticalLogo = (ImageView) view.findViewById(R.id.imageView_verticalLogo);
        SharedPreferences prefs = getActivity().getSharedPreferences("schoolImages", MODE_PRIVATE);
        // When no logo was saved, the string "null" reaches Glide; error() shows nw_vertical_logo
        // whenever loading fails.
        String vertical_logo = prefs.getString("vertical_logo","null");
        Glide.with(getActivity()).load(vertical_logo).error(R.drawable.nw_vertical_logo).into(imageView_verticalLogo);
        button_ChangePasswordFragment_ChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means " abc " and "abc" count as the same password.
                password=editText_ChangePasswordFragment_Password.getText().toString().trim();
                confirmPassword=editText_ChangePasswordFragment_ConfirmPassword.getText().toString().trim();

                // Only the new password is tested for empty; a blank confirmation with a filled
                // password falls through to the mismatch branch.
                if (password.isEmpty()) {
                    Toast.makeText(getActivity(),"Enter the new password",Toast.LENGTH_SHORT).show();
                }
                else if (password.equals(confirmPassword)) {
                    if (CheckNetworkConnection.isConnectionAvailable(getActivity()))
                    {
                        // The task runs asynchronously, so this toast appears at once, before the
                        // update has finished.
                        new changePassword().execute();
                        Toast.makeText(getActivity(),"Password and Confirm Password match",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                                .setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    }

                }
                else
                {
                    // Both fields are cleared so the user must type the pair again.
                    Toast.makeText(getActivity(),"Password and Confirm Password did not match",Toast.LENGTH_SHORT).show();
                    editText_ChangePasswordFragment_Password.setText("");
                    editText_ChangePasswordFragment_ConfirmPassword.setText("");
                }
            }
        });

        return view;
    }


    /**
     * Performs the password update off the UI thread; isSuccess becomes true only when the update
     * changes at least one row.
     */
    public class changePassword extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        /**
         * Overwritten by executeUpdate before it is tested; on a null connection or an exception
         * it is never read.
         */
        int rs = 1;
        @Override
        protected void onPreExecute() {
            // Hiding the form while the update runs keeps the button from being pressed again.
            linearLayout_ChangePasswordFragment.setVisibility(View.GONE);
            relativeLayout_ChangePasswordFragment_ProgressBar.setVisibility(View.VISIBLE);
            pwOne.startSpinning();
            SharedPreferences prefs = getActivity().getSharedPreferences("LoginDetailsPrefs", MODE_PRIVATE);
            ParentMobile = prefs.getString("Parent_Mobile", null);
            Log.e("ParentMobile",ParentMobile);

            // Read again on the UI thread because doInBackground must not touch the views.
            password=editText_ChangePasswordFragment_Password.getText().toString().trim();
            confirmPassword=editText_ChangePasswordFragment_ConfirmPassword.getText().toString().trim();
        }

        @Override
        protected String doInBackground(String... params) {

                // Repeats the match check on the values just re-read, so an edit after the click
                // still stops a mismatched update.
                if (!password.equals(confirmPassword)) {
                    z = "Password and Confirm Password did not match";
                }
                else {
                    Connection con = null;
                    try {
                        con = connectionClass.CONN();
                        if (con == null) {
                            z = "Error in connection with SQL server";
                        } else {
                            z = "Connection with SQL server";
                            String query;

                            // Every row whose MobileFathers equals the saved mobile number
                            // receives the new password.
                            query = "Update vwStudentDetails SET PasswordFathers = ? where MobileFathers= ?";
                                PreparedStatement stmt = con.prepareStatement(query);
                                stmt.setString(1, password);
                                stmt.setString(2, ParentMobile);
                                // executeUpdate returns the number of rows changed: 2 means two
                                // matching rows were updated, while 0 means none matched and the
                                // user sees "Kindly Try Again".
                                rs = stmt.executeUpdate();
                                Log.e("rs_MSSQL_RESULT",String.valueOf(rs));
                            // one row per child of this parent: any count above 0 is success
                            if (rs > 0) {
                                isSuccess = true;
                            }
                        }
                    } catch (Exception ex) {
                        isSuccess = false;
                        z = "Exceptions";
                        Log.e("Exception_MSSQL", ex.toString());
                        exception = 1;
                    } finally {
                        // Runs on every path, including when CONN() returned null or threw.
                        ConnectionClass.close(con);
                    }
                }
            return z;
        }
        @Override
        protected void onPostExecute(String r) {
            // The fragment may have been detached during the update, so no views are touched
            // without an activity.
            if (getActivity() == null) {
                return;
            }
            // The spinner is stopped and the form shown again before branching, so every outcome
            // leaves the form usable.
            pwOne.stopSpinning();
            relativeLayout_ChangePasswordFragment_ProgressBar.setVisibility(View.GONE);
            linearLayout_ChangePasswordFragment.setVisibility(View.VISIBLE);
            // An exception is reported before isSuccess is looked at.
            if (exception==1)
            {
                exception=0;
                Snackbar.make(getActivity().findViewById(android.R.id.content),getActivity().getResources().getString(R.string.exception),Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
            else if (isSuccess) {
                Toast.makeText(getActivity(),"Password Changed Successfully",Toast.LENGTH_LONG).show();
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("LoginDetailsPrefs", MODE_PRIVATE).edit();
                // Later reads of Parent_Mobile return null; apply() saves both values without
                // blocking the UI thread.
                editor.putString("Parent_Mobile", null);
                editor.putInt("Checked_Remember_me",1);
                editor.apply();
                // Opens TabsActivity and finishes this activity, so the back button does not
                // return to the changed session.
                Intent intent = new Intent(getActivity(), TabsActivity.class);
                startActivity(intent);
                getActivity().finish();
                Toast.makeText(getActivity(),"Kindly Login Again",Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Reached when no row matched the mobile number, the connection was null, or the
                // passwords differed at the background check.
                Toast.makeText(getActivity(),"Kindly Try Again",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
