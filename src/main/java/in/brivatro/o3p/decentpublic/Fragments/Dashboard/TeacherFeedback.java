/*
 * Shows a student's teacher feedback as four scores in a bar chart. When the view is built, it
 * loads the school logo from preferences and starts a background load if a network connection is
 * available; otherwise it shows a Snackbar. The AsyncTask reads the student's ids from the
 * "Student_Details" preferences on the UI thread. It then queries a SQL view over JDBC on a worker
 * thread and keeps the scores in static arrays. onPostExecute turns those arrays into ListData
 * items and bar entries, or reveals r_feedback when no scores were loaded.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.ProgressWheel.ProgressWheel;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class TeacherFeedback extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Emptied at the start of each load and then given one ListData per score title in
     * onPostExecute.
     */
    private List<ListData> teacherFeedback = new ArrayList<>();
    ListData ld;
    ConnectionClass connectionClass;
    BarChart chart;
    BarData BARDATA;
    BarDataSet Bardataset;
    /**
     * Entry i and label i always describe the same score, so these two lists must grow together.
     */
    ArrayList<BarEntry> BARENTRY ;
    ArrayList<String> BarEntryLabels ;
    LinearLayout LinearLayout_TeacherFeedback_GraphicalView;
    /**
     * Filled in onPreExecute from preferences; missing keys give 0 for the ints and null for
     * SesId.
     */
    int AdmId, ClassId;
    String SesId, Student_Name;
    View view;
    private ProgressWheel pwOne;
    RelativeLayout r_feedback, relativeLayout_TeacherFeedbackFragment_ProgressBar;
    int ETID;
    /**
     * Static, so these arrays outlive this fragment instance. Each load empties them first, so a
     * query that returns no rows or fails leaves them null.
     */
    private static String[] feedbackTitle;
    private static int[] feedbackNumber;
    AlertDialog alertDialog;

    /**
     * The two strings go into the argument bundle, so they survive fragment recreation, and
     * onCreate reads them back.
     */
    public static TeacherFeedback newInstance(String param1, String param2) {
        TeacherFeedback fragment = new TeacherFeedback();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The ConnectionClass created here supplies the JDBC connection that the background task opens
     * with CONN().
     */
    public TeacherFeedback() {
        // Required empty public constructor
        connectionClass = new ConnectionClass();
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

        view = inflater.inflate(R.layout.fragment_teacher_feedback, container, false);

        ImageView iv_SchoolLogo = (ImageView) view.findViewById(R.id.imageView_verticalLogo);

        // If no logo URL is stored, the default string "null" is passed to Glide, which then shows
        // the fallback drawable set by error().
        SharedPreferences prefs = getActivity().getSharedPreferences("schoolImages", Context.MODE_PRIVATE);
        String vl = prefs.getString("vertical_logo", "null");
        Glide.with(getActivity()).load(vl).error(R.drawable.nw_vertical_logo).into(iv_SchoolLogo);

        r_feedback = (RelativeLayout)view.findViewById(R.id.r_feedback);
        pwOne = (ProgressWheel)view.findViewById(R.id.progressBarTwo);
        chart = (BarChart) view.findViewById(R.id.chart);
        // These lists are created anew each time the view is inflated, so a rebuilt view starts
        // with an empty chart.
        BARENTRY = new ArrayList<>();
        BarEntryLabels = new ArrayList<String>();
        relativeLayout_TeacherFeedbackFragment_ProgressBar = (RelativeLayout) view.findViewById(R.id.relativeLayout_TeacherFeedbackFragment_ProgressBar);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Student_Details", Context.MODE_PRIVATE);

        Student_Name = sharedPreferences.getString("Student_Name", null);

        // Without a connection no load is started, so the progress layout is never shown and the
        // chart stays empty. Tapping the Dismiss action just closes the Snackbar.
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            new getTeacherFeedbackDetails().execute();
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                    .setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }

        return  view;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The instance fields below carry status from the worker step to the UI step.
     */
    public class getTeacherFeedbackDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            // Clearing the list and nulling the static arrays first stops a previous load's scores
            // from being drawn if this load finds nothing.
            relativeLayout_TeacherFeedbackFragment_ProgressBar.setVisibility(View.VISIBLE);
            pwOne.startSpinning();
            teacherFeedback.clear();
            feedbackTitle = null;
            feedbackNumber = null;

            // The ids are read here, before the worker thread starts, and are only read after that
            // in doInBackground.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Student_Details", Context.MODE_PRIVATE);

            AdmId = sharedPreferences.getInt("ADMID",0);
            ClassId = sharedPreferences.getInt("ClassId",0);
            SesId = sharedPreferences.getString("SesId",null);

            Log.e("Pref_Result","AdmId:"+AdmId+"\nClassId:"+ClassId+"\nSesId:"+SesId+"\n");
        }

        /**
         * z holds a status text that is returned as the task result. exception is set to 1 only
         * when the query throws.
         */
        String z = "";
        Boolean isSuccess = false;
        int i=0;
        int exception=0;

        @Override
        protected String doInBackground(String... params) {

            // The query is skipped only when all three ids are missing. For example, AdmId 0 with
            // ClassId 5 still runs the query, with AdmId bound as "0".
            if(AdmId == 0 && ClassId == 0 && (SesId == null || SesId.equalsIgnoreCase(""))) {
                z = "AdmId = 0 && ClassId = 0 && SesId = 0";
            } else {
                Connection con = null;
                try {
                    con = connectionClass.CONN();
                    // A null connection skips the query, so the arrays stay null and onPostExecute
                    // shows r_feedback.
                    if (con == null) {
                        z = "Error in connection with SQL server";
                    } else {
                        z = "Connection with SQL server";
                        String query = "SELECT [AdmID]\n" +
                                "      ,[SesID]\n" +
                                "      ,[NonAcademicPerformance]\n" +
                                "      ,[Academic]\n" +
                                "      ,[PersonalAttitude]\n" +
                                "      ,[TeamAttitude]\n" +
                                "  FROM [vwStudentPerformance] Where AdmID = ? AND  SesID = ? ";
                        // The ids are bound through placeholders rather than joined into the SQL
                        // text. AdmId is bound as a string and ClassId is not used in the filter.
                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, String.valueOf(AdmId));
                        stmt.setString(2, SesId);

                        ResultSet rs = stmt.executeQuery();

                        // When there are no rows, the static arrays stay null.
                        if (!rs.next()){
                            isSuccess = false;
                        }else {
                            // Each row replaces both arrays, so with several matching rows only
                            // the last row's four scores are kept. Titles and scores always have
                            // the same length of four.
                            do {

                                feedbackTitle = new String[]{"Non Academic", "Academic", "Personal Attitude", "Team Attitude"};
                                feedbackNumber = new int[]{rs.getInt("NonAcademicPerformance"), rs.getInt("Academic"), rs.getInt("PersonalAttitude"), rs.getInt("TeamAttitude")};

                                Log.e("TeacherFeedback",rs.getInt("NonAcademicPerformance")+"\n"+rs.getInt("Academic")+"\n"+rs.getInt("PersonalAttitude")+"\n"+rs.getInt("TeamAttitude"));
                                z = "Data Query successfull";
                                isSuccess = true;

                            } while (rs.next());
                        }

                        rs.close();

                    }
                } catch (Exception ex) {
                    // If the failure comes after a row was read, the arrays keep the scores
                    // already assigned, and the chart is still drawn along with the error
                    // Snackbar.
                    isSuccess = false;
                    exception = 1;
                    z = "Exceptions";
                    Log.e("Exception_MSSQL", ex.toString());
                } finally {
                    // Runs on success, on a null connection and after an exception, so the
                    // connection is handed back on every path through the try.
                    ConnectionClass.close(con);
                }
            }
            return z;
        }

        @Override
        protected void onPostExecute(String result){
            pwOne.stopSpinning();
            relativeLayout_TeacherFeedbackFragment_ProgressBar.setVisibility(View.GONE);
            // The exception flag is checked separately from the arrays, so a failed load can show
            // both this Snackbar and r_feedback.
            if (exception == 1) {
                Snackbar.make(relativeLayout_TeacherFeedbackFragment_ProgressBar, R.string.exception, Snackbar.LENGTH_LONG).show();
            }
            // The arrays are null unless this load found a row.
            if(feedbackTitle != null && feedbackTitle.length>0) {
                for (int i= 0; i<feedbackTitle.length;i++ ){
                    ld = new ListData();
                    ld.setTitle(feedbackTitle[i]);
                    ld.setFeedbackgrade(feedbackNumber[i]);
                    teacherFeedback.add(ld);

                    // The score is the bar height and i is its x position. For example, scores
                    // {3,5,4,2} give bars (3,0), (5,1), (4,2), (2,3), labelled in title order.
                    BARENTRY.add(new BarEntry(feedbackNumber[i],i));
                    BarEntryLabels.add(feedbackTitle[i]);

                }

                Bardataset = new BarDataSet(BARENTRY,"Teacher Feedback");

                // The label list gives the x-axis text for each index and must hold one label per
                // entry index.
                BARDATA = new BarData(BarEntryLabels,Bardataset);

                // Half of each bar's slot is left as gap between bars.
                Bardataset.setBarSpacePercent(50f);

                Bardataset.setColors(ColorTemplate.LIBERTY_COLORS);

                chart.setData(BARDATA);

                // The bars grow upward from zero over 3000 milliseconds.
                chart.animateY(3000);

                XAxis MyXAxis = chart.getXAxis();

                MyXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                MyXAxis.setDrawGridLines(false);
                // Skipping zero labels draws all four titles. The -10 degree tilt helps the longer
                // titles fit under their bars.
                MyXAxis.setLabelsToSkip(0);
                MyXAxis.setLabelRotationAngle(-10);
            }else{
                // Shown when this load found no feedback.
                r_feedback.setVisibility(View.VISIBLE);
            }

        }
    }

}
