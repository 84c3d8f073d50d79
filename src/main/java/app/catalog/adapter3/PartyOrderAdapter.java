/*
 * Shows a party's orders in a RecyclerView with a checkbox per row, and keeps the checked orders
 * in the static list PartyOrderFragment.orders, shared with that fragment. An order is identified
 * by the pair of its index and content (series). Binding restores each checkbox by looking that
 * pair up in the shared list, checking a box appends a copy of the row's MediaItem, and unchecking
 * removes every matching entry. The adapter itself is the click and checked-change listener for
 * all rows; each bound view is tagged with its holder so the handlers can find the row. A detail
 * button opens the order's detail screen with its series and number.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.MediaItem;

import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.PartyOrderFragment;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class PartyOrderAdapter extends RecyclerView.Adapter<PartyOrderAdapter.PartyOrderViewHolder> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

    private AppUtils formatter;
    /**
     * Rows in display order; positions taken from holders index straight into this list.
     */
    private ArrayList<MediaItem> items;
    private Context context;
    private MediaItem selectedItem;


    public PartyOrderAdapter(Context context, ArrayList<MediaItem> context_cat_list) {
        this.context=context;
        items=context_cat_list;
        selectedItem=selectedItem;
        // Used both for reformatting dates and for opening the detail screen.
        formatter = new AppUtils(context);

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PartyOrderViewHolder holder, int position) {
        // Order label is "#", the series, then the number, so content "SO" and index 12 give
        // "#SO12".
        holder.orderIdView.setText("#"+ items.get(position).getContent()+ items.get(position).getIndex());

        String total_amount = items.get(position).getToken();
        // A token of exactly "0" hides the total block; any other value shows the subtitle text
        // followed by the token. getToken must not be null, since equals is called on it. The
        // weight and volume checks below work the same way on region and heading.
        if (total_amount.equals("0")) {
            holder.totalAmountLayout.setVisibility(View.GONE);
        } else {
            holder.totalAmountLayout.setVisibility(View.VISIBLE);
            holder.totalAmount.setText(items.get(position).getSubtitle()
                    + items.get(position).getToken());
        }

        String weight = items.get(position).getRegion();
        if (weight.equals("0")) {
            holder.weightLayout.setVisibility(View.GONE);
        } else {
            holder.weightLayout.setVisibility(View.VISIBLE);
            // Region is shown with "kg" appended, so "2.5" reads "2.5kg".
            holder.netWeight.setText(items.get(position).getRegion() + "kg");
        }

        String volume = items.get(position).getHeading();
        if (volume.equals("0")) {
            holder.volumeLayout.setVisibility(View.GONE);
            holder.netVolume.setVisibility(View.GONE);
        } else {
            holder.volumeLayout.setVisibility(View.VISIBLE);
            holder.netVolume.setVisibility(View.VISIBLE);
            // Volume line is the total_volume string, a space, the heading and "Ltr".
            String vol=context.getString(R.string.total_volume)+" "+items.get(position).getHeading()+"Ltr";
            holder.netVolume.setText(vol);
        }

        // The holder is stored as the tag on each clickable view because the shared onClick and
        // onCheckedChanged receive only the view.
        holder.checkBox.setTag(holder);
        holder.layout.setTag(holder);
        holder.detailButton.setTag(holder);
       String slug= items.get(position).getSlug();
       // Falls back to the raw slug when reformatDate gives null or an empty string.
       String formattedDate=  formatter.reformatDate(slug);
        if (formattedDate!= null && !formattedDate.equals("")) {
            holder.dateTime.setText(formattedDate);
        }else {
            holder.dateTime.setText(items.get(position).getSlug());
        }

        // This listener is attached after the checkbox state is set from the shared selection.
        // The listener is cleared first so restoring the state does not fire onCheckedChanged.
        holder.checkBox.setOnCheckedChangeListener(null);
        Integer rowId = items.get(position).getIndex();
        String rowSeries = items.get(position).getContent();
        boolean selected = false;
        // Linear scan of the shared list, stopping at the first entry with the same index and
        // series.
        for (int i = 0; PartyOrderFragment.orders.size() > i; i++) {
            if (rowId.equals(PartyOrderFragment.orders.get(i).getIndex())
                    && rowSeries.equals(PartyOrderFragment.orders.get(i).getContent())) {
                selected = true;
                break;
            }
        }
        holder.checkBox.setChecked(selected);
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.layout.setOnClickListener(this);
        holder.detailButton.setOnClickListener(this);
    }

    @Override
    public PartyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_party_order, parent, false);
        return new PartyOrderViewHolder(view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        PartyOrderViewHolder viewHolder = (PartyOrderViewHolder) view.getTag();
        // Position is read from the holder when the click happens rather than captured at bind
        // time.
        int position = viewHolder.getPosition();
        switch (id) {
            case R.id.main_order_list_layout:
                // Toggling the checkbox here fires onCheckedChanged, which adds to or removes from
                // the shared list, so a tap on the row and a tap on the box have the same effect.
                if (viewHolder.checkBox.isChecked()) {
                    viewHolder.checkBox.setChecked(false);

                } else {
                    viewHolder.checkBox.setChecked(true);
                }

                break;
            case R.id.ib_detail_order:
                Bundle bundle = new Bundle();
                // The detail screen receives the row position plus the order's series and number
                // under these keys.
                bundle.putInt("position", position);
                bundle.putString("order_id_series", items.get(position).getContent());
                bundle.putInt("order_id_no", items.get(position).getIndex());
                formatter.openScreen("Sales Order Detail", bundle);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        PartyOrderViewHolder viewHolder = (PartyOrderViewHolder) compoundButton.getTag();
        // The holder comes from the checkbox tag set in onBindViewHolder, and the position is read
        // from it at the moment of the change.
        int pos = viewHolder.getPosition();
        Log.d("isChecked", b + "");
        if (b) {
            // Copies every field of the row into a new MediaItem rather than storing the row
            // object itself, so the shared list holds its own entries.
            MediaItem setPartyOrderFragmentItemAddSet = new MediaItem();
            setPartyOrderFragmentItemAddSet.setContent(items.get(pos).getContent());
            setPartyOrderFragmentItemAddSet.setIndex(items.get(pos).getIndex());
            setPartyOrderFragmentItemAddSet.setSource(items.get(pos).getSource());
            setPartyOrderFragmentItemAddSet.setRegion(items.get(pos).getRegion());
            setPartyOrderFragmentItemAddSet.setSlug(items.get(pos).getSlug());
            setPartyOrderFragmentItemAddSet.setHost(items.get(pos).getHost());
            setPartyOrderFragmentItemAddSet.setToken(items.get(pos).getToken());
            setPartyOrderFragmentItemAddSet.setSubtitle(items.get(pos).getSubtitle());
            setPartyOrderFragmentItemAddSet.setTag(items.get(pos).getTag());
            setPartyOrderFragmentItemAddSet.setNote(items.get(pos).getNote());
            setPartyOrderFragmentItemAddSet.setPrefix(items.get(pos).getPrefix());
            setPartyOrderFragmentItemAddSet.setComment(items.get(pos).getComment());
            setPartyOrderFragmentItemAddSet.setCover(items.get(pos).getCover());
            setPartyOrderFragmentItemAddSet.setThumbnail(items.get(pos).getThumbnail());
            setPartyOrderFragmentItemAddSet.setTitle(items.get(pos).getTitle());
            setPartyOrderFragmentItemAddSet.setGenre(items.get(pos).getGenre());
            setPartyOrderFragmentItemAddSet.setHeading(items.get(pos).getHeading());
            setPartyOrderFragmentItemAddSet.setSort(items.get(pos).getSort());
            setPartyOrderFragmentItemAddSet.setKey(items.get(pos).getKey());
            setPartyOrderFragmentItemAddSet.setStatus(items.get(pos).getStatus());
            PartyOrderFragment.orders.add(setPartyOrderFragmentItemAddSet);
        } else {
            // Removal matches on the same index and series pair that binding uses to restore the
            // checkbox.
            Integer id = items.get(pos).getIndex();

            String series = items.get(pos).getContent();

            // Removes every entry whose index and series both match this row's. After a removal, i
            // is stepped back so the entry that shifts into slot i is checked too.
            for (int i = 0; PartyOrderFragment.orders.size() > i; i++) {

                String idletter = PartyOrderFragment.orders.get(i).getContent();
                if (id.equals(PartyOrderFragment.orders.get(i).getIndex()) && series.equals(idletter)) {
                    PartyOrderFragment.orders.remove(i);
                    i--;
                }
            }

        }


    }


    /**
     * Holds the row views looked up once per inflated layout; the adapter's bind and listener
     * methods read its fields directly.
     */
    public class PartyOrderViewHolder extends RecyclerView.ViewHolder {

        TextView dateTime, orderIdView, netWeight, netVolume, totalAmount;
        LinearLayout layout;
        AppCompatCheckBox checkBox;
        RelativeLayout totalAmountLayout, weightLayout, volumeLayout;
        ImageButton detailButton;

        public PartyOrderViewHolder(View itemView) {
            super(itemView);
            dateTime=itemView.findViewById(R.id.date_time);
            orderIdView = itemView.findViewById(R.id.id);
            totalAmount = (TextView) itemView.findViewById(R.id.tv_total_amt);
            netWeight = (TextView) itemView.findViewById(R.id.tot_net_wt);
            checkBox = itemView.findViewById(R.id.order_checkbox);
            layout = itemView.findViewById(R.id.main_order_list_layout);
            totalAmountLayout = itemView.findViewById(R.id.rl_total_amount);
            weightLayout = itemView.findViewById(R.id.weight_layout);
            netVolume = itemView.findViewById(R.id.tot_net_volume);
            volumeLayout = itemView.findViewById(R.id.volume_layout);
            detailButton = itemView.findViewById(R.id.ib_detail_order);

        }


    }
}
