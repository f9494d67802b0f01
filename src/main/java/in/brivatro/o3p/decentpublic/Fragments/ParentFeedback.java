/*
 * Shows a parent feedback form with seven rating bars and stores the answers as one row in a
 * remote SQL table. When the view is built and a network is available, one background task looks
 * up an existing row for the student and session saved in the Student_Details preferences. It
 * copies that row's scores onto the bars and hides the submit button if any score is above zero.
 * Tapping submit copies the bars into the float fields, requires each to be at least 0.5, then
 * runs a second task that inserts those fields as a new row. Both tasks share the id fields, the
 * score fields and the exception flag, and cover the form with a progress wheel while they run.
 */
package in.brivatro.o3p.decentpublic.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.ProgressWheel.ProgressWheel;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Fragment that owns the views, the shared score and id state, and the two background tasks that
 * read and write the feedback row.
 */
public class ParentFeedback extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set to 1 by either task when its database work throws; the matching onPostExecute shows the
     * error Snackbar and resets it to 0, so each failure is reported once.
     */
    int exception = 0;
    /**
     * Source of the database connection opened inside each task's doInBackground.
     */
    ConnectionClass connectionClass = new ConnectionClass();
    View view;

    private ProgressWheel pwOne;
    RelativeLayout relativeLayout_ParentFeedbackFragment_ProgressBar;

    RatingBar ratingBar_App_Rating, ratingBar_Awareness, ratingBar_Motivation, ratingBar_Facilities, ratingBar_Sports, ratingBar_Activities, ratingBar_Academics;
    Button button_submitFeedback;

    /**
     * Filled from Student_Details in each task's onPreExecute on the main thread, then read by
     * doInBackground; they are stale or default until a task has started.
     */
    String SesId;
    int AdmId, ClassId;

    /**
     * Scores moved between three places: the fetch task writes them from the table, the submit
     * click writes them from the bars, and the submit task binds them into the insert.
     */
    float App_Rating = 0, Awareness = 0, Motivation = 0, Facilities = 0, Sports = 0, Activities = 0, Academics = 0;

    private String mParam1;
    private String mParam2;

    public ParentFeedback() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the argument Bundle so onCreate can read them back after the
     * fragment is created or recreated.
     */
    public static ParentFeedback newInstance(String param1, String param2) {
        ParentFeedback fragment = new ParentFeedback();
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

        view = inflater.inflate(R.layout.fragment_parent_feedback, container, false);

        ImageView imageView_verticalLogo = (ImageView) view.findViewById(R.id.imageView_verticalLogo);

        // The logo URL comes from the schoolImages preferences; when the key is missing the text
        // null is loaded, which fails and shows the bundled fallback drawable.
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("schoolImages", Context.MODE_PRIVATE);

        Glide.with(getActivity())
                .load(sharedpreferences.getString("vertical_logo","null"))
                .error(R.drawable.nw_vertical_logo)
                .into(imageView_verticalLogo);

        ratingBar_Academics = (RatingBar) view.findViewById(R.id.ratingBar_Academics);
        ratingBar_App_Rating = (RatingBar) view.findViewById(R.id.ratingBar_App_Rating);
        ratingBar_Awareness = (RatingBar) view.findViewById(R.id.ratingBar_Awareness);
        ratingBar_Motivation = (RatingBar) view.findViewById(R.id.ratingBar_Motivation);
        ratingBar_Facilities = (RatingBar) view.findViewById(R.id.ratingBar_Facilities);
        ratingBar_Sports = (RatingBar) view.findViewById(R.id.ratingBar_Sports);
        ratingBar_Activities = (RatingBar) view.findViewById(R.id.ratingBar_Activities);

        button_submitFeedback = (Button) view.findViewById(R.id.button_submitFeedback);
        // Shown by default; only the fetch result or a successful insert hides it.
        button_submitFeedback.setVisibility(View.VISIBLE);

        relativeLayout_ParentFeedbackFragment_ProgressBar = (RelativeLayout) view.findViewById(R.id.relativeLayout_ParentFeedbackFragment_ProgressBar);

        pwOne = (ProgressWheel) view.findViewById(R.id.progressBarTwo);

        // The lookup runs only when a connection is available; otherwise the form stays empty and
        // the button stays visible.
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            new getParentFeedbackFromServer().execute();
        } else {
            Snackbar.make(
                    getActivity().findViewById(android.R.id.content),
                    getActivity().getResources().getString(R.string.no_Internet),
                    Snackbar.LENGTH_LONG)
                    .setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .show();
        }

        button_submitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bars are read only at click time, overwriting whatever the fetch task stored
                // in these fields.
                App_Rating = ratingBar_App_Rating.getRating();
                Awareness = ratingBar_Awareness.getRating();
                Motivation = ratingBar_Motivation.getRating();
                Facilities = ratingBar_Facilities.getRating();
                Sports = ratingBar_Sports.getRating();
                Activities = ratingBar_Activities.getRating();
                Academics = ratingBar_Academics.getRating();

                // Any bar below 0.5 blocks the submit; for example scores 4, 3, 5, 0, 2, 4, 5 fail
                // on the fourth and show Please provide Rating without starting a task.
                if (App_Rating < 0.5 || Awareness < 0.5 || Motivation < 0.5 || Facilities < 0.5 || Sports < 0.5
                        || Activities < 0.5 || Academics < 0.5) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            "Please provide Rating",
                            Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
                        new submitParentFeedback().execute();
                    } else {
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                                .setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .show();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Loads a previously stored feedback row and decides whether the form may still be submitted.
     */
    public class getParentFeedbackFromServer extends AsyncTask<String, String, String> {
        /**
         * Status text returned to onPostExecute; isSuccess and i are set or declared but the post
         * step reads neither.
         */
        String z = "";
        Boolean isSuccess = false;
        int i = 0, SectionId;

        @Override
        protected void onPreExecute() {
            relativeLayout_ParentFeedbackFragment_ProgressBar.setVisibility(View.VISIBLE);
            pwOne.startSpinning();

            // Reading preferences here runs on the main thread before doInBackground, which then
            // uses the fields without touching the Activity.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Student_Details", Context.MODE_PRIVATE);

            AdmId = sharedPreferences.getInt("ADMID", 0);
            ClassId = sharedPreferences.getInt("ClassId", 0);
            SectionId = sharedPreferences.getInt("SectionId", 0);
            SesId = sharedPreferences.getString("SesId", null);

            Log.e("Pref_Result", "AdmId:" + AdmId + "" + "\nClassId:" + ClassId + "\nSectionId:" + SectionId + "\nSesId:" + SesId + "\n");
        }

        @Override
        protected String doInBackground(String... strings) {

            // Work is skipped only when all three ids are empty together; if any one is set the
            // query runs.
            if (AdmId == 0 && ClassId == 0 && (SesId == null || SesId.equalsIgnoreCase(""))) {
                z = "AdmId = 0 && ClassId = 0 && SesId = 0";
            } else {
                Connection con = null;
                try {
                    con = connectionClass.CONN();

                    if (con == null) {
                        z = "Error in connection with SQL server";
                    } else {
                        z = "Connection with SQL server";

                        // Selects by admission id and session id, so a row from another session
                        // does not block a new submission.
                        String query = "Select * From PairedFeedback Where AdmID = ? And SesID = ? " ;

                        Log.e("Query", query);

                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, String.valueOf(AdmId));
                        stmt.setString(2, String.valueOf(SesId));
                        ResultSet rs = stmt.executeQuery();

                        // Every matching row is copied in turn, so with several rows the last one
                        // read decides the scores; with none the fields keep their earlier values,
                        // normally 0.
                        if (rs.next()) {
                            do {

                                App_Rating = rs.getFloat("AppRating");
                                Awareness = rs.getFloat("Awareness");
                                Motivation = rs.getFloat("Motivation");
                                Facilities = rs.getFloat("SchoolFacilities");
                                Sports = rs.getFloat("Sports");
                                Activities = rs.getFloat("Activities");
                                Academics = rs.getFloat("Academic");

                            } while (rs.next());
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                        rs.close();
                    }
                } catch (Exception ex) {
                    isSuccess = false;
                    z = "Exceptions";
                    Log.e("Exception_MSSQL", ex.toString());
                    // Only this flag, not z or isSuccess, makes onPostExecute show the error and
                    // skip updating the bars.
                    exception = 1;
                } finally {
                    // The finally block closes the connection on success, on an empty result and
                    // after an exception.
                    ConnectionClass.close(con);
                }
            }
            return z;
        }

        @Override
        protected void onPostExecute(String s) {
            // A task that ends after the fragment is detached returns here, because every Snackbar
            // below needs the Activity's content view.
            if (getActivity() == null) {
                return;
            }

            if (exception == 1) {
                exception = 0;
                Snackbar.make(getActivity().findViewById(android.R.id.content),
                        getActivity().getResources().getString(R.string.exception),
                        Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .show();
            } else {
                // Also runs after a null connection or skipped query, so the bars show whatever
                // the fields hold, 0 when nothing was loaded.
                ratingBar_App_Rating.setRating(App_Rating);
                ratingBar_Awareness.setRating(Awareness);
                ratingBar_Motivation.setRating(Motivation);
                ratingBar_Facilities.setRating(Facilities);
                ratingBar_Sports.setRating(Sports);
                ratingBar_Activities.setRating(Activities);
                ratingBar_Academics.setRating(Academics);

                // A single score above zero counts as an earlier submission; for example a stored
                // row with AppRating 4 and all else 0 still hides the button.
                if (App_Rating > 0 || Awareness > 0 || Motivation > 0 || Facilities > 0 || Sports > 0
                        || Activities > 0 || Academics > 0) {
                    button_submitFeedback.setVisibility(View.GONE);
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            "Feedback Already Submitted",
                            Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    button_submitFeedback.setVisibility(View.VISIBLE);
                }
            }
            // Runs on both branches so the overlay is removed whether the load failed or not.
            pwOne.stopSpinning();
            relativeLayout_ParentFeedbackFragment_ProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Inserts the current score fields as a new feedback row for the student and session.
     */
    public class submitParentFeedback extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        int i = 0, SectionId;

        @Override
        protected void onPreExecute() {
            relativeLayout_ParentFeedbackFragment_ProgressBar.setVisibility(View.VISIBLE);
            pwOne.startSpinning();

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Student_Details", Context.MODE_PRIVATE);

            AdmId = sharedPreferences.getInt("ADMID", 0);
            ClassId = sharedPreferences.getInt("ClassId", 0);
            SectionId = sharedPreferences.getInt("SectionId", 0);
            SesId = sharedPreferences.getString("SesId", null);

            Log.e("Pref_Result", "AdmId:" + AdmId + "" + "\nClassId:" + ClassId + "\nSectionId:" + SectionId + "\nSesId:" + SesId + "\n");
        }

        @Override
        protected String doInBackground(String... strings) {

            if (AdmId == 0 && ClassId == 0 && (SesId == null || SesId.equalsIgnoreCase(""))) {
                z = "AdmId = 0 && ClassId = 0 && SesId = 0";
            } else {
                Connection con = null;
                try {
                    con = connectionClass.CONN();

                    if (con == null) {
                        z = "Error in connection with SQL server";
                    } else {
                        z = "Connection with SQL server";

                        // Column order here must match the parameter indexes below: admission id,
                        // then the six school scores, then the app rating, then the session id.
                        String query = "INSERT INTO PairedFeedback  ([AdmID] ,[Academic] ,[Activities] ,[Sports] ,[Motivation] ,[Awareness] ,[SchoolFacilities] ,[AppRating] ,[SesID]) " +
                                "VALUES(?,?,?,?,?,?,?,?,?) ";

                        Log.e("Query", query);

                        PreparedStatement stmt = con.prepareStatement(query);
                        // Every value is bound as text, so a score of 3.5 is sent as 3.5 and an id
                        // of 1024 as 1024, leaving conversion to the column types on the server.
                        stmt.setString(1, String.valueOf(AdmId));
                        stmt.setString(2, String.valueOf(Academics));
                        stmt.setString(3, String.valueOf(Activities));
                        stmt.setString(4, String.valueOf(Sports));
                        stmt.setString(5, String.valueOf(Motivation));
                        stmt.setString(6, String.valueOf(Awareness));
                        stmt.setString(7, String.valueOf(Facilities));
                        stmt.setString(8, String.valueOf(App_Rating));
                        stmt.setString(9, String.valueOf(SesId));
                        int result = stmt.executeUpdate();

                        // executeUpdate returns the number of rows inserted; one row gives a count
                        // of 1 and marks success.
                        if (result > 0)
                            isSuccess = true;
                        else
                            isSuccess = false;

                    }
                } catch (Exception ex) {
                    isSuccess = false;
                    z = "Exceptions";
                    Log.e("Exception_MSSQL", ex.toString());
                    exception = 1;
                } finally {
                    ConnectionClass.close(con);
                }
            }
            return z;
        }

        @Override
        protected void onPostExecute(String s) {
            // Stops before touching views when the fragment is no longer attached to an Activity.
            if (getActivity() == null) {
                return;
            }

            // With no exception and no inserted row, such as a null connection, neither message is
            // shown and only the overlay is removed.
            if (exception == 1) {
                exception = 0;
                Snackbar.make(getActivity().findViewById(android.R.id.content),
                        getActivity().getResources().getString(R.string.exception),
                        Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .show();
            } else if (isSuccess) {
                // As after a fetch that finds the row: the feedback is given once.
                button_submitFeedback.setVisibility(View.GONE);
                Snackbar.make(getActivity().findViewById(android.R.id.content),
                        "Record inserted successfully",
                        Snackbar.LENGTH_LONG)
                        .show();
            }

            // Placed after both branches so the wheel stops on error, success and the silent case
            // alike.
            pwOne.stopSpinning();
            relativeLayout_ParentFeedbackFragment_ProgressBar.setVisibility(View.GONE);
        }
    }
}
