/*
 * Binds monthly calendar entries to list rows that show a date, a description and a coloured
 * circle holding the start of the date. Views are found once per inflated row and reused through a
 * tag-held holder. Each bind resets the text and the circle colour from the current entry.
 */
package in.brivatro.o3p.decentpublic.Adapters_and_View;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;

import java.util.ArrayList;

public class MonthlyCalendarAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<ListData> mopnthlyCalendar = new ArrayList<ListData>();
    MyViewHolder mViewHolder = null;
    LayoutInflater inflater;

    /**
     * The caller's list replaces the initial empty list and is held by reference, not copied.
     */
    public MonthlyCalendarAdapter(Context mContext, ArrayList<ListData> mopnthlyCalendar) {
        this.mContext = mContext;
        this.mopnthlyCalendar.clear();
        this.mopnthlyCalendar = mopnthlyCalendar;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mopnthlyCalendar.size();
    }

    @Override
    public Object getItem(int i) {
        return mopnthlyCalendar.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View vi = view;
        // A new row is inflated and its three views are cached in a holder. A recycled row reads
        // that holder back from its tag.
        if (view == null) {
            vi = inflater.inflate(R.layout.activity_calendar_list_item, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.textView_ActivityCalendarListItem_Description = (TextView) vi.findViewById(R.id.textView_ActivityCalendarListItem_Description);
            mViewHolder.textView_ActivityCalendarListItem_Date = (TextView) vi.findViewById(R.id.textView_ActivityCalendarListItem_Date);
            mViewHolder.textView_ActivityCalendarListItem_Circular = (TextView) vi.findViewById(R.id.textView_ActivityCalendarListItem_Circular);
            vi.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }

        mViewHolder.textView_ActivityCalendarListItem_Date.setText(mopnthlyCalendar.get(position).getMonthlyCalendarDates());
        mViewHolder.textView_ActivityCalendarListItem_Description.setText(mopnthlyCalendar.get(position).getDescription());
        // The circle shows the first two characters of the date string, so "05 March" gives "05".
        // A date shorter than two characters throws here.
        String dates=mopnthlyCalendar.get(position).getMonthlyCalendarDates().substring(0,2);
        mViewHolder.textView_ActivityCalendarListItem_Circular.setText(dates);

        // The background must be a GradientDrawable for this cast. mutate gives this row its own
        // drawable state, so setting its colour does not recolour other rows that share the same
        // background resource.
        GradientDrawable drawable = (GradientDrawable) mViewHolder.textView_ActivityCalendarListItem_Circular.getBackground().mutate();
        drawable.setColor(mopnthlyCalendar.get(position).getColor());
        return vi;
    }

    private static class MyViewHolder {
        TextView textView_ActivityCalendarListItem_Date, textView_ActivityCalendarListItem_Description, textView_ActivityCalendarListItem_Circular;
    }
}
