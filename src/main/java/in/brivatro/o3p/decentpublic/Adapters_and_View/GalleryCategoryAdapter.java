/*
 * Backs the gallery grid with one tile per entry of the list it was given, showing the category
 * title and the image at its URL, loaded by Glide. The list is held rather than copied, so the
 * caller's later changes to it appear once the grid refreshes.
 */
package in.brivatro.o3p.decentpublic.Adapters_and_View;

import android.content.Context;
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

/**
 * Gallery category tiles: the category's latest image and its title.
 */
public class GalleryCategoryAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<ListData> categoryList;

    public GalleryCategoryAdapter(Context mContext, ArrayList<ListData> categoryList) {
        this.mContext = mContext;
        this.categoryList = categoryList;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int i) {
        return categoryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not stay fixed when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View vi = view;
        // A recycled tile is reused as it is. Both the title and the image are set on every call,
        // so nothing from its previous row remains.
        if (vi == null) {
            vi = LayoutInflater.from(mContext).inflate(R.layout.gallery_category_item, viewGroup, false);
        }
        ((TextView) vi.findViewById(R.id.textView_GalleryCategoryItem_Title)).setText(categoryList.get(position).getCategoryDescription());
        // A category without an image has a null URL, and Glide then shows the app logo, as it
        // does for a failed load.
        Glide.with(mContext).load(categoryList.get(position).getImageUrl()).error(R.drawable.o3logo1)
                .into((ImageView) vi.findViewById(R.id.imageView_GalleryCategoryItem_Thumbnail));
        return vi;
    }
}
