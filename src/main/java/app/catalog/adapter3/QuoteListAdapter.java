/*
 * Shows saved quotes with the customer name, date, quote number prefixed with "#", an optional
 * total and an optional phone number. The adapter is the click listener for both the call button
 * and the detail area. Each of those views carries its holder as a tag, so onClick can find the
 * current adapter position and ignore rows that no longer have one. Calling checks the CALL_PHONE
 * permission at tap time and shows a toast instead of dialing when it is not granted. Opening
 * details passes the quote number as "quote_id" to AppUtils.openScreen("quote_detail"), and both
 * actions log an Analytics event.
 */
package app.catalog.adapter3;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.MediaItem;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class QuoteListAdapter extends RecyclerView.Adapter<QuoteListAdapter.QuoteViewHolder> implements View.OnClickListener{
    private ArrayList<MediaItem> quotes;
    private Context context;
    private AppUtils helper;

    public QuoteListAdapter(Context context, ArrayList<MediaItem> quotes){
        this.context = context;
        this.quotes = quotes;
        this.helper = new AppUtils(context);
    }

    @Override
    public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_quote_list, parent, false);
        return new QuoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuoteViewHolder holder, int position) {
        // Listener and tag are reset on every bind, so a recycled button always points to its
        // current holder.
        holder.callButton.setTag(holder);
        holder.callButton.setOnClickListener(this);
        holder.customerNameView.setText(quotes.get(position).getSource());
        // When reformatDate yields null or an empty string, the raw slug is shown, so the date
        // line is never left blank for that reason.
        String date = helper.reformatDate(quotes.get(position).getSlug());
        if(date!=null && !date.equals("")){
            holder.dateView.setText(date);
        }else {
            holder.dateView.setText(quotes.get(position).getSlug());
        }
        String quoteIdText = "#" + quotes.get(position).getOrder();
        holder.quoteIdView.setText(quoteIdText);
        // The total shows only when the token is neither "0" nor empty. It is written as the
        // subtitle, a space, then the formatted token, e.g. subtitle "USD" and token "12.5" give
        // "USD " followed by formatPrice's output.
        if(!quotes.get(position).getToken().equals("0") && !quotes.get(position).getToken().equals("")){
            holder.totalAmountLabel.setVisibility(View.VISIBLE);
            holder.orderAmountLayout.setVisibility(View.VISIBLE);
            String formattedTotals = quotes.get(position).getSubtitle() + " "+helper.formatPrice(quotes.get(position).getToken());
            holder.quoteTotalAmountView.setText(formattedTotals);
        }else{
            holder.totalAmountLabel.setVisibility(View.GONE);
            holder.orderAmountLayout.setVisibility(View.GONE);
        }
        // The ref value is used as the phone number both here and in the call action.
        String contactnChanger = quotes.get(position).getRef();
        if (contactnChanger!=null && !contactnChanger.equals("")) {
            holder.customerPhoneLayout.setVisibility(View.VISIBLE);
            holder.customerPhoneLayout.setVisibility(View.VISIBLE);
            holder.contactNoView.setText(contactnChanger);
        }else{
            holder.customerPhoneLayout.setVisibility(View.GONE);
            holder.customerPhoneLayout.setVisibility(View.GONE);
        }
        // The whole detail area carries the holder too, so taps anywhere in it go to the detail
        // branch of onClick.
        holder.orderDetailLayout.setTag(holder);
        holder.orderDetailLayout.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        QuoteViewHolder holder = (QuoteViewHolder)view.getTag();
        // getAdapterPosition is used, not the position at bind time, because rows may have moved
        // since. NO_POSITION means the item was removed or a layout is pending.
        int listRow = holder.getAdapterPosition();
        if (listRow == RecyclerView.NO_POSITION) {
            return;
        }
        switch (btnId) {
            case R.id.btn_Call:
                Analytics.getInstance().trackEvent("Quote", "Call", "quote_list", 1);
                String tel = String.valueOf(quotes.get(listRow).getRef());
                // A ref of exactly "0" counts as no number and shows a toast, while an empty value
                // does nothing.
                if (tel.length() > 0) {
                    if (tel.equals("0")) {
                        Toast.makeText(context, context.getString(R.string.contact_no_not_available), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + tel));
                            // ACTION_CALL dials directly and needs CALL_PHONE at run time, so the
                            // permission is checked just before starting the intent.
                            int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(context, MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, context.getString(R.string.failed_calling_toast), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case R.id.rl_order_detail_view:
                Bundle args = new Bundle();
                // The quote number shown as "#..." is the same value passed to the detail screen.
                args.putInt("quote_id", quotes.get(listRow).getOrder());
                helper.openScreen("quote_detail", args);
                Analytics.getInstance().trackEvent("Quote", "Show Details", "quote_list", 1);
                break;
        }
    }


    /**
     * Caches every row view that binding changes, plus the two views that receive clicks.
     */
    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout orderAmountLayout;
        public TextView totalAmountLabel;
        public LinearLayout customerPhoneLayout;
        public TextView quoteTotalAmountView;
        public TextView contactNoView;
        public TextView quoteIdView;
        public RelativeLayout orderDetailLayout;
        public TextView dateView;
        public TextView customerNameView;
        public ImageButton callButton;
        public QuoteViewHolder(View itemView) {
            super(itemView);
            quoteIdView = (TextView) itemView.findViewById(R.id.quote_id);
            callButton = (ImageButton) itemView.findViewById(R.id.btn_Call);
            customerPhoneLayout = (LinearLayout) itemView.findViewById(R.id.ll_cust_ph_no);
            customerNameView = (TextView) itemView.findViewById(R.id.customer_name);
            contactNoView = (TextView) itemView.findViewById(R.id.contact_no);
            dateView = (TextView) itemView.findViewById(R.id.date);
            totalAmountLabel = (TextView) itemView.findViewById(R.id.total_amt_lable);
            orderDetailLayout = (RelativeLayout) itemView.findViewById(R.id.rl_order_detail_view);
            orderAmountLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_amount_layout);
            quoteTotalAmountView = (TextView) itemView.findViewById(R.id.quote_tot_amt);
            RelativeLayout quoteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_order_layout);
        }
    }
}
