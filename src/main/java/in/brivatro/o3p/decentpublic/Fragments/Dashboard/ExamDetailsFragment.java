/*
 * Shows one student's subject-wise marks for a single exam as a table, and on request as a bar
 * chart. onCreate reads the exam id and exam name from the arguments. onCreateView builds the
 * views, binds the adapter to subjectList and, when a network is available, starts
 * getStudentExamSubjectMarks. That task reads the student's ids from preferences on the UI thread,
 * queries the SQL server in the background into its own list, then moves the rows into subjectList
 * and refreshes the adapter. openChart turns whatever subjectList holds at that moment into bars.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import in.brivatro.o3p.decentpublic.Adapters_and_View.ExamDetailsTabularAdapter;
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

public class ExamDetailsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    View view;

    RecyclerView recyclerView;
    ListData ld;
    /**
     * The one list behind both the table and the chart; it is changed only on the UI thread,
     * cleared in onPreExecute and filled in onPostExecute.
     */
    private List<ListData> subjectList = new ArrayList<>();
    ExamDetailsTabularAdapter examDetailsTabularAdapter;
    /**
     * Loaded in onCreateView before the task starts, because doInBackground indexes it for every
     * row; being static, it is shared by all instances of this fragment.
     */
    private static int[] examSubjectColor;

    ConnectionClass connectionClass = new ConnectionClass();
    /**
     * Default exam id used when the arguments carry no "ETID"; the guard in doInBackground
     * compares against this same value.
     */
    int ETID = 900001;
    String ExamType;
    /**
     * exception is set to 1 by the background task when the query throws, and reset to 0 by
     * onPostExecute once the message has been shown.
     */
    int AdmId,ClassId,exception=0;
    String SesId;

    AlertDialog alertDialog;

    private ProgressWheel pwOne;

    RelativeLayout relativeLayout_ExamDetailsFragment_TabularView, relativeLayout_ExamDetailsFragment_GraphicalView, relativeLayout_ExamDetailsFragment_ProgressBar;
    TextView textView_ED_TabularView, textView_ED_GraphicalView;
    TextView textView_ExamDetailsTabularHeading_ExamType;

    BarChart chart ;
    ArrayList<BarEntry> BARENTRY ;
    BarDataSet Bardataset ;
    ArrayList<String> BarEntryLabels;
    BarData BARDATA;

    double Percentage;
    int  max;

    LinearLayout LinearLayout_ExamDetailsGraph_GraphicalView;

    public ExamDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores only "param1" and "param2"; onCreate also reads "ETID" and "ExamType" from the same
     * bundle, so callers must put those keys themselves.
     */
    public static ExamDetailsFragment newInstance(String param1, String param2) {
        ExamDetailsFragment fragment = new ExamDetailsFragment();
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

        // When "ETID" is absent, ETID keeps 900001, and when "ExamType" is absent the heading gets
        // null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            ETID = bundle.getInt("ETID", 900001);
            ExamType = bundle.getString("ExamType", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exam_details, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_examDetailsFragment);

        /*****For Vertical Logo****/
        ImageView vertical_logo = (ImageView) view.findViewById(R.id.imageView_verticalLogo);
        // The logo address comes from the "schoolImages" preferences; if the key is missing or
        // loading fails, Glide shows nw_vertical_logo instead.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("schoolImages", Context.MODE_PRIVATE);
        Glide.with(getActivity())
                .load(sharedPreferences.getString("vertical_logo", "null"))
                .error(R.drawable.nw_vertical_logo)
                .into(vertical_logo);
        /************************/

        pwOne = (ProgressWheel) view.findViewById(R.id.progressBarTwo);

        relativeLayout_ExamDetailsFragment_TabularView = (RelativeLayout) view.findViewById(R.id.relativeLayout_ExamDetailsFragment_TabularView);
        relativeLayout_ExamDetailsFragment_GraphicalView = (RelativeLayout) view.findViewById(R.id.relativeLayout_ExamDetailsFragment_GraphicalView);
        relativeLayout_ExamDetailsFragment_ProgressBar = (RelativeLayout) view.findViewById(R.id.relativeLayout_ExamDetailsFragment_ProgressBar);

        textView_ED_TabularView = (TextView) view.findViewById(R.id.textView_ED_TabularView);
        textView_ED_GraphicalView = (TextView) view.findViewById(R.id.textView_ED_GraphicalView);
        textView_ExamDetailsTabularHeading_ExamType = (TextView) view.findViewById(R.id.textView_ExamDetailsTabularHeading_ExamType);

        /*graph*/
        chart = (BarChart)view.findViewById(R.id.chart);

        examDetailsTabularAdapter = new ExamDetailsTabularAdapter(subjectList);

        // Must run before the task is started below, since each fetched row takes its color from
        // this array.
        examSubjectColor = getActivity().getResources().getIntArray(R.array.rainbowSubject);

        //set data and list adapter
        textView_ExamDetailsTabularHeading_ExamType.setText(ExamType);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        if (getActivity() != null) {
            recyclerView.setAdapter(examDetailsTabularAdapter);
        }

        // With no connection no task runs, so the table stays empty and only the snackbar message
        // appears.
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            //Load the subject marks from the SQL server
            new getStudentExamSubjectMarks().execute();
        } else {
            showAlertDialog("No Internet Connection", true);
        }

        // Only swaps panel visibility; the table is not reloaded.
        textView_ED_TabularView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                relativeLayout_ExamDetailsFragment_GraphicalView.setVisibility(View.GONE);
                relativeLayout_ExamDetailsFragment_TabularView.setVisibility(View.VISIBLE);
            }
        });

        // Calls openChart on every tap, so the chart is rebuilt from the current subjectList each
        // time.
        textView_ED_GraphicalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                relativeLayout_ExamDetailsFragment_GraphicalView.setVisibility(View.VISIBLE);
                relativeLayout_ExamDetailsFragment_TabularView.setVisibility(View.GONE);

                openChart();
            }
        });

        return view;
    }


    /**
     * Shows the message as a long snackbar on the activity's content view, so the fragment must be
     * attached when this is called.
     */
    public void showAlertDialog(String meassage, boolean status) {
        /*********************************** Snackbar**************************************/

        Snackbar snackbar = Snackbar
                .make(getActivity().findViewById(android.R.id.content), meassage, Snackbar.LENGTH_LONG)
                .setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                    }
                });
        snackbar.show();
    }

    private void openChart(){
        // Both lists are rebuilt on every switch to the graphical view, so entries never pile up.
        // The chart shows whatever subjectList holds at that moment, which is empty if the task
        // has not finished.
        BARENTRY = new ArrayList<>();
        BarEntryLabels = new ArrayList<>();
        for (int  i = 0; i < subjectList.size(); i++){
            // Bar i takes row i's percentage, parsed as an integer, and label i takes row i's
            // subject, so labels line up with bars. For example, rows Maths "80" and Science "65"
            // give entries (80, 0) and (65, 1) with labels Maths, Science.
            BARENTRY.add(new BarEntry(Integer.valueOf(subjectList.get(i).getPercent_Subject()),i));
            BarEntryLabels.add(subjectList.get(i).getSubject());
        }
        Bardataset = new BarDataSet(BARENTRY, "% Marks in various Subjects");

        // Pairs the x labels with the data set; setData below replaces whatever the chart showed
        // before.
        BARDATA = new BarData(BarEntryLabels, Bardataset);

        Bardataset.setColors(ColorTemplate.LIBERTY_COLORS);

        chart.setData(BARDATA);

        // The bars grow upward over 3000 ms on each call.
        chart.animateY(3000);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A skip of 0 draws every subject's label, and the -45 degree tilt lets long names sit
        // side by side.
        xAxis.setLabelsToSkip(0);
        xAxis.setLabelRotationAngle(-45);
    }

    /**************************Get Student Subject marks*****************************************/
    public class getStudentExamSubjectMarks extends AsyncTask<String, String, String> {
        String status = "";
        Boolean isSuccess = false;
        /**
         * Row counter for the background loop, used to pick each subject's color.
         */
        int i = 0;
        // filled in the background, handed to subjectList on the UI thread
        List<ListData> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // The table is hidden behind the progress panel until onPostExecute reverses both.
            relativeLayout_ExamDetailsFragment_TabularView.setVisibility(View.GONE);
            relativeLayout_ExamDetailsFragment_ProgressBar.setVisibility(View.VISIBLE);
            pwOne.startSpinning();
            // The list is cleared on the UI thread; onPostExecute adds the new rows to it and
            // tells the adapter.
            subjectList.clear();

            SharedPreferences studentDetailsPref = getActivity().getSharedPreferences("Student_Details",Context.MODE_PRIVATE);
            // Read here on the UI thread before doInBackground runs; missing keys give 0, 0 and
            // null.
            AdmId = studentDetailsPref.getInt("ADMID", 0);
            ClassId = studentDetailsPref.getInt("ClassId", 0);
            SesId = studentDetailsPref.getString("SesId", null);

            Log.e("Pref_Result","AdmId:"+AdmId+"\nClassId:"+ClassId+"\nSesId:"+SesId+"\n");
        }

        @Override
        protected String doInBackground(String... strings) {
            // The query is skipped only when all four values sit at their defaults: admission id
            // 0, class id 0, ETID 900001 and a null or empty session. If any one is set, the query
            // runs. When it is skipped, no rows are added and the table shows empty.
            if(AdmId==0 && ClassId==0 && ETID==900001 && (SesId == null || SesId.equalsIgnoreCase(""))) {
                status = "AdmId = 0 && ClassId = 0 && SesId = 0";
            } else {
                Connection con = null;
                try {
                    // When CONN returns null no query runs and exception stays 0, so the table is
                    // shown empty without the error snackbar.
                    con = connectionClass.CONN();        //Connection Object
                    if (con == null) {
                        status = "Error in connection with SQL server";
                    } else {
                    /*Query to retrieve data from SQL server*/
                        status = "Connection with SQL server";
                        // Per is worked out in SQL as Score*100/Total, so a score of 45 out of 50
                        // gives 90, which openChart later uses as the bar height.
                        String query = "SELECT ROW_NUMBER() OVER(ORDER BY AdmID) AS Code , subName as Subject ,mPractical," +
                                "mTheory,Result,Total,Score,Score*100/Total as Per FROM [vwStudentwiseExamwiseMarksDetails] " +
                                "WHERE (([AdmID] = ?) AND  SesID = ? AND ETID = ? And ClassID = ?) "
                                +"Order by Code ";


                        // Values are bound in the order of the placeholders: AdmID, SesID, ETID,
                        // ClassID; reordering either side mismatches them.
                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setInt(1, AdmId);
                        stmt.setString(2, SesId);
                        stmt.setInt(3, ETID);
                        stmt.setInt(4, ClassId);
                        ResultSet rs = stmt.executeQuery();

                        // The if and do-while read every row. With no rows, rows stays empty,
                        // isSuccess stays false and status stays "Connection with SQL server".
                        if (rs.next()) {
                            do {
                                ld = new ListData();

                                ld.setSubject(rs.getString("Subject"));
                                ld.setExamMarksObtained(rs.getString("Score"));
                                ld.setExamMaxMarks(rs.getString("Total"));
                                ld.setPercent_Subject(rs.getString("Per"));
                                // i counts rows, so each subject takes the next color from
                                // R.array.rainbowSubject, starting again after the last one.
                                ld.setColor(examSubjectColor[i % examSubjectColor.length]);

                                Log.e("Result_MSSQL_examDFrag", rs.toString());
                                Log.e("getStuSubDetails_MSSQL",
                                        "Subject:"+rs.getString("Subject")+"\n"+
                                                "mPractical:"+rs.getString("mPractical")+"\n"+
                                                "mTheory:"+rs.getString("mTheory")+"\n"+
                                                "Result:"+rs.getString("Result")+"\n"+
                                                "Total:"+rs.getString("Total")+"\n"+
                                                "Score:"+rs.getString("Score")+"\n"+
                                                "Percentage:"+rs.getString("Per")+"\n");

                                status = "Data Query successfull";

                                // Rows go into the task's own list, so the background thread never
                                // changes subjectList while the adapter may be reading it.
                                rows.add(ld);
                                isSuccess = true;
                                i++;
                            } while (rs.next());
                        }

                        // Reached only when reading finishes without an exception; the connection
                        // itself is closed in finally on every path through the try.
                        rs.close();
                    }
                } catch (Exception ex) {
                    isSuccess = false;
                    status = "Exceptions";
                    Log.e("Exception_MSSQL", ex.toString());
                    exception = 1;
                } finally {
                    ConnectionClass.close(con);
                }
            }

            return status;
        }

        @Override
        protected void onPostExecute(String r) {
            // This runs on the UI thread after the background work, even after an exception, so
            // any rows added before the failure are shown, under the error message.
            relativeLayout_ExamDetailsFragment_ProgressBar.setVisibility(View.GONE);
            relativeLayout_ExamDetailsFragment_TabularView.setVisibility(View.VISIBLE);
            // Resetting the flag keeps a later run from repeating the message; the snackbar is
            // anchored on the table panel shown just above.
            if (exception == 1) {
                exception = 0;
                Snackbar.make(relativeLayout_ExamDetailsFragment_TabularView, R.string.exception, Snackbar.LENGTH_LONG).show();
            }
            // Appends to the list cleared in onPreExecute, so running the task again replaces the
            // rows rather than doubling them.
            subjectList.addAll(rows);

            examDetailsTabularAdapter.notifyDataSetChanged();
            // The spinner is stopped last, after its panel has already been hidden.
            pwOne.stopSpinning();
        }
    }

}
