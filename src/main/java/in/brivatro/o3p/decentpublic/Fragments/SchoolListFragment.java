/*
 * Runs a subclass's query over JDBC on an AsyncTask and fills a ListView with the rows.
 * onCreateView inflates the shared layout, sets the heading and starts getRows only when a network
 * is available. getRows clears the list and opens a connection. It then turns each row into a
 * ListData through read, tags it with a rotating colour and closes the connection. Back on the
 * main thread it shows an error snackbar, the no-data text or the subclass's adapter. The list
 * field is shared by the task and the adapter: it is filled in doInBackground and handed to the
 * adapter only afterwards.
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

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
 * A list of the selected child's rows loaded from the school server on the fragment_notice
 * layout: the spinner while loading, the no-data text when there are none. Subclasses give the
 * heading, the query, how a row becomes a ListData, and the list's adapter.
 */
public abstract class SchoolListFragment extends Fragment {

    ConnectionClass connectionClass = new ConnectionClass();
    /**
     * This list is reused across loads. onPreExecute clears it before each query, and the adapter
     * built in onPostExecute holds this same list.
     */
    ArrayList<ListData> list = new ArrayList<>();
    int[] rowColor;
    RelativeLayout relativeLayout_ProgressBar;
    ProgressWheel pwOne;
    ListView listView;
    TextView tvDataNotFound;

    protected abstract int heading();

    /** The query with its values bound from the "Student_Details" prefs. */
    protected abstract PreparedStatement prepare(Connection con, SharedPreferences studentDetails) throws SQLException;

    protected abstract ListData read(ResultSet rs) throws SQLException;

    protected abstract ListAdapter adapter(ArrayList<ListData> list);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        ImageView imageView_verticalLogo = (ImageView) view.findViewById(R.id.imageView_verticalLogo);
        // If the Glide load fails, for example for the "null" default used when no vertical_logo
        // is stored, error() shows the bundled nw_vertical_logo.
        Glide.with(getActivity()).load(getActivity().getSharedPreferences("schoolImages", Context.MODE_PRIVATE).getString("vertical_logo", "null"))
                .error(R.drawable.nw_vertical_logo)
                .into(imageView_verticalLogo);
        ((TextView) view.findViewById(R.id.textView_NoticeFragment_Heading)).setText(heading());
        pwOne = (ProgressWheel) view.findViewById(R.id.progressBarTwo);
        relativeLayout_ProgressBar = (RelativeLayout) view.findViewById(R.id.relativeLayout_NoticeFragment_ProgressBar);
        listView = (ListView) view.findViewById(R.id.listView_NoticeFragment_list);
        tvDataNotFound = (TextView) view.findViewById(R.id.tvNoticeDataNotFound);
        // This array is read before the task is started below because doInBackground indexes it
        // for every row.
        rowColor = getActivity().getResources().getIntArray(R.array.rainbowSubject);

        // Without a network the task is never started, so the list stays empty and only the
        // snackbar tells the user.
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            new getRows().execute();
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG).show();
        }
        return view;
    }

    /**
     * exception is set to 1 by either failure path in doInBackground and read in onPostExecute
     * once the background work has returned.
     */
    public class getRows extends AsyncTask<String, String, String> {
        SharedPreferences studentDetails;
        int exception = 0;

        @Override
        protected void onPreExecute() {
            relativeLayout_ProgressBar.setVisibility(View.VISIBLE);
            tvDataNotFound.setVisibility(View.GONE);
            pwOne.startSpinning();
            // The prefs are fetched here on the main thread, while the fragment is attached, and
            // used by prepare in the background.
            studentDetails = getActivity().getSharedPreferences("Student_Details", Context.MODE_PRIVATE);
            // Clearing before the background work keeps a repeated load from appending to the
            // previous load's rows.
            list.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                con = connectionClass.CONN();
                // A null connection is treated like an SQLException, so both end in the same
                // snackbar.
                if (con == null) {
                    exception = 1;
                } else {
                    ResultSet rs = prepare(con, studentDetails).executeQuery();
                    while (rs.next()) {
                        ListData ld = read(rs);
                        // list.size() before the add is the new row's index. With a five-colour
                        // array, rows 0 to 6 get colours 0, 1, 2, 3, 4, 0, 1.
                        ld.setColor(rowColor[list.size() % rowColor.length]);
                        list.add(ld);
                    }
                    // The connection itself is closed in finally, so it is released both after a
                    // normal run and after an SQLException.
                    rs.close();
                }
            } catch (SQLException e) {
                Log.e("Exception_MSSQL", e.toString());
                exception = 1;
            } finally {
                ConnectionClass.close(con);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pwOne.stopSpinning();
            relativeLayout_ProgressBar.setVisibility(View.GONE);
            // The spinner is stopped first. If the fragment was detached while the query ran, no
            // snackbar or adapter is attempted.
            if (getActivity() == null) {
                return;
            }
            // An error takes priority over an empty result, so a failed query never shows the
            // no-data text.
            if (exception == 1) {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.exception), Snackbar.LENGTH_LONG).show();
            } else if (list.isEmpty()) {
                tvDataNotFound.setVisibility(View.VISIBLE);
            } else {
                listView.setAdapter(adapter(list));
            }
        }
    }
}
