/*
 * RecyclerView adapter that shows purchase orders as cards and drives the actions on them. The
 * constructor copies the given orders into two lists: allItems stays complete, and items is what
 * is shown, rebuilt by filter on a background executor and swapped in on the UI thread. A long
 * press switches every row into selection mode; each checkbox change updates both the order's
 * enabled flag and the selectedOrders pairs, so the two must move together. Row clicks open
 * details, dial the vendor, or copy an order behind a subscription check and an optional
 * cart-clearing prompt, while deleteOrder confirms before deleting through the database and
 * repository.
 */
package app.purchase.adapter;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.model3.BannerText;
import app.catalog.model3.MediaItem;
import app.catalog.repository2.CatalogRepository;
import app.catalog.dialog.PurchaseOrderListFragment2;
import app.catalog.dialog.PurchaseOrderListFragment;
import app.store.records.model.ConfigRecord;
import app.storage.manager.StorageManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class PurchaseOrderAdapter extends RecyclerView.Adapter<PurchaseOrderAdapter.OrderViewHolder>
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Orders currently on screen; every adapter position and holder position indexes this list,
	 * not allItems.
	 */
	public ArrayList<MediaItem> items;
    /**
     * Complete set from the constructor; filter always reads from here, so a narrower query never
     * loses orders that an earlier query hid.
     */
    public ArrayList<MediaItem> allItems;
    private Context context;
	private DateRangeHelper appHelper;
	/**
	 * selectionMode is switched on by a long press on a row; hideCheckboxes takes priority and,
	 * while set, hides checkboxes and the fragment's bulk-delete bar on every bind.
	 */
	public boolean selectionMode = false, hideCheckboxes = false;
	private CatalogDatabaseHelper orderDatabase;
	/**
	 * Each pair is (getExtra series, getPosition id) of an order ticked for bulk deletion; pairs
	 * are matched case-insensitively by string form in isSelected and findSelectedIndex.
	 */
	public ArrayList<Pair<String, Integer>> selectedOrders;
	CatalogRepository orderRepository;
	/**
	 * Boxed flags that are unboxed in onBindViewHolder, so each must be non-null.
	 */
	private Boolean showAddress, showPhone, showDeliveryDate,showUpdate;
	private CartPreferences tempProductStore;
	private StorageManager subscriptionManager;

	/**
	 * Argument order matters: the second argument controls the phone row, the third the address,
	 * the fourth the delivery date and the fifth the last-updated row.
	 */
	public PurchaseOrderAdapter(Context cntxt, ArrayList<MediaItem> data,Boolean pp,Boolean ppp, Boolean pppp,Boolean showU) {
		this.context = cntxt;
		// Copies the orders into two new lists, so filtering or removing rows never changes the
		// caller's list.
		setItems(data);
		appHelper = new DateRangeHelper(context);
		orderDatabase = new CatalogDatabaseHelper(context);
		ConfigRecord firmSetting = new ConfigRecord();
		selectedOrders =  new ArrayList<>();
		appHelper.loadCurrentFirmSettings();
		orderRepository = new CatalogRepository(context);
		this.showAddress = ppp;
		this.showPhone= pp;
		this.showDeliveryDate = pppp;
		this.showUpdate=showU;
		tempProductStore = new CartPreferences(context);
	}

	@Override
	public int getItemCount() {
		// Counts only the filtered rows, so a filter that matches nothing shows an empty list.
		return items.size();
	}

	/**
	 * Caches view lookups for one card; the holder itself is set as the tag on its clickable views
	 * so listeners can recover the row position.
	 */
	public class OrderViewHolder extends RecyclerView.ViewHolder {

		TextView orderIdText, dateText, deliveryDateText, partyNameText, contactText, addressText,amountText,updateText;
		ImageButton copyButton, callButton;
		CheckBox deleteCheckbox;
		LinearLayout dateLayout,addressLayout,phoneLayout,amountLayout;
		RelativeLayout deleteLayout,detailLayout;
		TextView updateLabel;

		public OrderViewHolder(View itemView) {
			super(itemView);
			phoneLayout = (LinearLayout) itemView.findViewById(R.id.ll_vendor_ph_no);
			addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_address);
			amountLayout = (LinearLayout) itemView.findViewById(R.id.amount_layout);
			dateLayout = (LinearLayout) itemView.findViewById(R.id.date_layout);
			TextView amountLabel =(TextView) itemView.findViewById(R.id.amount);
			amountText = (TextView) itemView.findViewById(R.id.amount_value);
			orderIdText = (TextView) itemView.findViewById(R.id.purchase_order_id);
			partyNameText = (TextView) itemView.findViewById(R.id.purchase_party_name_);
			contactText = (TextView) itemView.findViewById(R.id.purchase_party_contact);
			addressText = (TextView) itemView.findViewById(R.id.purchase_party_address);
			dateText = (TextView) itemView.findViewById(R.id.purchase_date);
			deliveryDateText = (TextView) itemView.findViewById(R.id.purchase_delivery_date);
			detailLayout = itemView.findViewById(R.id.rl_order_detail_view);
			updateText=itemView.findViewById(R.id.purchase_order_update);
			updateLabel=itemView.findViewById(R.id.order_update_lable);
			copyButton = (ImageButton) itemView.findViewById(R.id.purchase_order_copy);
			callButton = (ImageButton) itemView.findViewById(R.id.btn_Call);
			deleteCheckbox = (CheckBox) itemView.findViewById(R.id.checkbox_delete_purchase);
			deleteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_delete_layout);
			

		}
	}

	@Override
	public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with the parent for layout params but not attached, because RecyclerView
		// attaches the view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_purchase_order_list, parent, false);
		return new OrderViewHolder(view);
	}

	/**
	 * Both lists are new, so later edits to items leave allItems as it was; a null argument would
	 * throw from addAll.
	 */
	private void setItems(ArrayList<MediaItem> orders) {
		items = new ArrayList<>();
		items.addAll(orders);
		allItems = new ArrayList<>();
		allItems.addAll(items);
	}
	/**
	 * Rebuilds items from allItems on the shared filter thread, then posts notifyDataSetChanged to the UI
	 * thread through MainActivity.instance. An empty or null text restores every order.
	 */
	public void filter(final String text) {
		// The Thread is only used as a Runnable handed to the executor and is never started on its
		// own.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Matches are collected off the UI thread, and items is changed only inside the
				// posted Runnable, so the adapter never reads a half-built list.
				final ArrayList<MediaItem> found = new ArrayList<>();
              if(TextUtils.isEmpty(text)) {
            	  found.addAll(allItems);
              }else{
            	  for(MediaItem p : allItems) {
            		  // Orders whose source is null, the text "null" or empty are always kept,
            		  // whatever the query.
            		  if(p.getSource()!=null && !p.getSource().equals("null") && !p.getSource().equals("")) {
            			  // Case-insensitive substring match on the trimmed source; the query is
            			  // lowercased but not trimmed. Example: source "  North Depot" with text
            			  // "DEP" gives "north depot" containing "dep", so the order is kept.
            			  if(p.getSource().trim().toLowerCase().contains(text.toLowerCase())) {   
                    		  found.add(p);
                    		  }
            		  }else {
            			  found.add(p);
            		  }
            	  }
              }
              // MainActivity.instance must be set by the time the job runs, since the result is
              // posted through it.
              MainActivity.instance.runOnUiThread(new Runnable() {

				@Override
                  public void run() {
            	   items.clear();
            	   items.addAll(found);
            	   notifyDataSetChanged();
              }
              });
			}
		});
		AppUtils.FILTER_THREAD.execute(t);

	}

	@Override
	public void onBindViewHolder(final OrderViewHolder holder, final int pos) {
		holder.detailLayout.setTag(holder);
		holder.detailLayout.setOnClickListener(this);
		holder.copyButton.setTag(holder);
		holder.copyButton.setOnClickListener(this);
		holder.callButton.setTag(holder);
		holder.callButton.setOnClickListener(this);
		holder.deleteLayout.setTag(holder);
		holder.deleteCheckbox.setTag(holder);
		// The listener is attached before the setChecked calls below, so when a recycled checkbox
		// changes state it fires onCheckedChanged for this row and re-syncs selectedOrders with
		// the order's flag.
		holder.deleteCheckbox.setOnCheckedChangeListener(this);
		
		holder.partyNameText.setText(items.get(pos).getSource());
        String orderId = String.valueOf(items.get(pos).getPosition());
		
		if(orderId!=null && !orderId.equals("")){
            // Label is "#" plus series plus id; for example series "PO-" and id 42 give "#PO-42".
            String orderWithPrefix = "#" + items.get(pos).getExtra() + items.get(pos).getPosition();
			holder.orderIdText.setText(orderWithPrefix);
		}else{
            String orderWithQuote = "#" + items.get(pos).getExtra() +  items.get(pos).getSize();
            holder.orderIdText.setText(orderWithQuote);
        }
		// The amount row shows only when the token is not null, "0", "0.0" or empty; the text is
		// the subtitle, which is also passed on as the currency symbol, followed by appHelper's
		// formatted price.
		if(items.get(pos).getToken()!=null && !items.get(pos).getToken().equals("0")&& !items.get(pos).getToken().equals("0.0")&& !items.get(pos).getToken().equals("")) {
			holder.amountText.setVisibility(View.VISIBLE);
			holder.amountLayout.setVisibility(View.VISIBLE);
			String amountString = items.get(pos).getSubtitle() + appHelper.formatPrice(String.valueOf(items.get(pos).getToken())) ;
			holder.amountText.setText(amountString);
		}else {
			holder.amountText.setVisibility(View.GONE);
			holder.amountLayout.setVisibility(View.GONE);
		}
		

		String orderDate = appHelper.reformatToDisplay(items.get(pos).getSlug());
        Log.d("date", "" + orderDate);
		// If reformatToDisplay gives null or an empty string, the raw stored date is shown as it is.
		if (orderDate != null && !orderDate.equals("")) {
			holder.dateText.setText(orderDate);
		}else {
			holder.dateText.setText(items.get(pos).getSlug());
		}
		
		
		// When the phone flag is on but the number is empty, the text stays visible while its
		// enclosing layout is hidden, which hides the row.
		if(showPhone) {
			holder.contactText.setVisibility((View.VISIBLE));
			holder.phoneLayout.setVisibility(View.VISIBLE);
			String phoneNo = items.get(pos).getUrl();
			if (phoneNo != null && !phoneNo.equals("")) {
				holder.phoneLayout.setVisibility(View.VISIBLE);
				holder.contactText.setText(phoneNo);
			} else {
				holder.phoneLayout.setVisibility(View.GONE);
			}
		}else {
			holder.contactText.setVisibility((View.GONE));
			holder.phoneLayout.setVisibility(View.GONE);
		}
		if(showAddress) {
			// Only the first BannerText entry is used for the address.
			ArrayList<BannerText> addressList = items.get(pos).getPages();
			if(addressList!=null && addressList.size()>0) {
			holder.addressText.setVisibility((View.VISIBLE));
			holder.addressLayout.setVisibility(View.VISIBLE);
			String orderVendorAddress = "";
			String aa_orderVendorAddressCity = "";
			String aa_orderVendorAddressArea = "";
			String aa_orderVendorAddressDist = "";
			String aa_orderVendorAddressPincode = "";
			// Each non-empty part from subhead, caption, trailer and footer gets ", " appended and
			// the banner comes last without one; for example "Riverside", "", "North", "400001",
			// "State" give "Riverside, North, 400001, State". Every getter must return non-null,
			// since equalsIgnoreCase is called on it.
			aa_orderVendorAddressCity = addressList.get(0).getSubhead().equalsIgnoreCase("")
					? "" : addressList.get(0).getSubhead() + ", ";
			aa_orderVendorAddressArea = addressList.get(0).getCaption().equalsIgnoreCase("")
					? "" : addressList.get(0).getCaption() + ", ";
			aa_orderVendorAddressDist = addressList.get(0).getTrailer().equalsIgnoreCase("")
					? "" : addressList.get(0).getTrailer() + ", ";
			aa_orderVendorAddressPincode = addressList.get(0).getFooter().equalsIgnoreCase("")
					? "" : addressList.get(0).getFooter() + ", ";

			String aa_orderVendorAddressState = addressList.get(0).getBanner().equalsIgnoreCase("")
					? "" : addressList.get(0).getBanner();

			orderVendorAddress = aa_orderVendorAddressCity + aa_orderVendorAddressArea
					+ aa_orderVendorAddressDist + aa_orderVendorAddressPincode + aa_orderVendorAddressState;
				holder.addressText.setText(orderVendorAddress);
				
				// The row is hidden when all five parts are empty, even though the list has an
				// entry.
				if (!orderVendorAddress.equalsIgnoreCase("")) {
					holder.addressLayout.setVisibility(View.VISIBLE);
				} else {
					holder.addressLayout.setVisibility(View.GONE);
				}
				Log.i("OA", "aa_orderVendorAddress " + orderVendorAddress);
			} else {
				holder.addressText.setVisibility((View.GONE));
				holder.addressLayout.setVisibility(View.GONE);
			}
		}else {
			holder.addressText.setVisibility((View.GONE));
			holder.addressLayout.setVisibility(View.GONE);
		}

		
		if(showDeliveryDate) {
			holder.deliveryDateText.setVisibility((View.VISIBLE)); 
			holder.dateLayout.setVisibility(View.VISIBLE);
			// getKey must be non-null here; an empty delivery date hides the row instead of
			// showing a blank date.
			if (!items.get(pos).getKey().equals("")) {
				holder.dateLayout.setVisibility(View.VISIBLE);
				holder.deliveryDateText.setText(appHelper.reformatToDisplay(items.get(pos).getKey()));
			} else {
				holder.dateLayout.setVisibility(View.GONE);
			}
		}else {
			holder.deliveryDateText.setVisibility((View.GONE)); 
			holder.dateLayout.setVisibility(View.GONE);
		}
		if(showUpdate) {
			holder.updateText.setVisibility(View.VISIBLE);
			holder.updateLabel.setVisibility(View.VISIBLE);
			
			// The last-updated date comes from getHash and is shown only when it is not null or
			// empty.
			if(items.get(pos).getHash()!=null && !items.get(pos).getHash().equals("")) {
			holder.updateLabel.setVisibility(View.VISIBLE);
			String updateDate=appHelper.reformatToDisplay(items.get(pos).getHash());
			holder.updateText.setVisibility(View.VISIBLE);
			holder.updateText.setText(updateDate);
			}else {
				holder.updateLabel.setVisibility(View.GONE);
				holder.updateText.setVisibility(View.GONE);
			}
		}else {
			holder.updateText.setVisibility(View.GONE);
			holder.updateLabel.setVisibility(View.GONE);
		}
		// A long press enters selection mode: it shows the fragment's static bulk-delete bar,
		// unchecks select-all and rebinds every row so checkboxes appear; returning false leaves
		// the event unconsumed.
		holder.deleteLayout.setOnLongClickListener(new android.view.View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				PurchaseOrderListFragment2.deleteAllLayout.setVisibility(View.VISIBLE);
				PurchaseOrderListFragment2.selectAllCheckBox.setChecked(false);
				selectionMode = true;
				notifyDataSetChanged();
				return false;
			}
		});
		if (!hideCheckboxes) {
			if (selectionMode) {
				// A null enabled flag counts as unchecked.
				if (items.get(pos).getEnabled() != null) {
					if (items.get(pos).getEnabled()) {
						holder.deleteCheckbox.setChecked(true);
					} else {
						holder.deleteCheckbox.setChecked(false);
					}
				} else {
					holder.deleteCheckbox.setChecked(false);
				}
				holder.deleteCheckbox.setVisibility(View.VISIBLE);
			} else {
				holder.deleteCheckbox.setVisibility(View.GONE);
			}
		} else {
			holder.deleteCheckbox.setVisibility(View.GONE);
			// These fragment views are static and must exist whenever checkboxes are hidden,
			// because every bind touches them.
			PurchaseOrderListFragment2.deleteAllLayout.setVisibility(View.GONE);
			PurchaseOrderListFragment2.selectAllCheckBox.setChecked(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The change is first offered to onSwitchChanged, which acts only for the switch_attribute
		// id.
		onSwitchChanged(buttonView, isChecked);
		buttonView.getId();
		// The position comes from the holder stored as the checkbox tag, so it refers to the
		// current items list.
		int position = ((OrderViewHolder) buttonView.getTag()).getPosition();
		// Keep the list of orders selected for bulk deletion in sync with the checkbox
		if (isChecked) {
			if(selectedOrders!=null) {
				// The isSelected check keeps a second tick on the same order from adding a
				// duplicate pair, and the flag is set either way.
				if(!isSelected(items.get(position).getExtra(),items.get(position).getPosition())) {
					Pair<String, Integer> id1 = new Pair<>(items.get(position).getExtra(),items.get(position).getPosition());
					selectedOrders.add(id1);
					items.get(position).setEnabled(true);
				}else {
					items.get(position).setEnabled(true);
				}
			}
			else {
				Pair<String, Integer> id1 = new Pair<>(items.get(position).getExtra(),items.get(position).getPosition());
				selectedOrders.add(id1);
				items.get(position).setEnabled(true);
			}
		} else {
			// Unchecking removes the matching pair when there is one, and always clears the
			// order's flag so the next bind shows it unchecked.
			if (selectedOrders!=null && isSelected(items.get(position).getExtra(),items.get(position).getPosition())) {
				int finalI=findSelectedIndex(items.get(position).getExtra(),items.get(position).getPosition());
				selectedOrders.remove(finalI);
			}
			items.get(position).setEnabled(false);
		}
	}

    /**
     * Returns the index of the last matching pair, or 0 when none matches, so callers must check
     * isSelected first, as onCheckedChanged does. Example: series "po-" with id 7 matches the pair
     * ("PO-", 7).
     */
    public int findSelectedIndex(String extra, int position) {
		int finalI = 0;
		for(int i = 0; i< selectedOrders.size(); i++) {
			if (extra.equalsIgnoreCase(String.valueOf(selectedOrders.get(i).first)) && String.valueOf(position).equalsIgnoreCase(String.valueOf(selectedOrders.get(i).second))) {
				finalI = i;
			}
		}
		return finalI;
	}

    /**
     * Replaces the database helper with a new one and captures the order's series and id when the
     * dialog is built, then shows it.
     */
    public void deleteOrder(int position) {
		orderDatabase = new CatalogDatabaseHelper(context);
        Integer orderId = items.get(position).getPosition();
        buildDeleteDialog(position, items.get(position).getExtra(), orderId).show();
    }

    /**
     * The positive button runs all three deletes, but only removePurchaseOrder's result decides
     * success: 1 removes the row, rebinds the rows after it so their positions match, and opens
     * the order list screen; any other value shows the failure message.
     */
    private AlertDialog buildDeleteDialog(final int pos,final  String orderIdSeries,final Integer orderId) {

		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.Confirmation))
				.setMessage(context.getResources().getString(R.string.delete_order))
				.setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int resultId;
						resultId = orderDatabase.removePurchaseOrder(orderIdSeries,orderId);
						orderDatabase.deletePurchaseOrder(orderIdSeries,orderId);
						orderRepository.deleteOrderAddresses(orderIdSeries, orderId);
						if (resultId == 1) {
							Toast.makeText(context, context.getString(R.string.order_deleted), Toast.LENGTH_LONG).show();
							items.remove(pos);
							notifyItemRemoved(pos);
							notifyItemRangeChanged(pos, items.size());
							appHelper.openScreen("Purchase Order List", null);
						} else {
							Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
						}
						dialog.dismiss();
					}
				}).setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancelling rebinds rows from the given position so they show their
						// current state again.
						notifyItemRangeChanged(pos, items.size());
					}
				}).create();
		// Back presses and outside touches cannot close the dialog, so only its two buttons do.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;

	}

	/**
	 * Uses the button's text as the item id and reaches the fragment's addSelection only for a
	 * button with the switch_attribute id; any other id does nothing.
	 */
	private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
		String itemId = buttonView.getText().toString();
		switch (buttonView.getId()) {
		case R.id.switch_attribute: {
			PurchaseOrderListFragment.addSelection(isChecked, itemId);
			break;
		}
		default:
			break;
		}
	}

    /**
     * Linear scan using the same matching rule as findSelectedIndex; the result is never null.
     */
    public Boolean isSelected(String pdfDocumentName, int orderId) {
		Boolean selected = false;
		for (int i = 0; i < selectedOrders.size(); i++) {
			if (pdfDocumentName.equalsIgnoreCase(String.valueOf(selectedOrders.get(i).first)) && String.valueOf(orderId).equalsIgnoreCase(String.valueOf(selectedOrders.get(i).second))) {
				selected = true;
			}
		}
		return selected;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each clickable view carries its holder as the tag, so the position refers to the current
		// filtered list.
		int pos = ((OrderViewHolder) v.getTag()).getPosition();
		switch (id) {
		case R.id.purchase_order_copy:
			// Copying an order needs an active copy-order subscription
			subscriptionManager = new StorageManager(MainActivity.instance);
			// Copying needs the copy-order subscription record to exist, carry the same product id
			// and be active; otherwise the subscription prompt is shown.
			if(subscriptionManager.findRecordByKey("copyOrderSubscription").getProductId()!=null && subscriptionManager.findRecordByKey("copyOrderSubscription").getProductId().equals("copyOrderSubscription") && subscriptionManager.findRecordByKey("copyOrderSubscription").isActive()) {
			// If the cart already holds items, the user must confirm clearing it before the copy
			// starts.
			if (tempProductStore.getCartCount() > 0) {
				buildResetTempDialog(pos).show();
			} else {
				startCopyOrder(pos);
			}
			}else {
				showSubscriptionPrompt();
			}
			break;
		case R.id.btn_Call: {
			String contactNo = String.valueOf(items.get(pos).getUrl());
			if(contactNo.length()>0) {
			// "0" is treated as no number available, and an empty number does nothing.
			if(contactNo.equals("0")) {
				Toast.makeText(context,context.getString(R.string.contact_no_not_available), Toast.LENGTH_LONG).show();
			}else {
			try {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + contactNo));
				// ACTION_CALL needs CALL_PHONE; without it a message is shown and the method
				// returns without dialing or asking for the permission.
				if (ContextCompat.checkSelfPermission(context,Manifest.permission.CALL_PHONE)
						!= PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(context, MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                    return;
                }
				context.startActivity(callIntent);
			} catch (Exception e) {
				Toast.makeText(context, context.getString(R.string.failed_calling_toast), Toast.LENGTH_LONG).show();
			}}
			}
			break;
		}
		case R.id.rl_order_detail_view: {
				// The keys below are what the details screen receives; firm_name and
				// order_party_name both take the order's source.
				Bundle purchaseBundle = new Bundle();
				purchaseBundle.putInt("position", pos);
				purchaseBundle.putString("firm_name", items.get(pos).getSource());
				purchaseBundle.putString("purchase_order_id_series", items.get(pos).getExtra());
				purchaseBundle.putInt("order_id", items.get(pos).getPosition());
				purchaseBundle.putString("order_party_name", items.get(pos).getSource());
				purchaseBundle.putString("order_date", items.get(pos).getSlug());
				purchaseBundle.putString("delivery_date", items.get(pos).getKey());
            Log.d("order_date", "" + items.get(pos).getSlug());
				purchaseBundle.putString("total_weight",items.get(pos).getRegion());
            purchaseBundle.putString("note", items.get(pos).getHost()
					);
				purchaseBundle.putString("currency_symbol", items.get(pos).getSubtitle());
				purchaseBundle.putString("total_qty", items.get(pos).getTag());
				purchaseBundle.putString("vendor_city", items.get(pos).getRemark());
				purchaseBundle.putString("vendor_contact", items.get(pos).getUrl());
				purchaseBundle.putString("total_amt", String.valueOf(items.get(pos).getToken()));
				appHelper.openScreen("Purchase Order Details", purchaseBundle);
			break;
		}
		}
	}

