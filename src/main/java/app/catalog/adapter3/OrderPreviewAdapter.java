/*
 * Renders each order as one RecyclerView card for preview. onBindViewHolder first fills the header
 * text: dates, party, contact, addresses, order id, firm name and comment. It then fills the
 * weight, volume, amount and quantity summary rows, each gated by a toggle in the firm settings
 * loaded once at construction. Next it fills four LinearLayout containers (products, taxes, total
 * details and charges) by building a small list adapter per order and copying each of its views in
 * with addView. Because holders are recycled, each branch sets the visibility of every view it
 * controls, and each container is cleared before rows are appended.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.Attachment;
import app.catalog.model3.BookRecord;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaMetadata;
import app.catalog.model3.SectionGroup;
import app.data.DataGateway;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;
import java.util.ArrayList;
import sales.order.sheets.OrderSheetManager;

public class OrderPreviewAdapter extends RecyclerView.Adapter<OrderPreviewAdapter.PreviewViewHolder> {
    private Context context;
    private ArrayList<BookRecord> orders;
    /**
     * Firm settings read once in the constructor. The firm name and the weight, volume, amount and
     * quantity toggles all come from this snapshot, so a later settings change only shows up in a
     * newly built adapter.
     */
    private ConfigRecord settings = null;
    private AppUtils utils;
    /**
     * Used only in bindTaxTotal, to compute an order's total tax from its getPublisher and
     * getPages values.
     */
    private OrderSheetManager taxCalculator;
    /**
     * Supplies the fallback currency, through getSettings().getCurrency(), whenever an order's
     * getRights value is null or empty.
     */
    private DataGateway nameProvider;


    /**
     * Keeps a reference to the caller's list rather than a copy, so changes to that list need the
     * usual RecyclerView notify calls before they appear.
     */
    public OrderPreviewAdapter(Context context, ArrayList<BookRecord> orders) {
        this.context = context;
        this.orders = orders;
        utils = new AppUtils(context);
        this.settings = new ConfigRecord();
        this.settings = utils.loadCurrentFirmSettings();
        taxCalculator = new OrderSheetManager(context);
        nameProvider = new DataGateway(context);


    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
     * viewType is ignored, so every row uses the same card layout.
     */
    @Override
    public OrderPreviewAdapter.PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_preview_message, parent, false);
        return new OrderPreviewAdapter.PreviewViewHolder(itemView);
    }

    /**
     * Fills the tax area of one card, and the getEntries list takes priority. When getEntries is
     * non-empty, its rows go through bindTaxList and a total tax line is added if the computed
     * total is nonzero. When getEntries is empty, the total line is hidden and the
     * getIllustrations list is shown through bindTaxDetails, or the whole container is hidden if
     * that list is empty too.
     */
    private void bindTaxTotal(final OrderPreviewAdapter.PreviewViewHolder holder, int i) {
        // Clearing here lets both bindTaxList and bindTaxDetails simply append, without keeping
        // old rows on a recycled holder.
        holder.taxContainer.removeAllViews();
        String taxHeader = orders.get(i).getRights();
        ArrayList<MediaMetadata> allTaxes = orders.get(i).getIllustrations();
        ArrayList<DisplayStyle> taxesList = orders.get(i).getEntries();
        if (taxesList.size() == 0) {
            holder.totalTaxLayout.setVisibility(View.GONE);
            if (allTaxes.size() > 0) {
                bindTaxDetails(holder, taxHeader, allTaxes);
            } else {
                holder.taxContainer.setVisibility(View.GONE);
            }
        } else if (taxesList.size() > 0) {
            bindTaxList(holder, taxHeader, taxesList);
            // The total comes from OrderSheetManager.computeAmount, keyed by publisher and pages,
            // rather than from summing the tax rows shown above. A result of exactly zero hides
            // the total line.
            Double orderTaxTotal =  taxCalculator.computeAmount(orders.get(i).getPublisher(),Integer.valueOf(orders.get(i).getPages()));
            if (orderTaxTotal != 0) {
                holder.totalTaxLayout.setVisibility(View.VISIBLE);
                // The header is the tax_total string followed by the prefix and the formatted
                // total in parentheses, with no space between prefix and amount. For example,
                // prefix "X" and a total of 12.5 give the label, then "(X", then
                // formatPrice("12.5"), then ")".
                holder.totalTaxHeader.setText(MainActivity.instance.getString(R.string.tax_total) + "(" + orders.get(i).getRights() + utils.formatPrice(String.valueOf(orderTaxTotal)) + ")");
            } else {
                holder.totalTaxLayout.setVisibility(View.GONE);
            }
        } else {
            holder.taxContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Binds one order in a fixed order: header fields, then the summary rows gated by settings,
     * then the product, tax, total-detail and charge containers. A field with no value is hidden
     * rather than shown blank.
     */
    @Override
    public void onBindViewHolder(OrderPreviewAdapter.PreviewViewHolder holder, final int i) {
        // The order date row appears whenever getEdition is non-empty. reformatDate is tried
        // first, and the raw stored value is shown when it returns null or empty, so an
        // unparseable date still appears.
        if (orders.get(i).getEdition() != null && !orders.get(i).getEdition().equals("")) {
            String reDate = utils.reformatDate(orders.get(i).getEdition());
            holder.orderDate.setVisibility(View.VISIBLE);
            if (reDate != null && !reDate.equals("")) {
                holder.orderDate.setText(MainActivity.instance.getString(R.string.order_date_export_collon) + " " + reDate);
            } else {
                holder.orderDate.setText(MainActivity.instance.getString(R.string.order_date_export_collon) + " " + orders.get(i).getEdition());
                Log.d("aa_order_date1", "" + orders.get(i).getEdition());

            }
            Log.d("aa_order_date2", "" + reDate);
        } else {
            holder.orderDate.setVisibility(View.GONE);
        }
        // The delivery date follows the same rule, using getSubtitle.
        if (orders.get(i).getSubtitle() != null && !orders.get(i).getSubtitle().equals("")) {
            String reDate = utils.reformatDate(orders.get(i).getSubtitle());
            holder.deliveryDate.setVisibility(View.VISIBLE);
            if (reDate != null && !reDate.equals("")) {
                holder.deliveryDate.setText(MainActivity.instance.getString(R.string.delivery_date_collon) + " " + reDate);
            } else {
                holder.deliveryDate.setText(MainActivity.instance.getString(R.string.delivery_date_collon) + " " + orders.get(i).getSubtitle());
                Log.d("aa_delivry_date1", "" + orders.get(i).getSubtitle());
                Log.d("aa_delivry_date2", "" + reDate);

            }

        } else {
            holder.deliveryDate.setVisibility(View.GONE);
        }
        holder.partyName.setText(orders.get(i).getLanguage());
        // The contact number is hidden when it is empty or "0" after trimming. getAuthor is
        // trimmed without a null check, so it must be non-null.
        if (orders.get(i).getAuthor().trim().equals("0") || orders.get(i).getAuthor().trim().equals("")) {
            holder.contactNumber.setVisibility(View.GONE);
        } else {
            holder.contactNumber.setText(orders.get(i).getAuthor());
            holder.contactNumber.setVisibility(View.VISIBLE);
        }
        // The billing address (getTitle) and shipping address (getNotice) are each hidden when
        // null or only whitespace.
        if (orders.get(i).getTitle() == null || orders.get(i).getTitle().trim().equals("")) {
            holder.billingAddress.setVisibility(View.GONE);
        } else {
            holder.billingAddress.setText(orders.get(i).getTitle());
            holder.billingAddress.setVisibility(View.VISIBLE);
        }
        if (orders.get(i).getNotice() != null && !orders.get(i).getNotice().trim().equals("")) {
            holder.shippingAddress.setText(orders.get(i).getNotice());
            holder.shippingAddress.setVisibility(View.VISIBLE);
        } else {
            holder.shippingAddress.setVisibility(View.GONE);

        }
        // The id text is purchase_id, then "#", then getPublisher and getPages joined with no
        // separator. For example, publisher "B" and pages 7 give "#B7" after the label.
        holder.orderId.setText(context.getString(R.string.purchase_id) + "#" + orders.get(i).getPublisher() + String.valueOf(orders.get(i).getPages()));
        // getFirmName must be non-null here; an empty name hides the firm row.
        if (!settings.getFirmName().equals("")) {
            holder.firmName.setVisibility(View.VISIBLE);
            holder.firmName.setText(settings.getFirmName());
        } else {
            holder.firmName.setVisibility(View.GONE);
        }

        // Hides the comment and its label when getIsbn is empty or is the literal text "null". The
        // value itself must not be a null reference.
        if (!orders.get(i).getIsbn().equals("") && !orders.get(i).getIsbn().equals("null")) {
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setText(orders.get(i).getIsbn());
            holder.commentLabel.setVisibility(View.VISIBLE);
        } else {
            holder.commentLabel.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
        }
        // The weight row needs both the weight toggle and a getSeries value other than null, empty
        // or "0". The value is shown as stored with " Kg" appended, so "2.5" becomes "2.5 Kg". All
        // three views are set in every branch because holders are reused.
        if (settings.isWeightEnabled()) {
            if (orders.get(i).getSeries() != null && !orders.get(i).getSeries().equals("") && !orders.get(i).getSeries().equals("0")) {
                holder.equalSign4.setVisibility(View.VISIBLE);
                holder.weightLabel.setVisibility(View.VISIBLE);
                holder.totalWeight.setVisibility(View.VISIBLE);
                holder.totalWeight.setText(orders.get(i).getSeries() + " Kg");
            } else {
                holder.equalSign4.setVisibility(View.GONE);
                holder.totalWeight.setVisibility(View.GONE);
                holder.weightLabel.setVisibility(View.GONE);

            }
        } else {
            holder.equalSign4.setVisibility(View.GONE);
            holder.totalWeight.setVisibility(View.GONE);
            holder.weightLabel.setVisibility(View.GONE);
        }
        // The volume row follows the same rules, using getGenre and appending " Ltr".
        if (settings.isVolumeEnabled()) {
            if (orders.get(i).getGenre() != null && !orders.get(i).getGenre().equals("") && !orders.get(i).getGenre().equals("0")) {
                holder.equalSign5.setVisibility(View.VISIBLE);
                holder.volumeLabel.setVisibility(View.VISIBLE);
                holder.totalVolume.setVisibility(View.VISIBLE);
                holder.totalVolume.setText(orders.get(i).getGenre() + " Ltr");
            } else {
                holder.equalSign5.setVisibility(View.GONE);
                holder.totalVolume.setVisibility(View.GONE);
                holder.volumeLabel.setVisibility(View.GONE);

            }

        } else {
            holder.equalSign5.setVisibility(View.GONE);
            holder.totalVolume.setVisibility(View.GONE);
            holder.volumeLabel.setVisibility(View.GONE);
        }
        // With the amount toggle off, every amount-related view is hidden (the final else). With
        // it on, a getCover of exactly "0" hides the amount rows but leaves both dividers visible.
        if (settings.isAmountEnabled()) {
            holder.dividerThree.setVisibility(View.VISIBLE);
            holder.dividerOne.setVisibility(View.VISIBLE);
            holder.amountLabel.setVisibility(View.VISIBLE);
            holder.totalAmount.setVisibility(View.VISIBLE);
            holder.equalSign.setVisibility(View.VISIBLE);
            String subTotal = orders.get(i).getCover();
            if(!subTotal.equals("0")) {
                // Commas are stripped before formatting, so "1,250.00" becomes "1250.00". A value
                // such as "0.00" is not equal to "0", so it is still shown.
                if (subTotal.contains(",")) {
                    subTotal = subTotal.replace(",", "");
                }
                orders.get(i).getTaxAmount();
                // With a non-empty getRights, that value is the prefix on the discount, shipping,
                // subtotal, tax and grand total rows. The discount row (getSummary) and shipping
                // row (getReview) each appear only when their value is non-empty.
                if (orders.get(i).getRights() != null && !orders.get(i).getRights().equals("")) {
                    if (orders.get(i).getSummary() != null && !orders.get(i).getSummary().equals("")) {
                        holder.equalDiscount.setVisibility(View.VISIBLE);
                        holder.discountLabel.setVisibility(View.VISIBLE);
                        holder.discountAmount.setVisibility(View.VISIBLE);
                        holder.discountAmount.setText(orders.get(i).getRights() + " " + orders.get(i).getSummary());
                    } else {
                        holder.equalDiscount.setVisibility(View.GONE);
                        holder.discountAmount.setVisibility(View.GONE);
                        holder.discountLabel.setVisibility(View.GONE);
                    }

                    if (orders.get(i).getReview() != null && !orders.get(i).getReview().equals("")) {
                        holder.equalShipping.setVisibility(View.VISIBLE);
                        holder.shippingLabel.setVisibility(View.VISIBLE);
                        holder.shippingAmount.setVisibility(View.VISIBLE);
                        holder.shippingAmount.setText(orders.get(i).getRights() + " " + orders.get(i).getReview());
                    } else {
                        holder.equalShipping.setVisibility(View.GONE);
                        holder.shippingAmount.setVisibility(View.GONE);
                        holder.shippingLabel.setVisibility(View.GONE);

                    }
                    ArrayList<MediaMetadata> allTaxes = orders.get(i).getIllustrations();
                    // An order with charge rows gets the subtotal-plus-tax layout; one without, the
                    // single total layout.
                    if (allTaxes != null && !allTaxes.isEmpty()) {
                        // In the subtotal layout, totalAmount shows the stripped, formatted cover,
                        // while taxAmount shows getTaxAmount and grandTotal shows getStatus, both
                        // as stored after the prefix.
                        holder.amountLabel.setText(context.getString(R.string.sub_total));
                        holder.equalSign1.setVisibility(View.VISIBLE);
                        holder.taxLabel.setVisibility(View.VISIBLE);
                        holder.taxAmount.setVisibility(View.VISIBLE);
                        holder.totalAmount.setText(orders.get(i).getRights() + " " +utils.formatPrice(subTotal));
                        holder.equalSign2.setVisibility(View.VISIBLE);
                        holder.taxAmount.setText(orders.get(i).getRights() + " " + orders.get(i).getTaxAmount());
                        holder.grandTotal.setVisibility(View.VISIBLE);
                        holder.grandTotal.setText(orders.get(i).getRights() + " " + orders.get(i).getStatus());
                    } else {
                        // The same totalAmount view is relabelled as the total here, so one view
                        // serves both layouts.
                        holder.amountLabel.setText(context.getString(R.string.total_amount_no_space));
                        holder.taxLabel.setVisibility(View.GONE);
                        holder.taxAmount.setVisibility(View.GONE);
                        holder.equalSign1.setVisibility(View.GONE);
                        holder.equalSign2.setVisibility(View.GONE);
                        holder.grandTotal.setVisibility(View.GONE);
                        holder.totalAmount.setText(orders.get(i).getRights() + " " + utils.formatPrice(subTotal));
                    }
                } else {
                    // Without getRights, the currency comes from the settings through
                    // nameProvider, and the stripped cover is shown without formatPrice. Discount
                    // and shipping rows are hidden in this case even when their values exist.
                    holder.totalAmount.setText(nameProvider.getSettings().getCurrency() + " " + subTotal);
                    holder.taxLabel.setVisibility(View.GONE);
                    holder.taxAmount.setVisibility(View.GONE);
                    holder.equalSign1.setVisibility(View.GONE);
                    holder.grandTotal.setVisibility(View.GONE);
                    holder.equalSign2.setVisibility(View.GONE);
                    holder.equalShipping.setVisibility(View.GONE);
                    holder.shippingAmount.setVisibility(View.GONE);
                    holder.shippingLabel.setVisibility(View.GONE);
                    holder.equalDiscount.setVisibility(View.GONE);
                    holder.discountLabel.setVisibility(View.GONE);
                    holder.discountAmount.setVisibility(View.GONE);
                }
            }else{
                holder.equalSign.setVisibility(View.GONE);
                holder.amountLabel.setVisibility(View.GONE);
                holder.totalAmount.setVisibility(View.GONE);
                holder.taxLabel.setVisibility(View.GONE);
                holder.taxAmount.setVisibility(View.GONE);
                holder.equalSign1.setVisibility(View.GONE);
                holder.grandTotal.setVisibility(View.GONE);
                holder.equalSign2.setVisibility(View.GONE);
                holder.equalShipping.setVisibility(View.GONE);
                holder.shippingAmount.setVisibility(View.GONE);
                holder.shippingLabel.setVisibility(View.GONE);
                holder.equalDiscount.setVisibility(View.GONE);
                holder.discountLabel.setVisibility(View.GONE);
                holder.discountAmount.setVisibility(View.GONE);
            }
        } else {
            holder.dividerThree.setVisibility(View.GONE);
            holder.dividerOne.setVisibility(View.GONE);
            holder.equalSign.setVisibility(View.GONE);
            holder.amountLabel.setVisibility(View.GONE);
            holder.totalAmount.setVisibility(View.GONE);
            holder.taxLabel.setVisibility(View.GONE);
            holder.taxAmount.setVisibility(View.GONE);
            holder.equalSign1.setVisibility(View.GONE);
            holder.grandTotal.setVisibility(View.GONE);
            holder.equalSign2.setVisibility(View.GONE);
            holder.equalShipping.setVisibility(View.GONE);
            holder.shippingAmount.setVisibility(View.GONE);
            holder.shippingLabel.setVisibility(View.GONE);
            holder.equalDiscount.setVisibility(View.GONE);
            holder.discountLabel.setVisibility(View.GONE);
            holder.discountAmount.setVisibility(View.GONE);
        }
        // When the quantity toggle is on, getCredit is shown exactly as stored.
        if (settings.isQuantityEnabled()) {
            holder.equalSign3.setVisibility(View.VISIBLE);
            holder.qtyLabel.setVisibility(View.VISIBLE);
            holder.totalQty.setVisibility(View.VISIBLE);
            holder.totalQty.setText(orders.get(i).getCredit());
        } else {
            holder.equalSign3.setVisibility(View.GONE);
            holder.qtyLabel.setVisibility(View.GONE);
            holder.totalQty.setVisibility(View.GONE);
        }
//ORDER LIST PREVIEW
        holder.productDetails.removeAllViews();
        ArrayList<SectionGroup> params = new ArrayList<>();
        params = orders.get(i).getChapters();
        // The product header and rows appear only for a non-null, non-empty getChapters list.
        if (params != null && params.size() > 0) {
            holder.productHeader.setVisibility(View.VISIBLE);
            // The prefix is getRights when set, otherwise the settings currency; this is the same
            // fallback the amount row uses.
            String billPrefix = "";
            if (orders.get(i).getRights() != null && !orders.get(i).getRights().equals("")) {
                billPrefix = orders.get(i).getRights();
            } else {
                billPrefix = nameProvider.getSettings().getCurrency();

            }
            // ProductListAdapter serves only as a row factory here. Its getView output for each
            // position is copied into productDetails, so all product rows are laid out inside this
            // one card.
            ProductListAdapter adapter = new ProductListAdapter(context, R.layout.dialog_adapter_product, params, true, billPrefix);
            Log.d("TotalCount", "" + adapter.getCount());
            for (int j = 0; j < adapter.getCount(); j++) {
                // Product rows are appended with addView after the container has been cleared
                // above, so a recycled holder does not keep the rows from its previous binding.
                holder.productDetails.addView(adapter.getView(j, null, holder.productDetails));
            }
        } else {
            holder.productHeader.setVisibility(View.GONE);
        }

        // Tax rows are bound after the product rows; bindTaxTotal handles its own clearing and
        // visibility.
        bindTaxTotal(holder, i);
//        Order total Display Details
        ArrayList<MediaMetadata> holdDetails = new ArrayList<>();
        // getSections must be non-null. Its rows go through bindTotalList with getRights as the
        // prefix, with no settings fallback.
        holdDetails = orders.get(i).getSections();
        if (holdDetails.size() != 0) {
            bindTotalList(holder, holdDetails, orders.get(i).getRights());
        } else {
            holder.totalDetailContainer.setVisibility(View.GONE);
        }

//order attribute charges list
        ArrayList<Attachment> attachments = new ArrayList<>();
        // getAnnotations must be non-null. An empty list hides both the charge container and its
        // divider.
        attachments = orders.get(i).getAnnotations();
        if (attachments.size() != 0) {
            bindChargeList(holder, attachments);
        } else {
            holder.attributeContainer.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
    }

    /**
     * One card per order in the list.
     */
    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Holds references to every view of the card so binding does no lookups. The bind methods read
     * these package fields directly.
     */
    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        TextView partyName, deliveryDate, orderDate, amountLabel, totalAmount, orderId, contactNumber, comment, commentLabel, weightLabel, volumeLabel, qtyLabel, firmName, billingAddress, shippingAddress;
        TextView totalWeight, totalVolume, totalQty, equalSign;
        TextView taxLabel, taxAmount, equalSign1, equalSign2, grandTotal, equalSign3, equalSign4, equalSign5, shippingLabel, shippingAmount, equalShipping, discountLabel, discountAmount, equalDiscount;
        TextView productHeader;
        View dividerThree, dividerOne;
        LinearLayout productDetails, totalDetailContainer, taxContainer, attributeContainer, totalTaxLayout;
        TextView totalTaxHeader;
        View divider;

        /**
         * Looks up each view by id once per inflated card, so later rebinds reuse the same
         * references.
         */
        public PreviewViewHolder(View view) {
            super(view);
            productHeader = (TextView) view.findViewById(R.id.product_header);
            contactNumber = (TextView) view.findViewById(R.id.order_contact_number);
            billingAddress = (TextView) view.findViewById(R.id.order_billing_address);
            shippingAddress = (TextView) view.findViewById(R.id.order_shipping_address);
            dividerThree = view.findViewById(R.id.divider3);
            dividerOne = view.findViewById(R.id.divider1);
            firmName = (TextView) view.findViewById(R.id.order_firm_name);
            partyName = (TextView) view.findViewById(R.id.order_party_name);
            orderId = (TextView) view.findViewById(R.id.order_id_no);
            orderDate = (TextView) view.findViewById(R.id.order_date_value);
            deliveryDate = (TextView) view.findViewById(R.id.order_dd_date_value);
            comment = (TextView) view.findViewById(R.id.order_comment_value);
            amountLabel = (TextView) view.findViewById(R.id.amount_lable);
            weightLabel = (TextView) view.findViewById(R.id.weight_lable);
            qtyLabel = (TextView) view.findViewById(R.id.qty_lable);
            totalAmount = (TextView) view.findViewById(R.id.total_amount_value);
            totalWeight = (TextView) view.findViewById(R.id.total_weight_value);
            totalQty = (TextView) view.findViewById(R.id.total_qty_value);
            commentLabel = (TextView) view.findViewById(R.id.comment_lable);
            divider = view.findViewById(R.id.divider2);
            productDetails = (LinearLayout) view.findViewById(R.id.order_details_product);
            taxLabel = (TextView) view.findViewById(R.id.tax_lable);
            taxAmount = (TextView) view.findViewById(R.id.tax_Amount);
            shippingLabel = (TextView) view.findViewById(R.id.shipping_lable);
            shippingAmount = (TextView) view.findViewById(R.id.shipping_Amount);
            volumeLabel = (TextView) view.findViewById(R.id.volume_lable);
            totalVolume = (TextView) view.findViewById(R.id.total_volume_value);
            discountLabel = (TextView) view.findViewById(R.id.discount_lable);
            discountAmount = (TextView) view.findViewById(R.id.discount_Amount);
            TextView grandAmountLabel = (TextView) view.findViewById(R.id.grand_amount_lable);
            grandTotal = (TextView) view.findViewById(R.id.grand_total_amount_value);
            equalSign = (TextView) view.findViewById(R.id.equal);
            equalSign1 = (TextView) view.findViewById(R.id.equal1);
            equalSign2 = (TextView) view.findViewById(R.id.equal2);
            equalSign3 = (TextView) view.findViewById(R.id.equal3);
            equalSign4 = (TextView) view.findViewById(R.id.equal4);
            equalSign5 = (TextView) view.findViewById(R.id.equal5);
            equalShipping = (TextView) view.findViewById(R.id.equal_shipping);
            equalDiscount = (TextView) view.findViewById(R.id.equal_discount);
            totalDetailContainer = (LinearLayout) view.findViewById(R.id.orderTotalDetail_preview);
            taxContainer = (LinearLayout) view.findViewById(R.id.orderTotalTax_preview);
            attributeContainer = (LinearLayout) view.findViewById(R.id.orderAttribute_preview);
            divider = view.findViewById(R.id.dividerline);
            totalTaxLayout = (LinearLayout) view.findViewById(R.id.ll_total_tax);
            totalTaxHeader = (TextView) view.findViewById(R.id.tv_total_tax_header);
        }
    }

    /**
     * Shows the tax container and appends one row per DisplayStyle entry. TaxPreviewAdapter itself
     * hides the parts of any row whose kind does not contain "TAX".
     */
    private void bindTaxList(PreviewViewHolder holder, String currency, ArrayList<DisplayStyle> taxesList) {
        holder.taxContainer.setVisibility(View.VISIBLE);
        TaxPreviewAdapter adapterM = new TaxPreviewAdapter(MainActivity.instance, R.layout.order_tax_preview, taxesList, currency);
        for (int l = 0; l < adapterM.getCount(); l++) {
            // Rows are appended here after bindTaxTotal has cleared taxContainer, so rebinding a
            // recycled holder does not keep the old tax rows.
            holder.taxContainer.addView(adapterM.getView(l, null, holder.taxContainer));
        }
    }

    //    Attributes Separate
    private void bindChargeList(PreviewViewHolder holder, ArrayList<Attachment> attachments) {
        // Never true when called from onBindViewHolder, which passes only non-empty lists and
        // hides the container itself for an empty one.
        if (attachments.size() == 0) {
            holder.attributeContainer.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.attributeContainer.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            // Builds one OrderTotalPreviewAdapter row per attachment, laid out with
            // order_total_preview.
            OrderTotalPreviewAdapter adapter = new OrderTotalPreviewAdapter(MainActivity.instance, R.layout.order_total_preview, attachments);
            // Cleared before appending, so a rebind replaces the earlier charge rows instead of
            // adding to them.
            holder.attributeContainer.removeAllViews();
            for (int j = 0; j < adapter.getCount(); j++) {
                holder.attributeContainer.addView(adapter.getView(j, null, holder.attributeContainer));
            }
        }
    }

    //  order total detail
    private void bindTotalList(PreviewViewHolder holder, ArrayList<MediaMetadata> holdDetails, String currency) {
        // Never true when called from onBindViewHolder, which checks the size before calling.
        if (holdDetails.size() == 0) {
            holder.totalDetailContainer.setVisibility(View.GONE);
        } else {
            holder.totalDetailContainer.setVisibility(View.VISIBLE);
            // Builds one TotalPreviewAdapter row per total, using the passed getRights value
            // unchanged as the prefix.
            TotalPreviewAdapter adapter = new TotalPreviewAdapter(MainActivity.instance, R.layout.order_total_preview, holdDetails, currency);
            // Cleared for the same reason as the charge rows, so rebinding does not stack old
            // totals.
            holder.totalDetailContainer.removeAllViews();
            for (int j = 0; j < adapter.getCount(); j++) {
                holder.totalDetailContainer.addView(adapter.getView(j, null, holder.totalDetailContainer));
            }
        }
    }

    /**
     * Fallback tax display for the getIllustrations list, used only when getEntries is empty. It
     * appends without clearing because bindTaxTotal has just emptied taxContainer.
     */
    private void bindTaxDetails(PreviewViewHolder holder, String currency, ArrayList<MediaMetadata> allTaxes) {
        holder.taxContainer.setVisibility(View.VISIBLE);
        TaxPreviewAdapter adapterM = new TaxPreviewAdapter(MainActivity.instance, R.layout.order_tax_preview, allTaxes, currency);
        for (int l = 0; l < adapterM.getCount(); l++) {
            holder.taxContainer.addView(adapterM.getView(l, null, holder.taxContainer));
        }
    }
}
