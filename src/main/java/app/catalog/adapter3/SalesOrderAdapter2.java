/*
 * Shows sales-order records as RecyclerView rows and shows or hides each optional field (status,
 * phone, alternate phone, address, amount, delivery date, last update) according to flags fixed at
 * construction. The adapter is the click and checked-change listener for every row control. It
 * finds the row through the ViewHolder stored as each view's tag, then dials a number, opens the
 * detail screen, or copies the order into a new order form after subscription, cart and catalogue
 * checks. A long press turns on selection mode, where check boxes record orders in checkedOrders
 * as (series, number) pairs and copy that state into each record's enabled flag. `orders` is the
 * visible, filterable list and `allOrders` the full snapshot it is rebuilt from; every position
 * used by a handler indexes `orders`.
 */
package app.catalog.adapter3;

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
import app.catalog.model.Product;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.customer.data.CustomerRepository;
import app.customer.db.CustomerDbHandler;
import app.customer.sync.CustomerSyncManager;
import app.storage.manager.StorageManager;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderListConfigDialog;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderListFragment;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;
import sales.order.sheets.OrderSheetManager;

import java.util.ArrayList;

/**
 * One adapter instance handles clicks and check changes for all rows, so every handler must first
 * recover the row from the view's tag instead of capturing it in a per-row closure.
 */
