/*
 * Binds homework records to list rows. Each row has a coloured circle holding the subject's first
 * letter, the subject name, the description and an optional attached image. Rows are recycled
 * through a holder kept in each view's tag, so every bind sets each view's state again, including
 * the image area's visibility. Images load asynchronously through Glide and fall back to a
 * missing-image drawable on error.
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

public class HomeworkAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    ArrayList<ListData> homeworkList = new ArrayList<ListData>();
    MyViewHolder mViewHolder = null;

    /**
     * The caller's list replaces the field's initial empty list and is kept by reference, not
     * copied, so later edits show after notifyDataSetChanged.
     */
    public HomeworkAdapter(Context mContext, ArrayList<ListData> homeworkList) {

        this.mContext = mContext;
        this.homeworkList.clear();
        this.homeworkList = homeworkList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return homeworkList.size();
    }

    @Override
    public Object getItem(int i) {
        return homeworkList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View vi = view;

        // Only a new row is inflated and searched for its five views. A recycled row's holder
        // comes back from its tag.
        if (view == null) {
            vi = inflater.inflate(R.layout.homework_list_item, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.textView_HomeworkListItem_subjectCircular = (TextView) vi.findViewById(R.id.textView_HomeworkListItem_subjectCircular);
            mViewHolder.textView_HomeworkListItem_SubjectName = (TextView) vi.findViewById(R.id.textView_HomeworkListItem_SubjectName);
            mViewHolder.textView_HomeworkListItem_Description = (TextView) vi.findViewById(R.id.textView_HomeworkListItem_Description);
            mViewHolder.linearLayout_HomeworkListItem_ImageAvailable = (LinearLayout) vi.findViewById(R.id.linearLayout_HomeworkListItem_ImageAvailable);
            mViewHolder.imageView_HomeworkListItem_Image = (ImageView) vi.findViewById(R.id.imageView_HomeworkListItem_Image);
            vi.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }

        // substring(0,1) takes the first letter, so "Maths" shows "M". An empty subject throws
        // here, so each subject needs at least one character.
        mViewHolder.textView_HomeworkListItem_subjectCircular.setText(homeworkList.get(position).getSubject().substring(0,1));
        mViewHolder.textView_HomeworkListItem_SubjectName.setText(homeworkList.get(position).getSubject());
        mViewHolder.textView_HomeworkListItem_Description.setText(homeworkList.get(position).gethWDesc());

        // A null URL hides the whole image area. Otherwise the area is made visible again, which
        // matters when a recycled row was hidden for an earlier item.
        if (homeworkList.get(position).getImageUrl() == null) {
            mViewHolder.linearLayout_HomeworkListItem_ImageAvailable.setVisibility(View.GONE);
        } else {
            mViewHolder.linearLayout_HomeworkListItem_ImageAvailable.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(homeworkList.get(position).getImageUrl())
                    .error(R.drawable.missingimage_404)
                    .into(mViewHolder.imageView_HomeworkListItem_Image);
        }

        // The circle's background in homework_list_item must be a GradientDrawable, or this cast
        // throws. The row's colour is applied on every bind, to the row's own mutated copy.
        GradientDrawable drawable = (GradientDrawable) mViewHolder.textView_HomeworkListItem_subjectCircular.getBackground().mutate();
        // getColor goes straight to setColor, so it must be a packed ARGB colour int.
        drawable.setColor(homeworkList.get(position).getColor());
        return vi;
    }
    private static class MyViewHolder {
        TextView textView_HomeworkListItem_subjectCircular, textView_HomeworkListItem_SubjectName, textView_HomeworkListItem_Description;
        LinearLayout linearLayout_HomeworkListItem_ImageAvailable;
        ImageView imageView_HomeworkListItem_Image;
    }
}
