/*
 * Shows one category's products in a RecyclerView as a grid or a list and lets the user mark
 * several of them. The constructor copies the given products into items, which is displayed, and
 * originalItems, which filter searches, so filtering never loses entries. Each bind loads the
 * image, name and price and wires the card and checkbox. A long press turns on selection mode, and
 * each checkbox change updates two parallel selection lists that are sent whole to a ListCallback.
 * Tapping a card opens the detail screen with the category name and the row position.
 */
package app.category.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ListCallback;
import app.data.DataGateway;
import app.order.shipping.AccountProfile;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One adapter instance is the click listener for every card; the card's tag holds its ViewHolder
 * so onClick can find the row.
 */
public class CategoryProductAdapter extends RecyclerView.Adapter<CategoryProductAdapter.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Rows currently shown. filter clears and refills this same list, so its contents can be a
     * subset of originalItems.
     */
    public ArrayList<AccountProfile> items;
    /**
     * Unfiltered snapshot taken in the constructor; every filter pass starts from it.
     */
    private ArrayList<AccountProfile> originalItems;
    private String layoutType;
    private String categoryName;
    /**
     * This class only ever sets it to true, from the long-press handler, and each bind then shows
     * the checkbox.
     */
    public boolean selectionMode = false;
    private CheckBox selectAllCheckBox;
    /**
     * Text blocks from buildDetails, one per checked product; selectedKeys holds the matching
     * "attributeName,suffix" keys.
     */
    public ArrayList<String> selectedItems = new ArrayList<>();
    public ArrayList<String> selectedKeys = new ArrayList<>();
    private LinearLayout selectionLayout;
    private ImageDialogHelper imageLoader;
    private DataGateway dataGateway;
    private AppUtils navigator;
    private ListCallback selectionStore;
    private CatalogDatabaseHelper quantityHelper;

    /**
     * items and originalItems are separate copies, so clearing items in filter leaves the snapshot
     * and the caller's list unchanged.
     */
    public CategoryProductAdapter(final Context context, ArrayList<AccountProfile> items, String layoutType, String cat_name, CheckBox selectAllCheckBox, ListCallback selectedItemStore, LinearLayout selectionLayout) {
        this.context = context;
        setItems(items);
        originalItems = new ArrayList<>();
        originalItems.addAll(items);
        this.layoutType = layoutType;
        categoryName = cat_name;
        this.selectAllCheckBox = selectAllCheckBox;
        this.selectionLayout = selectionLayout;
        imageLoader = new ImageDialogHelper();
        dataGateway = new DataGateway(context);
        navigator = new AppUtils(context);
        selectionStore = selectedItemStore;
        quantityHelper = new CatalogDatabaseHelper(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = null;
        // Exactly "gridview" picks the grid row layout; any other value gives the list layout.
        if (layoutType.equals("gridview")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_product_grid, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_product_list, parent, false);
        }
        return new ViewHolder(view);
    }

    private void setItems(ArrayList<AccountProfile> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }

    /**
     * Values containing "http" go to Picasso with a placeholder; anything else is handed to
     * ImageDialogHelper.
     */
    private void loadImage(String hash_id_to_show, ImageView imageView) {
        if (hash_id_to_show.contains("http")) {
            RequestCreator creator = Picasso.get().load(hash_id_to_show);
            creator.placeholder(R.drawable.no_image_not_available_sorry);
            creator.into(imageView);
        } else {
            imageLoader.loadImageWithFallback(hash_id_to_show, imageView, context);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AccountProfile item = items.get(position);
        // The first entry's attribute name is the image source. getEntries must not be empty,
        // because get(0) is read before any check. A null or empty name shows the
        // no_image_available drawable.
        if (items.get(position).getEntries().get(0) != null && items.get(position).getEntries().get(0).getAttributeName() != null && !items.get(position).getEntries().get(0).getAttributeName().equals("")) {
            if (!items.get(position).getEntries().get(0).getAttributeName().contains("http")) {
                loadImage(items.get(position).getEntries().get(0).getAttributeName(), holder.imageView);
            } else {
                RequestCreator creator = Picasso.get().load(items.get(position).getEntries().get(0).getAttributeName());
                creator.fit();
                creator.into(holder.imageView);
            }
        } else {
            RequestCreator creator = Picasso.get().load(R.drawable.no_image_available);
            creator.fit();
            creator.into(holder.imageView);
        }

        holder.cardView.setTag(holder);
        holder.cardView.setOnClickListener(this);


        if (items.get(position).getLabel() != null && !items.get(position).getLabel().equals("")) {
            holder.nameText.setText(items.get(position).getLabel());
        } else {
            holder.nameText.setText("");
        }
        // Shown price is the settings currency symbol, a space and the formatted margin, e.g.
        // symbol "€" and margin "12.5" give "€ " followed by formatPrice("12.5").
        if (items.get(position).getMargin() != null && !items.get(position).getMargin().equals("")) {
            String rateText = dataGateway.getSettings().getCurrencySymbol()
                    + " " + navigator.formatPrice(String.valueOf(items.get(position).getMargin()));
            holder.rateText.setText(rateText);
        } else {
            holder.rateText.setText("");
        }
        // The old listener is removed before setChecked because a recycled holder would otherwise
        // fire the previous row's listener and change the wrong item's selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.getActive());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setActive(isChecked);
                setItemSelected(isChecked, holder, item);
            }
        });

        // A long press turns on selection mode for the whole list and rebinds every row so all
        // checkboxes show. Returning true consumes the press so the click listener does not fire.
        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectionLayout.setVisibility(View.VISIBLE);
                selectAllCheckBox.setChecked(false);
                selectionMode = true;
                notifyDataSetChanged();
                return true;
            }
        });
        if (selectionMode) {
            selectionLayout.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }

    }
    /**
     * On check, the key and details are appended and both whole lists are reported, keys through
     * onItemsRemoved and details through onItemsAdded. On uncheck, ArrayList.remove drops only the
     * first equal entry, and each callback fires only if its list was non-empty. The checkbox is
     * hidden during the update and shown again at the end.
     */
    private void setItemSelected(boolean isChecked, ViewHolder holder, AccountProfile item) {
        holder.checkBox.setVisibility(View.GONE);
        String details = buildDetails(item);

        if (isChecked) {
            selectedKeys.add(item.getEntries().get(0).getAttributeName() + "," + item.getSuffix());
            selectionStore.onItemsRemoved(selectedKeys);
            selectedItems.add(details);
            selectionStore.onItemsAdded(selectedItems);
        } else {
            if (selectedKeys != null && this.selectedKeys.size() > 0) {
                if (selectedKeys.contains(item.getEntries().get(0).getAttributeName() + "," + item.getSuffix())) {
                    selectedKeys.remove(item.getEntries().get(0).getAttributeName() + "," + item.getSuffix());
                }
                selectionStore.onItemsRemoved(selectedKeys);

            }
            if (selectedItems != null && this.selectedItems.size() > 0) {
                if (selectedItems.contains(details)) {
                    selectedItems.remove(details);
                }
                selectionStore.onItemsAdded(selectedItems);
            }
        }
        holder.checkBox.setVisibility(View.VISIBLE);
    }
    /**
     * Builds one "label: value" line per filled field, skipping null or empty values. The alias
     * line is added whenever the alias is non-null, even if empty.
     */
    private String buildDetails(AccountProfile item){
        String details = "";
        if (item.getLabel() != null && !item.getLabel().equals("")) {
            details = details + context.getString(R.string.product_name_head) + ": " + item.getLabel() + "\n";
        }
        if (item.getSuffix() != null && !item.getSuffix().equals("")) {
            details = details + context.getString(R.string.code) + ": " + item.getSuffix() + "\n";
        }
        if (item.getName() != null && !item.getName().equals("")) {
            details = details + context.getString(R.string.category) + ": " + item.getName() + "\n";
        }
        if (item.getFooter() != null && !(item.getFooter()).equals("")) {
            details = details + context.getString(R.string.alias) + ": " + item.getFooter() + "\n";
        }
        if (item.getAlias() != null) {
            details = details + context.getString(R.string.sort_order) + ": " + item.getAlias() + "\n";
        }
        // The grouping separator is stripped, so in a locale with comma grouping a weight of
        // 1234.5 is formatted as "1,234.5" and then shown as "1234.5".
        if (item.getRating() != null && item.getRating() != 0.0) {
            String qty;
            DecimalFormat df = new DecimalFormat();
            df.setDecimalSeparatorAlwaysShown(false);
            qty = df.format(item.getRating());
            String grouping = String.valueOf(df.getDecimalFormatSymbols().getGroupingSeparator());
            if (qty.contains(grouping)) {
                qty = qty.replace(grouping, "");
            }
            details = details + context.getString(R.string.weight_in_kg) + ": " + qty + "\n";
        }
        if (item.getTitle() != null && !item.getTitle().equals("")) {
            details = details + context.getString(R.string.unit_of_measuremnet) + ": " + item.getTitle() + "\n";
        }
        if (item.getAlias2() != null && !item.getAlias2().equals("")) {
            details = details + context.getString(R.string.other_uom_hint) + ": " + item.getAlias2() + "\n";
        }
        // This queries the database each time details are built. A value whose string form is
        // "0.0" is left out; otherwise, e.g., "5.0" is reformatted to "5". Grouping is not
        // stripped here.
        String minQty = String.valueOf(quantityHelper.getLowStockQty(item.getSuffix(), item.getLabel()));
        if (minQty != null && !minQty.equals("") && !minQty.equals("0.0")) {
            DecimalFormat df = new DecimalFormat();
            df.setDecimalSeparatorAlwaysShown(false);
            minQty = df.format(Double.valueOf(minQty));
            details = details + context.getString(R.string.min_qty_visibility) + ": " + minQty + "\n";
        }
        return details;

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only views with id cv_detail navigate. The position refers to the row in items, which may be
     * filtered, not to originalItems.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        final ViewHolder holderObj = (ViewHolder) view.getTag();
        final int pos = holderObj.getPosition();
        if (i == R.id.cv_detail) {
            Bundle args = new Bundle();
            args.putString("name", categoryName);
            args.putInt("position", pos);
            navigator.openScreen("FragmentCategoryDetail", args);
        }
    }

    /**
     * Runs on AppUtils.FILTER_THREAD. An empty or null query restores every product. Otherwise it
     * keeps labels whose trimmed lowercase form contains the lowercase query, e.g. "ap" keeps
     * "Apple ". Products whose label is null, "" or the literal "null" are always kept.
     */
    public void filter(final String query) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The matches are gathered apart; items takes them on the UI thread, so RecyclerView
                // never reads a list being refilled.
                final ArrayList<AccountProfile> found = new ArrayList<>();
                if (TextUtils.isEmpty(query)) {
                    found.addAll(originalItems);
                } else {
                    for (AccountProfile item : originalItems) {
                        if (item.getLabel() != null && !item.getLabel().equals("null") && !item.getLabel().equals("")) {
                            if (item.getLabel().trim().toLowerCase()
                                    .contains(query.toLowerCase())) {
                                found.add(item);
                            }
                        } else {
                            found.add(item);
                        }
                    }
                }
                // The swap happens through MainActivity.instance on the UI thread, so that
                // activity instance must exist when a filter finishes.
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
        AppUtils.FILTER_THREAD.execute(thread);
    }

    /**
     * Looks up the row views once by id so each bind only sets their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView nameText;
        TextView rateText;
        ImageView imageView;
        CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_image);
            rateText = (TextView) view.findViewById(R.id.tv_rate);
            imageView = (ImageView) view.findViewById(R.id.img_product);
            cardView = (CardView) view.findViewById(R.id.cv_detail);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox_category);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        }
    }
}
