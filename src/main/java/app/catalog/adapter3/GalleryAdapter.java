/*
 * Shows attachment thumbnails in an AdapterView. Tapping any thumbnail opens a dialog whose
 * ViewPager pages through all the attachments with ProductGalleryPagerAdapter, starting from the
 * first. Each getView inflates a fresh image_flipper_adapter view and loads the file named by the
 * attachment label with Picasso. The dialog size is computed from the display metrics and stored
 * in the static dialogWidth and dialogHeight fields, which each later dialog overwrites.
 */
package app.catalog.adapter3;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.catalog.model3.Attachment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    /**
     * Written on every showZoomDialog call and readable from any class; both stay 0 until the
     * first dialog opens.
     */
    public static int dialogWidth;
    public static int dialogHeight;
    private LayoutInflater inflater;
    private ArrayList<Attachment> images;

    public GalleryAdapter(Context context, ArrayList<Attachment> images) {
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int pos) {
        // Callers get no item or id: getItem always returns null and getItemId always returns 0.
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        // The convertView passed in is not reused, so every call inflates a new row.
        view = inflater.inflate(R.layout.image_flipper_adapter, null);
        ImageView imageViewholder = (ImageView) view.findViewById(R.id.image_flipper);
        Uri imageUri = Uri.fromFile(new File(images.get(pos).getLabel()));
        RequestCreator creator = Picasso.get().load(imageUri);
        creator.resize(200, 200);
        creator.into(imageViewholder);

        imageViewholder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Every thumbnail opens the same pager at page 0, not at the tapped image.
                showZoomDialog(images);
            }
        });
        return view;
    }

    private void showZoomDialog(final ArrayList<Attachment> images) {
        // The dialog and the display metrics both come from MainActivity.instance, so that
        // activity must exist when a thumbnail is tapped.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gallery_image);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // On a display 1920 pixels high and 1080 wide, the width is 340*1920/600 = 1088 and the
        // height is 550*1080/400 = 1485; integer division truncates any remainder.
        dialogWidth = (340 * height) / 600;
        dialogHeight = (550 * width) / 400;
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);

        final ViewPager pager = (ViewPager) dialog.findViewById(R.id.vp_zoomed_image);
        ImageView cross = (ImageView) dialog.findViewById(R.id.imageCross);
        ImageView backArrow = (ImageView) dialog.findViewById(R.id.backArrow);
        ImageView forwardArrow = (ImageView) dialog.findViewById(R.id.forwardArrow);

        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

        cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = pager.getCurrentItem();
                // On page 0 the pager is set to 0 again, so back does nothing there.
                if (position > 0) {
                    position--;
                    pager.setCurrentItem(position);
                } else if (position == 0) {
                    pager.setCurrentItem(position);
                }
            }
        });

        forwardArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = pager.getCurrentItem();
                // ViewPager clamps the index to its page count, so on the last page forward stays
                // where it is.
                position++;
                pager.setCurrentItem(position);
            }
        });
        // The pager gets the same list as the thumbnails, so its page order matches theirs.
        ProductGalleryPagerAdapter adapter = new ProductGalleryPagerAdapter(MainActivity.instance, images);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);


        dialog.show();
    }
}
