/*
 * Binds teacher messages to rows of the notice_list_item layout. The title slot shows the sender's
 * name, along with the date, the description and a teacher-name view. The image slot shows a photo
 * whose address is the schoolURL resource joined to the record's image path with every "~"
 * removed. Views are cached in a tag-held holder, and each bind rewrites all five views.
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

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;

import java.util.ArrayList;

public class TeacherMessage_listAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<ListData> noticeList = new ArrayList<ListData>();
    MyViewHolder mViewHolder = null;
    LayoutInflater inflater;
    private int imgView_NoticeListItem_Circular;
    String _Prefix, URL;

    /**
     * The caller's list replaces the initial empty list and is held by reference.
     */
    public TeacherMessage_listAdapter(Context mContext, ArrayList<ListData> noticeList) {

        this.mContext = mContext;
        this.noticeList.clear();
        this.noticeList = noticeList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return noticeList.size();
    }

    @Override
    public Object getItem(int i) {
        return noticeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View vi = view;
        // A new row is inflated and its five views are cached. A recycled row's holder comes back
        // from its tag.
        if (view == null) {
            vi = inflater.inflate(R.layout.notice_list_item, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.textView_NoticeListItem_Title = (TextView) vi.findViewById(R.id.textView_NoticeListItem_Title);
            mViewHolder.textView_NoticeListItem_Date = (TextView) vi.findViewById(R.id.textView_NoticeListItem_Date);
            mViewHolder.textView_NoticeListItem_Description = (TextView) vi.findViewById(R.id.textView_NoticeListItem_Description);
            mViewHolder.imgView_NoticeListItem_Circular = (ImageView) vi.findViewById(R.id.imgView_NoticeListItem_Circular);
            mViewHolder.tv_teacher_name = (TextView) vi.findViewById(R.id.tv_teacher_name);

            vi.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }
        mViewHolder.textView_NoticeListItem_Title.setText(noticeList.get(position).getName());
        mViewHolder.textView_NoticeListItem_Description.setText(noticeList.get(position).getDescription());
        Log.d("getDescription", noticeList.get(position).getDescription());
        mViewHolder.textView_NoticeListItem_Date.setText(noticeList.get(position).getDate());

        mViewHolder.tv_teacher_name.setText(noticeList.get(position).getEmpName());

        // _Prefix and URL are fields that are overwritten on each bind. The regex removes every
        // "~", not only a leading one, so "~/Photos/t1.jpg" becomes "/Photos/t1.jpg". The image
        // path must be non-null.
        _Prefix = noticeList.get(position).getImageUrl();
        URL = _Prefix.replaceAll("\\~", "");

        // Glide is given the application context, so the request is not tied to the activity's
        // lifecycle. The girl drawable shows if the load fails.
        Glide.with(mContext.getApplicationContext()).load(mContext.getString(R.string.schoolURL).concat(URL)).error(R.drawable.girl).into(mViewHolder.imgView_NoticeListItem_Circular);

        return vi;
    }

    private static class MyViewHolder {
        TextView textView_NoticeListItem_Title, textView_NoticeListItem_Date, textView_NoticeListItem_Description, tv_teacher_name;
        ImageView imgView_NoticeListItem_Circular;
    }
}
