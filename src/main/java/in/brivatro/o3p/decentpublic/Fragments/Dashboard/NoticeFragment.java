/*
 * Lists the notices from the last 30 days for the student's session. Tapping a notice that has an
 * image opens a dialog with its text and picture. onCreateView builds the view, loads the logo and
 * row colours, starts a getNotice task when a network is available (otherwise it shows a
 * Snackbar), and installs the item-click handler. The task reads the session id on the UI thread
 * and queries on a background thread into noticeList. Back on the UI thread it stops the progress
 * wheel and then binds the list, shows the not-found text, or shows an error Snackbar. noticeList
 * is shared by the task, the adapter and the click handler.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.app.Dialog;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.Adapters_and_View.NoticeAdapter;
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
 * Use the {@link NoticeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NoticeFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Set to 1 on a SQLException in doInBackground and reset to 0 in onPostExecute, so a failure
     * is reported once and does not carry over to the next run.
     */
    int exception = 0;
    View view;
    RelativeLayout relativeLayout_NoticeFragment_ProgressBar;
    private ProgressWheel pwOne;
    ListView listView_NoticeFragment_list;
    /**
     * The task fills this list, the adapter displays it, and the click handler looks notices up in
     * it by position. That lookup assumes row i in the list view is element i here.
     */
    ArrayList<ListData> noticeList = new ArrayList<>();
    ConnectionClass connectionClass = new ConnectionClass();
    ListData ld;
    /**
     * Static, so the array is shared by every NoticeFragment and reloaded from rainbowSubject on
     * each onCreateView, before the task can index it.
     */
    private static int[] noticeColor;
    /**
     * Session id read in onPreExecute, null when the Student_Details key is missing, and bound as
     * the only query parameter.
     */
    String SesID;
    TextView tvNoticeDataNotFound;

    public NoticeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NoticeFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static NoticeFragment newInstance(String param1, String param2) {
        // The two values travel in the arguments bundle, which survives fragment recreation;
        // onCreate reads them back.
        NoticeFragment fragment = new NoticeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with the bare constructor, in which case both
        // parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_notice, container, false);
        ImageView imageView_verticalLogo = (ImageView) view.findViewById(R.id.imageView_verticalLogo);
        SharedPreferences schoolImagesPrefs = getActivity().getSharedPreferences("schoolImages", getActivity().MODE_PRIVATE);
        // A missing vertical_logo key passes the literal text "null" to Glide; any failed load
        // shows nw_vertical_logo instead.
        Glide.with(getActivity()).load(schoolImagesPrefs.getString("vertical_logo", "null"))
                .error(R.drawable.nw_vertical_logo)
                .into(imageView_verticalLogo);

        pwOne = (ProgressWheel) view.findViewById(R.id.progressBarTwo);
        relativeLayout_NoticeFragment_ProgressBar = (RelativeLayout) view.findViewById(R.id.relativeLayout_NoticeFragment_ProgressBar);
        listView_NoticeFragment_list = (ListView) view.findViewById(R.id.listView_NoticeFragment_list);
        tvNoticeDataNotFound = (TextView) view.findViewById(R.id.tvNoticeDataNotFound);
        noticeColor = getActivity().getResources().getIntArray(R.array.rainbowSubject);
        // Checking Internet Connection
        boolean isConnected = CheckNetworkConnection.isConnectionAvailable(getActivity());
        // Offline, no task runs and noticeList stays empty, so the click handler below has no rows
        // to act on.
        if (isConnected) {
            new getNotice().execute();
        } else {
            Snackbar snackbar = Snackbar
                    .make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                    .setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

            snackbar.show();
        }


        // Installed whether or not the task ran; until the adapter is bound there are no rows to
        // tap.
        listView_NoticeFragment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String noticeTitle = noticeList.get(i).getTitle();
                String noticeDescription = noticeList.get(i).getDescription();
                // Only notices with an image URL open the dialog; tapping any other row does
                // nothing.
                if (noticeList.get(i).getImageUrl() != null) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.custom_dialog);
                    dialog.setTitle(noticeTitle);
                    TextView textDialog = (TextView) dialog.findViewById(R.id.textView_NotificationTitleDialog);
                    textDialog.setText(noticeDescription);

                    ImageView imageView_NotificationActivityDialog = (ImageView) dialog.findViewById(R.id.imageView_NotificationActivityDialog);
                    // A failed image load falls back to o3logo.
                    Glide.with(getActivity()).load(noticeList.get(i).getImageUrl())
                            .error(R.drawable.o3logo)
                            .into(imageView_NotificationActivityDialog);

                    Button btnDialog = (Button) dialog.findViewById(R.id.btnDialog);
                    // The dialog stays up until this button, or the back key, closes it.
                    btnDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
     * A fresh task is needed for every load because an AsyncTask runs only once, which also resets
     * z, isSuccess and the colour counter i.
     */
    public class getNotice extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        int i = 0;

        @Override
        protected void onPreExecute() {
            // Shows the overlay and hides any not-found text left by a previous run before the
            // query starts.
            relativeLayout_NoticeFragment_ProgressBar.setVisibility(View.VISIBLE);
            tvNoticeDataNotFound.setVisibility(View.GONE);
            pwOne.startSpinning();
            SharedPreferences sharedpref_studentDetails = getActivity().getSharedPreferences("Student_Details", getActivity().MODE_PRIVATE);
            SesID = sharedpref_studentDetails.getString("SesId", null);

            // Emptied before the background thread appends, so repeated loads do not duplicate
            // notices.
            noticeList.clear();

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
                    // Keeps notices dated from 30 days before the server's current time onward,
                    // newest first. Style 103 turns NFDates into dd/mm/yyyy text, so the order
                    // names the table's column, not that text.
                    String query = "Select Convert(varchar,NFDates,103) As NFDates , NFTitles , Description,imgNotice  From Android_Notification  Where SesID = ? And NFDates >= GETDATE()-30 Order By Android_Notification.NFDates Desc ";
                    Log.e("query", query);   //displaying query
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, SesID);
                    ResultSet rs = stmt.executeQuery();
                    Log.d("imgiii", rs.toString());
                    // The rs.next() test has already moved onto the first row, so the do-while
                    // reads it before advancing. An empty result leaves isSuccess false.
                    if (rs.next() == false) {
                        isSuccess = false;
                    } else {
                        do {
                            ld = new ListData();
                            // Colors follow row order, so the fourth notice gets noticeColor[3],
                            // starting again after the last colour.
                            ld.setColor(noticeColor[i % noticeColor.length]);
                            ld.setTitle(rs.getString("NFTitles"));
                            ld.setNoticeDate(rs.getString("NFDates"));
                            ld.setDescription(rs.getString("Description"));

                            // imgNotice is optional. When present, its first character is dropped
                            // and the rest is appended to the schoolURL string resource; for
                            // example, a stored value "Xuploads/n1.jpg" becomes schoolURL followed
                            // by "uploads/n1.jpg". When it is null, no image URL is set here.
                            if (rs.getString("imgNotice") != null) {
                                ld.setImageUrl(getResources().getString(R.string.schoolURL).concat(rs.getString("imgNotice").substring(1)));
                            }
                            noticeList.add(ld);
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
            return z;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs before the branch, so every outcome hides the wheel and the overlay.
            pwOne.stopSpinning();

            relativeLayout_NoticeFragment_ProgressBar.setVisibility(View.GONE);
            // A SQL error shows the error message. No rows, or no connection (which also leaves
            // isSuccess false), shows the not-found text. Otherwise the list is bound.
            if (exception == 1) {
                exception = 0;
                // The now-hidden overlay is only the anchor; Snackbar.make walks up from it to
                // find a parent to show in.
                Snackbar.make(relativeLayout_NoticeFragment_ProgressBar, R.string.exception, Snackbar.LENGTH_LONG).show();
            } else if (isSuccess == false) {
                tvNoticeDataNotFound.setVisibility(View.VISIBLE);
            } else {
                // Skips binding if the fragment was detached during the query, since the adapter
                // needs the activity as its context.
                if (getActivity() != null) {
                    Log.d("Notification", noticeList.toString());
                    // The adapter receives the same list the click handler reads, which keeps
                    // tapped positions and notices aligned.
                    listView_NoticeFragment_list.setAdapter(new NoticeAdapter(getActivity(), noticeList));

                }
            }
        }
    }
}
