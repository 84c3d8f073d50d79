/*
 * Shows product images as thumbnails or as full detail items, and moves a ViewPager to an image's
 * position when it is tapped. Each KeyValueEntry has a tag and a value. The source string decides
 * whether the value or the tag is the image address, and the type string decides the row layout
 * and which pager a tap moves. Addresses containing "http" load through Picasso, and all others
 * through ImageDialogHelper. The adapter is itself the click listener and finds the row through
 * the holder stored as the container's tag during binding.
 */
package app.catalog.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductDetailFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductImageFragment;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

import app.order.shipping.KeyValueEntry;

public class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.ImageViewHolder> implements View.OnClickListener{

    private ArrayList<KeyValueEntry> items;
    private String type;
    private ViewPager viewPager;
    private Context context;
    private ImageDialogHelper imageLoader;
    private String source;
    public ProductImageAdapter(Context context, ArrayList<KeyValueEntry> items, String type, ViewPager viewPager, String source)
    {
        this.context=context;
        this.items=items;
        this.type=type;
        this.viewPager=viewPager;
        this.source=source;

        imageLoader=new ImageDialogHelper();

    }

    private void tagViewHolder(ImageViewHolder holder)
    {
        holder.container.setTag(holder);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position)
    {
        bindClickListener(holder);
        tagViewHolder(holder);

        String tag=items.get(position).getTag();
        String image_url;
        // For "Product Detail" and "Product Image" the address is the entry's value. For any other
        // source, including "FragmentCategoryDetail", it is the entry's tag.
        if (source.equals("Product Detail"))
        {
             image_url=items.get(position).getValue();
        }
        else if (source.equals("Product Image"))
        {
            image_url=items.get(position).getValue();
        }
        else if (source.equals("FragmentCategoryDetail"))
        {
            image_url=items.get(position).getTag();
        }
        else
        {
            image_url=items.get(position).getTag();
        }

        // When the tag is "Image", the value is treated as a local file path and loaded through
        // Picasso as a file URI. loadImage then also runs with the address chosen above, for the
        // same ImageView.
        if (tag.equals("Image"))
        {
            File f = new File(items.get(position).getValue());
            Uri fileUri = Uri.fromFile(f);
            Picasso picasso = Picasso.get();
            RequestCreator load = picasso.load(fileUri);
            load.placeholder(R.drawable.no_image_not_available_sorry);
            load.into(holder.thumbnail);
            loadImage(position, holder.thumbnail, image_url);
        }

        else
        {
            loadImage(position, holder.thumbnail, image_url);
        }
    }



    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v;
        // Only type "Product Image" gets the detail layout; every other type gets the thumbnail
        // layout. The holder looks up iv_image_thumbs and ll_product_image in whichever layout is
        // used.
        if (type.equals("Product Image"))
        {
            v= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_detail_image,parent,false);
        }
        else
        {
            v=LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_image_thumbnail,parent,false);
        }
        return new ImageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view)
    {
        int id=view.getId();
        ImageViewHolder holder=(ImageViewHolder) view.getTag();
        // The position comes from the holder tagged in onBindViewHolder, so it matches the tapped
        // row.
        int pos=holder.getPosition();

        switch (id)
        {
            case R.id.ll_product_image:
            {
                // Type "Product Image" moves the static pager in ProductImageFragment,
                // "FragmentCategoryDetail" moves the pager given to the constructor, and any other
                // type moves the static pager in ProductDetailFragment. The constructor's
                // viewPager is therefore used only for "FragmentCategoryDetail".
                if (type.equals("Product Image"))
                {
                    ProductImageFragment.viewPager.setCurrentItem(pos);
                }
                else if (type.equals("FragmentCategoryDetail"))
                {
                    viewPager.setCurrentItem(pos);
                }
                else
                {
                    ProductDetailFragment.productImagePager.setCurrentItem(pos);
                }

                break;
            }
        }


    }

    public class ImageViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView thumbnail;
        private LinearLayout container;

        public ImageViewHolder(View view)
        {
            super(view);

            this.thumbnail=(ImageView) view.findViewById(R.id.iv_image_thumbs);
            this.container=(LinearLayout) view.findViewById(R.id.ll_product_image);

        }

    }
    private void loadImage(int position,ImageView imageView,String imageUrl) {
        // Any address containing "http", including "https" ones, goes to Picasso. Everything else,
        // such as a local path, goes to ImageDialogHelper along with the context.
        if (imageUrl.contains("http")) {
            RequestCreator load = Picasso.get().load(imageUrl);
            load.placeholder(R.drawable.no_image_not_available_sorry);
            load.into(imageView);
        }
        else {
            imageLoader.loadImageWithFallback(imageUrl, imageView, context);
        }

    }
    private void bindClickListener(ImageViewHolder holder)
    {
        holder.container.setOnClickListener(this);
    }


}
