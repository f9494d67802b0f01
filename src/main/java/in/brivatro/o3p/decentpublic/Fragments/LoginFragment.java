/*
 * Signs a parent in against a remote SQL Server database and sends them to the next screen. A tap
 * on either login control runs LoginMethod, which checks the typed fields and starts DoLogin.
 * DoLogin looks up the parent's students for the current session, copies each into the local
 * DatabaseOperations store and, on success, saves preferences and picks the next screen. It then
 * starts setRegId, which writes the stored Firebase registration id against the parent's mobile
 * and only afterwards opens GetChildren or MainActivity. The two tasks pass data through fragment
 * fields such as Parent_mobile, exception, getChildren and mainActivity, so setRegId must run
 * after DoLogin.onPostExecute.
 */
package in.brivatro.o3p.decentpublic.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.Activity.ForgotPssword;
import in.brivatro.o3p.decentpublic.Activity.GetChildren;
import in.brivatro.o3p.decentpublic.Activity.MainActivity;
import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.Database.DatabaseOperations;
import in.brivatro.o3p.decentpublic.ProgressWheel.ProgressWheel;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LoginFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View view;
    TextView textView_LoginFragment_ForgotPassword;
    EditText editText_LoginFragment_Username, editText_Loginfragment_Password;
    CheckBox checkBox_LoginFragment_Remember;
    Button button_LoginFragment_Login;
    ImageView imageView_LoginFragment_Login,imageView_login_schoolLogo,imageView_verticalLogo;
    RelativeLayout relativeLayout_LoginFragment_ProgressBar;
    /**
     * One helper supplies a fresh JDBC connection to both background tasks through CONN(); each
     * task closes its connection in its own finally block.
     */
    ConnectionClass connectionClass = new ConnectionClass();
    /**
     * The outer z is written only by setRegId; DoLogin declares its own z, so its messages never
     * reach this field.
     */
    String z, Parent_mobile, Parent_Password, Student_Name, Student_Class, Student_Image, p_mobile, p_regid,s_name, result;
    /**
     * exception is a flag shared by both tasks: a background catch sets it to 1 and the next
     * onPostExecute shows the error Snackbar and resets it to 0.
     */
    int exception = 0,check_username=0,check_password=0,check_DB_Username=0,check_DB_Password=0,rs=0,aDMID,
            classId, sectionId;
    private ProgressWheel pwOne;
    /**
     * getChildren and mainActivity are set by DoLogin.onPostExecute and read later by
     * setRegId.onPostExecute to choose the screen to open; the outer isSuccess is written only by
     * setRegId.
     */
    boolean  isSuccess, getChildren, mainActivity,isTransport;
    private String mParam1,mParam2;
    String sesId, CentreName,BusName,Prefix;
    String smartBusLocationUrl,school_logo,vertical_logo,url;

    public LoginFragment() {
        // Required empty public constructor
    }


    /**
     * Standard factory that stores both strings in the argument Bundle, so onCreate can read them
     * back after the fragment is recreated.
     */
    public static LoginFragment newInstance(String param1, String param2) {
        LoginFragment fragment = new LoginFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_login, container, false);
        editText_LoginFragment_Username=(EditText) view.findViewById(R.id.editText_LoginFragment_Username);
        editText_Loginfragment_Password=(EditText) view.findViewById(R.id.editText_Loginfragment_Password);
        button_LoginFragment_Login=(Button) view.findViewById(R.id.button_LoginFragment_Login);
        imageView_LoginFragment_Login=(ImageView) view.findViewById(R.id.imageView_LoginFragment_Login);
        imageView_login_schoolLogo=(ImageView) view.findViewById(R.id.imageView_login_schoolLogo);
        imageView_verticalLogo=(ImageView) view.findViewById(R.id.imageView_verticalLogo);

        // Logo URLs are read from the "schoolImages" preferences; when a key is absent the literal
        // string "null" is used instead.
        SharedPreferences schoolData = getActivity().getSharedPreferences("schoolImages", Context.MODE_PRIVATE);
        school_logo = schoolData.getString("school_logo", "null");
        vertical_logo = schoolData.getString("vertical_logo", "null");

        // If a logo fails to load, including the "null" default, Glide shows the bundled drawable
        // in its place.
        Glide.with(getActivity()).load(school_logo).error(R.drawable.o3logo).into(imageView_login_schoolLogo);
        Glide.with(getActivity()).load(vertical_logo).error(R.drawable.nw_vertical_logo).into(imageView_verticalLogo);


        checkBox_LoginFragment_Remember=(CheckBox) view.findViewById(R.id.checkBox_LoginFragment_Remember);
        textView_LoginFragment_ForgotPassword=(TextView) view.findViewById(R.id.textView_LoginFragment_ForgotPassword);
        relativeLayout_LoginFragment_ProgressBar=(RelativeLayout) view.findViewById(R.id.relativeLayout_LoginFragment_ProgressBar);
        // The progress overlay starts hidden and is shown only while DoLogin runs.
        relativeLayout_LoginFragment_ProgressBar.setVisibility(View.GONE);
        pwOne=(ProgressWheel) view.findViewById(R.id.progressBarTwo);


        // The button and the image both run the same LoginMethod, so either can start a login.
        button_LoginFragment_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginMethod();
            }
        });

        imageView_LoginFragment_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginMethod();
            }
        });

        textView_LoginFragment_ForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForgotPssword.class);
                startActivity(intent);
            }
        });
        return view;
    }



    /**
     * Checks the typed credentials, then starts DoLogin only when both pass and a network
     * connection is available; otherwise it only shows a message.
     */
    public void LoginMethod() {
        DatabaseOperations databaseOperations=new DatabaseOperations(getActivity());
        // The local student store is passed to TruncateTable on every tap, before validation, so
        // it runs even when the input is rejected afterwards.
        databaseOperations.TruncateTable(databaseOperations);
        databaseOperations.close();

        if(editText_LoginFragment_Username.getText().toString().trim().isEmpty())
        {
            Toast.makeText(getActivity(), "Username cannot be left empty", Toast.LENGTH_SHORT).show();
            check_username=0;
        }
        else if((editText_LoginFragment_Username.getText().toString().trim()).length()>2)
        {
            check_username=1;
        }
        else
        {
            Toast.makeText(getActivity(), "Username requires min 3 characters", Toast.LENGTH_SHORT).show();
            check_username=0;
        }

        if(editText_Loginfragment_Password.getText().toString().trim().isEmpty())
        {
            Toast.makeText(getActivity(), "Password cannot be left empty", Toast.LENGTH_SHORT).show();
            check_password=0;
        }
        else if(editText_Loginfragment_Password.getText().toString().trim().length()>1)
        {
            check_password=1;
        }
        else
        {
            Toast.makeText(getActivity(), "Password requires min 3 characters", Toast.LENGTH_SHORT).show();
            check_password=0;
        }

        // Both flags must be 1; if either field failed, its Toast shows first and then "No User
        // Found!!!!!!" shows as well.
        if(check_username==1 && check_password==1) {
            if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
                // execute("") passes an argument that doInBackground never reads, since the
                // credentials come from fields set in onPreExecute.
                DoLogin doLogin = new DoLogin();// this is the Asynctask, which is used to process in background to reduce load on app process
                doLogin.execute("");
            }
            else
            {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG).setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show(); // Don’t forget to show
            }
        }
        else
        {
            Toast.makeText(getActivity(), "No User Found!!!!!!", Toast.LENGTH_SHORT).show();
            check_DB_Username=0;
            check_DB_Password=0;
        }
    }




    /**
     * Runs the credential query off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread around it.
     */
    public class DoLogin extends AsyncTask<String,String,String>
    {
        String curr_SesId = "";
        String z = "";
        /**
         * These fields hide the outer z and isSuccess, so the result string and success flag stay
         * local to this task.
         */
        Boolean isSuccess = false;
        @Override
        protected void onPreExecute() {
            pwOne.startSpinning();
            relativeLayout_LoginFragment_ProgressBar.setVisibility(View.VISIBLE);
            // The text fields are read here on the UI thread, and doInBackground uses only the
            // copies in these fields.
            Parent_mobile = editText_LoginFragment_Username.getText().toString().trim();
            Parent_Password = editText_Loginfragment_Password.getText().toString().trim();

            SharedPreferences pref = getActivity().getSharedPreferences("Current_Session", Context.MODE_PRIVATE);
            // If no session was stored, the literal "Session not found" is bound as SesID, so the
            // query matches no rows and the result is "Invalid Credentials".
            curr_SesId = pref.getString("current_Session", "Session not found");
            Log.e("curr_SesId", curr_SesId);
        }

        @Override
        protected String doInBackground(String... params) {
            // Validation in LoginMethod already rejects empty values, so this branch matters only
            // if the task is started some other way.
            if(Parent_Password.trim().equals("")|| Parent_mobile.trim().equals(""))
                z = "Please enter User Id and Password";
            else
            {
                Connection con = null;
                try {
                    con = connectionClass.CONN(); // this will get us the connection
                    // A null connection leaves isSuccess false and exception 0, so the user sees
                    // "Wrong Credentials" rather than the error Snackbar.
                    if (con == null)
                    {
                        z = "Error in connection with SQL server";
                    }
                    else
                    {
                        /*Adding Credentials in Query*/
                        String query = "select * from vwStudentDetails where MobileFathers=? and PasswordFathers =? And SesID  =? AND Status = 1";
                        z = "Connection with SQL server";
                        Log.e("Login_Query",query);
                        // The mobile, password and session are bound as parameters, not joined
                        // into the SQL text; the query also requires Status = 1.
                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, Parent_mobile);
                        stmt.setString(2, Parent_Password);
                        stmt.setString(3, curr_SesId);
                        ResultSet rs = stmt.executeQuery(); //executing query
                        // One row comes back per student linked to the parent; each row overwrites
                        // the outer fields, so after the loop they hold the last row's values,
                        // while every row is stored locally.
                        if (rs.next()) {
                            do
                            {
                                Student_Name = rs.getString("sName");
                                Student_Class=rs.getString("Course");
                                Student_Image=rs.getString("sPhoto");
                                aDMID=rs.getInt("AdmID");
                                Prefix = rs.getString("Prifix");
                                // A null Prifix column throws NullPointerException here, which the
                                // catch below turns into the "Exceptions" result and the error
                                // Snackbar.
                                Prefix = Prefix.trim();
                                classId=rs.getInt("ClassID");
                                sectionId=rs.getInt("SectionID");
                                sesId=rs.getString("SesID");
                                CentreName=rs.getString("centreName");
                                isTransport=rs.getBoolean("isTransport");

                                // A missing or empty photo is saved as the string "null", the same
                                // marker used for absent logos.
                                if (rs.getString("sPhoto") == null || rs.getString("sPhoto").isEmpty()) {
                                    Student_Image = "null";
                                }

                                // Each student is written to the local store inside the loop, so
                                // the row count checked in onPostExecute matches the number of
                                // returned students.
                                DatabaseOperations databaseOperations = new DatabaseOperations(getActivity());
                                databaseOperations.putStudentData(databaseOperations, Student_Name, Student_Class, Student_Image,aDMID,sectionId,classId,sesId,isTransport,Prefix);
                                databaseOperations.close();


                                Log.e("Result_MSSQL_login", "Student_Name:" + Prefix + " " + Student_Name + "\n" + "Student_Class:" + Student_Class + "\n" + "Student_Image:"
                                        + Student_Image + "\n" + "aDMID:" + aDMID + "\n" + "classId:" + classId + "\n" + "sesId:" + sesId + "\n" + "CenterName:" + CentreName+"\n"+"isTransport:"+isTransport);

                                // Success is set inside the loop, so it is true when at least one
                                // row matched.
                                z = "Login successfull";
                                isSuccess=true;
                            } while (rs.next());
                        } else {
                            z = "Invalid Credentials";
                            isSuccess = false;
                        }
                        rs.close();
                    }
                }
                catch (SQLException | NullPointerException e) {
                    // Setting exception to 1 makes onPostExecute show the error Snackbar instead
                    // of the wrong-credentials Toast.
                    isSuccess = false;
                    z="Exceptions";
                    Log.e("Exception_MSSQL", e.toString());
                    exception=1;
                }
                finally {
                    // The connection is closed on every path, including after a caught exception.
                    ConnectionClass.close(con);
                }
            }
        return z;
        }



        @Override
        protected void onPostExecute(String r) {
            // If the fragment has been detached, getActivity() is null, so the method returns
            // early and leaves the progress overlay as it is.
            if (getActivity() == null) {
                return;
            }
            pwOne.stopSpinning();
            relativeLayout_LoginFragment_ProgressBar.setVisibility(View.GONE);

            // The exception check comes before isSuccess, so a failure during the query always
            // shows the error Snackbar first.
            if(exception==1)
            {
                exception=0;
                Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.exception), Snackbar.LENGTH_LONG).setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show(); // Don’t forget to show
            }
            else if(isSuccess) {
                check_DB_Username=1;
                check_DB_Password=1;

                // The credentials are read again from the text fields on the UI thread, and
                // setRegId later uses this Parent_mobile.
                Parent_mobile = editText_LoginFragment_Username.getText().toString().trim();
                Parent_Password = editText_Loginfragment_Password.getText().toString().trim();

                DatabaseOperations databaseOperations=new DatabaseOperations(getActivity());
                Cursor cursor=databaseOperations.getStudentData(databaseOperations);
                cursor.moveToFirst();

                // The local row count picks the route: exactly 1 saves that student's details and
                // selects MainActivity; more than 1 selects GetChildren; 0 changes neither flag.
                if(cursor.getCount()==1) {
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Student_Details", Context.MODE_PRIVATE).edit();
                    editor.putString("Student_Name", Student_Name);
                    editor.putString("Student_Class", Student_Class);
                    editor.putString("Student_Image", Student_Image);
                    editor.putInt("ADMID", aDMID);
                    editor.putInt("ClassId", classId);
                    editor.putInt("SectionId", sectionId);
                    editor.putString("SesId", sesId);
                    editor.putString("Prefix",Prefix);
                    editor.putString("CentreName",CentreName);
                    // The bus id and name are fixed values, not taken from the query result.
                    editor.putInt("BusId",1);
                    editor.putString("BusName","Bus No.1");
                    editor.putBoolean("isTransport",isTransport);
                    editor.apply();
                    mainActivity=true;
                    getChildren=false;
                }
                else if(cursor.getCount()>1)
                {
                    getChildren=true;
                    mainActivity=false;
                }
                cursor.close();
                databaseOperations.close();

                // Parent_Mobile is saved whether or not "remember me" is ticked.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("LoginDetailsPrefs", Context.MODE_PRIVATE).edit();
                editor.putString("Parent_Mobile", Parent_mobile);
                editor.apply();
                // The checkbox state is stored as the integer 1111 when ticked and 1 when not;
                // Parent_Mobile is written again in the ticked case.
                if (checkBox_LoginFragment_Remember.isChecked()) {
                    SharedPreferences.Editor editor1 = getActivity().getSharedPreferences("LoginDetailsPrefs", Context.MODE_PRIVATE).edit();
                    editor1.putString("Parent_Mobile", Parent_mobile);
                    editor1.putInt("Checked_Remember_me", 1111);
                    editor1.apply();
                } else {
                    SharedPreferences.Editor editor1 = getActivity().getSharedPreferences("LoginDetailsPrefs", Context.MODE_PRIVATE).edit();
                    editor1.putInt("Checked_Remember_me", 1);
                    editor1.apply();
                }

                // Navigation happens only in setRegId.onPostExecute, so with no network the user
                // stays on this screen even though the login succeeded.
                if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
                    setRegId setRegId = new setRegId();// this is the Asynctask, which is used to process in background to reduce load on app process
                    setRegId.execute();
                }
                else
                    {
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG).setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show(); // Don’t forget to show
                    }
            }
            else {
                Toast.makeText(getActivity(),"Wrong Credentials", Toast.LENGTH_SHORT).show();
                check_DB_Username = 0;
                check_DB_Password = 0;
            }
        }
    }




    /**
     * Writes the device's Firebase registration id to every StudentDetails row for the parent's
     * mobile, then opens the screen chosen by DoLogin.
     */
    protected class setRegId extends AsyncTask<Void,Void,Void> {
        int AdmID;
        @Override
        protected void onPreExecute() {
            // Student_Name and ADMID are read here, but the update uses only p_regid and
            // Parent_mobile; with several students, Student_Details may not have been written by
            // this login.
            SharedPreferences pref = getActivity().getSharedPreferences("Student_Details", Context.MODE_PRIVATE);
            s_name = pref.getString("Student_Name",null);
            AdmID = pref.getInt("ADMID", 0);

            SharedPreferences pref1 = getActivity().getSharedPreferences("FireBase_RegistrationId", Context.MODE_PRIVATE);
            // If no registration id is stored, p_regid is null and the update binds it as the
            // DevicesID value.
            p_regid = pref1.getString("regId", null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Connection con = null;
            try
            {
                con = connectionClass.CONN(); // this will get us the connection
                if (con == null)
                    {
                    z = "Error in connection with SQL server";
                    }
                else
                        {
                            z = "Connection with SQL server";
                            // The WHERE clause matches on the mobile alone, so a parent with two
                            // students updates two rows.
                            String query_4 = "Update StudentDetails SET DevicesID = ? where MobileFathers=? ";
                            PreparedStatement stmt = con.prepareStatement(query_4);
                            stmt.setString(1, p_regid);
                            stmt.setString(2, Parent_mobile);
                            // rs holds the number of updated rows; isSuccess becomes true only for
                            // exactly 1, so 2 updated rows or 0 leave it unchanged.
                            rs = stmt.executeUpdate(); //executing query
                            Log.e("rs_SetRegId_Loginfrag", String.valueOf(rs));
                            if (rs == 1)
                            {
                                isSuccess = true;
                            }
                    }
            }
            catch (Exception e) {
                isSuccess = false;
                z="Exceptions";
                Log.e("Exception_MSSQL", e.toString());
                exception=1;
            }
            finally {
                ConnectionClass.close(con);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (getActivity() == null) {
                return;
            }
            super.onPostExecute(v);
            // Navigation depends only on the exception flag and DoLogin's route flags, not on how
            // many rows the update changed.
            if(exception==1)
            {
                exception=0;
                Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.exception), Snackbar.LENGTH_LONG).setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show(); // Don’t forget to show
            }
            else if(getChildren)
                {
                    // Opening GetChildren and finishing the host activity removes the login screen
                    // from the back stack.
                    Intent intent = new Intent(getActivity(), GetChildren.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            else if (mainActivity)
                    {
                        // With a single student, MainActivity opens directly using the details
                        // saved to Student_Details in DoLogin.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
        }
    }
}
