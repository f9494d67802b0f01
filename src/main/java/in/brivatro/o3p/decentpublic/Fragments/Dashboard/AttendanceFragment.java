/*
 * Shows the selected child's attendance by filling in SchoolListFragment's four hooks; the base
 * class runs the query off the main thread and shows the result. prepare binds the admission ID
 * and session from the Student_Details prefs. read copies each row's formatted date and status
 * into a ListData. The adapter then gives each row's status cell a background colour based on that
 * status.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import in.brivatro.o3p.decentpublic.Fragments.SchoolListFragment;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The child's attendance for the session, newest first: the date and P or A per day.
 */
public class AttendanceFragment extends SchoolListFragment {

    @Override
    protected int heading() {
        return R.string.attendance_heading;
    }

    @Override
    protected PreparedStatement prepare(Connection con, SharedPreferences studentDetails) throws SQLException {
        // Style 103 of SQL Server's Convert gives the date as dd/mm/yyyy text, so the list shows
        // the server's string while the ordering uses the underlying AttDate, not that text.
        PreparedStatement stmt = con.prepareStatement("Select Convert(varchar,AttDate,103) As AttDates, Status From vwStudentAttendance Where AdmID = ? And SesID = ? Order By AttDate Desc");
        // A missing ADMID binds 0 and a missing SesId binds null; neither fails here.
        stmt.setInt(1, studentDetails.getInt("ADMID", 0));
        stmt.setString(2, studentDetails.getString("SesId", null));
        return stmt;
    }

    @Override
    protected ListData read(ResultSet rs) throws SQLException {
        ListData ld = new ListData();
        ld.setDates_PA(rs.getString("AttDates"));
        ld.setStatus_PA(rs.getString("Status"));
        return ld;
    }

    @Override
    protected ListAdapter adapter(ArrayList<ListData> list) {
        // The third argument names the TextView that the base ArrayAdapter fills from toString().
        // getView overwrites that text with the date straight after, so ListData's toString output
        // is never left on screen.
        return new ArrayAdapter<ListData>(getActivity(), R.layout.attendance_list_item, R.id.textView_AttendanceListItem_Date, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView reuses convertView when one is given, so every field must be set
                // again on each call. That is why the background colour is set for both outcomes
                // and not only for one.
                View row = super.getView(position, convertView, parent);
                ListData ld = getItem(position);
                ((TextView) row.findViewById(R.id.textView_AttendanceListItem_Date)).setText(ld.getDates_PA());
                TextView status = (TextView) row.findViewById(R.id.textView_AttendanceListItem_Status);
                status.setText(ld.getStatus_PA());
                // The test ignores case, so "p" gets the same colour as "P". Any other status,
                // including null, gets the second colour.
                status.setBackgroundColor("P".equalsIgnoreCase(ld.getStatus_PA()) ? Color.rgb(0x2e, 0x7d, 0x32) : Color.rgb(0xc6, 0x28, 0x28));
                return row;
            }
        };
    }
}
