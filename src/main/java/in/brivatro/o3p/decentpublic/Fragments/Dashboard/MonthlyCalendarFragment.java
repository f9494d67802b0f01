/*
 * Shows the current month's activity-calendar entries for the student's section and session in a
 * list. onCreateView builds the view and loads the school logo and the row colours. When a network
 * is available it starts a getMonthlyCalendar task; otherwise it shows a Snackbar and fetches
 * nothing. The task reads the section and session ids from preferences on the UI thread and runs
 * the SQL query on a background thread into monthlyCalendarList. Back on the UI thread it binds
 * the list, shows the not-found text, or, after a SQL error, only hides the progress overlay. The
 * task and the fragment share state only through fields: the ids, the list, the colour array and
 * the exception flag.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.Adapters_and_View.MonthlyCalendarAdapter;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MonthlyCalendarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MonthlyCalendarFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Set to 1 by the background query on a SQLException and cleared back to 0 in onPostExecute.
     * Because it lives on the fragment rather than the task, that reset is what stops the next run
     * from also being read as a failure.
     */
    int exception = 0;
    View view;
    RelativeLayout relativeLayout_MonthlyCalendarFragment_ProgressBar;
    private ProgressWheel pwOne;
    ListView listView_MonthlyCalendar_list;
    /**
     * One list instance for the fragment's life: cleared in onPreExecute, filled on the background
     * thread, then handed to the adapter as this same object.
     */
    ArrayList<ListData> monthlyCalendarList = new ArrayList<>();
    ConnectionClass connectionClass = new ConnectionClass();
    ListData ld;
    /**
     * This is static and is refilled from R.array.rainbowSubject on every onCreateView. Row n of
     * the result gets color n, modulo the number of colours.
     */
    private static int[] monthlyCalendarColor;
    /**
     * Filled in onPreExecute from the Student_Details preferences, 0 when the key is missing, and
     * bound as the first query parameter.
     */
    int SectionId;
    /**
     * Session id from the same preferences, null when the key is missing, and bound as the second
     * query parameter.
     */
    String SesID;
    TextView tvCalenderDataNotFound;

    public MonthlyCalendarFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MonthlyCalendarFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static MonthlyCalendarFragment newInstance(String param1, String param2) {
        // The two values travel in the arguments bundle, which the framework keeps when it
        // recreates the fragment; onCreate reads them back.
        MonthlyCalendarFragment fragment = new MonthlyCalendarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the bare constructor instead of
        // newInstance, and both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_monthly_calendar, container, false);

        ImageView imageView_verticalLogo = (ImageView) view.findViewById(R.id.imageView_verticalLogo);
        // When the vertical_logo key is missing, the literal text "null" is handed to Glide; any
        // failed load shows nw_vertical_logo instead.
        SharedPreferences schoolImagesPrefs = getActivity().getSharedPreferences("schoolImages", getActivity().MODE_PRIVATE);
        Glide.with(getActivity()).load(schoolImagesPrefs.getString("vertical_logo", "null"))
                .error(R.drawable.nw_vertical_logo)
                .into(imageView_verticalLogo);

        listView_MonthlyCalendar_list = (ListView) view.findViewById(R.id.listView_MonthlyCalendar_list);
        relativeLayout_MonthlyCalendarFragment_ProgressBar = (RelativeLayout) view.findViewById(R.id.relativeLayout_MonthlyCalendarFragment_ProgressBar);
        pwOne = (ProgressWheel) view.findViewById(R.id.progressBarTwo);
        tvCalenderDataNotFound = (TextView) view.findViewById(R.id.tvCalenderDataNotFound);
        // Must be loaded before the task starts, because doInBackground indexes this array once
        // for every row.
        monthlyCalendarColor = getActivity().getResources().getIntArray(R.array.rainbowSubject);

        // Checking Internet Connection
        boolean isConnected = CheckNetworkConnection.isConnectionAvailable(getActivity());
        // Offline, no task runs, so the list is left unbound and only the Snackbar reports the
        // problem.
        if (isConnected) {
            new getMonthlyCalendar().execute();
        } else {
            Snackbar snackbar = Snackbar
                    .make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                    .setAction("Dismiss", new View.OnClickListener() {
                        // The handler body is empty; tapping Dismiss only closes the bar, which
                        // Snackbar does after any action click.
                        @Override
                        public void onClick(View view) {

                        }
                    });
            snackbar.show();
        }

        return view;
    }

    /**
     * A new task is created for each load because an AsyncTask instance can run only once, so z,
     * isSuccess and the colour counter i start fresh each time.
     */
    public class getMonthlyCalendar extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        int i = 0;

        @Override
        protected void onPreExecute() {
            // The ids are read here on the UI thread and kept in fragment fields so that
            // doInBackground can bind them.
            SharedPreferences sharedpref_studentDetails = getActivity().getSharedPreferences("Student_Details", getActivity().MODE_PRIVATE);
            SectionId = sharedpref_studentDetails.getInt("SectionId", 0);
            SesID = sharedpref_studentDetails.getString("SesId", null);

            tvCalenderDataNotFound.setVisibility(View.GONE);
            relativeLayout_MonthlyCalendarFragment_ProgressBar.setVisibility(View.VISIBLE);
            pwOne.startSpinning();
            // Cleared before the background thread appends, so a second run does not stack its
            // rows onto the first run's rows.
            monthlyCalendarList.clear();

        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                con = connectionClass.CONN();
                if (con == null) {
                    z = "Error in connection with SQL server";
                } else {
                    z = "Connection with SQL server";
                    // Month() compares the month number only, so a row matches when its date falls
                    // in the same calendar month as the server's date, in any year; Status=1 and
                    // the two ids narrow the rows further. Style 103 returns each date as
                    // dd/mm/yyyy text, which becomes the row's date string.
                    String query = "Select Convert(" +
                            "Varchar,AcDates,103)" +
                            " As AcDates , Details From vwActivityCalendar  Where Month(ACDates) = Month(GetDate()) And Status=1 And SectionID = ? And SesID = ? Order by AcDates ";
                    Log.e("query", query);   //displaying query
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setInt(1, SectionId);
                    stmt.setString(2, SesID);
                    ResultSet rs = stmt.executeQuery();

                    // The rs.next() test has already moved onto the first row, so the do-while
                    // reads that row before advancing; a plain while(rs.next()) would drop it. An
                    // empty result leaves isSuccess false.
                    if (rs.next() == false) {
                        isSuccess = false;
                    } else {
                        do {
                            ld = new ListData();
                            ld.setMonthlyCalendarDates(rs.getString("AcDates"));
                            ld.setDescription(rs.getString("Details"));
                            // Colors follow row order, so the third row gets
                            // monthlyCalendarColor[2], starting again after the last one.
                            ld.setColor(monthlyCalendarColor[i % monthlyCalendarColor.length]);
                            monthlyCalendarList.add(ld);
                            isSuccess = true;
                            i++;
                        }
                        while (rs.next());
                    }
                    rs.close();
                }
            } catch (SQLException throwables) {
                z = "Exceptions";
                Log.e("Exception_MSSQL_news", throwables.toString());
                exception = 1;
            } finally {
                // Called on every path, including a null connection and a SQLException.
                ConnectionClass.close(con);
            }
            // onPostExecute branches on exception and isSuccess, not on this returned text.
            return z;
        }

        @Override
        protected void onPostExecute(String s) {
            // A SQL error only hides the progress overlay, with no message and no not-found text.
            // A null connection leaves exception at 0 and isSuccess false, so it reaches the
            // second branch and shows the not-found text, just as an empty month does.
            if (exception == 1) {
                exception = 0;
                pwOne.stopSpinning();
                relativeLayout_MonthlyCalendarFragment_ProgressBar.setVisibility(View.GONE);
            } else if (isSuccess == false) {
                pwOne.stopSpinning();
                relativeLayout_MonthlyCalendarFragment_ProgressBar.setVisibility(View.GONE);
                tvCalenderDataNotFound.setVisibility(View.VISIBLE);
            } else {
                // getActivity() is null if the fragment was detached while the query ran. The
                // adapter needs the activity as its context, so binding is skipped then, and the
                // progress wheel is left running.
                if (getActivity() != null) {
                    if (getActivity() != null) {
                        pwOne.stopSpinning();
                        relativeLayout_MonthlyCalendarFragment_ProgressBar.setVisibility(View.GONE);
                        listView_MonthlyCalendar_list.setAdapter(new MonthlyCalendarAdapter(getActivity(), monthlyCalendarList));
                    }
                }
            }
        }
    }
}
