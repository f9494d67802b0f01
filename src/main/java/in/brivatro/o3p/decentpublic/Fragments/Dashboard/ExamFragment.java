/*
 * Shows a student's exam-wise scores as a list or as a bar chart. onCreateView binds the
 * RecyclerView adapter to examList and starts getStudentExamDetails when a network connection is
 * present. That task reads the admission, class and session ids from shared preferences in
 * onPreExecute. It then queries the SQL server in doInBackground, collecting the results in its
 * own rows list, and copies them into examList in onPostExecute. examList is the one list that the
 * adapter, the row click handler and openChart all read, so it is cleared and filled in place
 * rather than replaced.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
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

import in.brivatro.o3p.decentpublic.Adapters_and_View.ExamTabularAdapter;
import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import android.support.v7.widget.DividerItemDecoration;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.ProgressWheel.ProgressWheel;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.RecyclerTouchListener;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ExamFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    TextView tvExamDataNotFound;
    /**
     * Static, so it is shared by every instance. It is filled in onCreateView before the task
     * starts, because doInBackground indexes it for each row.
     */
    private static int[] examTypeColor;

    /**
     * Overwritten for each result row in doInBackground, so after the loop they hold the last
     * row's values. onPostExecute only logs them.
     */
    int AdmId, ClassId, ETID;
    String SesId, ExamType, MaxMarks, MarksObtained;
    double Percentage;

    ListData ld;
    /**
     * The adapter is built around this exact list object, so reassigning the field would leave the
     * adapter showing the old list.
     */
    private List<ListData> examList = new ArrayList<>();
    RecyclerView recyclerView;
    TextView textView_TabularView, textView_GraphicalView;
    LinearLayout LinearLayout_ExamWiseGraph_GraphicalView;
    RelativeLayout relativeLayout_ExamFragment_ProgressBar, relativeLayout_ExamFragment_TabularView, relativeLayout_ExamFragment_GraphicalView, r_exam;
    private ProgressWheel pwOne;

    ExamTabularAdapter examTabularAdapter;
    AlertDialog alertDialog;
    ConnectionClass connectionClass = new ConnectionClass();
    /**
     * Set to 1 on the background thread when the query throws. onPostExecute reads it and resets
     * it to 0 so the next load starts clean.
     */
    int exception = 0;

    View view;
    BarChart chart;
    ArrayList<BarEntry> BARENTRY;
    ArrayList<String> BarEntryLabels;
    BarDataSet Bardataset;
    BarData BARDATA;

    public ExamFragment() {
        // Required empty public constructor
    }

    /**
     * Values placed in the arguments bundle are kept by the framework when the fragment is
     * recreated. onCreate reads them back from there.
     */
    public static ExamFragment newInstance(String param1, String param2) {
        ExamFragment fragment = new ExamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the no-argument constructor
        // rather than newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_exam, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_examFragment);
        chart = (BarChart) view.findViewById(R.id.chart);

        ImageView imageView_verticalLogo = (ImageView) view.findViewById(R.id.imageView_verticalLogo);
        SharedPreferences sp = getActivity().getSharedPreferences("schoolImages", getActivity().MODE_PRIVATE);
        // The logo address comes from the "schoolImages" preferences. If Glide cannot load it, the
        // bundled nw_vertical_logo drawable is shown instead.
        Glide.with(getActivity()).load(sp.getString("vertical_logo", "null"))
                .error(R.drawable.nw_vertical_logo)
                .into(imageView_verticalLogo);

        pwOne = (ProgressWheel) view.findViewById(R.id.progressBarTwo);
        relativeLayout_ExamFragment_TabularView = (RelativeLayout) view.findViewById(R.id.relativeLayout_ExamFragment_TabularView);
        relativeLayout_ExamFragment_GraphicalView = (RelativeLayout) view.findViewById(R.id.relativeLayout_ExamFragment_GraphicalView);
        relativeLayout_ExamFragment_ProgressBar = (RelativeLayout) view.findViewById(R.id.relativeLayout_ExamFragment_ProgressBar);
        textView_TabularView = (TextView) view.findViewById(R.id.textView_TabularView);
        textView_GraphicalView = (TextView) view.findViewById(R.id.textView_GraphicalView);
        tvExamDataNotFound = (TextView) view.findViewById(R.id.tvExamDataNotFound);
        r_exam = (RelativeLayout) view.findViewById(R.id.r_exam);

        // The adapter receives the examList reference itself. Later addAll calls followed by
        // notifyDataSetChanged are what update the list on screen.
        examTabularAdapter = new ExamTabularAdapter(examList);

        examTypeColor = getActivity().getResources().getIntArray(R.array.rainbowSubject);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(examTabularAdapter);

        // Without a connection the task is never started, so examList stays empty and only the
        // snackbar tells the user why.
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            new getStudentExamDetails().execute();
        }
        else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                    .setAction("Dismiss", null).show();
        }

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // position indexes examList directly, which works because the adapter displays
                // that same list in the same order.
                final ListData data = examList.get(position);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment examDetailsFragment = new ExamDetailsFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("ETID", data.getETID());
                bundle.putString("ExamType", data.getExamType());
                examDetailsFragment.setArguments(bundle);

                // The details fragment replaces whatever is in R.id.container. The back stack
                // entry lets the back button return to this list.
                fragmentTransaction.replace(R.id.container, examDetailsFragment);
                fragmentTransaction.addToBackStack("fragback");
                fragmentTransaction.commit();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The two labels act as a toggle, each showing one container and hiding the other.
        textView_TabularView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout_ExamFragment_GraphicalView.setVisibility(View.GONE);
                relativeLayout_ExamFragment_TabularView.setVisibility(View.VISIBLE);
            }
        });

        textView_GraphicalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout_ExamFragment_GraphicalView.setVisibility(View.VISIBLE);
                relativeLayout_ExamFragment_TabularView.setVisibility(View.GONE);
                // The chart is rebuilt from examList on every tap, so it reflects whatever rows
                // are loaded at that moment.
                openChart();
            }
        });

        return view;
    }

    /**
     * Turns each loaded exam into one bar: x is the row index and y is the percentage cast to int.
     * For example, an exam at 78.6 percent becomes a bar of height 78 at its position.
     * BarEntryLabels is filled in the same loop, so label i always names bar i. An empty examList
     * gives a chart with no bars.
     */
    private void openChart() {

        BARENTRY = new ArrayList<>();
        BarEntryLabels = new ArrayList<String>();


        for(int i=0; i<examList.size(); i++){
            BARENTRY.add(new BarEntry((int)examList.get(i).getPercentage(), i));
            BarEntryLabels.add(examList.get(i).getExamType());
        }

        Bardataset = new BarDataSet(BARENTRY, "% Marks in various Exams");

        // This BarData constructor pairs the x labels with the data set by index, so both lists
        // must stay the same length.
        BARDATA = new BarData(BarEntryLabels, Bardataset);

        Bardataset.setColors(ColorTemplate.LIBERTY_COLORS);

        chart.setData(BARDATA);

        chart.animateY(3000);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A skip count of 0 draws every exam name under its bar. The -45 degree rotation keeps
        // long names from overlapping.
        xAxis.setLabelsToSkip(0);
        xAxis.setLabelRotationAngle(-45);
    }

    /**
     * Loads one row per exam for the stored admission, session and class, ordered by DisOrder. The
     * rows are read on the background thread and added to examList on the UI thread.
     */
    public class getStudentExamDetails extends AsyncTask<String, String, String> {
        /**
         * resultMessage is returned from doInBackground, but onPostExecute branches only on
         * exception, resultsetEmpty and the rows list.
         */
        String resultMessage = "";
        Boolean isSuccess = false, resultsetEmpty = false;
        int iteration = 0;
        /**
         * Rows are gathered here off the UI thread. examList, which the adapter reads, is changed
         * only on the UI thread in onPostExecute.
         */
        List<ListData> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the query. It hides the content, shows the spinner and
            // clears old rows so a reload does not duplicate entries.
            relativeLayout_ExamFragment_ProgressBar.setVisibility(View.VISIBLE);
            r_exam.setVisibility(View.GONE);
            relativeLayout_ExamFragment_GraphicalView.setVisibility(View.GONE);
            pwOne.startSpinning();

            examList.clear();

            // Missing preferences fall back to 0 for the ids and null for the session.
            // doInBackground checks for that combination.
            SharedPreferences sp = getActivity().getSharedPreferences("Student_Details", getActivity().MODE_PRIVATE);
            AdmId = sp.getInt("ADMID", 0);
            ClassId = sp.getInt("ClassId", 0);
            SesId = sp.getString("SesId", null);

            Log.e("Pref_Result", "AdmId:"+AdmId+"\nClassId:"+ClassId+"\nSesId:"+SesId+"\n");
        }

        @Override
        protected String doInBackground(String... params) {

            // The query is skipped only when all three values are missing. For example, AdmId 0
            // with ClassId 5 still runs the query.
            if (AdmId == 0 && ClassId == 0 && (SesId == null || SesId.equalsIgnoreCase(""))) {
                resultMessage = "AdmId = 0 && ClassId = 0 && SesId = 0";
            } else {
                Connection con = null;
                try {
                    con = connectionClass.CONN();
                    if (con == null) {
                        resultMessage = "Error in connection with SQL server";

                    } else {
                        resultMessage = "Connection with SQL server";
                        // Rows are limited to the student, session and class, excluding those
                        // whose isClosed is null. They are returned in DisOrder order, which
                        // becomes the list and chart order. The computed Code column is not read
                        // below. All three parameters are bound as strings.
                        String query = "SELECT ROW_NUMBER() OVER(ORDER BY AdmID) AS Code,AdmID,ETID,Types ,GTotal,Scored,Percentage " +
                                "FROM [vwStudentScoredExamwise] " +
                                "WHERE [AdmID] = ? AND  SesID = ? and ClassID = ? AND isClosed is not null order by DisOrder ";
                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, String.valueOf(AdmId));
                        stmt.setString(2, SesId);
                        stmt.setString(3, String.valueOf(ClassId));
                        ResultSet rs = stmt.executeQuery();

                        // Calling next() once up front separates an empty result, which sets
                        // resultsetEmpty, from the do-while that consumes every row starting with
                        // the first.
                        if (rs.next()) {
                            do {

                                ld = new ListData();
                                ETID = rs.getInt("ETID");
                                ld.setETID(ETID);
                                ExamType = rs.getString("Types");
                                ld.setExamType(ExamType);
                                MaxMarks = rs.getString("GTotal");
                                ld.setExamMaxMarks(rs.getString("GTotal"));
                                MarksObtained = rs.getString("Scored");
                                ld.setExamMarksObtained(rs.getString("Scored"));
                                Percentage = rs.getDouble("Percentage");
                                ld.setPercentage(rs.getDouble("Percentage"));

                                 // Colours are taken from rainbowSubject by row position, starting
                                 // again after the last one.
                                 ld.setColor(examTypeColor[iteration % examTypeColor.length]);

                                Log.e("Result_MSSQL_examFrag", rs.toString());
                                Log.e("getStuExamDetails_MSSQL", "ExamType:"+ExamType+"\nMaxMarks:"+MaxMarks+"\nMarksObtained:"+MarksObtained+"\nPercentage:"+Percentage+"\n");
                                resultMessage = "Data Query successfull";
                                rows.add(ld);
                                isSuccess = true;

                                // Incremented after the colour is picked, so the first row gets
                                // colour 0. With seven colours, the ninth row (iteration 8) gets
                                // colour 1.
                                iteration++;

                            } while (rs.next());
                        } else {
                            resultsetEmpty = true;
                        }
                        rs.close();
                    }
                } catch (Exception e) {
                    isSuccess = false;
                    resultMessage = "Exceptions";
                    Log.e("Exception_MSSQL", e.toString());
                    exception = 1;
                } finally {
                    // Runs whether the query succeeded or threw, so the connection is released on
                    // every path that opened one.
                    ConnectionClass.close(con);
                }
            }
            return resultMessage;
        }

        @Override
        protected void onPostExecute(String res) {
            pwOne.stopSpinning();
            relativeLayout_ExamFragment_ProgressBar.setVisibility(View.GONE);

            // The checks run in order: exception, then an empty result, then the data branch. When
            // the connection was null or the ids were missing, neither flag is set, so the data
            // branch runs with an empty rows list.
            if (exception == 1) {
                exception = 0;
                Log.e("Pref_Result", "ExamType:"+ExamType+"\nMaxMarks:"+MaxMarks+"\nMarksObtained:"+MarksObtained+"\nPercentage:"+Percentage+"\n");
                Snackbar.make(relativeLayout_ExamFragment_ProgressBar, R.string.exception, Snackbar.LENGTH_LONG).show();

            } else if(resultsetEmpty){

                // With no exams, both views and the graph toggle are hidden, and r_exam is shown
                // in their place.
                textView_GraphicalView.setVisibility(View.GONE);
                relativeLayout_ExamFragment_TabularView.setVisibility(View.GONE);
                relativeLayout_ExamFragment_GraphicalView.setVisibility(View.GONE);
                r_exam.setVisibility(View.VISIBLE);

            }
            else {
                // The fragment can be detached by the time the task finishes. In that case the
                // rows are dropped instead of being added to the list.
                if (getActivity() != null) {
                    examList.addAll(rows);
                    examTabularAdapter.notifyDataSetChanged();
                    relativeLayout_ExamFragment_GraphicalView.setVisibility(View.VISIBLE);
                    textView_GraphicalView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
