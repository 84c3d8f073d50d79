/*
 * Shows a list of dashboard items as cards with a title and an icon, and turns a tap on a card
 * into navigation to another screen or into an app action. onCreateViewHolder inflates each card
 * and onBindViewHolder fills it, sizing the icon from the display density, then registers this
 * adapter as the card's click listener with the holder as tag. onClick recovers the position from
 * that tag and passes it to openItem, which picks the target screen by the item's icon id. The
 * extras bundle given to the constructor is forwarded to some screens unchanged.
 */
package app.dashboard.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.model2.HomeItem;
import app.language.product.ui.ProductLanguageFragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.FragmentNavigator;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class SubHomeAdapter extends RecyclerView.Adapter<SubHomeAdapter.CategoryViewHolder> implements View.OnClickListener {
    /**
     * Used for resources, toasts, the package name and starting activities, so it must be able to
     * start activities, for example an Activity.
     */
    private Context context;
    /**
     * Opens every screen in openItem by its string name, with an optional argument bundle.
     */
    private FragmentNavigator navigator;
    /**
     * The caller's list is kept by reference, so getItemCount and the lookups in onBindViewHolder
     * and openItem see any later change to it.
     */
    private ArrayList<HomeItem> items;
    /**
     * Read only by the shopping cart case in openItem, to check whether the purchase cart holds
     * any items.
     */
    private CartPreferences cartStore;
    /**
     * The constructor replaces this default with the caller's bundle, which must be non-null
     * because openItem calls containsKey on it and forwards it to several screens.
     */
    private Bundle extras=new Bundle();

    public SubHomeAdapter(Context context, ArrayList<HomeItem> items, Bundle extras) {
        this.context = context;
        this.items = items;
        navigator = new FragmentNavigator(context);
        this.extras = extras;
        cartStore = new CartPreferences(context);
    }

    /**
     * Asks any installed store app to show this app's own listing, using the market scheme plus
     * the package name.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the market URI, startActivity throws, and the user
            // gets a long error toast instead of a crash.
            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getTitle());

        // The density is a scale factor, where 1.0 is the baseline and 2.0 means two physical
        // pixels per baseline pixel.
        float dens = context.getResources().getDisplayMetrics().density;
        Log.d("density", ""+dens);

        // icon size depends on the screen density
        switch (String.valueOf(dens))
        {
            case "1.0":
                RequestCreator request = Picasso.get().load(items.get(position).getIconId());
                request.resize(55, 55);
                request.into(holder.imageView);
                break;
            case "1.5":
                RequestCreator request1 = Picasso.get().load(items.get(position).getIconId());
                request1.resize(85, 85);
                request1.into(holder.imageView);
                break;
            case "2.0":
                // On a 1080 pixel wide screen this gives 1080 / 9 = 120 pixel square icons, so
                // nine icons fit across the width.
                int icon_size = context.getResources().getDisplayMetrics().widthPixels / 9;
                // The mask keeps only the screen size bits of screenLayout, so the comparison
                // below ignores the other flags packed into the same field.
                int screenLayout = context.getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK;
                if (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    RequestCreator request2 = Picasso.get().load(items.get(position).getIconId());
                    request2.resize(icon_size, icon_size);
                    request2.into(holder.imageView);
                }else {
                    // Screens not classed as normal size, such as large or extra large, take a
                    // fixed size from the home_icon_size integer resource instead of the width
                    // based value.
                    RequestCreator request2 = Picasso.get().load(items.get(position).getIconId());
                    request2.resize(context.getResources().getInteger(R.integer.home_icon_size), context.getResources().getInteger(R.integer.home_icon_size));
                    request2.into(holder.imageView);
                }

                break;
            case "3.0":
                RequestCreator request3 = Picasso.get().load(items.get(position).getIconId());
                request3.resize(300, 300);
                request3.into(holder.imageView);
                break;
            case "4.0":
                RequestCreator request4 = Picasso.get().load(items.get(position).getIconId());
                request4.resize(400, 400);
                request4.into(holder.imageView);
                break;

            default:
                RequestCreator request5 = Picasso.get().load(items.get(position).getIconId());
                request5.resize(120, 120);
                request5.into(holder.imageView);
                break;
        }
        // One adapter instance listens to every card, so the holder is stored as the tag to let
        // onClick find which card was tapped.
        holder.cardView.setTag(holder);
        holder.cardView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only a tap on the card view with the sub_cardView_category id is acted on, and any other
     * view that reaches this listener is ignored. The view must carry a CategoryViewHolder tag,
     * which onBindViewHolder sets, or the cast fails.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        CategoryViewHolder holder = (CategoryViewHolder) v.getTag();
        // The position is read when the tap happens rather than when the card was bound, so it
        // follows the holder to whatever row it shows now.
        int position = holder.getPosition();
        switch (id) {
            case R.id.sub_cardView_category:
                openItem(position);
                break;
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false gives the card layout params from the
        // RecyclerView while letting the RecyclerView attach it itself.
        View itemView = inflater.inflate(R.layout.adapter_sub_home_layout, parent, false);
        return new CategoryViewHolder(itemView);
    }

    // opens the screen that belongs to the clicked icon
    private void openItem(int position) {

        // The icon id is read as an int drawable resource id, and the target is chosen from it,
        // not from the title. Two items with the same icon open the same screen, and an icon with
        // no matching case does nothing.
        int res=Integer.valueOf(items.get(position).getIconId());

        switch (res){
            case R.drawable.orders_icon:
                navigator.openFragment("Sales Order List",null);
                break;
            case R.drawable.sales_order_inventory:
                navigator.openFragment("Inventory Order Form",null);
                break;
            case R.drawable.standerd_order_form:
                navigator.openFragment("Standard Order Form", null);
                break;
            case R.drawable.tax_order_form:
                navigator.openFragment("Tax Order Form", null);
                break;
            case R.drawable.product_list_icon:
                navigator.openFragment("Products List",null);
                break;
            case R.drawable.quote_icon:
                navigator.openFragment("quote_list",null);
                break;
            case R.drawable.customer_list_icon:
                navigator.openFragment("Customers List",null);
                break;
            // Several icons open the same "Sub Order Form" screen and differ only in the "key"
            // string, here "utilities", which selects the group that screen shows.
            case R.drawable.utilities_icon: {
                Bundle args = new Bundle();
                args.putString("key","utilities");
                navigator.openFragment("Sub Order Form", args);
                break;
            }
            case R.drawable.add_customer_icon:
                navigator.openFragment("Add New Customer",null);
                break;
            case R.drawable.add_product_icon:
                navigator.openFragment("Add New Product", null);
                break;
            case R.drawable.broker_list:
                navigator.openFragment("Broker List",null);
                break;
            case R.drawable.add_commision:
                navigator.openFragment("Product Commission Manual",null);
                break;
            case R.drawable.commision_list:
                navigator.openFragment("Order Commission List",null);
                break;
            case R.drawable.add_broker:
                navigator.openFragment("Add New Broker",null);
                break;
            case R.drawable.order_form_icon: {
                Bundle args = new Bundle();
                args.putString("key","orderForms");
                navigator.openFragment("Sub Order Form", args);
                break;
            }
            case R.drawable.draft:
                navigator.openFragment("Sales Order Draft", null);
                break;
            case R.drawable.history_icon: {
                Bundle args = new Bundle();
                args.putString("key","history");
                navigator.openFragment("Sub Order Form", args);
                break;
            }
            case R.drawable.order_history_con:
                navigator.openFragment("Order History", null);
                break;
            case R.drawable.rate_history:
                navigator.openFragment("Price History", null);
                break;
            case R.drawable.broker: {
                Bundle args = new Bundle();
                args.putString("key","broker");
                navigator.openFragment("Sub Order Form", args);
                break;
            }
            case R.drawable.vendor_icon: {
                Bundle args = new Bundle();
                args.putString("key","vendor");
                navigator.openFragment("Sub Order Form", args);
                break;
            }
            case R.drawable.purchase_icon: {
                Bundle args = new Bundle();
                args.putString("key","purchase form");
                navigator.openFragment("Sub Order Form", args);
                break;
            }
            case R.drawable.vendors_list:
                navigator.openFragment("Vendor List",null);
                break;
            case R.drawable.beat_icon_main: {
                Bundle args = new Bundle();
                args.putString("key","beat");
                navigator.openFragment("Sub Order Form", args);
                break;
            }
            case R.drawable.beat_list:
                navigator.openFragment("Beat List",null);
                break;
            case R.drawable.beat_create_new:
                navigator.openFragment("New Beat Plan",null);
                break;
            case R.drawable.beat_zone_list:
                navigator.openFragment("Beat Zone List",null);
                break;
            case R.drawable.beat_locality_list:
                navigator.openFragment("Beat Locality List",null);
                break;
            case R.drawable.purchase_order_form:
                // The extras are forwarded only when they contain "createPo". Otherwise the form
                // opens with no arguments, even if the extras hold other keys.
                if(extras.containsKey("createPo"))
                {
                    navigator.openFragment("Purchase Order (Without Rate)",extras);
                }else
                    navigator.openFragment("Purchase Order (Without Rate)",null);

                break;
            // Same rule as the order form without rate: the extras go along only when they contain
            // "createPo".
            case R.drawable.purchase_order_with_rate:
                if(extras.containsKey("createPo"))
                {
                    navigator.openFragment("Purchase Order (With Rate)",extras);
                }else
                    navigator.openFragment("Purchase Order (With Rate)",null);

                break;
            case R.drawable.purchase_order_list_icon:
                navigator.openFragment("Purchase Order List",null);
                break;
            case R.drawable.inventory_icon:
                navigator.openFragment("Inventory Management",null);
                break;
            case R.drawable.payment_list:
                navigator.openFragment("Payment Followup List",null);
                break;
            case R.drawable.language_support:
                navigator.openFragment("Choose Language",null);
                break;
            case R.drawable.help_video_icon:
                navigator.openFragment("help_video",null);
                break;
            case R.drawable.language:
                // These static fields of ProductLanguageFragment are cleared before it opens, so
                // the list starts with no filter and no sort order left from an earlier visit.
                ProductLanguageFragment.filterOption="";
                ProductLanguageFragment.sortOrder = "";
                navigator.openFragment("Product Language List", null);
                break;
            case R.drawable.help_support_home:
                // Unlike the purchase order cases, the help screen gets the extras whatever keys
                // they contain.
                navigator.openFragment("help support", extras);
                break;
            case R.drawable.request_feature:
                navigator.openFragment("Request New Feature", null);
                break;
            case R.drawable.clean_out:
                navigator.openFragment("Clean Out", null);
                break;
            case R.drawable.attribute_list_icon:
                navigator.openFragment("Master Attribute", null);
                break;
            case R.drawable.attributelistproduct:
                navigator.openFragment("Product Master Attribute", null);
                break;
            case R.drawable.rate_search:
                navigator.openFragment("Search Rate",null);
                break;
            case R.drawable.manage_tax:
                navigator.openFragment("tax_tab_fragment", null);
                break;
            case R.drawable.manage_category:
                navigator.openFragment("category_list", null);
                break;
            case R.drawable.manage_shipping:
                navigator.openFragment("Manage Shipping", null);
                break;
            case R.drawable.manage_uom:
                navigator.openFragment("Manage UOM", null);
                break;
            case R.drawable.goodsinward:
                navigator.openFragment("goods_inward", null);
                break;
            case R.drawable.goodsinwardlist:
                navigator.openFragment("goods_inward_list", null);
                break;
            case R.drawable.stock_out:
                navigator.openFragment("stock_out", null);
                break;
            case R.drawable.stock_in:
                navigator.openFragment("stock_in", null);
                break;
            case R.drawable.stock_movement:
                navigator.openFragment("Inventory Movement",null);
                break;
            case R.drawable.deliverymemolist1:
                navigator.openFragment("delivery_memo_list", null);
                break;
            case R.drawable.telvilin2:
                navigator.openFragment("delivery_memo", null);
                break;
            case R.drawable.faq:
                navigator.openFragment("Add New FAQ", null);
                break;
            case R.drawable.faqmain: {
                Bundle args = new Bundle();
                args.putString("key","faq");
                navigator.openFragment("Sub Order Form", args);
                break;
            }
            case R.drawable.queanslist:
                navigator.openFragment("FAQ List", null);
                break;
            case R.drawable.commisison: {
                Bundle args = new Bundle();
                args.putString("key","commission");
                navigator.openFragment("Sub Order Form", args);
                break;
            }
            case R.drawable.account_icon: {
                Bundle args = new Bundle();
                args.putString("key","account");
                navigator.openFragment("Sub Order Form", args);
                break;
            }
            case R.drawable.bank:
                navigator.openFragment("Fragment Bank Book", null);
                break;
            case R.drawable.cash:
                navigator.openFragment("Fragment Cash List", null);
                break;
            case R.drawable.vendor_sub_icon:
                navigator.openFragment("Add New Vendor", null);
                break;
            case R.drawable.share_icon:
                // Shares a plain text message through any app that accepts ACTION_SEND. The
                // strings are read through the static MainActivity.instance, which must be set
                // when this runs.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.instance.getString(R.string.sales_share_app_subject));
                // The body text is followed by this app's store link on a new line.
                shareIntent.putExtra(Intent.EXTRA_TEXT, MainActivity.instance.getString(R.string.sales_share_app_body) + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
                // The share intent is started from MainActivity.instance with request code 0, not
                // from the adapter's context.
                MainActivity.instance.startActivityForResult(shareIntent, 0);
                break;
            case R.drawable.rate_us:
                openPlayStore();
                break;
            case R.drawable.wishlist_icon_dashboard:
                navigator.openFragment("fragment_wish_list", null);
                break;
            case R.drawable.wishlist_neww_icon_dashboard:
                navigator.openFragment("fragment_new_wish_list", null);
                break;
            case R.drawable.shopping_cart:
                // The cart screen opens only when the stored purchase cart is non-empty. An empty
                // cart shows the product_validation message as a short toast and stays on the
                // current screen.
                if(cartStore.getPurchaseCartItems().length() > 0) {
                    navigator.openFragment("Sales Cart purchase Order Form", extras);
                }else{
                    Toast.makeText(context, context.getString(R.string.product_validation), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.drawable.backup_restore:
                // The backup screen, like the help screen, receives the extras whatever keys they
                // contain.
                navigator.openFragment("Backup And Restore", extras);
                break;
        }
    }

    /**
     * Holds the three views of one card, looked up once by id when the holder is created so that
     * each bind reuses them. The layout is adapter_sub_home_layout, inflated in
     * onCreateViewHolder.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView nameView;
        ImageView imageView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // The card view found here is the one that gets the holder tag and the click listener
            // in onBindViewHolder. Its id is also what onClick checks.
            cardView = (CardView) itemView.findViewById(R.id.sub_cardView_category);
            imageView = (ImageView) itemView.findViewById(R.id.sub_categoryImage);
            nameView=(TextView)itemView.findViewById(R.id.sub_category_name_view);
        }
    }

}
