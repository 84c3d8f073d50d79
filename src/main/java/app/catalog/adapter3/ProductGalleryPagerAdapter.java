/*
 * Pages through a list of Attachment images in a ViewPager, inflating one adapter_product_gallery
 * page per position. Each page loads the file named by the attachment label into its
 * TouchImageView with Picasso. Pages are added to and removed from the container directly, and the
 * inflated page root is itself the key object handed back to the pager.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.catalog.model3.Attachment;

import com.elveren.advance_product_catalog.Core.Util.TouchImageView;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class ProductGalleryPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<Attachment> images;
    private LayoutInflater inflater;

    public ProductGalleryPagerAdapter(Context context, ArrayList<Attachment> images) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the inflated root, so the layout root must be a
        // LinearLayout or this cast, and the one in destroyItem, throws ClassCastException.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View mainView = inflater.inflate(R.layout.adapter_product_gallery, container, false);
        TouchImageView imageView = (TouchImageView) mainView.findViewById(R.id.imageView);

        // Only attachments whose path contains "Image" get loaded; any other page is added with
        // nothing loaded into its view.
        if (images.get(position).getPath().contains("Image")) {
            Uri imageUri = Uri.fromFile(new File(images.get(position).getLabel()));
            RequestCreator creator = Picasso.get().load(imageUri);
            creator.placeholder(R.drawable.no_image_not_available_sorry);
            creator.into(imageView);
        }
        // The page is attached to the container before it is returned, as PagerAdapter requires of
        // instantiateItem.
        container.addView(mainView);
        return mainView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
