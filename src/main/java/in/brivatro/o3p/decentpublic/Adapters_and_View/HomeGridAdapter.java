/*
 * Binds the dashboard's tile list to a RecyclerView: each HomeAlbum gives one tile with its title
 * and a drawable resource for its image. The list is held as given. Each holder looks up its two
 * views once when it is created, so binding only sets the text and the image.
 */
package in.brivatro.o3p.decentpublic.Adapters_and_View;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.brivatro.o3p.decentpublic.R;

import java.util.List;

/**
 * The dashboard tiles: an image and its title.
 */
public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.MyViewHolder> {

    private Context mContext;
    private List<HomeAlbum> albumList;

    public HomeGridAdapter(Context mContext, List<HomeAlbum> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HomeAlbum album = albumList.get(position);
        holder.title.setText(album.getName());
        // getThumbnail holds a drawable resource id, which setImageResource loads directly.
        holder.thumbnail.setImageResource(album.getThumbnail());
    }

    @Override
    public int getItemCount() {
        // The count follows the held list, so changes to that list appear once the adapter is
        // notified.
        return albumList.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.textView_HomeGridItem_Title);
            thumbnail = (ImageView) view.findViewById(R.id.imageView_HomeGridItem_Thumbnail);
        }
    }
}
