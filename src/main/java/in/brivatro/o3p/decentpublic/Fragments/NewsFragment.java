/*
 * Lists the session's news and events by filling in SchoolListFragment's hooks. The query is
 * filtered only by the SesId pref, so every child in the same session sees the same rows. Each row
 * is read into a ListData and shown by NoticeAdapter.
 */
package in.brivatro.o3p.decentpublic.Fragments;

import android.content.SharedPreferences;
import android.widget.ListAdapter;

import in.brivatro.o3p.decentpublic.Adapters_and_View.NoticeAdapter;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The session's news and events, newest first.
 */
public class NewsFragment extends SchoolListFragment {

    @Override
    protected int heading() {
        return R.string.news_heading;
    }

    @Override
    protected PreparedStatement prepare(Connection con, SharedPreferences studentDetails) throws SQLException {
        PreparedStatement stmt = con.prepareStatement("Select Convert(varchar,NEDate,103) As NEDates, NETitle, Description, imgNews From Android_NewsEvents Where SesID = ? Order By NEDate Desc");
        // Unlike the attendance query, no child-specific value is bound here, only the session.
        stmt.setString(1, studentDetails.getString("SesId", null));
        return stmt;
    }

    @Override
    protected ListData read(ResultSet rs) throws SQLException {
        ListData ld = new ListData();
        ld.setTitle(rs.getString("NETitle"));
        ld.setNoticeDate(rs.getString("NEDates"));
        ld.setDescription(rs.getString("Description"));
        // As for notices, the stored path loses its first character before schoolURL is put in
        // front; without an image the row shows the title's initial.
        if (rs.getString("imgNews") != null) {
            // For example, a stored path "~/News/a.jpg" yields schoolURL followed by
            // "/News/a.jpg". Without the null check above, a null imgNews would end in a
            // NullPointerException, which the base task's SQLException handler does not catch.
            ld.setImageUrl(getResources().getString(R.string.schoolURL).concat(rs.getString("imgNews").substring(1)));
        }
        return ld;
    }

    @Override
    protected ListAdapter adapter(ArrayList<ListData> list) {
        return new NoticeAdapter(getActivity(), list);
    }
}
