/*
 * Supplies list-view rows from a list of ListData timetable entries, inflating
 * time_table_list_item rows and keeping their three TextViews in a holder set as the row's tag, so
 * a recycled row skips findViewById. getView fills the serial-number cell with the entry's color
 * and either its period number or "R" for a recess entry. It hides all three cells when an entry
 * has neither a name nor a time. The adapter reads the caller's list itself rather than a copy.
 */
package in.brivatro.o3p.decentpublic.Adapters_and_View;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;

import java.util.ArrayList;

public class TimeTableAdapter extends BaseAdapter {

    private Context mContext;
    LayoutInflater inflater;

    ArrayList<ListData> timeTableList = new ArrayList<>();
    int periodNo = 0;
    /**
     * Holder of whichever row getView is binding; it is reassigned on every call, so it only means
     * something during that call.
     */
    MyViewHolder mViewHolder = null;

    public TimeTableAdapter(Context c, ArrayList<ListData> timetable) {
        mContext = c;
        // This clears only the field's own starting empty list; the caller's list is then held by
        // reference and is never cleared.
        timeTableList.clear();
        timeTableList = timetable;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return timeTableList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeTableList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.time_table_list_item, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.textView_TimeTableListItem_SNO = (TextView) convertView.findViewById(R.id.textView_TimeTableListItem_SNO);
            mViewHolder.textView_TimeTableListItem_Period = (TextView) convertView.findViewById(R.id.textView_TimeTableListItem_Period);
            mViewHolder.textView_TimeTableListItem_Time = (TextView) convertView.findViewById(R.id.textView_TimeTableListItem_Time);
            convertView.setTag(mViewHolder);
        } else {
            // A recycled row already carries the holder built when it was first inflated.
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        // A row shows if either field is set. For example, name null and time "9:00" still shows,
        // with an empty period cell.
        if ((timeTableList.get(position).getPeriod_Name() != null) || (timeTableList.get(position).getPeriod_Time() != null))
        {
            // A recycled row may have been hidden for an empty entry
            mViewHolder.textView_TimeTableListItem_SNO.setVisibility(View.VISIBLE);
            mViewHolder.textView_TimeTableListItem_Period.setVisibility(View.VISIBLE);
            mViewHolder.textView_TimeTableListItem_Time.setVisibility(View.VISIBLE);
            mViewHolder.textView_TimeTableListItem_SNO.setBackgroundColor(timeTableList.get(position).getColor());
            mViewHolder.textView_TimeTableListItem_Period.setText(timeTableList.get(position).getPeriod_Name());
            mViewHolder.textView_TimeTableListItem_Time.setText(timeTableList.get(position).getPeriod_Time());
            // The name is matched without case, so "Reccess" also gets "R" in place of its period
            // number.
            if ("reccess".equalsIgnoreCase(timeTableList.get(position).getPeriod_Name())) {
                mViewHolder.textView_TimeTableListItem_SNO.setText("R");
                Log.e("Inside_Recess", "Coloring red");
            } else {
                mViewHolder.textView_TimeTableListItem_SNO.setText(String.valueOf(timeTableList.get(position).getPeriodNumber()));
            }
            Log.e("TT_Adapter", timeTableList.get(position).getPeriod_Name() + "----------" + timeTableList.get(position).getPeriod_Time());

        } else {
            // These GONE settings stay on the view, which is why the branch above sets all three
            // cells VISIBLE again.
            mViewHolder.textView_TimeTableListItem_SNO.setVisibility(View.GONE);
            mViewHolder.textView_TimeTableListItem_Period.setVisibility(View.GONE);
            mViewHolder.textView_TimeTableListItem_Time.setVisibility(View.GONE);

        }


        return convertView;
    }

    private static class MyViewHolder {
        TextView textView_TimeTableListItem_SNO, textView_TimeTableListItem_Period, textView_TimeTableListItem_Time;
        ImageView imageView_TimeTable_Recess;
    }
}