/**
 * Returns a builder, so each show() by the caller creates a new dialog; OK clears all three cart
 * stores before copying.
 */
private AlertDialog.Builder buildResetTempDialog(final int position) {

	AlertDialog.Builder dialog = new AlertDialog.Builder(context);
	dialog.setMessage(context.getResources().getString(R.string.reset_temp_products));
	dialog.setPositiveButton(context.getResources().getString(R.string.ok_heading), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			tempProductStore.clearTempCartItems();
			tempProductStore.clearCartItems();
			tempProductStore.clearCartItemZero();
			startCopyOrder(position);
			dialog.dismiss();
		}
	});
	dialog.setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}).create();

	dialog.setCancelable(false);

	return dialog;

}
/**
 * Opens the order form as a new order prefilled from this row, with the flag set to "update" and
 * isNewOrder true.
 */
private void startCopyOrder(int position) {
	Bundle copyBundle = new Bundle();
	copyBundle.putString("order_date",items.get(position).getSlug());
	copyBundle.putString("delivery_date", items.get(position).getKey());
	copyBundle.putString("vendor_name", items.get(position).getSource());
	copyBundle.putString("broker_name", items.get(position).getFilePath());
	copyBundle.putString("note", items.get(position).getHost());
	copyBundle.putString("purchase_order_id_series", items.get(position).getExtra());
	copyBundle.putInt("order_id", items.get(position).getPosition());
	copyBundle.putString("total_weight", items.get(position).getRegion());
	copyBundle.putString("total_qty", items.get(position).getTag());
	copyBundle.putString("currency_symbol", items.get(position).getSubtitle());
	copyBundle.putString("template",  items.get(position).getStamp());
	copyBundle.putString("vendor_city", items.get(position).getRemark());
	copyBundle.putString("vendor_contact", items.get(position).getUrl());
	copyBundle.putString("flag", "update");
	copyBundle.putBoolean("isNewOrder", true);
	// Picks the with-rate form unless the token is null, "0.0" or empty; a token of "0" therefore
	// opens the with-rate form even though the list hides its amount.
	if(items.get(position).getToken()!= null && ! items.get(position).getToken().equals("0.0") && !items.get(position).getToken().equals("")) {
		Analytics.getInstance().trackEvent("Purchase Order", "Copy From List", "Purchase Order (With Rate)", 1L);
		appHelper.openScreen("Purchase Order (With Rate)", copyBundle);
	}else {
		Analytics.getInstance().trackEvent("Purchase Order", "Copy From List", "Purchase Order (Without Rate)", 1L);
		appHelper.openScreen("Purchase Order (Without Rate)", copyBundle);
	}
}
/**
 * Shows the copy-order subscription dialog with its title and message strings.
 */
private void showSubscriptionPrompt() {
	ImageDialogHelper imageDialogHelper = new ImageDialogHelper();
	imageDialogHelper.showSubscriptionDialog(
			context.getString(R.string.copy_order_subscirption),
			context.getString(R.string.copy_subscription),
			context);
}
	
}
