/*
 * Lists master attribute definitions from ItemDetail rows in a RecyclerView, mixing section
 * headers with attribute rows. Users can open the edit screen for any attribute and delete
 * user-defined ones. ItemDetail fields carry other meanings here: enabled marks a header,
 * description is the header text, sku the attribute name, priority its sort order, title "user" a
 * deletable attribute, and quantity the id. Deletions go through SheetSyncManager and then reopen
 * the master attribute screen through AppUtils.
 */
package app.catalog.attribute.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model.ItemDetail;
import app.sheets.sync2.SheetSyncManager;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ProductMasterAttributeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

	private Context context;
	/**
	 * A copy of the caller's list; deletions remove rows from this copy only.
	 */
	private ArrayList<ItemDetail> attributes;
	private SheetSyncManager database;
	private AppUtils analytics;

	public ProductMasterAttributeAdapter(Context context,
	                                     ArrayList<ItemDetail> attributes) {
		this.context = context;
		this.attributes = new ArrayList<>();
		this.attributes.addAll(attributes);
		database = new SheetSyncManager(context);
		analytics = new AppUtils(context);
	}

	public class AttributeHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		LinearLayout container;
		TextView nameView;
		TextView sortOrderView;
		ImageView editButton;
		ImageView deleteButton;

		public AttributeHolder(View view) {
			super(view);
			this.container = (LinearLayout) view.findViewById(R.id.linearLayout);
			this.nameView = (TextView) view.findViewById(R.id.attribute_name);
			this.sortOrderView = (TextView) view
					.findViewById(R.id.attribute_sort_order);
			this.editButton = (ImageView) view.findViewById(R.id.edit_attribute);
			this.deleteButton = (ImageView) view.findViewById(R.id.delete_attribute);
		}

		/**
		 * Both buttons carry this holder as their tag (see setTags), so the clicked view's tag
		 * yields the holder and its current adapter position. Edit opens the attribute form in
		 * "update" mode with the row's quantity as the id.
		 */
		public void onClick(View view) {
			int id = view.getId();
			AttributeHolder holder = (AttributeHolder) view.getTag();
			final int pos = holder.getPosition();
			switch (id) {
			case R.id.delete_attribute:
				createDeleteDialog(pos).show();
				break;

			case R.id.edit_attribute:
				Bundle attributeArgs = new Bundle();
				attributeArgs.putString("flag", "update");
				attributeArgs.putInt("id", attributes.get(pos).getQuantity());
				analytics.openScreen("Add New Product Attribute", attributeArgs);
				break;
			}
		}
	}

 	@Override
 	public int getItemCount() {
 		return attributes.size();
 	}

	/**
	 * Returns 0 for a header and 1 for an attribute row; onCreateViewHolder picks the layout from
	 * these same values. Example: a row whose enabled flag is true binds as a header.
	 */
	@Override
	public int getItemViewType(int position) {
		if (isHeader(position)) {
			return 0;
		}

		return 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof AttributeHolder) {
			AttributeHolder itemHolder = (AttributeHolder) holder;

			itemHolder.container.setTag(holder);
			itemHolder.container.setOnClickListener(this);

			// The name is left unset when the sku is null or the literal text "null".
			if(attributes.get(position).getSku() !=null && !attributes.get(position).getSku().equals("null")) {
				itemHolder.nameView.setText(attributes.get(position).getSku());
			}
			itemHolder.sortOrderView.setText(String.valueOf(attributes.get(position).getPriority()));
			// Rows not titled "user" keep the edit button but hide delete as INVISIBLE, which
			// still reserves its space in the row.
			if (attributes.get(position).getTitle() !=null && attributes.get(position).getTitle().equals("user")) {
				itemHolder.editButton.setVisibility(View.VISIBLE);
				itemHolder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				itemHolder.editButton.setVisibility(View.VISIBLE);
				itemHolder.deleteButton.setVisibility(View.INVISIBLE);
			}
			// Tags are set before listeners because the holder's onClick reads the tag; both are
			// reapplied on every bind because holders are recycled.
			this.setTags(itemHolder);
			this.setClickListeners(itemHolder);

		} else {
			CategoryHeaderHolder headerHolder = (CategoryHeaderHolder) holder;
			headerHolder.sectionCard.setVisibility(View.VISIBLE);
			headerHolder.categoryName.setText(attributes.get(position).getDescription());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_product_master_attribute, parent, false);
			return new AttributeHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.header_category, parent, false);
			return new CategoryHeaderHolder(view);
		}
	}

	/**
	 * Taps on a row's container are routed here and have no effect.
	 */
	@Override
	public void onClick(View view) {

	}

	private void setTags(AttributeHolder attributeHolder) {
		attributeHolder.editButton.setTag(attributeHolder);
		attributeHolder.deleteButton.setTag(attributeHolder);
	}

	private void setClickListeners(AttributeHolder attributeHolder) {
		attributeHolder.editButton.setOnClickListener(attributeHolder);
		attributeHolder.deleteButton.setOnClickListener(attributeHolder);
	}

	/**
	 * The row's enabled flag alone decides whether it is a header.
	 */
	private boolean isHeader(int position) {
		if (attributes.get(position).getEnabled())
			return true;
		return false;
	}

	public class CategoryHeaderHolder extends RecyclerView.ViewHolder {

		CardView sectionCard;
		TextView categoryName;

		public CategoryHeaderHolder(View view) {
			super(view);
			this.sectionCard = (CardView) view.findViewById(R.id.category_section);
			this.categoryName = (TextView) view
					.findViewById(R.id.product_category_name);
		}
	}

	/**
	 * Confirming deletes the attribute by its quantity id, and only a return of 1 counts as
	 * success. On success, product attributes using this name are deleted, the row is removed and
	 * later rows are renumbered, and the master attribute screen is reopened. Any other return
	 * shows a failure toast and leaves the list unchanged.
	 */
	private AlertDialog createDeleteDialog(final int pos) {
		AlertDialog OptionPopUp = new AlertDialog.Builder(context)
				.setMessage(
						context.getResources().getString(R.string.dialog_delete_text))
				.setIcon(context.getResources().getDrawable(R.drawable.delete_1))
				.setPositiveButton(
						context.getResources().getString(
								R.string.dialog_delete_header),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								int i = database.deleteMasterAttribute(attributes.get(pos).getQuantity());
								// The name is read before the row is removed, since pos would then
								// refer to the next row.
								String attributeName = attributes.get(pos).getSku();
								if (i == 1) {
									ArrayList<ProductAttribute> productsUsingThisAttribute = database.getAttributesByKey(attributeName);
									database.countAttributeValues(productsUsingThisAttribute);
									Toast.makeText(context,context.getString(R.string.attribute_deleted),Toast.LENGTH_LONG).show();
									attributes.remove(pos);
									notifyItemRemoved(pos);
									// Rebinding from pos onward gives the shifted rows fresh
									// positions for later clicks.
									notifyItemRangeChanged(pos,attributes.size());
									new AppUtils(context).openScreen("Product Master Attribute", null);
								} else {
									Toast.makeText(context,
											context.getString(R.string.failed_msg),
											Toast.LENGTH_LONG).show();
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton(
						context.getResources().getString(
								R.string.dialog_cancel_text),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create();
		// The dialog can be closed only through its delete or cancel buttons.
		OptionPopUp.setCancelable(false);
		OptionPopUp.setCanceledOnTouchOutside(false);
		return OptionPopUp;
	}
}
