/*
 * Pages through product images in a ViewPager, one zoomable TouchImageView per page. When source
 * is "FragmentCategoryDetail" each entry's tag holds the image reference, otherwise its value
 * does. A reference containing "http" is fetched with Picasso behind a placeholder, and any other
 * reference goes to ImageDialogHelper.loadImageIntoView. Each page's inflated root view is its own
 * key object, added to the container in instantiateItem and removed in destroyItem.
 */
package app.catalog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.TouchImageView;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.order.shipping.KeyValueEntry;

import java.util.ArrayList;

public class ProductGalleryAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<KeyValueEntry> images;
    private ImageDialogHelper imageLoader;
    /**
     * Compared by exact string in loadImage to choose tag or value as the image reference.
     */
    private String source;

    public ProductGalleryAdapter(Context context, ArrayList<KeyValueEntry> images,String source) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = images;
        this.source = source;
        imageLoader = new ImageDialogHelper();
    }
    @Override
    public int getCount() {
        return images.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The item layout's root must be a LinearLayout, since the cast here and in destroyItem depends on
        // it.
        return view == ((LinearLayout) object);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added to the container below, since a PagerAdapter
        // must add its page itself.
        View itemView = inflater.inflate(R.layout.adapter_product_gallery, container, false);
        TouchImageView imageView = itemView.findViewById(R.id.imageView);
        if (images.get(position).getTag().equals("Image")) {
            loadImage(position, imageView);
        } else {
            loadImage(position, imageView);
        }
        container.addView(itemView);
        // Returning the view makes the page its own key for isViewFromObject and destroyItem.
        return itemView;
    }

    private void loadImage(int position, TouchImageView imageView) {

        if (source.equals("FragmentCategoryDetail")){
            // Any reference containing "http" anywhere counts as remote.
            if (images.get(position).getTag().contains("http")) {
                RequestCreator picasso = Picasso.get().load(images.get(position).getTag());
                picasso.placeholder(R.drawable.no_image_not_available_sorry);
                picasso.into(imageView);
            } else {
                imageLoader.loadImageIntoView(images.get(position).getTag(), imageView, context);
            }
        } else {
            if (images.get(position).getValue().contains("http")) {
                RequestCreator picasso = Picasso.get().load(images.get(position).getValue());
                picasso.placeholder(R.drawable.no_image_not_available_sorry);
                picasso.into(imageView);
            } else {
                imageLoader.loadImageIntoView(images.get(position).getValue(), imageView, context);
            }
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
