/*
 * Binds child records to list rows that show a name, a class and a photo. Rows reuse inflated
 * views through a holder kept in each view's tag, and the mViewHolder field is reassigned on every
 * bind to the current row's holder. The photo address is the schoolURL string resource joined to
 * the record's image path minus its first character. The record's prefix decides which drawable
 * shows when the load fails, or whether a fixed drawable is used instead.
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

public class GetChildernAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<ListData> ChildrenList = new ArrayList<ListData>();
    MyViewHolder mViewHolder = null;
    LayoutInflater inflater;

    /**
     * The caller's list is kept by reference and is not copied.
     */
    public GetChildernAdapter(Context mContext, ArrayList<ListData> childrenList) {

        this.mContext = mContext;
        ChildrenList = childrenList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return ChildrenList.size();
    }

    @Override
    public Object getItem(int i) {
        return ChildrenList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 for every position, so no row has a distinct id.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View vi = view;
        // A new row is inflated with a null parent and has its three views looked up once. A
        // recycled row gets the same holder back from its tag and skips findViewById.
        if (view == null) {
            vi = inflater.inflate(R.layout.get_children_list_item, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.textView_getChildrenListItem_Name = (TextView) vi.findViewById(R.id.textView_getChildrenListItem_Name);
            mViewHolder.imageView_getChildrenListItem_Image = (ImageView) vi.findViewById(R.id.imageView_getChildrenListItem_Image);
            mViewHolder.textView_getChildrenListItem_class = (TextView) vi.findViewById(R.id.textView_getChildrenListItem_class);
            vi.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) vi.getTag();
        }

        mViewHolder.textView_getChildrenListItem_Name.setText(ChildrenList.get(position).getName());
        mViewHolder.textView_getChildrenListItem_class.setText(ChildrenList.get(position).get_Class());


        // A prefix of "Mr." (in any case) loads the photo with the boy drawable on error, and
        // "Miss" does the same with the girl drawable. substring(1) drops the path's first
        // character, so "xphoto.jpg" becomes "photo.jpg" appended to schoolURL. The prefix must be
        // non-null and the image path at least one character long, or these calls throw.
        if (ChildrenList.get(position).getPrefix().equalsIgnoreCase("Mr.")) {
            Log.e("getChildListItem_Mr", mContext.getResources().getString(R.string.schoolURL).concat(ChildrenList.get(position).getImageUrl().substring(1)));
            Glide.with(mContext).load(mContext.getResources().getString(R.string.schoolURL).concat(ChildrenList.get(position).getImageUrl().substring(1))).error(R.drawable.boy).into(mViewHolder.imageView_getChildrenListItem_Image);
        } else if (ChildrenList.get(position).getPrefix().equalsIgnoreCase("Miss")) {
            Log.e("getChildListItem_Miss", mContext.getResources().getString(R.string.schoolURL).concat(ChildrenList.get(position).getImageUrl().substring(1)));
            Glide.with(mContext).load(mContext.getResources().getString(R.string.schoolURL).concat(ChildrenList.get(position).getImageUrl().substring(1))).error(R.drawable.girl).into(mViewHolder.imageView_getChildrenListItem_Image);
        } else {
            Log.e("getChildListItem", mContext.getResources().getString(R.string.schoolURL).concat(ChildrenList.get(position).getImageUrl().substring(1)));
            Glide.with(mContext).load(R.drawable.boy).error(R.drawable.girl).into(mViewHolder.imageView_getChildrenListItem_Image);
        }
        return vi;
    }

    /**
     * Caches the row's views so that rebinding a recycled row does not search the layout again.
     */
    private static class MyViewHolder {
        ImageView imageView_getChildrenListItem_Image;
        TextView textView_getChildrenListItem_Name, textView_getChildrenListItem_class;
    }
}
