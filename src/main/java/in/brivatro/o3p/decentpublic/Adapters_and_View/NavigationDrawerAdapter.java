/*
 * Fills the navigation drawer from an array of titles, one row per string. Each row shows the
 * title text and an icon picked by exact title match, with the launcher icon as the fallback.
 */
package in.brivatro.o3p.decentpublic.Adapters_and_View;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.brivatro.o3p.decentpublic.R;

import java.lang.reflect.Array;

public class NavigationDrawerAdapter extends BaseAdapter {

    String[] mString;
    AppCompatActivity mActionBarActivity;

    /**
     * The array is held by reference. The activity supplies the layout inflater when rows are
     * created.
     */
    public NavigationDrawerAdapter(String[] mString, AppCompatActivity mActionBarActivity) {
        this.mString = mString;
        this.mActionBarActivity = mActionBarActivity;
    }

    @Override
    public int getCount() {
        // Array.getLength returns the same value as mString.length and throws on a null array.
        return Array.getLength(mString);
    }

    @Override
    public String getItem(int position) {
        return mString[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only new rows are inflated. No holder is kept, so the icon and name views are looked up
        // again on every bind.
        if (convertView == null) {
            vi = ((LayoutInflater) mActionBarActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drawer_item, null);
        }

        ImageView icon = (ImageView) vi.findViewById(R.id.icon);
        TextView textView_name = (TextView) vi.findViewById(R.id.name);
        textView_name.setText(mString[position]);
        // The launcher icon is set first as the default, so a title not listed below keeps it.
        // This also stops a recycled row from keeping the previous title's icon.
        icon.setBackgroundResource(R.mipmap.ic_launcher);

        String title = mString[position];

        // Matching is exact and case-sensitive, so "home" or "Home " falls back to the launcher
        // icon.
        if (title.equals("Home"))
            icon.setBackgroundResource(R.drawable.home);
        else if (title.equals("Calendar"))
            icon.setBackgroundResource(R.drawable.calendar);
        else if (title.equals("Parent Feedback"))
            icon.setBackgroundResource(R.drawable.note_pad);
        else if (title.equals("Change Password"))
            icon.setBackgroundResource(R.drawable.reset_pass);
        else if (title.equals("News and Events"))
            icon.setBackgroundResource(R.drawable.news_and_events_icon);
        else if (title.equals("Log out"))
            icon.setBackgroundResource(R.drawable.logout);
        else if (title.equals("About Developer"))
            icon.setBackgroundResource(R.drawable.android_developer);
        else if (title.equals("Teacher Messages"))
            icon.setBackgroundResource(R.drawable.student_message);

        return vi;
    }
}
