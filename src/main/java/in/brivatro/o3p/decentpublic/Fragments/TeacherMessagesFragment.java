/*
 * Lists the teacher messages for the chosen child's section by filling in SchoolListFragment's
 * hooks. prepare binds the session and SectionId prefs. read maps each row's title, text, date,
 * sender and photo into a ListData, and TeacherMessage_listAdapter shows them.
 */
package in.brivatro.o3p.decentpublic.Fragments;

import android.content.SharedPreferences;
import android.widget.ListAdapter;

import in.brivatro.o3p.decentpublic.Adapters_and_View.TeacherMessage_listAdapter;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The teacher messages to the child's section for the session, newest first.
 */
public class TeacherMessagesFragment extends SchoolListFragment {

    @Override
    protected int heading() {
        return R.string.teacher_messages_heading;
    }

    @Override
    protected PreparedStatement prepare(Connection con, SharedPreferences studentDetails) throws SQLException {
        // ISNULL turns a missing EmpPhoto into an empty string, so read never stores a null image
        // URL. The photo value is kept as stored, without the schoolURL prefix that NewsFragment
        // adds.
        PreparedStatement stmt = con.prepareStatement("Select MsgTitle, Message, Convert(varchar,MsgDate,103) As MsgDates, EmpName, ISNULL(EmpPhoto,'') As EmpPhoto From vwTeacherMessages Where SesID = ? And SectionID = ? Order By MsgDate Desc");
        stmt.setString(1, studentDetails.getString("SesId", null));
        // A missing SectionId binds 0.
        stmt.setInt(2, studentDetails.getInt("SectionId", 0));
        return stmt;
    }

    @Override
    protected ListData read(ResultSet rs) throws SQLException {
        ListData ld = new ListData();
        // The title goes into the name field rather than title, and the date into date rather than
        // the noticeDate field that NewsFragment fills.
        ld.setName(rs.getString("MsgTitle"));
        ld.setDescription(rs.getString("Message"));
        ld.setDate(rs.getString("MsgDates"));
        ld.setEmpName(rs.getString("EmpName"));
        ld.setImageUrl(rs.getString("EmpPhoto"));
        return ld;
    }

    @Override
    protected ListAdapter adapter(ArrayList<ListData> list) {
        return new TeacherMessage_listAdapter(getActivity(), list);
    }
}
