/*
 * Lists order image attachments as thumbnails, each with a delete button, and removes one after a
 * confirmation dialog. The adapter is itself the delete button's click listener: each bind stores
 * the holder as the button's tag, and onClick reads the position back from it. On confirm the
 * attachment is dropped from the adapter's list, from CartPreferences under order_image, and from
 * SalesOrderFragment2.discountEntries. In update mode a record that OrderSheetManager accepts is
 * first passed to deleteOrderAttributeDetails. Taps elsewhere on a thumbnail go through the holder to the
 * ItemClickListener.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.model3.Attachment;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderFragment2;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ProductImageViewHolder> implements View.OnClickListener {

    private ArrayList<Attachment> images;
    private Context context;
    /**
     * Picks the delete path: "update" consults OrderSheetManager first. It must be non-null by the
     * time a delete is confirmed, since equals is called on it.
     */
    private String mode = null;
    private OrderSheetManager imageDatabase;
    private CartPreferences tempImageDatabase;
    private ImageDialogHelper imageLoader;
    private ItemClickListener itemClickListener;

    public ImageAdapter(Context context, ArrayList<Attachment> images, String mode, ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

        this.context = context;
        this.images = images;
        this.mode = mode;

        new Attachment();
        imageDatabase = new OrderSheetManager(context);
        tempImageDatabase = new CartPreferences(context);
        imageLoader = new ImageDialogHelper();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The tag is set in onBindViewHolder, so this position is the one from the holder's latest
        // bind.
        int position = ((ProductImageViewHolder) view.getTag()).getPosition();

        if (viewId == R.id.deleteImage) {
            createDeleteDialog(position).show();
        }
    }

    @Override
    public void onBindViewHolder(ProductImageViewHolder holder, int position) {

        String imagePath = images.get(position).getLabel();
        // The attachment label is used as the image path for the thumbnail.
        imageLoader.loadImageWithFallback(images.get(position).getLabel(), holder.productImageView, context);
        // The listener and tag are set again on every bind because holders move between positions.
        holder.deleteButton.setOnClickListener(this);
        holder.deleteButton.setTag(holder);
    }

    @Override
    public ProductImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_image, parent, false);

        return new ProductImageViewHolder(itemView, itemClickListener);
    }

    // Deleting also drops matching entries from the fragment's shared image list
    private AlertDialog createDeleteDialog(final int position) {
        // The position is captured when the dialog is built and used only when the delete button
        // is pressed; the dialog is non-cancelable, so the user must pick one of its two buttons.
        AlertDialog deleteDialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (mode.equals("update")) {

                            // Label, size and uri are read before the attachment is removed from
                            // images, because they are still needed afterward to match entries in
                            // the shared list.
                            final String nameTemp = images.get(position).getLabel();
                            final Integer sizeTemp = images.get(position).getSize();
                            final String uriTemp = images.get(position).getUri();
                            final String pathTemp = images.get(position).getPath();

                            // Only a record that OrderSheetManager accepts for this size, uri and
                            // label is passed to deleteOrderAttributeDetails, which gets the path in place of
                            // the label; the local removal steps are the same in both branches.
                            if (imageDatabase.isValidRecord(sizeTemp, uriTemp, nameTemp)) {
                                imageDatabase.deleteOrderAttributeDetails(sizeTemp, uriTemp, pathTemp);
                                images.remove(position);
                                tempImageDatabase.removeOrderItem(nameTemp, "", "order_image");
                                for (int index = 0; index < SalesOrderFragment2.discountEntries.size(); index++) {
                                    // An entry matches only when its label, size and uri all equal
                                    // the deleted attachment's values; size is compared with
                                    // Integer.equals.
                                    if (SalesOrderFragment2.discountEntries.get(index).getLabel().equals(nameTemp) && SalesOrderFragment2.discountEntries.get(index).getSize().equals(sizeTemp) && SalesOrderFragment2.discountEntries.get(index).getUri().equals(uriTemp)) {
                                        SalesOrderFragment2.discountEntries.remove(index);
                                        index--;
                                        tempImageDatabase.removeOrderItem(nameTemp, "", "order_image");
                                    }
                                }
                            } else {
                                images.remove(position);
                                tempImageDatabase.removeOrderItem(nameTemp, "", "order_image");
                                for (int index = 0; index < SalesOrderFragment2.discountEntries.size(); index++) {
                                    if (SalesOrderFragment2.discountEntries.get(index).getLabel().equals(nameTemp) && SalesOrderFragment2.discountEntries.get(index).getSize().equals(sizeTemp) && SalesOrderFragment2.discountEntries.get(index).getUri().equals(uriTemp)) {
                                        SalesOrderFragment2.discountEntries.remove(index);
                                        index--;
                                        tempImageDatabase.removeOrderItem(nameTemp, "", "order_image");
                                    }
                                }
                            }
                            // Full refresh, because a removal shifts every later position.
                            notifyDataSetChanged();
                        } else {

                            final String nameTemp = images.get(position).getLabel();
                            final Integer sizeTemp = images.get(position).getSize();
                            final String uriTemp = images.get(position).getUri();
                            final String pathTemp = images.get(position).getPath();

                            images.remove(position);
                            tempImageDatabase.removeOrderItem(nameTemp, "", "order_image");
                            for (int index = 0; index < SalesOrderFragment2.discountEntries.size(); index++) {
                                if (SalesOrderFragment2.discountEntries.get(index).getLabel().equals(nameTemp) && SalesOrderFragment2.discountEntries.get(index).getSize().equals(sizeTemp) && SalesOrderFragment2.discountEntries.get(index).getUri().equals(uriTemp)) {
                                    SalesOrderFragment2.discountEntries.remove(index);
                                    index--;
                                    tempImageDatabase.removeOrderItem(nameTemp, "", "order_image");
                                }
                            }
                            notifyDataSetChanged();
                            arg0.dismiss();
                        }
                    }
                }).setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).create();

        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);

        return deleteDialog;
    }

    /**
     * Holds the thumbnail and delete views; taps on the surrounding frame go to the listener with
     * the adapter position, while the adapter wires the delete button itself.
     */
    public class ProductImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView productImageView;
        ImageView deleteButton;
        FrameLayout frameLayout;
        ItemClickListener itemClickListener;

        public ProductImageViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            productImageView = (ImageView) itemView.findViewById(R.id.productImage);
            deleteButton = (ImageView) itemView.findViewById(R.id.deleteImage);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.fl_image_main_view);

            this.itemClickListener = itemClickListener;
            frameLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // There is no null check, so the listener must be non-null for frame taps.
            itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
