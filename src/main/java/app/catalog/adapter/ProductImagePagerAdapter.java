/*
 * Shows a list of key/value image entries as swipeable pages. Each page inflates its own image
 * layout and takes the image path from the entry's value or its tag, depending on the source
 * string passed in. Paths that contain "http" load through Picasso, and all others load through
 * ImageDialogHelper. Tapping an image opens the "Product Image" screen with the whole list, the
 * tapped position, the product name and the same source string. Each page's key object is its
 * inflated root view, so that root must be a LinearLayout for the casts in isViewFromObject and
 * destroyItem to succeed.
 */
package app.catalog.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.order.shipping.KeyValueEntry;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class ProductImagePagerAdapter extends PagerAdapter {


    private Context mContext;
    private ArrayList<KeyValueEntry> mImageList;
    private LayoutInflater mLayoutInflater;
    private AppUtils appUtils;
    private ImageDialogHelper imageLoader;
    private String mName,imageFrom;


    /**
     * Keeps the caller's list by reference, so getCount follows later changes to it. imageFrom
     * must not be null, because instantiateItem calls equals on it.
     */
    public ProductImagePagerAdapter(Context context, ArrayList<KeyValueEntry> mImageList, String productName, String imageFrom) {
        this.mContext = context;
        this.mImageList = mImageList;
        this.mName = productName;
        this.imageFrom = imageFrom;
        mLayoutInflater = LayoutInflater.from(context);
        appUtils = new AppUtils(context);
        imageLoader = new ImageDialogHelper();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough to match them.
        return view == ((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mLayoutInflater.inflate(R.layout.adapter_product_image_detail, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        // The tag must not be null here, because equals is called on it below.
        String mType = mImageList.get(position).getTag();
        String imagePath = "";

        // Only "Product Detail" reads the entry's value. Every other source, including an unknown
        // string, reads the tag.
        if (imageFrom.equals("Product Detail")) {
            //from Product Detail
            imagePath = mImageList.get(position).getValue();
        } else if (imageFrom.equals("Product Image")) {
            imagePath = mImageList.get(position).getTag();
        } else if (imageFrom.equals("FragmentCategoryDetail")) {
            //from Category Detail
            imagePath = mImageList.get(position).getTag();
        } else {
            imagePath = mImageList.get(position).getTag();
        }
        if (mType.equals("Image")) {
            loadImage(position, imageView, imagePath);
        } else {
            loadImage(position, imageView, imagePath);
        }


        // The PagerAdapter contract requires the page to be added to the container before it is
        // returned.
        container.addView(view);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                // The entries must be Serializable for the Bundle to hold the list.
                mBundle.putSerializable("productImageList", mImageList);
                mBundle.putInt("position", position);
                mBundle.putString("mName", mName);
                mBundle.putString("imageFrom", imageFrom);
                appUtils.openScreen("Product Image", mBundle);
            }
        });
        return view;
    }

    private void loadImage(int position, ImageView imageView, String imagePath) {
        if (imagePath.contains("http")) {
            RequestCreator requestCreator = Picasso.get().load(imagePath);
            // Picasso shows this drawable while the request is still loading.
            requestCreator.placeholder(R.drawable.no_image_not_available_sorry);
            requestCreator.into(imageView);
        }
        else {
            imageLoader.loadImageWithFallback(imagePath, imageView, mContext);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page that instantiateItem added, using the same view as the key.
        container.removeView((LinearLayout) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }



}