public class SalesOrderAdapter2 extends RecyclerView.Adapter<SalesOrderAdapter2.OrderViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Per-field visibility switches read on every bind; they are unboxed in plain if-tests, so the
     * constructor must receive non-null values.
     */
    private Boolean showStatus,showAddress,showPhone,showAltPhone,showAmount,showDeliveryDate,showUpdate;

    /**
     * Full snapshot of the orders passed in; filterOrders reads it but never changes it, so an
     * empty query can always restore every row.
     */
    public ArrayList<MediaItem> allOrders;
    /**
     * Rows currently displayed; getItemCount, onBindViewHolder and all click handlers index this
     * list, and filterOrders clears and refills it.
     */
    public ArrayList<MediaItem> orders;

    /**
     * Used by canCopyOrder to check that the party and products still exist, and by the delete
     * dialog to remove the order and its items.
     */
    private LocalDataStore orderRepository;
    /**
     * Its cart count decides whether copying an order first asks to clear the existing cart.
     */
    private CartPreferences tempStore;
    /**
     * Supplies the receipt rows (discount, shipping) copied into a new order form, and receives
     * the count calls made after a deletion.
     */
    private OrderSheetManager orderDatabase;

    private Context context;
    private AppUtils utils;

    public boolean enabled;
    /**
     * When true, every bound row shows its check box; within this class it is only ever set to
     * true, by the long-press handler.
     */
    public boolean selectionMode = false;
    /**
     * Selected orders as (series, number) pairs taken from getContent and getIndex; it is public
     * so callers can act on the selection, and it starts empty rather than null.
     */
    public ArrayList<Pair<String,Integer>> checkedOrders;
    /**
     * Created again on each copy click from MainActivity.instance, not from the adapter's context.
     */
    private StorageManager subscriptionManager;

    /**
     * The caller's list is copied into two new lists, but the MediaItem objects are shared, so the
     * setEnabled calls made during selection also change the caller's items.
     */
    public SalesOrderAdapter2(Context context, ArrayList<MediaItem> orders, Boolean showStatus, Boolean showPhone, Boolean showAltPhone, Boolean showAddress,
                             Boolean showAmount, Boolean showDeliveryDate, Boolean showUpdate) {
        this.context = context;
        // Must run before anything reads orders or allOrders, since both are created here.
        setOrders(orders);
        utils= new AppUtils(context);
        orderRepository=new LocalDataStore(context);
        CustomerDbHandler customerDatabase = new CustomerDbHandler(context);
        tempStore = new CartPreferences(context);

        ConfigRecord sc = new ConfigRecord();
        orderDatabase= new OrderSheetManager(context);
        CustomerSyncManager customerManager = new CustomerSyncManager(context);
        CustomerRepository customerRepository = new CustomerRepository(context);
        Product productData = new Product();
        // Non-null from the start, so the selection handlers can add to it without creating it
        // first.
        checkedOrders = new ArrayList();
        this.showStatus = showStatus;
        this.showAddress = showAddress;
        this.showPhone = showPhone;
        this.showAltPhone = showAltPhone;
        this.showAmount = showAmount;
        this.showDeliveryDate = showDeliveryDate;
        this.showUpdate = showUpdate;
        // Runs once, before RecyclerView calls onBindViewHolder, which relies on utils for every
        // date and price it formats.
        utils.loadCurrentFirmSettings();
    }

    @Override
    public SalesOrderAdapter2.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only for layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sales_order_list, parent, false);
        return new SalesOrderAdapter2.OrderViewHolder(view);
    }

    /**
     * Two separate lists are needed because filterOrders clears `orders`. For example, with 5
     * orders and a query matching 2, `orders` holds 2 while `allOrders` still holds 5, and an
     * empty query restores all 5.
     */
    private void setOrders(ArrayList<MediaItem> orders) {
        this.orders= new ArrayList<>();
        this.orders.addAll(orders);
        this.allOrders= new ArrayList<>();
        this.allOrders.addAll(this.orders);
    }

    @Override
    public void onBindViewHolder(SalesOrderAdapter2.OrderViewHolder holder, int position) {
        // Holders are recycled, so tags and listeners are set again on every bind; each tag is the
        // holder, from which onClick reads the current position.
        holder.copyButton.setTag(holder);
        holder.copyButton.setOnClickListener(this);

        holder.callButton.setTag(holder);
        holder.callButton.setOnClickListener(this);

        holder.altCallButton.setTag(holder);
        holder.altCallButton.setOnClickListener(this);

        holder.detailButton.setTag(holder);
        holder.detailButton.setOnClickListener(this);

        holder.detailView.setTag(holder);
        holder.detailView.setOnClickListener(this);

        // The root layout gets the holder as tag but no listener here.
        holder.layoutRoot.setTag(holder);

        holder.checkBox.setTag(holder);
        // This listener is attached before the setChecked calls at the end of this method, so a
        // state change made while binding also reaches onCheckedChanged.
        holder.checkBox.setOnCheckedChangeListener(this);

        holder.partyName.setText(orders.get(position).getSource());

        // When reformatDate returns null or empty, the raw stored date is shown unchanged.
        String reformatDate=utils.reformatToDisplay(orders.get(position).getSlug());
        if(reformatDate==null||reformatDate.equals("")) holder.date.setText(orders.get(position).getSlug());
        else holder.date.setText(reformatDate);

        // The id is "#" followed by the series and the number; for example series "SO" and number
        // 12 give "#SO12". This text is replaced further down when a unique id is present.
        String Version=String.valueOf(orders.get(position).getIndex());
        if(Version==null||Version.equals("")){
            holder.orderId.setText("#"+orders.get(position).getContent()+orders.get(position).getSize());
        }else{
            holder.orderId.setText("#"+orders.get(position).getContent()+orders.get(position).getIndex());
        }


        // getToken must be non-null here, because equals is called on it. A token of "0" hides the
        // amount row.
        if(showAmount) {
            holder.totalAmount.setVisibility(View.VISIBLE);
            holder.totalAmountLabel.setVisibility(View.VISIBLE);
            if(!orders.get(position).getToken().equals("0")) {
                holder.totalAmountLabel.setVisibility(View.VISIBLE);
                holder.amountLayout.setVisibility(View.VISIBLE);
                // Example: subtitle "$" and token "150" give "$ " plus formatPrice("150"); the
                // subtitle always prefixes the amount.
                String totAmt = orders.get(position).getSubtitle() + " " + utils.formatPrice(orders.get(position).getToken());
                String totWeight = orders.get(position).getSubtitle() + " " + utils.formatPrice(orders.get(position).getPrefix());
                // When getPrefix (the grand total) holds a non-zero value, it is shown in place of the token amount,
                // with the same prefix and formatting.
                if (orders.get(position).getPrefix() == null || orders.get(position).getPrefix().equals("0"))
                    holder.totalAmount.setText(totAmt);
                else holder.totalAmount.setText(totWeight);
            }
            else{
                holder.totalAmountLabel.setVisibility(View.GONE);
                holder.amountLayout.setVisibility(View.GONE);
            }
        } else {
            holder.totalAmount.setVisibility(View.GONE);
            holder.totalAmountLabel.setVisibility(View.GONE);
        }
        Log.d("stockStatus", orders.get(position).getKind()+"");
        if(showStatus){
            holder.orderStatus.setVisibility(View.VISIBLE);
            holder.statusLabel.setVisibility(View.VISIBLE);
            // A null or empty kind displays as "Open"; any other value is shown word for word.
            if(orders.get(position).getKind()!=null && orders.get(position).getKind().equals("")){
                holder.orderStatus.setText("Open");
            }else if (orders.get(position).getKind()==null){
                holder.orderStatus.setText("Open");
            }
            else holder.orderStatus.setText(orders.get(position).getKind());

        } else {
            holder.orderStatus.setVisibility(View.GONE);
            holder.statusLabel.setVisibility(View.GONE);
        }

        // The views are made visible first, then the whole phone layout is hidden again when the
        // record has no number, so an empty row never appears.
        if(showPhone) {
            holder.phone.setVisibility(View.VISIBLE);
            holder.phoneLayout.setVisibility(View.VISIBLE);
            // This is the same field that the call button dials in onClick.
            String phoneNo=orders.get(position).getRef();
            if(phoneNo!=null && !phoneNo.equals("")){
                holder.phoneLayout.setVisibility(View.VISIBLE);
                holder.phone.setText(phoneNo);

            }else holder.phoneLayout.setVisibility(View.GONE);
        } else {
            holder.phone.setVisibility(View.GONE);
            holder.phoneLayout.setVisibility(View.GONE);
        }

        if(showAltPhone){
            holder.altPhone.setVisibility(View.VISIBLE);
            holder.altPhoneLayout.setVisibility(View.VISIBLE);
            // This local shadows the showAltPhone field; the field was already read by the
            // enclosing if, and from here on the name means the record's getFormat value.
            String showAltPhone=orders.get(position).getFormat();
            if(showAltPhone!=null && !showAltPhone.equals("")){
                holder.altPhoneLayout.setVisibility(View.VISIBLE);
                holder.altPhone.setText(showAltPhone);
            }else holder.altPhoneLayout.setVisibility(View.GONE);
        }else {
            holder.altPhoneLayout.setVisibility(View.GONE);
            holder.altPhone.setVisibility(View.GONE);
        }

        // Only the first BannerText entry is used for the address; a null or empty list hides both
        // address views.
        if(showAddress){
            ArrayList<BannerText> objBannerTextArrayList= orders.get(position).getPages();
            if(objBannerTextArrayList!=null && objBannerTextArrayList.size()>0){
                holder.address.setVisibility(View.VISIBLE);
                holder.addressLayout.setVisibility(View.VISIBLE);

                String Addres1=objBannerTextArrayList.get(0).getAddress1();
                String Addres2=objBannerTextArrayList.get(0).getAddress2();
                String City=objBannerTextArrayList.get(0).getCity();
                String State=objBannerTextArrayList.get(0).getState();
                String Country=objBannerTextArrayList.get(0).getCountry();

                // Non-empty parts are joined with ", ", and every part must be non-null because
                // equalsIgnoreCase is called on it. Example: "12 Main St", "", "Pune", "", "India"
                // gives "12 Main St, Pune, India".
                String orderCustAddress = (Addres1.equalsIgnoreCase("") ? "" : objBannerTextArrayList.get(0).getAddress1()) +
                        (Addres2.equalsIgnoreCase("") ? "" : ", "+objBannerTextArrayList.get(0).getAddress2()) +
                        (City.equalsIgnoreCase("") ? "" : ", "+objBannerTextArrayList.get(0).getCity()) +
                        (State.equalsIgnoreCase("") ? "" : ", "+objBannerTextArrayList.get(0).getState()) +
                        (Country.equalsIgnoreCase("")? "" :", "+objBannerTextArrayList.get(0).getCountry());



                holder.address.setText(orderCustAddress);
                // When all five parts are empty, the layout is hidden even though the text view
                // was made visible above.
                if(!orderCustAddress.equalsIgnoreCase(""))holder.addressLayout.setVisibility(View.VISIBLE);
                else holder.addressLayout.setVisibility(View.GONE);
                Log.i("OA", "aa_orderCustAddress " + orderCustAddress);
            }else{
                holder.address.setVisibility(View.GONE);
                holder.addressLayout.setVisibility(View.GONE);
            }
        }else{
            holder.address.setVisibility(View.GONE);
            holder.addressLayout.setVisibility(View.GONE);
        }

        // a non-zero unique id replaces the series-based order number
        Integer orderUniqueIdNoStr=orders.get(position).getVersion();
        // getVersion is unboxed for this test, so it must not be null. Example: version 0 keeps
        // "#SO12", while version 507 shows "#507".
        if(orderUniqueIdNoStr==0){
            if(Version==null||Version.equals("")){
                holder.orderId.setText("#"+orders.get(position).getContent()+orders.get(position).getSize());
            }else{
                holder.orderId.setText("#"+orders.get(position).getContent()+orders.get(position).getIndex());
            }
        }else{
            holder.orderId.setText("#"+orderUniqueIdNoStr);
        }

        // A missing delivery date hides the label and value; otherwise the value is reformatted,
        // and the raw key is shown when reformatting yields nothing.
        if(showDeliveryDate) {
            holder.deliveryDate.setVisibility(View.VISIBLE);
            holder.deliveryDateLabel.setVisibility(View.VISIBLE);

            if(orders.get(position).getKey() ==null || orders.get(position).getKey().equals("")){
                holder.deliveryDate.setVisibility(View.GONE);
                holder.deliveryDateLabel.setVisibility(View.GONE);
            }else{
                String DeliveryDate=utils.reformatToDisplay(orders.get(position).getKey());
                if(DeliveryDate==null||DeliveryDate.equals("")){
                    holder.deliveryDate.setText(String.valueOf(orders.get(position).getKey()));
                    holder.deliveryDateLabel.setVisibility(View.VISIBLE);
                }else {
                    holder.deliveryDate.setText(DeliveryDate);
                    holder.deliveryDateLabel.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.deliveryDate.setVisibility(View.GONE);
            holder.deliveryDateLabel.setVisibility(View.GONE);
        }

        if(showUpdate) {
            holder.orderUpdate.setVisibility(View.VISIBLE);
            holder.updateLabel.setVisibility(View.VISIBLE);
            holder.updateLayout.setVisibility(View.VISIBLE);

            // A null or empty getHash hides all three update views.
            if(orders.get(position).getHash() ==null || orders.get(position).getHash().equals("")){
                holder.orderUpdate.setVisibility(View.GONE);
                holder.updateLabel.setVisibility(View.GONE);
                holder.updateLayout.setVisibility(View.GONE);
            }else{
                // Unlike the order and delivery dates, this value has no raw fallback, so it is
                // shown exactly as reformatDate returns it.
                String LastUpdate= utils.reformatToDisplay(String.valueOf(orders.get(position).getHash()));
                holder.orderUpdate.setText(LastUpdate);
                holder.orderUpdate.setVisibility(View.VISIBLE);
                holder.updateLabel.setVisibility(View.VISIBLE);
                holder.updateLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.orderUpdate.setVisibility(View.GONE);
            holder.updateLabel.setVisibility(View.GONE);
            holder.updateLayout.setVisibility(View.GONE);
        }

        holder.detailView.setTag(holder);

        // A long press reveals the select-all bar, which is a static field on
        // SalesOrderListFragment, unchecks it, turns on selection mode and rebinds every row so
        // all check boxes appear. That fragment's static views must already exist when a row is
        // long-pressed.
        holder.detailView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SalesOrderListFragment.selectAllLayout.setVisibility(View.VISIBLE);
                SalesOrderListFragment.selectAllCheckBox.setChecked(false);
                selectionMode = true;
                notifyDataSetChanged();

                // Returning true consumes the long-click event.
                return true;
            }
        });

        // Check state comes from the record's enabled flag, not from the recycled view, so a
        // reused holder does not carry over another order's tick; a null flag counts as unchecked.
        if(selectionMode) {
            if(orders.get(position).getEnabled()!=null) {
                if (orders.get(position).getEnabled())
                    holder.checkBox.setChecked(true);
                else
                    holder.checkBox.setChecked(false);
            }else{
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the filtered rows, so positions never exceed the visible list.
        return this.orders.size();
    }

    /**
     * Holds the views of one row so onBindViewHolder does not look them up again on every bind.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder{

        TextView orderId,
                partyName, phone,altPhone,address,
                date, updateLabel, totalAmountLabel, orderUpdate, totalAmount, orderStatus,statusLabel,deliveryDate,deliveryDateLabel;
        ImageButton copyButton, callButton,altCallButton, detailButton;
        RelativeLayout detailView, layoutRoot;
        LinearLayout amountLayout, phoneLayout,altPhoneLayout,addressLayout, updateLayout;
        CheckBox checkBox;

        /**
         * All lookups run once per holder; the ids must exist in adapter_sales_order_list or the
         * fields stay null and binding fails.
         */
        public OrderViewHolder(View itemView) {
            super(itemView);

            orderId = (TextView) itemView.findViewById(R.id.order_id);
            copyButton = (ImageButton) itemView.findViewById(R.id.sales_order_copy);
            callButton = (ImageButton) itemView.findViewById(R.id.btn_Call);
            altCallButton = (ImageButton) itemView.findViewById(R.id.btn_alt_Call);
            phoneLayout = (LinearLayout) itemView.findViewById(R.id.ll_cust_ph_no);
            altPhoneLayout = (LinearLayout) itemView.findViewById(R.id.ll_cust_alt_ph_no);
            partyName = (TextView) itemView.findViewById(R.id.party_name_);
            phone = (TextView) itemView.findViewById(R.id.tv_cust_ph_no);
            altPhone = (TextView) itemView.findViewById(R.id.tv_cust_alt_ph_no);
            address=(TextView)itemView.findViewById(R.id.tv_order_address);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_address);
            date = (TextView) itemView.findViewById(R.id.date);
            updateLabel = (TextView) itemView.findViewById(R.id.order_update_lable);
            totalAmountLabel = (TextView) itemView.findViewById(R.id.total_amt_lable);
            TextView totalWeightLabel = (TextView) itemView.findViewById(R.id.total_wt_lable);
            detailButton = (ImageButton) itemView.findViewById(R.id.detail_order);
            detailView = (RelativeLayout) itemView.findViewById(R.id.rl_order_detail_view);
            orderUpdate = (TextView) itemView.findViewById(R.id.order_update);
            amountLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_amount_layout);
            updateLayout = (LinearLayout) itemView.findViewById(R.id.update_layout);
            TextView totalVolumeLabel = (TextView) itemView.findViewById(R.id.total_volume_lable);

            orderStatus= (TextView)itemView.findViewById(R.id.order_status);
            statusLabel=(TextView) itemView.findViewById(R.id.status_lable);
            totalAmount = (TextView) itemView.findViewById(R.id.tot_amt);
            // No cast is needed because findViewById is generic and infers the field's type.
            deliveryDate=itemView.findViewById(R.id.delivery_date_value);
            deliveryDateLabel=itemView.findViewById(R.id.dd_date_lable);
            TextView volume = (TextView) itemView.findViewById(R.id.tot_volume);
            TextView weight = (TextView) itemView.findViewById(R.id.tot_wt);

            LinearLayout volumeLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_volume_layout);
            LinearLayout weightLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_wt_layout);

            // This check box is the row's selection control, handled by onCheckedChanged rather
            // than by onClick.
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_deleteAll_order);

            layoutRoot = itemView.findViewById(R.id.rl_order_layout);
        }
    }

    /**
     * Dispatches on the clicked view's id; the row comes from the holder tag set in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        String phNo;
        boolean callPermission;
        int id = v.getId();
        Bundle data = new Bundle();

        final OrderViewHolder viewHolder = (OrderViewHolder) v.getTag();
        // The position is read at click time, so it matches the row's current place in `orders`
        // after inserts or removals.
        final int position = viewHolder.getPosition();

        switch(id) {
            case R.id.btn_Call:
                // String.valueOf means the number is always a String here. An empty value does
                // nothing, and "0" is treated as no number and only shows a toast.
                phNo = String.valueOf(orders.get(position).getRef());
                if(phNo.length() > 0) {
                    if(phNo.equals("0")){
                        Toast.makeText(context, context.getString(R.string.contact_no_not_available), Toast.LENGTH_LONG).show();
                    }else {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + phNo));
                            // ACTION_CALL needs the CALL_PHONE permission at run time. Without it
                            // the code only shows a toast and returns; it never requests the
                            // permission.
                            callPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED;
                            if (callPermission) {
                                Toast.makeText(context, MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                                return;
                            } else context.startActivity(callIntent);
                        } catch (Exception e) {
                            Toast.makeText(context, context.getString(R.string.failed_calling_toast), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                break;

            case R.id.btn_alt_Call:
                // Same flow as the main call button, but dialing the alternate number that
                // onBindViewHolder shows from getFormat.
                phNo = String.valueOf(orders.get(position).getFormat());
                if(phNo.length() > 0) {
                    if(phNo.equals("0")){
                        Toast.makeText(context, context.getString(R.string.contact_no_not_available), Toast.LENGTH_LONG).show();
                    }else {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + phNo));
                            callPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED;
                            if (callPermission) {
                                Toast.makeText(context, MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                                return;
                            } else context.startActivity(callIntent);
                        } catch (Exception e) {
                            Toast.makeText(context, context.getString(R.string.failed_calling_toast), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                break;

            case R.id.rl_order_detail_view:

                // The detail screen receives the series and number that identify the order, plus
                // display fields read straight from the record under the keys that screen expects.
                data.putInt("position", position);
                data.putString("order_id_series",orders.get(position).getContent());
                data.putInt("order_id_no",orders.get(position).getIndex());
                data.putString("order_party_name",orders.get(position).getSource());
                data.putString("order_date",orders.get(position).getSlug());
                data.putString("total_weight",orders.get(position).getRegion());
                data.putString("note",orders.get(position).getHost());
                data.putString("currency_symbol",orders.get(position).getSubtitle());
                data.putString("total_qty",orders.get(position).getTag());
                data.putString("total_amt",orders.get(position).getToken());
                data.putString("currency_symbol",orders.get(position).getSubtitle());
                data.putString("txt_amt",orders.get(position).getAmountLabel());
                data.putString("txt_value",orders.get(position).getComment());
                data.putString("grand_total_weight",orders.get(position).getPrefix());
                data.putString("txt_shipping_amt",orders.get(position).getCover());
                data.putString("txt_shipping_value",orders.get(position).getThumbnail());
                data.putString("txt_discount_amt",orders.get(position).getGenre());
                data.putString("txt_discount_value",orders.get(position).getTitle());
                data.putString("total_volume",orders.get(position).getHeading());
                data.putInt("customer_id",orders.get(position).getSort());
                data.putString("order_delivery_date",orders.get(position).getKey());
                data.putString("order_created_by",orders.get(position).getSummary());

                // The target screen is chosen by its name string, so the name must match one that
                // openScreen knows.
                utils.openScreen("Sales Order Detail", data);
                break;

            case R.id.sales_order_copy:
                // Copying is allowed only when the "copyOrderSubscription" record has matching
                // text and is active; the record is looked up three times and must not be null. A
                // non-empty cart first asks to clear it, otherwise the copy starts at once.
                subscriptionManager= new StorageManager(MainActivity.instance);
                if(subscriptionManager.findRecordByKey("copyOrderSubscription").getSubscriptionText()!= null &&
                        subscriptionManager.findRecordByKey("copyOrderSubscription").getSubscriptionText().equals("copyOrderSubscription") &&
                        subscriptionManager.findRecordByKey("copyOrderSubscription").isActive()) {
                    if(tempStore.getCartCount() > 0)
                        buildResetDialog(position).show();
                    else
                        tryCopyOrder(position);
                }else showSubscriptionMessage();

                break;
        }
    }

    /**
     * Shown instead of copying when the copy subscription is missing or inactive.
     */
    private void showSubscriptionMessage(){
        ImageDialogHelper dialogHelper=new ImageDialogHelper();
        dialogHelper.showSubscriptionDialog(context.getString(R.string.copy_order_subscirption),
                context.getString(R.string.copy_subscription),context);
    }

    /**
     * The caller calls show() on the returned builder. OK clears the cart and then copies; Cancel
     * only closes the dialog. setCancelable(false) forces the user to choose one of the two
     * buttons.
     */
    private AlertDialog.Builder buildResetDialog(final int position) {
        AlertDialog.Builder resetDialog = new AlertDialog.Builder(context);
        resetDialog.setMessage(context.getResources().getString(R.string.reset_temp_products));
        resetDialog.setPositiveButton(context.getResources().getString(R.string.ok_heading),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // All three cart stores are cleared before tryCopyOrder, so the copied
                        // order starts from an empty cart.
                        tempStore.clearTempCartItems();
                        tempStore.clearCartItems();
                        tempStore.clearCartItemZero();
                        tryCopyOrder(position);
                        dialog.dismiss();
                    }
                });

        resetDialog.setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        resetDialog.setCancelable(false);
        return resetDialog;
    }

    /**
     * The creator value decides the check. Null or "manual" copies directly, "auto" copies only if
     * canCopyOrder passes, and any other value copies nothing.
     */
    private void tryCopyOrder(int position){
        if (orders.get(position).getSummary() != null) {
            if (orders.get(position).getSummary().equals("manual")) openCopyForm(position);
            if (orders.get(position).getSummary().equals("auto")) {
                if (canCopyOrder(position)) openCopyForm(position);
            }
        }
        else openCopyForm(position);
    }

    /**
     * Builds the form's input from the record, with flag "update" and isNewOrder true, then picks
     * the form type. Receipt rows may overwrite the discount and shipping keys.
     */
    public void openCopyForm(int position) {
        Bundle data = new Bundle();
        data.putInt("position", position);
        data.putString("order_date",orders.get(position).getSlug());
        data.putString("order_party_name",orders.get(position).getSource());
        data.putString("note",orders.get(position).getHost());
        data.putString("order_id_series",orders.get(position).getContent());
        data.putInt("order_id_no",orders.get(position).getIndex());
        data.putString("total_weight",orders.get(position).getRegion());
        data.putString("total_amt",orders.get(position).getToken());
        data.putString("total_qty",orders.get(position).getTag());
        data.putString("currency_symbol",orders.get(position).getSubtitle());
        data.putString("txt_amt",orders.get(position).getAmountLabel());
        data.putString("txt_value",orders.get(position).getComment());
        data.putString("grand_total_weight",orders.get(position).getPrefix());
        data.putString("order_stock_status", orders.get(position).getAuthor());
        data.putString("total_volume",orders.get(position).getHeading());
        data.putInt("customer_id",orders.get(position).getSort());
        // The inventory form reformats the stored date itself; the standard and tax forms' cart takes it as shown.
        data.putString("order_delivery_date","sales_order".equals(orders.get(position).getReason()) ? orders.get(position).getKey() : utils.reformatToDisplay(orders.get(position).getKey()));
        data.putString("discount_type",orders.get(position).getCode());
        data.putString("isProductBasedTax",orders.get(position).getStatus());
        data.putString("flag","update");
        data.putBoolean("isNewOrder",true);

        // Receipt rows for this series and number supply discount and shipping. A label equal to
        // "Discount", or containing "SHIPPING AND HANDLING", both case-sensitive, overrides the
        // values set above, and when several rows match, the last one wins.
        ArrayList<MediaMetadata> objReceiptRowDataArrayList= orderDatabase.getReceiptRows(orders.get(position).getContent(),orders.get(position).getIndex());

        if(objReceiptRowDataArrayList.size()>0) {
            for (int invoiceRow = 0; invoiceRow < objReceiptRowDataArrayList.size(); invoiceRow++) {

                if(objReceiptRowDataArrayList.get(invoiceRow).getLabel().equals("Discount")){
                    data.putString("txt_discount_amt", objReceiptRowDataArrayList.get(invoiceRow).getAmount());
                    data.putString("txt_discount_value", objReceiptRowDataArrayList.get(invoiceRow).getValue());
                    data.putString("discount_type", objReceiptRowDataArrayList.get(invoiceRow).getDiscountType());
                }
                else if (objReceiptRowDataArrayList.get(invoiceRow).getLabel().contains("SHIPPING AND HANDLING")) {
                    data.putString("txt_shipping_amt", objReceiptRowDataArrayList.get(invoiceRow).getValue());
                    data.putString("txt_shipping_value", objReceiptRowDataArrayList.get(invoiceRow).getLabel());
                }
            }
        }

        // Form choice: reason "sales_order" opens the inventory form. Otherwise a getPrefix (grand total) value
        // other than "0" opens the tax form, and "0" opens the standard form. For example, reason
        // null and grand total "18" give the tax form. getPrefix must be non-null on that path.
        if (orders.get(position).getReason() != null && orders.get(position).getReason().equals("sales_order")) {
            Analytics.getInstance().trackEvent("Sales Order", "Copy From List",
                    "Inventory Order Form", 1L);
            utils.openScreen("Inventory Order Form", data);
        }else{
            if(!orders.get(position).getPrefix().equals("0")) {
                Analytics.getInstance().trackEvent("Sales Order", "Copy From List",
                        "Tax Order Form", 1L);
                utils.openScreen("Tax Order Form", data);  }
            else {
                Analytics.getInstance().trackEvent("Sales Order", "Copy From List",
                        "Standard Order Form", 1L);
                utils.openScreen("Standard Order Form", data);
            }
        }
    }

    /**
     * Returns true only when the party exists and every order item's product is still found.
     * Example: 3 items with 2 found gives 2 != 3, so the no-product dialog shows and it returns
     * false. A known party with no items gives 0 == 0, so it returns true. Failure dialogs are
     * shown here, so callers only test the result.
     */
    public boolean canCopyOrder(int position) {
        int productCount = 0, count;
        ArrayList<CatalogNode> orderItems = new ArrayList<>();
        if (orderRepository.checkPartyNameExist(orders.get(position).getSource())) {
            orderItems = orderRepository.getOrderItems(orders.get(position).getContent(), orders.get(position).getIndex());
            for (count = 0; count < orderItems.size(); count++){
                String productCode = orderItems.get(count).getProductCode();
                String productName = orderItems.get(count).getProductName();
                if (orderRepository.productExistsForOrder(productCode, productName)) productCount = productCount + 1;
            }
            if (orderItems.size() == productCount) return true;
            else {
                AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);
                errorDialog.setMessage(R.string.no_product);
                errorDialog.setPositiveButton("OK", null);
                errorDialog.show();
            }
        }
        else {
            AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);
            errorDialog.setMessage(R.string.no_customer);
            errorDialog.setPositiveButton("OK", null);
            errorDialog.show();
        }
        return false;
    }

    /**
     * Rebuilds `orders` from `allOrders` on the shared filter thread, then posts notifyDataSetChanged to the
     * UI thread through MainActivity.instance. Matching is a case-insensitive substring test on
     * the trimmed party name. Records whose name is null, "null" or empty are always kept, so
     * "ram" matches "Ramesh " and every unnamed order.
     */
    public void filterOrders(String query) {
        AppUtils.FILTER_THREAD.execute(new Runnable() {
            public void run() {
                final ArrayList<MediaItem> found = new ArrayList<>();
                if (TextUtils.isEmpty(query)) found.addAll(allOrders);
                 else {
                    for (MediaItem orderModel : allOrders) {
                        if (orderModel.getSource() != null && !orderModel.getSource().equals("null") && !orderModel.getSource().equals("")) {
                            if (orderModel.getSource().trim().toLowerCase().contains(query.toLowerCase()))
                                found.add(orderModel);
                        } else found.add(orderModel);
                    }
                }
                MainActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        orders.clear();
                        orders.addAll(found);
                        notifyDataSetChanged();
                    }
                });
            }});
    }

    /**
     * First forwards the event to onSwitchChanged, then updates the selection. A checked order is
     * added to checkedOrders only if its pair is not already there, and its enabled flag is set to
     * match the new state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        onSwitchChanged(buttonView, isChecked);

        int id = buttonView.getId();

        final SalesOrderAdapter2.OrderViewHolder viewHolder = (SalesOrderAdapter2.OrderViewHolder) buttonView.getTag();
        final int position = viewHolder.getPosition();

        if(isChecked) {
            if(checkedOrders!=null && !isOrderChecked( orders.get(position).getContent(),orders.get(position).getIndex())){
                checkedOrders.add(new Pair<String, Integer>(orders.get(position).getContent(), orders.get(position).getIndex()));
                orders.get(position).setEnabled(true);
            }else{
                if (checkedOrders==null){
                    checkedOrders.add(new Pair<String, Integer>(orders.get(position).getContent(), orders.get(position).getIndex()));
                }
                orders.get(position).setEnabled(true);
            }
        } else {
            // Unchecking removes the pair only after isOrderChecked confirms it is there, because
            // indexOfChecked returns 0 when nothing matches.
            if(checkedOrders!=null && isOrderChecked( orders.get(position).getContent(),orders.get(position).getIndex())){
                int indexOfChecked = indexOfChecked(orders.get(position).getContent(),orders.get(position).getIndex());
                checkedOrders.remove(indexOfChecked);
            }
            orders.get(position).setEnabled(false);
        }
    }

    /**
     * Linear scan that returns the last matching index, or 0 when none matches, so callers must
     * confirm a match with isOrderChecked first. The series is compared case-insensitively and the
     * number as text.
     */
    public int indexOfChecked(String firstMember, int secondMember){
        int indexOfChecked = 0;
        for(int i = 0; i< checkedOrders.size(); i++){
            if(firstMember.equalsIgnoreCase(String.valueOf(checkedOrders.get(i).first)) &&
                    String.valueOf(secondMember).equalsIgnoreCase(String.valueOf(checkedOrders.get(i).second))){
                indexOfChecked = i;
            }
        }
        return indexOfChecked;
    }

    /**
     * True if any pair matches. The series match ignores case, so "so" and "SO" with the same
     * number count as the same order.
     */
    public Boolean isOrderChecked(String firstMember, int secondMember){
        Boolean isChecked = false;
        for(int i = 0; i< checkedOrders.size(); i++){
            if(firstMember.equalsIgnoreCase(String.valueOf(checkedOrders.get(i).first)) &&
                    String.valueOf(secondMember).equalsIgnoreCase(String.valueOf(checkedOrders.get(i).second))){
                isChecked = true;
            }
        }
        return isChecked;
    }

    /**
     * Only a view with id switch_attribute is forwarded to SalesOrderListConfigDialog with the
     * button's text; row check boxes have another id and pass through with no effect.
     */
    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        String tag = buttonView.getText().toString();
        int id = buttonView.getId();

        switch(id) {
            case R.id.switch_attribute:
                SalesOrderListConfigDialog.addSelection(isChecked, tag);
                break;
        }
    }

    /**
     * Public entry point for deleting one row; it reads series and number now and hands them to
     * the dialog, which uses them for the database calls.
     */
    public void confirmDelete(int position) {
        orderRepository = new LocalDataStore(context);
        Integer index = orders.get(position).getIndex();
        AlertDialog dialog = buildDeleteDialog(position, orders.get(position).getContent(), index);
        dialog.show();
    }

    /**
     * On Delete, the order and its items are removed, then four count calls run on orderDatabase
     * with the same series and number. The row is dropped only when deleteOrder reports exactly 1
     * row; any other result shows the failure toast and keeps the list as it is.
     */
    private AlertDialog buildDeleteDialog(final int position, final String series, final Integer orderNo) {
        AlertDialog deleteDialog;
        deleteDialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.delete_order))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                int orderDeleted = orderRepository.deleteOrder(series, orderNo);
                                orderRepository.deleteOrderItems(series, orderNo);
                                orderDatabase.deleteOrderAddresses(series, orderNo);
                                orderDatabase.deleteOrderLines(String.valueOf(orderNo), series);
                                orderDatabase.deleteOrderTotalDetails(String.valueOf(orderNo), series);
                                orderDatabase.deleteOrderAttributeDetailsByOrder(orderNo, series);

                                if (orderDeleted == 1) {
                                    Toast.makeText(context, context.getString(R.string.order_deleted), Toast.LENGTH_LONG).show();
                                    // `position` was captured when the dialog was built, so the
                                    // list must not have changed while the dialog was open.
                                    orders.remove(position);
                                    notifyItemRemoved(position);
                                    // Rows after the removed one are rebound so their holders pick
                                    // up their new positions; for example, removing row 2 of 5
                                    // shifts rows 3 and 4 up.
                                    notifyItemRangeChanged(position,orders.size());
                                    AppUtils   utils= new AppUtils(context);
                                    // The list screen is reopened after a successful delete, and a
                                    // new AppUtils is created just for this call.
                                    utils.openScreen("Sales Order List", (Bundle) null);
                                } else {
                                    Toast.makeText(context, context.getString(R.string.failed_msg),
                                            Toast.LENGTH_LONG).show();
                                }

                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel rebinds the rows from this position onward, even though nothing
                        // was deleted.
                        notifyItemRangeChanged(position,orders.size());
                    }
                }).create();

        // Neither the back key nor a touch outside closes the dialog, so only its two buttons can
        // dismiss it.
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        return deleteDialog;
    }
}
