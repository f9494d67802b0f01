/*
 * Shows a student section's timetable for today, tomorrow and yesterday, switched by three tab
 * TextViews above one ListView. onCreateView reads the section and session ids from shared
 * preferences, wires the tabs and starts a chain of six AsyncTasks. Each task queries
 * vwSndTimeTable on a background thread and starts the next one from onPostExecute, in this order:
 * today's subjects, the time row, next-day subjects and times, then previous-day subjects and
 * times. Subject rows are matched on a three-letter weekday name the server derives from
 * GETDATE(), while period times come from the row whose DAYS is NULL. Static arrays carry query
 * results from one task to the next, the three lists feed TimeTableAdapter, and a shared exception
 * flag set in one doInBackground is read and cleared by a later onPostExecute.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.Adapters_and_View.TimeTableAdapter;
import in.brivatro.o3p.decentpublic.Album;
import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.ProgressWheel.ProgressWheel;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TimeTableFragment extends Fragment {

    /**
     * Entries for today, the next day and the previous day. The time tasks rebuild them and the
     * tab listeners swap them into the list view.
     */
    ArrayList<ListData> timeTableList = new ArrayList<ListData>();
    ArrayList<ListData> timeTableListNextDay_ = new ArrayList<ListData>();
    ArrayList<ListData> timeTableListPreviousDay = new ArrayList<ListData>();

    /**
     * Nine-slot arrays, one slot per column p1 to p9. doInBackground fills them and a later task's
     * onPostExecute reads them, pairing the subject and time arrays of one day by index. Being
     * static, they are shared by every instance of this fragment.
     */
    private static String[] timeTableTime;
    private static String[] timeTableSubject;
    /**
     * Loaded from R.array.rainbow and indexed by the slot i rather than by the displayed period
     * number, so it needs an entry for each of the nine slots.
     */
    private static int[] timeTableColor;

    private static String[] timeTableTimeNextDay;
    private static String[] timeTableSubjectNextDay;

    private static String[] timeTableTimePreviousDay;
    private static String[] timeTableSubjectPreviousDay;

    RecyclerView recyclerView;
    View view;

    ListView listView_TimeTableFragment_TimeTableList;
    TimeTableAdapter timeTableAdapter;

    TextView textView_TimeTableFragment_Weekday, textView_TimeTableFragment_Previous, textView_TimeTableFragment_Next,textView_no_data;
    RelativeLayout r_timetable,relativeLayout_TimeTableFragment_ProgressBar;

    /**
     * Bound to the two parameters of every query. They default to 0 and null when Student_Details
     * has no stored values, and SectionId is sent as a string.
     */
    int SectionId;
    String SessionId;

    ConnectionClass connectionClass = new ConnectionClass();

    /**
     * Day labels shown on the three tabs. They are taken from the days column, or set by the
     * no-row branches of the subject tasks.
     */
    String Weekday;
    String PreviousDay;
    String NextDay;
    AlertDialog alertDialog;
    /**
     * Scratch entry, replaced with a new ListData on each loop iteration before it is added to a
     * list.
     */
    ListData ld;
    private ProgressWheel pwOne;
    /**
     * Set to 1 by a doInBackground that catches an exception, and no doInBackground clears it. The
     * next onPostExecute that checks it reports the failure and resets it to 0, even when the
     * failure came from an earlier task: a failure in getTimeTableNextDay, for example, is
     * reported by getTimeTableTimeNextDay.
     */
    int exception = 0;
    TimeTableFragment timeTableFragment;

    /**
     * Bundle keys used by newInstance to store its two strings and by onCreate to read them back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public TimeTableFragment() {
        // Required empty public constructor

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TimeTableFragment.
     */
    public static TimeTableFragment newInstance(String param1, String param2) {
        TimeTableFragment fragment = new TimeTableFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments set here travel with the fragment and are read back in onCreate.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the plain constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_time_table, container, false);

        ImageView imageView_TimeTable = (ImageView) view.findViewById(R.id.imageView_verticalLogo);
        // The logo URL comes from the schoolImages preferences. When the key is missing, the
        // literal string "null" is handed to Glide.
        SharedPreferences preferences = getActivity().getSharedPreferences("schoolImages", Context.MODE_PRIVATE);
        String vertical_logo = preferences.getString("vertical_logo", "null");

        // error() supplies the fallback drawable shown when the stored value cannot be loaded.
        Glide.with(getActivity())
                .load(vertical_logo)
                .error(R.drawable.nw_vertical_logo)
                .into(imageView_TimeTable);

        textView_TimeTableFragment_Weekday = (TextView) view.findViewById(R.id.textView_TimeTableFragment_Weekday);
        textView_TimeTableFragment_Previous = (TextView) view.findViewById(R.id.textView_TimeTableFragment_Previous);
        textView_TimeTableFragment_Next = (TextView) view.findViewById(R.id.textView_TimeTableFragment_Next);
        textView_no_data = (TextView) view.findViewById(R.id.textView_no_data);
        r_timetable = (RelativeLayout) view.findViewById(R.id.r_timetable);

        listView_TimeTableFragment_TimeTableList = (ListView) view.findViewById(R.id.listView_TimeTableFragment_TimeTableList);

        relativeLayout_TimeTableFragment_ProgressBar = (RelativeLayout) view.findViewById(R.id.relativeLayout_TimeTableFragment_ProgressBar);
        // Hidden until getTimeTable.onPreExecute shows it together with the spinning wheel.
        relativeLayout_TimeTableFragment_ProgressBar.setVisibility(View.GONE);
        pwOne = (ProgressWheel) view.findViewById(R.id.progressBarTwo);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Student_Details", Context.MODE_PRIVATE);
        // These ids become the SesID and SectionID query parameters. They are logged here so an
        // empty result can be traced back to missing preferences.
        SectionId = sharedPreferences.getInt("SectionId", 0);
        SessionId = sharedPreferences.getString("SesId", null);
        Log.e("TimetablePeriod_section", String.valueOf(SectionId));
        Log.e("TimetablePeriod_sesID", String.valueOf(SessionId));

        timeTableColor = getActivity().getResources().getIntArray(R.array.rainbow);


        // Initial tab state: the today tab is highlighted and bold, and the other two are white
        // with black text.
        textView_TimeTableFragment_Previous.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        textView_TimeTableFragment_Previous.setTextColor(getResources().getColor(R.color.colorBlack));

        textView_TimeTableFragment_Weekday.setBackgroundColor(getResources().getColor(R.color.color_00bbce));
        textView_TimeTableFragment_Weekday.setTextColor(getResources().getColor(R.color.colorWhite));

        textView_TimeTableFragment_Next.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        textView_TimeTableFragment_Next.setTextColor(getResources().getColor(R.color.colorBlack));

        textView_TimeTableFragment_Weekday.setTypeface(null, Typeface.BOLD);
        // The Next tab highlights itself, sets the other two tabs to normal, and binds a fresh
        // adapter over the next-day list as it stands at the moment of the tap. Before the chain
        // has reached the next-day step, that list may still be empty.
        textView_TimeTableFragment_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_TimeTableFragment_Previous.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                textView_TimeTableFragment_Previous.setTextColor(getResources().getColor(R.color.colorBlack));

                textView_TimeTableFragment_Weekday.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                textView_TimeTableFragment_Weekday.setTextColor(getResources().getColor(R.color.colorBlack));

                textView_TimeTableFragment_Next.setBackgroundColor(getResources().getColor(R.color.color_00bbce));
                textView_TimeTableFragment_Next.setTextColor(getResources().getColor(R.color.colorWhite));

                textView_TimeTableFragment_Next.setTypeface(null, Typeface.BOLD);
                textView_TimeTableFragment_Previous.setTypeface(null, Typeface.NORMAL);
                textView_TimeTableFragment_Weekday.setTypeface(null, Typeface.NORMAL);
                // The click can arrive while the fragment has no activity. Skipping the adapter
                // then avoids passing a null context to TimeTableAdapter.
                if(getActivity()!=null) {
                    listView_TimeTableFragment_TimeTableList.setAdapter(new TimeTableAdapter(getActivity(), timeTableListNextDay_));
                }
            }
        });
        // The Previous tab does the same as the Next tab, but for the previous-day list.
        textView_TimeTableFragment_Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView_TimeTableFragment_Previous.setBackgroundColor(getResources().getColor(R.color.color_00bbce));
                textView_TimeTableFragment_Previous.setTextColor(getResources().getColor(R.color.colorWhite));

                textView_TimeTableFragment_Weekday.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                textView_TimeTableFragment_Weekday.setTextColor(getResources().getColor(R.color.colorBlack));

                textView_TimeTableFragment_Next.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                textView_TimeTableFragment_Next.setTextColor(getResources().getColor(R.color.colorBlack));

                textView_TimeTableFragment_Previous.setTypeface(null, Typeface.BOLD);
                textView_TimeTableFragment_Weekday.setTypeface(null, Typeface.NORMAL);
                textView_TimeTableFragment_Next.setTypeface(null, Typeface.NORMAL);
                if(getActivity()!=null) {
                    listView_TimeTableFragment_TimeTableList.setAdapter(new TimeTableAdapter(getActivity(), timeTableListPreviousDay));
                }
            }
        });
        // The today tab rebinds today's list first and then restores the default highlight set in
        // onCreateView.
        textView_TimeTableFragment_Weekday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(getActivity()!=null) {
                    listView_TimeTableFragment_TimeTableList.setAdapter(new TimeTableAdapter(getActivity(), timeTableList));
                }


                textView_TimeTableFragment_Previous.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                textView_TimeTableFragment_Previous.setTextColor(getResources().getColor(R.color.colorBlack));

                textView_TimeTableFragment_Weekday.setBackgroundColor(getResources().getColor(R.color.color_00bbce));
                textView_TimeTableFragment_Weekday.setTextColor(getResources().getColor(R.color.colorWhite));

                textView_TimeTableFragment_Next.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                textView_TimeTableFragment_Next.setTextColor(getResources().getColor(R.color.colorBlack));

                textView_TimeTableFragment_Weekday.setTypeface(null, Typeface.BOLD);
                textView_TimeTableFragment_Previous.setTypeface(null, Typeface.NORMAL);
                textView_TimeTableFragment_Next.setTypeface(null, Typeface.NORMAL);


            }
        });

        // Loads today's subjects first; each task starts the next one (times, next day, previous day)
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            new getTimeTable().execute();
        } else {
            // When offline no task runs, so the lists stay empty and the progress layout is never
            // shown.
            Toast.makeText(getContext(), "No working Internet connection found", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /**
     * Last task of the chain. It fetches the time row, builds the previous-day list from the
     * previous-day subjects and times, stops the spinner and puts today's list back in the view.
     */
    public class getTimeTableTimePreviousDay extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        Album album;

        @Override
        protected void onPreExecute() {
            // getTimeTablePreviousDay already cleared this list. Clearing it again just before it
            // is rebuilt keeps a repeated run from appending duplicates.
            timeTableListPreviousDay.clear();
        }

        @Override
        protected void onPostExecute(String s) {
            // Once the fragment is detached, no UI work is done and the chain ends here.
            if (getActivity() == null) {
                return;
            }

            // Being the final step, this task stops the spinner on both the success and the
            // failure path.
            pwOne.stopSpinning();
            relativeLayout_TimeTableFragment_ProgressBar.setVisibility(View.GONE);
            // The flag may have been set by this task's query or by the previous-day subject query
            // that ran just before it.
            if (exception == 1) {
                exception = 0;

                Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.exception), Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();

            } else {
                int count = 0;
                // The loop bound comes from the next-day subject array, but each day's arrays are
                // assigned with exactly nine entries, so every previous-day slot p1 to p9 is
                // visited. Null or empty subjects are skipped, so free periods produce no row.
                for (int i = 0; i < timeTableSubjectNextDay.length; i++) {
                    ld = new ListData();
                    if (timeTableSubjectPreviousDay[i] != null && !(timeTableSubjectPreviousDay[i].equalsIgnoreCase(""))) {

                        // A "reccess" slot, matched ignoring case, gets dark red and no period
                        // number, so numbering skips it. For example, Math, reccess, Science
                        // become period 1, an unnumbered row and period 2, with colors
                        // timeTableColor[0], dark red and timeTableColor[2].
                        if (timeTableSubjectPreviousDay[i].equalsIgnoreCase("reccess")) {
                            ld.setColor(getActivity().getResources().getColor(R.color.colorDarkRed));
                        }
                        else{
                            count++;
                            ld.setPeriodNumber(count);
                            ld.setColor(timeTableColor[i]);
                        }

                        ld.setPeriod_Name(timeTableSubjectPreviousDay[i]);
                        // The time is taken from the same slot index as the subject, so p3's
                        // subject is paired with p3's time.
                        ld.setPeriod_Time(timeTableTimePreviousDay[i]);
                        timeTableListPreviousDay.add(ld);
                        Log.e("TimetablePreviousDay", timeTableSubjectPreviousDay[i] + "-----" + timeTableTimePreviousDay[i]);
                    }
                }
                textView_TimeTableFragment_Previous.setText(PreviousDay);
                // After the chain finishes, the view is rebound to today's list; the tab highlight
                // is left as it is.
                listView_TimeTableFragment_TimeTableList.setAdapter(new TimeTableAdapter(getActivity(), timeTableList));


            }
        }

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {
                con = connectionClass.CONN();
                if (con == null) {

                    z = "Error in connection with SQL server";
                } else {
                    z = "Connection with SQL server";
                    // The time row is the one with a NULL DAYS column for this session and
                    // section. It is fetched separately from the subject row of each day.
                    String query = "Select  classes +' '+ Section as classes ,p1,p2,p3,p4,p5,p6,p7,p8,p9 from vwSndTimeTable where DAYS IS NULL" +
                            " And SesID =  ? And SectionID = ? Order By DisOrder,ClassID,SectionID ";


                    // A scrollable result set is required so that last() can jump to the final
                    // row.
                    PreparedStatement stmt = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    stmt.setString(1, SessionId);
                    stmt.setString(2, String.valueOf(SectionId));

                    ResultSet rs = stmt.executeQuery();
                    // last() followed by getRow() gives the row count, which is 0 when nothing
                    // matched. The values are then read from the last matching row; with two
                    // matching rows, row is 2 and p1 to p9 come from the second row.
                    rs.last();
                    int row = rs.getRow();
                    Log.e("RS_Size_prev_time", String.valueOf(row));

                    if (row > 0) {
                        timeTableTimePreviousDay = new String[]{rs.getString("p1"),
                                rs.getString("p2"), rs.getString("p3")
                                , rs.getString("p4"), rs.getString("p5"),
                                rs.getString("p6"),
                                rs.getString("p7"), rs.getString("p8")
                                , rs.getString("p9")};
                        isSuccess = true;

                    } else {
                        // Without a time row the array is replaced only when the previous day was
                        // labelled "sun" by the subject task. Otherwise it keeps its earlier
                        // value.
                        if (PreviousDay.equalsIgnoreCase("sun")) {
                            timeTableTimePreviousDay = new String[]{"No Result", "No Result", "No Result"
                                    , "No Result", "No Result", "No Result",
                                    "No Result", "No Result", "No Result"};
                        }
                    }

                    rs.close();

                }
            } catch (Exception ex) {
                // The failure is recorded in the shared flag, which this task's own onPostExecute
                // checks.
                isSuccess = false;
                z = "Exceptions";
                Log.e("Exception_MSSQL_PTime", ex.toString());
                exception = 1;
            } finally {
                // The connection is handed to ConnectionClass.close on every path, including when
                // CONN() returned null or the query threw.
                ConnectionClass.close(con);
            }
            return z;
        }
    }

    /**
     * Fetches the subject row for the day before today, sets PreviousDay, and then starts
     * getTimeTableTimePreviousDay.
     */
    public class getTimeTablePreviousDay extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        Album album;

        @Override
        protected void onPreExecute() {
            // The list is emptied before the background query so that it holds only entries from
            // this run.
            timeTableListPreviousDay.clear();
        }

        @Override
        protected void onPostExecute(String s) {
            if (getActivity() == null) {
                return;
            }
            // The exception flag is not checked here; any failure is passed on through it and
            // reported by the time task. When offline, a snackbar is shown and the chain ends.
            if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
                new getTimeTableTimePreviousDay().execute();
            } else {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();

            }


        }

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {
                con = connectionClass.CONN();
                if (con == null) {

                    z = "Error in connection with SQL server";
                } else {
                    z = "Connection with SQL server";
                    // GETDATE() - 1 is one day back. DATENAME gives the weekday's full name and
                    // SUBSTRING keeps its first three letters, so a Tuesday today matches days =
                    // 'Mon'.
                    String query = "Select  classes +' '+ Section as classes ,p1,p2,p3,p4,p5,p6,p7,p8,p9, days from vwSndTimeTable " +
                            "where (days= SUBSTRING(DATENAME(WEEKDAY, (GETDATE() -1)),1,3)) And SesID = ? And SectionID = ? Order By DisOrder,ClassID,SectionID ";


                    PreparedStatement stmt = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    stmt.setString(1, SessionId);
                    stmt.setString(2, String.valueOf(SectionId));

                    ResultSet rs = stmt.executeQuery();
                    rs.last();
                    int row = rs.getRow();
                    Log.e("RS_Size_prev_sub", String.valueOf(row));

                    if (row > 0) {
                        // The label comes from the last matching row, the same row the subjects
                        // are read from.
                        PreviousDay = rs.getString("days");
                        Log.e("PreviousNext", PreviousDay);
                        timeTableSubjectPreviousDay = new String[]{rs.getString("p1"),
                                rs.getString("p2"), rs.getString("p3")
                                , rs.getString("p4"), rs.getString("p5"),
                                rs.getString("p6"),
                                rs.getString("p7"), rs.getString("p8")
                                , rs.getString("p9")};
                        isSuccess = true;

                    } else {

                        // With no row for that day, the label becomes "sun" and all nine slots
                        // read "No Result". Being non-empty and not "reccess", they are later
                        // listed as periods 1 to 9.
                        PreviousDay = "sun";
                        if (PreviousDay.equalsIgnoreCase("sun")) {
                            timeTableSubjectPreviousDay = new String[]{"No Result", "No Result", "No Result"
                                    , "No Result", "No Result", "No Result",
                                    "No Result", "No Result", "No Result"};
                        }
                    }

                    rs.close();

                }
            } catch (Exception ex) {
                isSuccess = false;
                z = "Exceptions";
                Log.e("Exception_MSSQL_PSub", ex.toString());
                exception = 1;
            } finally {
                ConnectionClass.close(con);
            }
            return z;
        }
    }

    /**
     * Fetches the time row, builds the next-day list from the next-day subjects and times, labels
     * the Next tab and starts the previous-day tasks.
     */
    public class getTimeTableTimeNextDay extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        Album album;

        @Override
        protected void onPreExecute() {
            // This clears the list a second time, just before it is rebuilt, so a repeated run
            // starts from an empty list.
            timeTableListNextDay_.clear();
        }

        @Override
        protected void onPostExecute(String s) {
            if (getActivity() == null) {
                return;
            }

            // On a failed query the next-day list is left empty, the spinner stops and the
            // previous-day tasks, which read the next-day arrays, are not started.
            if (exception == 1) {
                exception = 0;
                pwOne.stopSpinning();
                relativeLayout_TimeTableFragment_ProgressBar.setVisibility(View.GONE);

                Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.exception), Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();

            } else {
                int count = 0;
                // The loop runs over the nine time slots and skips each slot whose next-day
                // subject is null or empty. Numbering and colors follow the same rule as today's
                // list.
                for (int i = 0; i < timeTableTimeNextDay.length; i++) {
                    ld = new ListData();
                    if (timeTableSubjectNextDay[i] != null && !(timeTableSubjectNextDay[i].equalsIgnoreCase(""))) {

                        if (timeTableSubjectNextDay[i].equalsIgnoreCase("reccess")) {
                            ld.setColor(getActivity().getResources().getColor(R.color.colorDarkRed));
                        }
                        else
                        {
                            count++;
                            ld.setPeriodNumber(count);
                            ld.setColor(timeTableColor[i]);
                        }
                        ld.setPeriod_Time(timeTableTimeNextDay[i]);
                        ld.setPeriod_Name(timeTableSubjectNextDay[i]);
                        timeTableListNextDay_.add(ld);
                        Log.e("TimetableNextDay", timeTableSubjectNextDay[i] + "-----" + timeTableTimeNextDay[i]);
                    }

                }
                // NextDay was set by getTimeTableNextDay, either from the days column or as "Sun"
                // when no row matched.
                textView_TimeTableFragment_Next.setText(NextDay);

                // The previous-day subject task is started only when a connection is available;
                // otherwise a snackbar is shown and the chain stops here with the next-day list
                // already built.
                if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
                    new getTimeTablePreviousDay().execute();
                } else {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                            .setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();

                }

            }
        }

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {
                con = connectionClass.CONN();
                if (con == null) {

                    z = "Error in connection with SQL server";
                } else {
                    z = "Connection with SQL server";
                    // This is the same NULL-DAYS time query as today's, so all three days are
                    // paired with the same period times.
                    String query = "Select  classes +' '+ Section as classes ,p1,p2,p3,p4,p5,p6,p7,p8,p9 from vwSndTimeTable where DAYS IS NULL" +
                            " And SesID =  ? And SectionID = ? Order By DisOrder,ClassID,SectionID ";


                    PreparedStatement stmt = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    stmt.setString(1, SessionId);
                    stmt.setString(2, String.valueOf(SectionId));

                    ResultSet rs = stmt.executeQuery();
                    rs.last();
                    int row = rs.getRow();
                    Log.e("RS_Size_Next_time", String.valueOf(row));

                    if (row > 0) {
                        timeTableTimeNextDay = new String[]{rs.getString("p1"),
                                rs.getString("p2"), rs.getString("p3")
                                , rs.getString("p4"), rs.getString("p5"),
                                rs.getString("p6"),
                                rs.getString("p7"), rs.getString("p8")
                                , rs.getString("p9")};
                        isSuccess = true;

                    } else {
                        // Without a time row, the array is filled with "No Result" only when
                        // NextDay was set to "Sun", which the case-insensitive check matches.
                        if (NextDay.equalsIgnoreCase("sun")) {
                            timeTableTimeNextDay = new String[]{"No Result", "No Result", "No Result"
                                    , "No Result", "No Result", "No Result",
                                    "No Result", "No Result", "No Result"};
                        }
                    }

                    rs.close();

                }

            } catch (SQLException ex) {
                isSuccess = false;
                z = "Exceptions";
                Log.e("Exception_MSSQL_NTime", ex.toString());
                exception = 1;
            } finally {
                ConnectionClass.close(con);
            }
            return z;
        }
    }

    /**
     * Fetches the subject row for the day after today, sets NextDay, and then starts
     * getTimeTableTimeNextDay.
     */
    public class getTimeTableNextDay extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        Album album;

        @Override
        protected void onPreExecute() {
            // The next-day list is emptied first, so entries from an earlier run do not remain.
            timeTableListNextDay_.clear();
        }

        @Override
        protected void onPostExecute(String s) {
            if (getActivity() == null) {
                return;
            }
            if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
                // The shared flag is not checked here; a failure in this query is reported by
                // getTimeTableTimeNextDay, which reads the flag next.
                new getTimeTableTimeNextDay().execute();
            } else {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();

            }
        }

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {
                con = connectionClass.CONN();
                if (con == null) {

                    z = "Error in connection with SQL server";
                } else {
                    z = "Connection with SQL server";
                    // GETDATE() + 1 gives tomorrow, cut to three letters. On a Saturday, for
                    // example, this matches days = 'Sun'.
                    String query = "Select  classes +' '+ Section as classes ,p1,p2,p3,p4,p5,p6,p7,p8,p9, days from vwSndTimeTable " +
                            "where (days= SUBSTRING(DATENAME(WEEKDAY, (GETDATE() +1)),1,3)) And SesID = ? And SectionID = ? Order By DisOrder,ClassID,SectionID ";


                    PreparedStatement stmt = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    stmt.setString(1, SessionId);
                    stmt.setString(2, String.valueOf(SectionId));

                    ResultSet rs = stmt.executeQuery();
                    rs.last();
                    int row = rs.getRow();
                    Log.e("RS_Size_Next_Subject", String.valueOf(row));

                    if (row > 0) {
                        // NextDay is taken from the days column of the last matching row,
                        // alongside that row's subjects.
                        NextDay = rs.getString("days");
                        Log.e("PreviousNext", NextDay);
                        timeTableSubjectNextDay = new String[]{rs.getString("p1"),
                                rs.getString("p2"), rs.getString("p3")
                                , rs.getString("p4"), rs.getString("p5"),
                                rs.getString("p6"),
                                rs.getString("p7"), rs.getString("p8")
                                , rs.getString("p9")};
                        isSuccess = true;

                    } else {
                        // "Sun" is stored with a capital S. Later checks use equalsIgnoreCase, so
                        // they still treat it as "sun".
                        NextDay = "Sun";
                        if (NextDay.equalsIgnoreCase("sun")) {
                            timeTableSubjectNextDay = new String[]{"No Result", "No Result", "No Result"
                                    , "No Result", "No Result", "No Result",
                                    "No Result", "No Result", "No Result"};
                        }
                    }
                    rs.close();
                }
            } catch (Exception ex) {
                isSuccess = false;
                z = "Exceptions";
                Log.e("Exception_MSSQL_NSub", ex.toString());
                exception = 1;
            } finally {
                ConnectionClass.close(con);
            }
            return z;
        }
    }

    /**
     * Second task: loads the shared time row, builds today's list from today's subjects, labels
     * the today tab and starts the next-day tasks.
     */
    public class getTimeTableTime extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        Album album;

        @Override
        protected void onPreExecute() {
            // getTimeTable cleared this list as well; clearing it here again guarantees it is
            // empty before the loop fills it.
            timeTableList.clear();
        }

        @Override
        protected void onPostExecute(String s) {
            if (getActivity() == null) {
                return;
            }

            // isSuccess is false when the time query returned no rows or threw. Either way,
            // today's list stays empty, the spinner stops and the rest of the chain does not run.
            if (!isSuccess) {
                pwOne.stopSpinning();
                relativeLayout_TimeTableFragment_ProgressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "No Data Available", Toast.LENGTH_LONG).show();
            } else {
                int count = 0;
                // Each of the nine slots is paired with the time at the same index. Only non-empty
                // subjects are added, "reccess" slots are shown in dark red without a number, and
                // count numbers the remaining periods in order.
                for (int i = 0; i < timeTableSubject.length; i++) {
                    ld = new ListData();
                    if (timeTableSubject[i] != null && !(timeTableSubject[i].equalsIgnoreCase(""))) {

                        if (timeTableSubject[i].equalsIgnoreCase("reccess")) {
                            ld.setColor(getActivity().getResources().getColor(R.color.colorDarkRed));
                        }
                        else
                        {
                            count++;
                            ld.setPeriodNumber(count);
                            ld.setColor(timeTableColor[i]);
                        }
                        ld.setPeriod_Name(timeTableSubject[i]);
                        ld.setPeriod_Time(timeTableTime[i]);
                        timeTableList.add(ld);
                    }
                    // This log sits outside the filter, so it records every slot, including the
                    // skipped empty ones.
                    Log.e("TimetablePeriod_today", timeTableSubject[i] + "-----" + timeTableTime[i]);
                }
                // Weekday holds today's three-letter name, which the first task read from the days
                // column.
                textView_TimeTableFragment_Weekday.setText(Weekday);

                if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
                    // The chain continues to the next-day subject task only when a connection is
                    // still available.
                    new getTimeTableNextDay().execute();
                } else {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                            .setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();

                }
            }

        }

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {
                con = connectionClass.CONN();
                if (con == null) {

                    z = "Error in connection with SQL server";
                } else {
                    z = "Connection with SQL server";
                    // The query looks up the row whose DAYS is NULL, which carries the period
                    // times for this session and section.
                    String query = "Select  classes +' '+ Section as classes ,p1,p2,p3,p4,p5,p6,p7,p8,p9 from vwSndTimeTable where DAYS IS NULL" +
                            " And SesID =  ? And SectionID = ? Order By DisOrder,ClassID,SectionID ";


                    PreparedStatement stmt = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    stmt.setString(1, SessionId);
                    stmt.setString(2, String.valueOf(SectionId));

                    ResultSet rs = stmt.executeQuery();
                    // next() returning false means no time row exists, and isSuccess stays false
                    // so onPostExecute stops the chain. Otherwise last() moves to the final row,
                    // whose values are read.
                    if (!rs.next()) {
                        isSuccess = false;

                    } else {
                        rs.last();
                        int row = rs.getRow();
                        Log.e("RS_Size_Today_time", String.valueOf(row));

                        if (row > 0) {
                            timeTableTime = new String[]{rs.getString("p1"),
                                    rs.getString("p2"), rs.getString("p3")
                                    , rs.getString("p4"), rs.getString("p5"),
                                    rs.getString("p6"),
                                    rs.getString("p7"), rs.getString("p8")
                                    , rs.getString("p9")};
                            isSuccess = true;

                        } else {
                            Weekday = "No Result";
                            if (Weekday.equalsIgnoreCase("sun")) {
                                timeTableTime = new String[]{"No Result", "No Result", "No Result"
                                        , "No Result", "No Result", "No Result",
                                        "No Result", "No Result", "No Result"};
                            }
                        }

                        rs.close();
                    }
                }
            } catch (Exception ex) {
                // isSuccess is not set here, and exception is left at 1, because this task's
                // onPostExecute branches only on isSuccess.
                z = "Exceptions";
                Log.e("Exception_MSSQL_ToTime", ex.toString());
                exception = 1;
            } finally {
                ConnectionClass.close(con);
            }
            return z;
        }
    }

    /**
     * First task: fetches today's subject row. Its result decides whether the chain continues,
     * shows the no-data layout, or reports an error.
     */
    public class getTimeTable extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        Album album;

        @Override
        protected void onPreExecute() {
            // The spinner starts here and is stopped by the first failing step or by
            // getTimeTableTimePreviousDay at the end of the chain.
            relativeLayout_TimeTableFragment_ProgressBar.setVisibility(View.VISIBLE);
            pwOne.startSpinning();
            timeTableList.clear();
        }

        @Override
        protected void onPostExecute(String s) {
            if (getActivity() == null) {
                return;
            }
            // When the query threw, the flag is cleared, the error shown and the chain stops here.
            if (exception == 1) {
                exception = 0;
                pwOne.stopSpinning();
                relativeLayout_TimeTableFragment_ProgressBar.setVisibility(View.GONE);
                // The snackbar is anchored on the progress layout rather than on the activity
                // content view.
                Snackbar.make(relativeLayout_TimeTableFragment_ProgressBar, R.string.exception, Snackbar.LENGTH_LONG).show();
            } else {
                // isSuccess is false when no subject row matched today or when CONN() returned
                // null. In that case r_timetable is shown and nothing further runs.
                if (!isSuccess) {
                    pwOne.stopSpinning();
                    relativeLayout_TimeTableFragment_ProgressBar.setVisibility(View.GONE);
                    r_timetable.setVisibility(View.VISIBLE);
                } else if (getActivity() != null) {

                    // The adapter is bound to today's list while it is still empty.
                    // getTimeTableTime fills it next, and the final task rebinds it.
                    listView_TimeTableFragment_TimeTableList.setAdapter(new TimeTableAdapter(getActivity(), timeTableList));

                    new getTimeTableTime().execute();

                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {
                con = connectionClass.CONN();
                if (con == null) {

                    z = "Error in connection with SQL server";
                } else {
                    z = "Connection with SQL server";
                    // DATENAME(WEEKDAY, GETDATE()) cut to three letters gives today's short name,
                    // e.g. 'Wed', which is matched against the days column.
                    String query = "Select  classes +' '+ Section as classes ,p1,p2,p3,p4,p5,p6,p7,p8,p9, days from vwSndTimeTable" +
                            " where (days= SUBSTRING(DATENAME(WEEKDAY, GETDATE()),1,3)) And SesID = ? And SectionID = ? Order By DisOrder,ClassID,SectionID ";


                    PreparedStatement stmt = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    stmt.setString(1, SessionId);
                    stmt.setString(2, String.valueOf(SectionId));

                    ResultSet rs = stmt.executeQuery();
                    rs.last();
                    int row = rs.getRow();
                    Log.e("RS_Size_Today_subject", String.valueOf(row));

                    if (row > 0) {
                        // Weekday becomes the tab label once getTimeTableTime has built today's
                        // list.
                        Weekday = rs.getString("days");
                        Log.e("PreviousNext", Weekday);
                        timeTableSubject = new String[]{rs.getString("p1"),
                                rs.getString("p2"), rs.getString("p3")
                                , rs.getString("p4"), rs.getString("p5"),
                                rs.getString("p6"),
                                rs.getString("p7"), rs.getString("p8")
                                , rs.getString("p9")};
                        isSuccess = true;

                    } else {
                        // With no row, isSuccess stays false, so onPostExecute shows r_timetable
                        // and stops the chain. These fallback values are therefore never listed.
                        Weekday = "No Data Found";
                        if (Weekday.equalsIgnoreCase("sun")) {
                            timeTableSubject = new String[]{"Holiday", "Holiday", "Holiday"
                                    , "Holiday", "Holiday", "Holiday",
                                    "Holiday", "Holiday", "Holiday"};
                        } else {
                            Weekday = "No Data Found";
                            timeTableSubject = new String[]{"No Result", "No Result", "No Result"
                                    , "No Result", "No Result", "No Result",
                                    "No Result", "No Result", "No Result"};
                        }

                    }

                    rs.close();
                }
            } catch (SQLException ex) {
                isSuccess = false;
                z = "Exceptions";
                Log.e("Exception_MSSQL_ToSub", ex.toString());
                exception = 1;
            } finally {
                ConnectionClass.close(con);
            }
            return z;
        }
    }



}
