/*
 * Shows the homework set for one day and lets the user step back or forward a day at a time. Dates
 * are kept as "dd-MM-yyyy" strings in fields for the shown day and its two neighbours, and the
 * previous and next text views rewrite these fields. Each change of day, and the first view
 * creation, starts a getHomework task. The task reads the student's ids from shared preferences,
 * queries the SQL server for that day's homework, fills homeworkList and then binds it to the
 * list. Tapping a row that has an image opens a dialog with its description and picture.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.Adapters_and_View.HomeworkAdapter;
import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.ProgressWheel.ProgressWheel;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeworkFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeworkFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Colour palette loaded from the rainbowSubject array in onCreateView. It is static, so every
     * instance shares the array last loaded.
     */
    private static int[] subjectColor;

    RelativeLayout r_homework;

    ListView listView_HomeworkFragment_SubjectList;
    TextView textView_HomeworkFragment_Previous;
    TextView textView_HomeworkFragment_Date;
    TextView textView_HomeworkFragment_Next;

    /**
     * Rows for the day on screen. getHomework clears it in onPreExecute, fills it in
     * doInBackground, and the list adapter and item click handler read it.
     */
    ArrayList<ListData> homeworkList = new ArrayList<>();
    private ProgressWheel pwOne;
    /**
     * Calendars used only while onCreateView builds today's and yesterday's strings. Later
     * navigation parses the string fields instead.
     */
    Calendar c_previous;
    Calendar c_date;
    Calendar c_next;

    /**
     * Shown, previous and next days in "dd-MM-yyyy" form. The click handlers shift them one day;
     * showDateString_Next stays null until a Previous click or a non-today Next click sets it.
     */
    String showDateString;
    String showDateString_Previous;
    String showDateString_Next;
    String todayDate;
    SimpleDateFormat df;

    LinearLayout linearLayout_HomeFragment_DateLayout;
    RelativeLayout relativeLayout_HomeworkFragment_ProgressBar;
    ImageView imageView_homeWorkFragment;

    TextView tvDataNotFound;

    /**
     * Set to 1 by doInBackground when the query throws, then read and reset to 0 by onPostExecute.
     * It lives on the fragment, so it outlasts the task that set it.
     */
    int exception = 0;

    ListData ld;

    private String mParam1;
    private String mParam2;

    ConnectionClass connectionClass = new ConnectionClass();
    /**
     * Student ids copied from shared preferences in getHomework.onPreExecute on each run, before
     * doInBackground tests them.
     */
    int AdmId;
    int ClassId;
    String SesId;

    View view;
    public HomeworkFragment() {
        // Required empty public constructor
    }


    /**
     * Packs both strings into the argument bundle so they survive fragment re-creation; onCreate
     * reads them back.
     */
    public static HomeworkFragment newInstance(String param1, String param2) {
        HomeworkFragment fragment = new HomeworkFragment();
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


    /**
     * Binds the views, sets the shown day to today and the previous day to yesterday, and wires
     * the day and row listeners. It then starts the first fetch, or shows a no-internet snackbar
     * when offline.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_homework, container, false);
        ImageView imageView_verticalLogo = (ImageView) view.findViewById(R.id.imageView_verticalLogo);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("schoolImages", Context.MODE_PRIVATE);
        // The stored logo URL, or the literal "null" when none is saved, is loaded into the
        // header. The nw_vertical_logo drawable is shown when loading fails.
        Glide.with(getActivity()).load(sharedPreferences.getString("vertical_logo","null")).error(R.drawable.nw_vertical_logo).into(imageView_verticalLogo);
        textView_HomeworkFragment_Previous = (TextView) view.findViewById(R.id.textView_HomeworkFragment_Previous);
        textView_HomeworkFragment_Date = (TextView) view.findViewById(R.id.textView_HomeworkFragment_Date);
        textView_HomeworkFragment_Next = (TextView) view.findViewById(R.id.textView_HomeworkFragment_Next);

        r_homework = (RelativeLayout) view.findViewById(R.id.r_homework);
        tvDataNotFound = (TextView) view.findViewById(R.id.tvDataNotFound);


        listView_HomeworkFragment_SubjectList = (ListView) view.findViewById(R.id.listView_HomeworkFragment_SubjectList);
        linearLayout_HomeFragment_DateLayout = (LinearLayout) view.findViewById(R.id.linearLayout_HomeFragment_DateLayout);

        relativeLayout_HomeworkFragment_ProgressBar = (RelativeLayout) view.findViewById(R.id.relativeLayout_HomeworkFragment_ProgressBar);
        pwOne = (ProgressWheel) view.findViewById(R.id.progressBarTwo);

        subjectColor = getActivity().getResources().getIntArray(R.array.rainbowSubject);

        c_date = Calendar.getInstance();
        // The same pattern is used to parse and format every date string in this class, so every
        // string it handles must keep that layout.
        df = new SimpleDateFormat("dd-MM-yyyy");
        todayDate = df.format(c_date.getTime());
        showDateString = todayDate;
        textView_HomeworkFragment_Date.setText(showDateString);

        // c_previous and c_date point to the same Calendar, so the add moves both back a day.
        // todayDate is not affected because it was formatted on the line above.
        c_previous = c_date;
        c_previous.add(Calendar.DATE, -1);
        showDateString_Previous = df.format(c_previous.getTime());
        textView_HomeworkFragment_Previous.setText(showDateString_Previous);


        // Moves back one day. The shown day becomes next and the old previous day becomes shown.
        // The new previous day is the old previous day minus one, so with today T shown, T-1
        // becomes shown, T becomes next and T-2 becomes previous.
        textView_HomeworkFragment_Previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDateString_Next = showDateString;
                showDateString = showDateString_Previous;

                Date tempPrevious_Dt = null;
                try {
                    tempPrevious_Dt = df.parse(showDateString_Previous);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // If the parse above failed, tempPrevious_Dt is still null when it is passed to
                // setTime here.
                Calendar tempPrevious_c = Calendar.getInstance();
                tempPrevious_c.setTime(tempPrevious_Dt);
                tempPrevious_c.add(Calendar.DATE, -1);
                showDateString_Previous = df.format(tempPrevious_c.getTime());

                // The Next link is shown here because the user has just left a later day, so a
                // later day now exists to move to.
                textView_HomeworkFragment_Next.setVisibility(View.VISIBLE);
                textView_HomeworkFragment_Date.setText(showDateString);
                textView_HomeworkFragment_Previous.setText(showDateString_Previous);
                textView_HomeworkFragment_Next.setText(showDateString_Next);

                if(CheckNetworkConnection.isConnectionAvailable(getActivity())){

                    homeworkList.clear();
                    new getHomework().execute();
                }
                else{
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                            .setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }
            }
        });

        // Moves forward one day. The shown day becomes previous and the old next day becomes
        // shown. Only then is the new shown day compared with todayDate to decide whether a later
        // day may still be offered.
        textView_HomeworkFragment_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateString_Previous = showDateString;
                showDateString = showDateString_Next;

                // The strings are compared as whole "dd-MM-yyyy" text. Reaching today hides the
                // Next link, so the user cannot page past today.
                if(todayDate.equalsIgnoreCase(showDateString)){

                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Showing your homework for today", Snackbar.LENGTH_LONG)
                            .setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();

                    textView_HomeworkFragment_Date.setText(showDateString);
                    textView_HomeworkFragment_Previous.setText(showDateString_Previous);
                    textView_HomeworkFragment_Next.setVisibility(View.INVISIBLE);

                    if(CheckNetworkConnection.isConnectionAvailable(getActivity())){

                        homeworkList.clear();
                        new getHomework().execute();
                    }
                    else{
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                                .setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                    }

                }
                else{

                    // New next day = old next day + 1. From T-2 shown with T-1 next, one click
                    // shows T-1 and sets next to T. A second click matches today and takes the
                    // branch above.
                    Date tempNextA_Dt = null;
                    try {
                        tempNextA_Dt = df.parse(showDateString_Next);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Calendar tempNextA_c = Calendar.getInstance();
                    tempNextA_c.setTime(tempNextA_Dt);
                    tempNextA_c.add(Calendar.DATE, 1);
                    showDateString_Next = df.format(tempNextA_c.getTime());

                    textView_HomeworkFragment_Next.setVisibility(View.VISIBLE);
                    textView_HomeworkFragment_Date.setText(showDateString);
                    textView_HomeworkFragment_Previous.setText(showDateString_Previous);
                    textView_HomeworkFragment_Next.setText(showDateString_Next);

                    // Unlike the other branches, the list is not cleared here. onPreExecute clears
                    // it before the query in any case.
                    if(CheckNetworkConnection.isConnectionAvailable(getActivity())){
                        new getHomework().execute();
                    }
                    else{
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                                .setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                    }
                }
            }
        });



        // Initial load for today. Without a connection the list stays hidden until the user
        // changes the day while online.
        if(CheckNetworkConnection.isConnectionAvailable(getActivity())){
            new getHomework().execute();
        }
        else{
            Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                    .setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }

        // Position i indexes homeworkList directly, so this relies on the adapter showing the rows
        // in list order.
        listView_HomeworkFragment_SubjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String title = homeworkList.get(i).getSubject();
                String msg = homeworkList.get(i).gethWDesc();
                String imgurl = homeworkList.get(i).getImageUrl();
                // Only rows with an image URL open a dialog. Tapping a row without an image does
                // nothing.
                if(imgurl!=null) {
                    Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.custom_dialog);
                    dialog.setTitle(title);
                    TextView text = (TextView) dialog.findViewById(R.id.textView_NotificationTitleDialog);
                    text.setText(msg);
                    ImageView image = (ImageView) dialog.findViewById(R.id.imageView_NotificationActivityDialog);
                    // The o3logo drawable is shown when the homework image cannot be loaded.
                    Glide.with(getActivity()).load(homeworkList.get(i).getImageUrl()).error(R.drawable.o3logo).into(image);
                    Button btnDialog = (Button) dialog.findViewById(R.id.btnDialog);
                    btnDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        return view;
    }

    /**
     * Runs one fetch for showDateString. onPreExecute on the UI thread prepares the UI and the
     * query values, doInBackground queries and fills homeworkList, and onPostExecute chooses
     * between the error snackbar, the empty view and the list.
     */
    public class getHomework extends AsyncTask<String, String, String> {

        /**
         * z only records how far doInBackground got; onPostExecute receives it but does not read
         * it. isSuccess becomes true once at least one row is read.
         */
        String z = "";
        Boolean isSuccess = false;
        String serverDate;

        int SectionId;

        /**
         * Row counter used to pick colours. It is a field of each task, so colours restart at the
         * first palette entry on every fetch.
         */
        int i = 0;

        /**
         * Hides the date bar, list and empty view, starts the spinner and loads the values
         * doInBackground will read.
         */
        @Override
        protected void onPreExecute() {
            linearLayout_HomeFragment_DateLayout.setVisibility(View.INVISIBLE);
            listView_HomeworkFragment_SubjectList.setVisibility(View.GONE);
            relativeLayout_HomeworkFragment_ProgressBar.setVisibility(View.VISIBLE);
            r_homework.setVisibility(View.GONE);
            pwOne.startSpinning();

            homeworkList.clear();
            Date tempNextA_Dt = null;
            try {
                tempNextA_Dt = new SimpleDateFormat("dd-MM-yyyy").parse(showDateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reorders the shown "dd-MM-yyyy" day into "yyyy-MM-dd", the form bound to HWDate in
            // the query.
            SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            serverDate = newDateFormat.format(tempNextA_Dt);
            // Missing preferences read as 0 for the ints and null for SesId. doInBackground uses
            // that combination to skip the query.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Student_Details", Context.MODE_PRIVATE);
            AdmId = sharedPreferences.getInt("ADMID", 0);
            ClassId = sharedPreferences.getInt("ClassId", 0);
            SectionId = sharedPreferences.getInt("SectionId", 0);
            SesId = sharedPreferences.getString("SesId", null);
            Log.e("Pref_Result",
                            "AdmId:" + AdmId +"\n"+
                            "ClassId:"+ ClassId +"\n"+
                            "SectionId:"+SectionId +"\n"+
                            serverDate +"\n"+
                            showDateString +"\n"+
                            "SesId:"+ SesId +"\n"
            );

        }

        @Override
        protected String doInBackground(String... strings) {

            // The query is skipped only when all three ids are unset. isSuccess then stays false,
            // so onPostExecute shows the empty view.
            if(AdmId == 0 && ClassId==0 && (SesId == null || SesId.equalsIgnoreCase(""))){
                z = "AdmId = 0 && ClassId = 0 && SesId = 0";
            }
            else {
                Connection con = null;
                try {
                    con = connectionClass.CONN();

                    if (con == null) {
                        z = "Error in connection with SQL server";
                    } else {
                        z = "Connection with SQL server";

                        // Homework for the student's session and section on serverDate. The values
                        // are bound as parameters instead of being joined into the SQL text.
                        String query = "Select SubName,Description ,ImgPath From  vwHomeWorks Where SesID = ? And SectionID = ? And HWDate = ? ";
                        Log.e("Query", query);

                        PreparedStatement stmt = con.prepareStatement(query);
                        stmt.setString(1, SesId);
                        // SectionId is bound as text, like the other two parameters.
                        stmt.setString(2, String.valueOf(SectionId));
                        stmt.setString(3, serverDate);
                        ResultSet rs = stmt.executeQuery();

                        // rs.next() is called once before the do-while, so an empty result skips
                        // the loop and leaves isSuccess false.
                        if (rs.next()) {

                            do {

                                ld = new ListData();

                                ld.setSubject(rs.getString("SubName"));
                                // The image URL is schoolURL followed by ImgPath without its first
                                // character. A null ImgPath leaves the URL unset, which the click
                                // handler treats as no image.
                                if(rs.getString("ImgPath")!=null){
                                    ld.setImageUrl(getResources().getString(R.string.schoolURL).concat(rs.getString("ImgPath").substring(1)));
                                }

                                ld.sethWDesc(rs.getString("Description"));
                                Log.e("Homework", rs.getString("SubName") + " " + rs.getString("ImgPath") + " " + rs.getString("Description"));
                                // Colours cycle through the palette. With 7 colours, the eighth
                                // row (i = 7) gets 7 % 7 = 0, the first colour again.
                                ld.setColor(subjectColor[i % subjectColor.length]);
                                isSuccess = true;
                                i=i+1;
                                // homeworkList is filled here on the background thread. It is
                                // handed to the adapter only in onPostExecute.
                                homeworkList.add(ld);

                            } while (rs.next());
                        } else {
                            isSuccess = false;
                        }
                        rs.close();
                    }

                } catch (Exception ex) {
                    // Any failure while connecting, querying or reading rows ends up here. The
                    // flag makes onPostExecute show the exception snackbar instead of the list.
                    z = "Exceptions";
                    Log.e("Exception_MSSQL", ex.toString());
                    exception = 1;
                } finally {
                    // Runs on success and on failure, so the connection is handed to
                    // ConnectionClass.close either way.
                    ConnectionClass.close(con);
                }
            }
            return z;
        }

        /**
         * Stops the spinner and restores the date bar. Then at most one result is shown: the
         * snackbar when exception is 1, the empty view when no row was read, otherwise the list.
         */
        @Override
        protected void onPostExecute(String s) {
            pwOne.stopSpinning();
            relativeLayout_HomeworkFragment_ProgressBar.setVisibility(View.GONE);
            linearLayout_HomeFragment_DateLayout.setVisibility(View.VISIBLE);
            // The flag is reset before the snackbar so the next fetch starts clean.
            if(exception == 1){
                exception = 0;
                Snackbar.make(relativeLayout_HomeworkFragment_ProgressBar, R.string.exception, Snackbar.LENGTH_LONG).show();
            }
            else if (!isSuccess) {
                r_homework.setVisibility(View.VISIBLE);
            } else {
                // The adapter needs a Context, so the list is bound only while the fragment is
                // still attached to an activity.
                if(getActivity()!=null) {
                    listView_HomeworkFragment_SubjectList.setAdapter(new HomeworkAdapter(getActivity(), homeworkList));
                    listView_HomeworkFragment_SubjectList.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
