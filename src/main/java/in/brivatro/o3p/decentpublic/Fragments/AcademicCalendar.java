/*
 * Shows the academic-calendar entries for the student's session in a RecyclerView, reading them
 * from a remote database through ConnectionClass. onCreateView inflates the layout, loads the
 * vertical logo with Glide, attaches the adapter and a row-colour palette, then starts
 * getAcademicCalendar when a network connection is available. The task's steps run in order:
 * onPreExecute clears the list and reads the student ids from the "Student_Details" preferences,
 * doInBackground collects rows into its own list, and onPostExecute moves them into
 * academicCalendarList on the UI thread. The int field exception carries a failure from the
 * background step to onPostExecute, which resets it to 0.
 */
package in.brivatro.o3p.decentpublic.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.Adapters_and_View.AcademicCalendarAdapter;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static android.content.Context.MODE_PRIVATE;

public class AcademicCalendar extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Data behind academicCalendarAdapter; it is cleared in onPreExecute and filled in
     * onPostExecute, so both changes happen on the UI thread.
     */
    private List<ListData> academicCalendarList = new ArrayList<>();
    AcademicCalendarAdapter academicCalendarAdapter;
    /**
     * Scratch reference that doInBackground points at each new row; the rows themselves are kept
     * in the task's rows list.
     */
    ListData ld;
    ConnectionClass connectionClass = new ConnectionClass();
    RecyclerView recyclerView;
    View view;
    /**
     * Filled by onPreExecute from preferences; 0 for the ids and null for SesId mean the value was
     * never saved.
     */
    int AdmId,ClassId;
    /**
     * onCreateView declares its own local vertical_logo, which hides this field there.
     */
    String SesId,school_logo,vertical_logo;
    AlertDialog alertDialog;
    RelativeLayout relativeLayout_AcademicCalendarFragment_ProgressBar,r_calender;
    private ProgressWheel pwOne;
    /**
     * Set to 1 by doInBackground on any exception, read and reset to 0 by onPostExecute so the
     * next load starts clean.
     */
    int exception=0;

    /**
     * Loaded in onCreateView and indexed by the background task; it must be filled before
     * getAcademicCalendar runs.
     */
    private static int[] academicCalendarColor;

    public AcademicCalendar() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AcademicCalendar.
     */
    public static AcademicCalendar newInstance(String param1, String param2) {
        // Arguments go through setArguments so they are restored when the system recreates the
        // fragment with the empty constructor.
        AcademicCalendar fragment = new AcademicCalendar();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_academic_calendar, container, false);
        relativeLayout_AcademicCalendarFragment_ProgressBar=(RelativeLayout)view.findViewById(R.id.relativeLayout_AcademicCalendarFragment_ProgressBar);
        recyclerView=(RecyclerView)view.findViewById(R.id.recycler_view_academicCalendarFragment);
        r_calender=(RelativeLayout)view.findViewById(R.id.r_calender);
        pwOne = (ProgressWheel) view.findViewById(R.id.progressBarTwo);
        ImageView imageView_verticalLogo = (ImageView) view.findViewById(R.id.imageView_verticalLogo);
        SharedPreferences prefs = getActivity().getSharedPreferences("schoolImages", MODE_PRIVATE);
        // When no logo was saved the string "null" is passed to Glide; error() shows
        // nw_vertical_logo whenever the load fails.
        String vertical_logo = prefs.getString("vertical_logo","null");
        Glide.with(getActivity()).load(vertical_logo).error(R.drawable.nw_vertical_logo).into(imageView_verticalLogo);
        academicCalendarAdapter=new AcademicCalendarAdapter(academicCalendarList);

        // Read here, ahead of the task started below, because doInBackground picks each row's
        // colour from this array.
        academicCalendarColor = getActivity().getResources().getIntArray(R.array.rainbowSubject);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // Orientation 1 is the vertical constant, so a divider is drawn between stacked rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(academicCalendarAdapter);

        // Offline, no task runs: the list stays empty, the progress overlay is never shown and
        // only a Snackbar appears.
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            new getAcademicCalendar().execute();
        }
        else {
            showAlertDialog(getActivity().getResources().getString(R.string.no_Internet),true);
        }
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                recyclerView,  new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // position indexes academicCalendarList, which holds the same order as the adapter
                // after onPostExecute.
                final ListData listdata = academicCalendarList.get(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        return view;
    }

    /**
     * Despite its name, shows a long Snackbar on the activity's content view, and its Dismiss
     * action only closes the Snackbar.
     */
    public void showAlertDialog(String message, boolean bool) {
        Snackbar.make(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }


    /**
     * Loads the calendar rows off the UI thread and updates the list, spinner and empty-state view
     * when done.
     */
    public class getAcademicCalendar extends AsyncTask<String, String, String> {
        /**
         * Describes the last step reached and becomes the task's result; the UI chooses its branch
         * from isSuccess and exception instead.
         */
        String z = "";
        Boolean isSuccess = false;
        // filled in the background, handed to the adapter's list on the UI thread
        List<ListData> rows = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            relativeLayout_AcademicCalendarFragment_ProgressBar.setVisibility(View.VISIBLE);
            pwOne.startSpinning();
            // Cleared before each load so running the task again does not duplicate entries.
            academicCalendarList.clear();
            SharedPreferences Pref= getActivity().getSharedPreferences("Student_Details",Context.MODE_PRIVATE);
            AdmId = Pref.getInt("ADMID",0);
            ClassId = Pref.getInt("ClassId",0);
            SesId = Pref.getString("SesId",null);
            Log.e("Pref_Result", "AdmId:"+AdmId+"\n"+"ClassId:"+ClassId+"\n"+"SesId:"+SesId+"\n");
        }

        @Override
        protected String doInBackground(String... params) {

            // The query is skipped only when all three values are missing; for example AdmId 0,
            // ClassId 0 and SesId "" leave isSuccess false and lead to "No Data Available".
            if (AdmId == 0 && ClassId ==0 && (SesId == null || SesId.equalsIgnoreCase(""))) {
                z = "AdmId = 0 && ClassId = 0 && SesId = 0";
            }
            else{
                Connection con = null;
                try
                {
                    con = connectionClass.CONN();
                    if (con == null)
                    {
                        z = "Error in connection with SQL server";
                    }
                    else
                    {
                        z = "Connection with SQL server";
                        String query;


                        // Only SesId filters the rows, and ordering by HDates makes the list run
                        // in date order.
                        query = "SELECT [Description],[HDates] FROM [AcademicCalendar] Where SesID = ? Order by HDates";
                        Log.e("query" , query);
                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, SesId);
                        ResultSet rs = stmt.executeQuery();
                        // This first next() moves onto the first row, which the do-while handles
                        // before advancing again, so no row is skipped; an empty result leaves
                        // isSuccess false.
                        if (rs.next() == false) {
                            isSuccess = false;
                        } else {
                            int i = 0;
                            do {
                                ld = new ListData();
                                ld.setTitle(rs.getString("Description"));
                                // Colours repeat in turn: if the array held 7 entries, the row
                                // with i = 8 would get colour 8 % 7 = 1. An empty array makes the
                                // modulo throw, which the outer catch handles as an exception.
                                ld.setColor(academicCalendarColor[i % academicCalendarColor.length]);
                                Date myDate = null;
                                try {
                                    // HDates text in year-month-day order is shown day-month-year;
                                    // parse reads from the start of the text, so text after the
                                    // date, such as a time, is ignored.
                                    myDate = new SimpleDateFormat("yyyy-MM-dd").parse(rs.getString("HDates"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                String myDateString = new SimpleDateFormat("dd-MM-yyyy").format(myDate);
                                ld.setDate(myDateString);
                                Log.e("AcademicCalendar", rs.getString("Description") + "-----" + rs.getString("HDates"));
                                z = "Data Query successfull";
                                rows.add(ld);
                                isSuccess = true;
                                i++;
                            } while (rs.next());
                        }
                        rs.close();
                    }
                }
                catch (Exception ex)
                {
                    z = "Exceptions";
                    Log.e("Exception_MSSQL" , ex.toString());
                    // Checked before isSuccess in onPostExecute, so rows read before a failure are
                    // thrown away.
                    exception=1;
                }
                finally
                {
                    // Runs on every path, including when CONN() returned null or threw.
                    ConnectionClass.close(con);
                }
            }
            return z;
        }
        @Override
        protected void onPostExecute(String r) {
            // The fragment may have been detached while the query ran; returning early avoids
            // touching views that no longer have an activity.
            if (getActivity() == null) {
                return;
            }
            if (exception==1)
            {
                exception=0;
                pwOne.stopSpinning();
                relativeLayout_AcademicCalendarFragment_ProgressBar.setVisibility(View.GONE);
                showAlertDialog(getActivity().getResources().getString(R.string.exception),false);
            }
            else if (isSuccess)
            {
                // Rows are copied into the adapter's list here on the UI thread, then the adapter
                // is told to redraw.
                academicCalendarList.addAll(rows);
                academicCalendarAdapter.notifyDataSetChanged();
                pwOne.stopSpinning();
                relativeLayout_AcademicCalendarFragment_ProgressBar.setVisibility(View.GONE);
            }
            else
            {
                pwOne.stopSpinning();
                relativeLayout_AcademicCalendarFragment_ProgressBar.setVisibility(View.GONE);
                // r_calender is the empty-state view, shown when the query ran but found no rows
                // or was skipped.
                r_calender.setVisibility(View.VISIBLE);
                Snackbar.make(getActivity().findViewById(android.R.id.content),"No Data Available", Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        }
    }
}
