/*
 * Shows the tax rows of an order total list whose entries are either MediaMetadata or
 * DisplayStyle. Other rows are hidden rather than filtered out, so getItemCount still counts them.
 * For a MediaMetadata entry the text comes from getDescription and the amount from getRegion; any
 * other entry is cast to DisplayStyle and read through getKind and getImage. Amounts go through
 * AppUtils.formatPrice and are prefixed with the currency symbol held by the adapter. Rows use
 * OrderTotalViewHolder, which forwards clicks to the listener.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaMetadata;
import app.data.DataGateway;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class OrderTotalAdapter4 extends RecyclerView.Adapter<OrderTotalViewHolder> {
    private ItemClickListener itemClickListener;
    private ArrayList<?> items;
    private DataGateway currencySettings;
    private String currencySymbol;
    private AppUtils appUtils;

    public OrderTotalAdapter4(Context context, ArrayList<?> items, String currencySymbol, ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.currencySymbol = currencySymbol;
        this.items = items;
        // AppUtils and DataGateway are built from MainActivity.instance, not from the context
        // argument, so that activity instance must exist when the adapter is created.
        this.appUtils = new AppUtils(MainActivity.instance);

        currencySettings = new DataGateway(MainActivity.instance);
        if (this.currencySymbol == null) {
            this.currencySymbol = currencySettings.getSettings().getCurrency();
        }
    }

    @Override
    public void onBindViewHolder(OrderTotalViewHolder holder, int position) {
        // Only tax lines are shown; the label is the text after the first ':'
        if (items.size() > 0) {
            if (items.get(position) instanceof MediaMetadata) {
                // contains is case-sensitive, so only descriptions holding upper-case TAX are
                // shown; hidden rows set both views GONE because holders are recycled.
                if (((MediaMetadata) items.get(position)).getDescription().contains("TAX")) {
                    holder.totalKeyView.setVisibility(View.VISIBLE);
                    holder.totalValueView.setVisibility(View.VISIBLE);

                    String desString = ((MediaMetadata) items.get(position)).getDescription();

                    // For "TAX:VAT" indexOf gives 3 and the key becomes "VAT"; with no colon
                    // indexOf gives -1 and substring(0) keeps the whole text.
                    int startIndex = ((MediaMetadata) items.get(position)).getDescription().indexOf(":");
                    int endIndex = desString.length();
                    String taxKey = desString.substring(startIndex + 1, endIndex);

                    holder.totalKeyView.setText(taxKey);
                    holder.totalValueView.setText(currencySymbol + " " + appUtils.formatPrice(((MediaMetadata) items.get(position)).getRegion()));
                } else {
                    holder.totalKeyView.setVisibility(View.GONE);
                    holder.totalValueView.setVisibility(View.GONE);
                }
            } else {
                // Any entry that is not a MediaMetadata must be a DisplayStyle, or this cast
                // throws ClassCastException.
                if (((DisplayStyle) items.get(position)).getKind().contains("TAX")) {
                    holder.totalKeyView.setVisibility(View.VISIBLE);
                    holder.totalValueView.setVisibility(View.VISIBLE);

                    String desString = ((DisplayStyle) items.get(position)).getKind();
                    int startIndex = ((DisplayStyle) items.get(position)).getKind().indexOf(":");
                    int endIndex = desString.length();

                    String taxKey = desString.substring(startIndex + 1, endIndex);

                    holder.totalKeyView.setText(taxKey);
                    // For this type the amount comes from getImage, in the same place that
                    // getRegion fills for MediaMetadata.
                    holder.totalValueView.setText(currencySymbol + " " + appUtils.formatPrice(((DisplayStyle) items.get(position)).getImage()));
                } else {
                    holder.totalKeyView.setVisibility(View.GONE);
                    holder.totalValueView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.totalKeyView.setVisibility(View.GONE);
            holder.totalValueView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public OrderTotalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_order_total, parent, false);

        return new OrderTotalViewHolder(itemView, itemClickListener);
    }
}
