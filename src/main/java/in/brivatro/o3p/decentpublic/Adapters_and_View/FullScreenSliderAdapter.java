/*
 * Supplies the pages of a ViewPager that shows each ListData image full-size, one page per list
 * entry. Each page inflates fullscreen_vp_image, wraps its image view in a PhotoViewAttacher for
 * zoom and pan, and passes the entry's URL to the shared Universal Image Loader with display
 * options built once in the constructor. A static listener fades an image in only the first time
 * its URI finishes loading in the process. The adapter adds and removes page views itself, and the
 * returned View is the key the pager later compares.
 */
package in.brivatro.o3p.decentpublic.Adapters_and_View;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.picasso.Picasso;

import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FullScreenSliderAdapter extends PagerAdapter {

    ImageLoader imageLoader = ImageLoader.getInstance();

    Context context;
    ArrayList<ListData> galleryImageSliderList;
    ImageView mImageView;
    RelativeLayout RelativeLayout_fullscreenImage;
    Picasso picasso;

    String url = "http://example.com/image001.jpg";
    Context activity;
    private ImageLoadingListener imageListener;
    DisplayImageOptions options;

    /**
     * The options apply to every page: o3logo1 shows while loading, on failure and for an empty
     * URI, and loaded bitmaps are cached in memory and on disc. The list is kept by reference, so
     * changes to it reach the pager only after notifyDataSetChanged.
     */
    public FullScreenSliderAdapter(Context activity, ArrayList<ListData> galleryImageSliderList) {

        this.activity = activity;
        this.galleryImageSliderList = galleryImageSliderList;
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.o3logo1) // resource or drawable
                .showStubImage(R.drawable.o3logo1) // resource or drawable
                .showImageForEmptyUri(R.drawable.o3logo1) // resource or drawable
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        imageListener = new ImageDisplayListener();
    }

    @Override
    public int getCount() {
        return galleryImageSliderList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        View itemView = null;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.fullscreen_vp_image, container,
                false);

        mImageView = (ImageView) itemView.findViewById(R.id.image_FS_display);

        PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);

// Update the PhotoView
        mAttacher.update();

        // The singleton loader must be initialised before displayImage can run, so it is
        // configured with default settings here.
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

        // Loading is asynchronous: the stub drawable shows until the bitmap arrives, then
        // imageListener decides whether to fade it in.
        imageLoader.displayImage(galleryImageSliderList.get(position).getImageUrl(), mImageView, options, imageListener);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the View that instantiateItem returned, so removing it reverses that
        // page's addView.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Because the list is static, it records completed URIs for every adapter instance. The
     * synchronized wrapper makes each contains and add call atomic on its own.
     */
    private static class ImageDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves nothing to animate. On the first completion for a URI, the view
            // fades in over 500 ms and the URI is recorded. Swiping back to a page already seen
            // shows its image without the fade.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
