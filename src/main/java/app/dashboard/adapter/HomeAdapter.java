/*
 * Shows home-screen tiles as cards in a RecyclerView, each with a title and an icon that Picasso
 * loads from the tile's drawable id and resizes by screen density. The adapter is itself the click
 * listener for every card: binding stores the ViewHolder as the card's tag, onClick reads it back
 * to get the position, and handleMenuItem dispatches on the same drawable id to open a screen,
 * show the subscription dialog or open a module sub-dashboard. The icon id thus serves as both
 * image and menu key, so two tiles with one icon open the same target.
 */
package app.dashboard.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model2.HomeItem;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> implements View.OnClickListener {

    private ArrayList<HomeItem> items;

    private Context context;
    private AppUtils navigator;

    /**
     * setItems first copies the list, then the next assignment points items at the caller's list
     * itself, so that list is what the adapter reads; a null list makes addAll throw.
     */
    public HomeAdapter(Context context, ArrayList<HomeItem> items) {
        this.context = context;
        setItems(items);
        this.items = items;
        navigator = new AppUtils(context);
        new LocalDataStore(context);
    }

    /**
     * Replaces the items with a copy but does not notify the RecyclerView; callers must do that
     * for the change to show.
     */
    public void setItems(ArrayList<HomeItem> items) {
        this.items = new ArrayList<HomeItem>();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        ViewHolder vHolder = (ViewHolder) view.getTag();
        // The tag set in onBindViewHolder is what links the clicked card back to its row.
        int position = vHolder.getPosition();

        // Only clicks on the card view act; any other view id is ignored.
        if (id == R.id.cardView_category) {
            handleMenuItem(position);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_home_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.categoryName.setText(items.get(position).getTitle());

        // Density is matched as text, so only exact bucket values pick a case: 2.0 prints as
        // "2.0", while a 2.625 density prints as "2.625" and falls to the 120 by 120 default.
        float density = context.getResources().getDisplayMetrics().density;
        Log.d("density", "" + density);

        // Masks out the screen-size bits so they can be compared with SCREENLAYOUT_SIZE_NORMAL
        // below.
        int displaySize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Log.d("", "onBindViewHolder: " + (displaySize == Configuration.SCREENLAYOUT_SIZE_NORMAL));
        // Icon size depends on the screen density bucket
        switch (String.valueOf(density)) {
            case "1.0":
                RequestCreator requestCreator = Picasso.get()
                        .load(items.get(position).getIconId());
                requestCreator.resize(55, 55);
                requestCreator.into(holder.categoryImage);
                break;
            case "1.5":
                requestCreator = Picasso.get()
                        .load(items.get(position).getIconId());
                requestCreator.resize(85, 85);
                requestCreator.into(holder.categoryImage);
                break;
            case "2.0":
                // One eighth of the screen width, so a screen 1080 pixels wide gives a 135 by 135
                // icon; this is used only on normal-size screens, and other sizes read
                // home_icon_size from resources.
                int dimen = (context.getResources().getDisplayMetrics().widthPixels) / 8;
                if (displaySize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    requestCreator = Picasso.get()
                            .load(items.get(position).getIconId());
                    requestCreator.resize(dimen, dimen);
                    requestCreator.into(holder.categoryImage);
                } else {
                    requestCreator = Picasso.get()
                            .load(items.get(position).getIconId());
                    requestCreator.resize(context.getResources().getInteger(R.integer.home_icon_size),
                            context.getResources().getInteger(R.integer.home_icon_size));
                    requestCreator.into(holder.categoryImage);
                }
                break;
            case "3.0":
                requestCreator = Picasso.get()
                        .load(items.get(position).getIconId());
                requestCreator.resize(300, 300);
                requestCreator.into(holder.categoryImage);
                break;
            case "4.0":
                requestCreator = Picasso.get()
                        .load(items.get(position).getIconId());
                requestCreator.resize(400, 400);
                requestCreator.into(holder.categoryImage);
                break;
            default:
                requestCreator = Picasso.get()
                        .load(items.get(position).getIconId());
                requestCreator.resize(120, 120);
                requestCreator.into(holder.categoryImage);
        }

        // The tag and listener are set on every bind, so a recycled card always points at its
        // current holder.
        holder.cardView.setTag(holder);

        holder.cardView.setOnClickListener(this);

    }

    /**
     * Ids with no case do nothing; the bundle is filled only for module tiles.
     */
    private void handleMenuItem(int pos) {

        Bundle data = new Bundle();

        switch (items.get(pos).getIconId()) {
            case R.drawable.catalog:
                navigator.openScreen("FragemntAllCategory", null);
                break;
            case R.drawable.manage_category:
                navigator.openScreen("category_list", null);
                break;
            case R.drawable.add_product_icon:
                navigator.openScreen("Add New Product", null);
                break;
            case R.drawable.product_list_icon:
                navigator.openScreen("Products List", null);
                break;
            case R.drawable.help_icon:
                navigator.openScreen("help support", null);
                break;
            case R.drawable.setting_icon:
                navigator.openScreen("Setting", null);
                break;
            case R.drawable.subscription_icon3:
                MainActivity.instance.showSubscriptionDialog();
                break;
            case R.drawable.attribute_list_icon:
                navigator.openScreen("Product Master Attribute", null);
                break;
            // A module tile is titled with the module's name, the key of its sub-dashboard.
            case R.drawable.orders_icon:
            case R.drawable.purchase_icon:
            case R.drawable.all_product_logo:
            case R.drawable.inventory_icon:
            case R.drawable.customer_list_icon:
            case R.drawable.vendor_icon:
            case R.drawable.broker:
            case R.drawable.commisison:
            case R.drawable.account_icon:
            case R.drawable.utilities_icon:
            case R.drawable.beat_icon_main:
            case R.drawable.faqmain:
            case R.drawable.help_support_home:
                data.putString("key", items.get(pos).getTitle());
                navigator.openScreen("Sub Order Form", data);
                break;
            case R.drawable.share_icon:
                navigator.openScreen("Web Connector", null);
                break;
            case R.drawable.backup_restore:
                navigator.openScreen("Import/Export", null);
                break;
            case R.drawable.order_history_con:
                navigator.openScreen("Report", null);
                break;

        }
    }

    /**
     * Looks up the card, icon and title views once per inflated row, so binding does not repeat
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView categoryImage;
        TextView categoryName;

        public ViewHolder(View item) {
            super(item);
            this.cardView = (CardView) item.findViewById(R.id.cardView_category);
            this.categoryImage = (ImageView) item.findViewById(R.id.categoryImage);
            this.categoryName = (TextView) item.findViewById(R.id.category_name_view);
        }
    }
}
