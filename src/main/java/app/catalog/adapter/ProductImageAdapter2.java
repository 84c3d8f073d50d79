/*
 * Shows product image thumbnails in a RecyclerView, each with a delete button that opens a
 * confirmation dialog. On confirm the entry is taken out of the adapter's list and, matched on
 * both value and key, out of the static ProductFormFragment.pendingImagePaths and productImages
 * lists, and then all rows are redrawn. In "update" mode an entry already stored in AttributeStore
 * is deleted there too, and deleting a stored "Image URL" entry leaves "imageUrlDeleted" in the
 * static lastAction. Values containing "http" load through Picasso; the rest go through
 * ImageDialogHelper.loadImageWithFallback.
 */
package app.catalog.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFormFragment;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.catalog.attribute.adapter.AdditionalAttributeAdapter;
import app.catalog.store.AttributeStore;
import app.order.shipping.KeyValueEntry;
import app.sheets.sync2.SheetSyncManager;

import java.util.ArrayList;

public class ProductImageAdapter2 extends RecyclerView.Adapter<ProductImageAdapter2.ProductImageViewHolder> implements View.OnClickListener {
    /**
     * Static, so the value outlives any one adapter; within this adapter it is only written by a
     * confirmed delete of a stored "Image URL" entry in update mode.
     */
    public static String lastAction = "";
    private Context context;
    /**
     * The caller's list itself, not a copy, so deletions made here show in the caller's list as
     * well.
     */
    private ArrayList<KeyValueEntry> images = new ArrayList<>();
    /**
     * Compared to "update" when a delete is confirmed, to decide whether AttributeStore is checked
     * and written.
     */
    private String mode = null;
    private AttributeStore imageStore;
    private ImageDialogHelper imageLoader;

    @Override
    public int getItemCount() {
        return images.size();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        ProductImageViewHolder holder = (ProductImageViewHolder) v.getTag();
        // The position is read at click time from the holder stored as the button's tag, then
        // fixed for the dialog it opens.
        final int position = holder.getPosition();

        switch (id) {
            case R.id.deleteImage:
                buildDeleteDialog(position).show();
                break;
        }
    }

    public class ProductImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView deleteButton;

        public ProductImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.productImage);
            deleteButton = itemView.findViewById(R.id.deleteImage);

        }
    }

    public ProductImageAdapter2(Context context, ArrayList<KeyValueEntry> images, String mode) {
        super();
        this.context = context;
        this.images = images;
        this.mode = mode;
        KeyValueEntry imgListed = new KeyValueEntry();
        imageStore = new AttributeStore(context);
        new SheetSyncManager(context);
        new AdditionalAttributeAdapter(context, R.layout.adapter_additional_attributes);
        imageLoader = new ImageDialogHelper();
    }

    @NonNull
    @Override
    public ProductImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_image, parent, false);
        return new ProductImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductImageViewHolder holder, final int position) {
        String keyTag = images.get(position).getTag();
        if (keyTag.contains("Image") && !(keyTag.equals("Image URL"))) {
            loadImage(images.get(position).getValue(), holder.image);
        } else {
            loadImage(images.get(position).getValue(), holder.image);
        }
        // The holder is stored as the button tag so onClick can find the current position of the
        // tapped row.
        holder.deleteButton.setOnClickListener(this);
        holder.deleteButton.setTag(holder);
    }
    /**
     * A value containing "http" anywhere counts as remote and goes to Picasso with a placeholder.
     */
    private void loadImage(String imageValue, ImageView imageView) {
        if (imageValue.contains("http")) {
            RequestCreator picasso = Picasso.get().load(imageValue);
            picasso.placeholder(R.drawable.no_image_not_available_sorry);
            picasso.into(imageView);
        } else {
            imageLoader.loadImageWithFallback(imageValue, imageView, context);
        }
    }

    /**
     * The row index is captured when the dialog is built and used only when the delete button is
     * pressed.
     */
    private AlertDialog buildDeleteDialog(final int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mode.equals("update")) {

                            // Value and key are read before images.remove, since after removal the
                            // same index points at the next entry.
                            String val = images.get(position).getValue();
                            String cat = images.get(position).getKey();

                            // Only an entry already saved in AttributeStore is deleted there; in
                            // either case the in-memory lists lose it.
                            if (imageStore.attributeExists(val, cat)) {
                                imageStore.deleteAttribute(val, cat);
                                if (images.get(position).getTag().equals("Image URL")) {
                                    lastAction = "imageUrlDeleted";
                                }

                                images.remove(position);

                                // Matches on both value and key. The index is stepped back after
                                // remove, so adjacent duplicates are all removed.
                                for (int i = 0; i < ProductFormFragment.pendingImagePaths.size(); i++) {
                                    if (ProductFormFragment.pendingImagePaths.get(i).getValue().equals(val)
                                            && ProductFormFragment.pendingImagePaths.get(i).getKey().equals(cat)) {
                                        ProductFormFragment.pendingImagePaths.remove(i);
                                        i--;
                                    }
                                }
                                for (int i = 0; i < ProductFormFragment.productImages.size(); i++) {
                                    if (ProductFormFragment.productImages.get(i).getValue().equals(val)
                                            && ProductFormFragment.productImages.get(i).getKey().equals(cat)) {
                                        ProductFormFragment.productImages.remove(i);
                                        i--;
                                    }

                                }


                            } else {

                                images.remove(position);
                                for (int i = 0; i < ProductFormFragment.pendingImagePaths.size(); i++) {
                                    if (ProductFormFragment.pendingImagePaths.get(i).getValue().equals(val)
                                            && ProductFormFragment.pendingImagePaths.get(i).getKey().equals(cat)) {
                                        ProductFormFragment.pendingImagePaths.remove(i);
                                        i--;
                                    }
                                }
                                for (int i = 0; i < ProductFormFragment.productImages.size(); i++) {
                                    if (ProductFormFragment.productImages.get(i).getValue().equals(val)
                                            && ProductFormFragment.productImages.get(i).getKey().equals(cat)) {
                                        ProductFormFragment.productImages.remove(i);
                                        i--;
                                    }
                                }


                            }
                            // notifyDataSetChanged redraws all rows, so every bound holder picks
                            // up its shifted position.
                            notifyDataSetChanged();
                        } else {

                            // Outside update mode nothing is written to AttributeStore; only the
                            // in-memory lists change.
                            String val = images.get(position).getValue();
                            String cat = images.get(position).getKey();
                            images.remove(position);
                            for (int i = 0; i < ProductFormFragment.pendingImagePaths.size(); i++) {
                                if (ProductFormFragment.pendingImagePaths.get(i).getValue().equals(val)
                                        && ProductFormFragment.pendingImagePaths.get(i).getKey().equals(cat)) {
                                    ProductFormFragment.pendingImagePaths.remove(i);
                                    i--;
                                }
                            }
                            for (int i = 0; i < ProductFormFragment.productImages.size(); i++) {
                                if (ProductFormFragment.productImages.get(i).getValue().equals(val)
                                        && ProductFormFragment.productImages.get(i).getKey().equals(cat)) {
                                    ProductFormFragment.productImages.remove(i);
                                    i--;
                                }
                            }

                            notifyDataSetChanged();

                            dialog.dismiss();

                        }
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create();
        // Back presses and outside touches are ignored, so the dialog closes only through its two
        // buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
}
