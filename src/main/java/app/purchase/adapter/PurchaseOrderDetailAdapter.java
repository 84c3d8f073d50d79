/*
 * Binds a list of catalog nodes into rows of a purchase order detail list shown in a RecyclerView.
 * onCreateViewHolder inflates a row and builds a holder that looks up its views, sends clicks on
 * the name area to the shared listener, and creates the DataGateway stored in the adapter's prefs
 * field. onBindViewHolder then fills each row. The totals block appears only on the first row,
 * showPrice picks either a rate-and-quantity layout or a quantity-only layout, and displayMode
 * picks how the name is built from label and hint.
 */
package app.purchase.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.CatalogNode;
import app.data.DataGateway;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PurchaseOrderDetailAdapter extends RecyclerView.Adapter<PurchaseOrderDetailAdapter.PurchaseOrderDetailHolder> {

    private Context context;
    private ItemClickListener listener;
    /**
     * Assigned only in the holder constructor, so it is set once the first row has been created;
     * binding reads it only when no currency symbol was passed in.
     */
    private DataGateway prefs;
    private ArrayList<CatalogNode> items;
    /**
     * showPrice is compared as text: null, empty, "0" and "0.0" all mean prices are hidden.
     */
    private String currencySymbol,showPrice;

    private String displayMode = "";

    public PurchaseOrderDetailAdapter(Context context, ArrayList<CatalogNode> items, String currencySymbol, String displayMode, String showPrice, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.currencySymbol = currencySymbol;
        // A null mode is stored as empty so the switch in binding does not throw on it and falls
        // to the default case instead.
        if (displayMode == null){
            this.displayMode = "";
        }else{
            this.displayMode = displayMode;
        }
        this.showPrice =  showPrice;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PurchaseOrderDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_purchase_order_detail, parent, false);
        return new PurchaseOrderDetailHolder(v,listener);
    }

    @Override
    public void onBindViewHolder(PurchaseOrderDetailHolder holder, int position) {

        // The else branch must hide these again, because a recycled holder keeps whatever
        // visibility it was given for an earlier position.
        if (position == 0) {
            holder.totalLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.totalLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        // For example, showPrice "1" takes this branch and "0.0" takes the quantity-only branch.
        if (showPrice != null && !showPrice.equals("0") && !showPrice.equals("0.0") && !showPrice.equals("")) {
            holder.qtyLabel.setVisibility(View.VISIBLE);
            holder.rateLabel.setVisibility(View.VISIBLE);

            DecimalFormat format2 = new DecimalFormat("0.00");
            // The rating's text form is compared, so a rating of 0.0 hides the rate view; a rating
            // of 12.5 is formatted by the pattern as "12.50".
            if (!String.valueOf(items.get(position).getRating()).equals("0.0")) {
                final String finalPrice = format2.format(items.get(position).getRating());
                Log.d("aa_finalPrice",""+finalPrice);

                holder.rateView.setVisibility(View.VISIBLE);
                // A non-empty symbol from the constructor wins; otherwise the symbol comes from
                // the stored settings.
                if (currencySymbol != null && !currencySymbol.equals("")) {
                    holder.rateView.setText(currencySymbol + " " + finalPrice);
                } else {
                    holder.rateView.setText(prefs.getSettings().getCurrencySymbol() + " " + finalPrice);
                }
            } else {
                holder.rateView.setVisibility(View.GONE);
            }

            // The default pattern has no forced decimal separator, so a scale of 3.0 shows as "3"
            // and 2.5 shows as "2.5", with grouping per the default locale.
            DecimalFormat format = new DecimalFormat();
            format.setDecimalSeparatorAlwaysShown(false);
            final String qty = format.format(items.get(position).getScale());

            // The node's name is shown as the unit text.
            String unit = items.get(position).getName();

            holder.qtyView.setText(qty);
            holder.unitView.setText(unit);

        } else {
            // Without prices the rate column shows the quantity instead
            holder.qtyLabel.setVisibility(View.INVISIBLE);
            // Here the rate label is relabelled through the main activity's string resource, and
            // rateView carries the quantity; qtyView is not set in this branch.
            holder.rateLabel.setVisibility(View.VISIBLE);
            holder.rateLabel.setText(MainActivity.instance.getString(R.string.qty_hint));
            DecimalFormat format = new DecimalFormat();
            format.setDecimalSeparatorAlwaysShown(false);
            final String qty = format.format(items.get(position).getScale());

            String unit = items.get(position).getName();

            holder.rateView.setText(qty);
            holder.unitView.setText(unit);
        }


        // Modes not listed here, including the empty string, show the label alone.
        switch (displayMode) {
            case "only_primary":
                holder.nameView.setText(String.valueOf(items.get(position).getLabel()));
                break;

            case "only_secondary":
                // The secondary modes prefer the hint and fall back to the label when the hint is
                // null or its text is empty.
                if (items.get(position).getHint() != null && !String.valueOf(items.get(position).getHint()).equals("")) {
                    holder.nameView.setText(String.valueOf(items.get(position).getHint()));
                } else {
                    holder.nameView.setText(String.valueOf(items.get(position).getLabel()));
                }
                break;

            case "primary_alias":
                holder.nameView.setText(String.valueOf(items.get(position).getLabel()));
                break;

            case "secondary_alias":
                if (items.get(position).getHint() != null && !String.valueOf(items.get(position).getHint()).equals("")) {
                    holder.nameView.setText(String.valueOf(items.get(position).getHint()));
                } else {
                    holder.nameView.setText(String.valueOf(items.get(position).getLabel()));
                }
                break;

            // For example, label "Bolt" with hint "M6" shows "Bolt(M6)", and without a hint it
            // shows just "Bolt".
            case "primary_secondary":
                if (items.get(position).getHint() != null && !String.valueOf(items.get(position).getHint()).equals("")) {
                    holder.nameView.setText(items.get(position).getLabel() + "(" + items.get(position).getHint() + ")");
                } else {
                    holder.nameView.setText(String.valueOf(items.get(position).getLabel()));
                }
                break;

            default:
                holder.nameView.setText(String.valueOf(items.get(position).getLabel()));
                break;


        }

    }

    /**
     * Holds one row's views, looked up once per inflated row, and forwards clicks on the name area
     * to the listener.
     */
    public class PurchaseOrderDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView qtyView, unitView, nameView, rateView, qtyLabel, rateLabel;
        LinearLayout totalLayout;
        View divider;
        RelativeLayout nameLayout;
        ItemClickListener listener;

        public PurchaseOrderDetailHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            qtyView = (TextView) itemView.findViewById(R.id.purchase_qty);
            unitView = (TextView) itemView.findViewById(R.id.purchase_unit);
            nameView = (TextView) itemView.findViewById(R.id.purchase_item_name);
            rateView = (TextView) itemView.findViewById(R.id.purchase_rate);
            rateLabel = (TextView) itemView.findViewById(R.id.purchase_rate_lable);
            qtyLabel = (TextView) itemView.findViewById(R.id.purchase_qty_lable);
            totalLayout = (LinearLayout) itemView.findViewById(R.id.ll_total_amount);
            divider = itemView.findViewById(R.id.horz_line1);

            nameLayout = (RelativeLayout) itemView.findViewById(R.id.rl_order_product_names_view);

            // Only the name layout is the click target, not the whole row.
            nameLayout.setOnClickListener(this);

            this.listener = listener;
            prefs = new DataGateway(context);
        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition gives the position at click time, so it stays correct after items
            // move; during layout changes it can be RecyclerView.NO_POSITION (-1).
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
