/*
 * Binds notices to list rows that show a title, a date and a description. Each row's left side
 * shows either a loaded picture or, when there is no image URL, a coloured circle with the title's
 * first letter. The two alternatives sit in separate layouts, and every bind makes exactly one of
 * them visible, so recycled rows never show both. Views are cached per row in a tag-held holder,
 * and images load asynchronously through Glide.
 */
package in.brivatro.o3p.decentpublic.Adapters_and_View;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<ListData> noticeList = new ArrayList<ListData>();
    MyViewHolder mViewHolder = null;
    LayoutInflater inflater;
    private int imgView_NoticeListItem_Circular;

    /**
     * The caller's list replaces the initial empty list and is kept by reference.
     */
    public NoticeAdapter(Context mContext, ArrayList<ListData> noticeList) {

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
        // A new row is inflated with a null parent and its seven views are cached. A recycled
        // row's holder comes back from its tag.
        if (view == null) {
            vi = inflater.inflate(R.layout.notice_list_item, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.textView_NoticeListItem_Circular = (TextView) vi.findViewById(R.id.textView_NoticeListItem_Circular);
            mViewHolder.textView_NoticeListItem_Title = (TextView) vi.findViewById(R.id.textView_NoticeListItem_Title);
            mViewHolder.textView_NoticeListItem_Date = (TextView) vi.findViewById(R.id.textView_NoticeListItem_Date);
            mViewHolder.textView_NoticeListItem_Description = (TextView) vi.findViewById(R.id.textView_NoticeListItem_Description);
            mViewHolder.imgView_NoticeListItem_Circular = (ImageView) vi.findViewById(R.id.imgView_NoticeListItem_Circular);
            mViewHolder.linearLayout_img=(LinearLayout)vi.findViewById(R.id.linearLayout_img);
            mViewHolder.linearLayout_text=(LinearLayout)vi.findViewById(R.id.linearLayout_text);
            vi.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }
        mViewHolder.textView_NoticeListItem_Date.setText(noticeList.get(position).getNoticeDate());
        mViewHolder.textView_NoticeListItem_Description.setText(noticeList.get(position).getDescription());
        mViewHolder.textView_NoticeListItem_Title.setText(noticeList.get(position).getTitle());

        // With no URL, the circle shows the title's first letter, so "Holiday" gives "H". The
        // title must then have at least one character. The circle's background must be a
        // GradientDrawable for the cast below.
        if (noticeList.get(position).getImageUrl() == null) {
            mViewHolder.linearLayout_img.setVisibility(View.GONE);
            mViewHolder.linearLayout_text.setVisibility(View.VISIBLE);
            mViewHolder.textView_NoticeListItem_Circular.setText(noticeList.get(position).getTitle().substring(0, 1));
            // mutate keeps this colour change local to this row's background, so other rows using
            // the same resource are unaffected.
            GradientDrawable drawable = (GradientDrawable) mViewHolder.textView_NoticeListItem_Circular.getBackground().mutate();
            drawable.setColor(noticeList.get(position).getColor());
        } else {
            // a recycled row may still have the image area hidden and the initial circle shown
            mViewHolder.linearLayout_img.setVisibility(View.VISIBLE);
            mViewHolder.linearLayout_text.setVisibility(View.GONE);
            // Loads asynchronously into the image view and shows o3logo if the load fails.
            Glide.with(mContext).load(noticeList.get(position).getImageUrl()).error(R.drawable.o3logo).into(mViewHolder.imgView_NoticeListItem_Circular);
        }
        return vi;
    }

    private static class MyViewHolder {
        TextView textView_NoticeListItem_Circular, textView_NoticeListItem_Title, textView_NoticeListItem_Date, textView_NoticeListItem_Description;
        ImageView imgView_NoticeListItem_Circular;
        LinearLayout linearLayout_img,linearLayout_text;
    }
}
