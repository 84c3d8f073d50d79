/*
 * Shows AccountProfile rows as name (identifier), code (suffix) and defined (summary) in a
 * RecyclerView; only the first row shows the header. The detail button opens the "Add Product
 * Language" screen with the row's data. The adapter keeps three lists. originalItems is the
 * caller's list itself, displayedItems is a copy that backs the rows, and searchItems is a copy
 * that filterItems searches. filterItems builds its matches on the filter executor and swaps them
 * into displayedItems on the UI thread.
 */
package app.product.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.product.SettingEntry;
import app.language.product.ui.AddProductLanguageFragment;
import app.order.shipping.AccountProfile;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ProductLanguageAdapter extends RecyclerView.Adapter<ProductLanguageAdapter.ProductLanguageViewHolder> implements View.OnClickListener{

    private ArrayList<AccountProfile> originalItems;
    private ArrayList<AccountProfile> displayedItems;
    private ArrayList<AccountProfile> searchItems;
    private SettingEntry language;
    private AppUtils helper;



    public ProductLanguageAdapter(Context context, ArrayList<AccountProfile>languageProduct
            ,SettingEntry language,ArrayList<AccountProfile>searchItems) {
        helper = new AppUtils(context);
       // The constructor fills all state through updateData, so the lists are set before any
       // getItemCount or bind call.
       updateData(languageProduct,language,searchItems);
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    @Override
    public void onClick(View view) {

            int id = view.getId();
            ProductLanguageViewHolder holder=(ProductLanguageViewHolder)view.getTag();
            int position = holder.getPosition();
            // Only the detail button's id is handled, so a click from any other view sharing this
            // listener does nothing.
            switch (id) {

                case R.id.detail_language_product:  {
                    Bundle bundle = new Bundle();
                    bundle.putString("flag","update");
                    // The static fields on AddProductLanguageFragment get the same language value
                    // and key that go into the bundle as "language" and "languageInEnglish".
                    AddProductLanguageFragment.languageCode = language.getValue();
                    AddProductLanguageFragment.languageName = language.getKey();
                    AddProductLanguageFragment.defaultFlag = true;
                    bundle.putString("language", language.getValue());
                    bundle.putString("languageInEnglish", language.getKey());
                    // The bundle keys follow the screen's field names: identifier goes under
                    // "name", suffix under "code", summary under "defined" and index under "id".
                    bundle.putString("name", displayedItems.get(position).getIdentifier());
                    bundle.putString("code", displayedItems.get(position).getSuffix());
                    bundle.putString("defined", displayedItems.get(position).getSummary());
                    bundle.putInt("id", displayedItems.get(position).getIndex());
                        helper.openScreen("Add Product Language", bundle);
                }
            }
    }

    /**
     * This does not notify the RecyclerView, so a caller replacing data on an adapter that is
     * already shown must call notifyDataSetChanged itself. originalItems keeps the caller's list
     * by reference, so later edits to that list show up in the next empty-text filter.
     * displayedItems and searchItems are snapshots taken now.
     */
    public void updateData(ArrayList<AccountProfile>languageProduct,SettingEntry language,ArrayList<AccountProfile>searchItems) {
        this.language=new SettingEntry();
        this.language=language;
        originalItems = new ArrayList<>();
        originalItems=languageProduct;
        displayedItems = new ArrayList<>();
        displayedItems.addAll(languageProduct);
        this.searchItems = new ArrayList<>();
        this.searchItems.addAll(searchItems);
    }

    @Override
    public ProductLanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_language, parent, false);

        return new ProductLanguageViewHolder(view);
    }



    @Override
    public void onBindViewHolder(ProductLanguageViewHolder holder, int position) {

            // Only the first row shows the header
            if (position == 0)
            {
                holder.divider.setVisibility(View.VISIBLE);
                holder.headerLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // The else branch hides the header again, because a recycled holder that was once
                // bound at position 0 would otherwise keep it visible.
                holder.divider.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);
            }
        holder.nameView.setText(displayedItems.get(position).getIdentifier());
        // A null suffix and an empty or null summary are both cleared explicitly.
        if (displayedItems.get(position).getSuffix() != null) {
            holder.codeView.setText(displayedItems.get(position).getSuffix());
        }
        else
            holder.codeView.setText("");
        if (displayedItems.get(position).getSummary() != null&&
                !displayedItems.get(position).getSummary().equals("")) {
            holder.definedView.setText(displayedItems.get(position).getSummary());
        }
        else
            holder.definedView.setText("");
        // The tag gives onClick the holder, and so the position, of the button that was pressed.
        holder.detailButton.setOnClickListener(this);
        holder.detailButton.setTag(holder);
    }

    /**
     * Filtering runs on the shared filter thread into a list of its own; the refresh posted to the UI thread
     * puts it in displayedItems.
     */
    public void filterItems(final String text) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                final ArrayList<AccountProfile> found = new ArrayList<>();
                // Empty or null text restores originalItems rather than searchItems, so clearing
                // the search shows the caller's list and not the search copy.
                if (TextUtils.isEmpty(text)) {
                    found.addAll(originalItems);
                } else {

                        // Match name and code, plus the defined text when it is set
                        for (AccountProfile s : searchItems) {
                            // Summary is checked only when non-empty, so a null summary never
                            // reaches the contains call; identifier is assumed non-null and a
                            // null suffix is skipped.
                            if(s.getSummary()!=null&& !s.getSummary().equals("")){
                                // Only the item fields are trimmed and lowercased, not the search
                                // text. "Fr" matches identifier " French " because "french"
                                // contains "fr", but " fr" with a leading space does not.
                                if (s.getIdentifier().trim().toLowerCase().contains(text.toLowerCase())
                                        || (s.getSuffix() != null && s.getSuffix().trim().toLowerCase().contains(text.toLowerCase())) ||
                                        s.getSummary().trim().toLowerCase().contains(text.toLowerCase())) {
                                    found.add(s);
                                }
                            }
                            else if (s.getIdentifier().trim().toLowerCase().contains(text.toLowerCase())
                                    || (s.getSuffix() != null && s.getSuffix().trim().toLowerCase().contains(text.toLowerCase()))) {
                                found.add(s);
                            }
                        }

                    }
                // MainActivity.instance must be non-null when filtering finishes, because the
                // refresh is posted through it.
                MainActivity.instance.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and refilled in place, so displayedItems stays the
                        // same object that getItemCount and onBindViewHolder read.
                        displayedItems.clear();
                        displayedItems.addAll(found);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        AppUtils.FILTER_THREAD.execute(t);
    }
    public class ProductLanguageViewHolder extends  RecyclerView.ViewHolder{
        private TextView nameView;
        private TextView codeView;
        private TextView definedView;
        private View divider;
        private LinearLayout headerLayout;
        private ImageButton detailButton;
        public ProductLanguageViewHolder(View itemView) {
            super(itemView);
            // Each holder looks up its views once, and every bind reuses them.
            headerLayout =(LinearLayout)itemView.findViewById(R.id.header_layout);
            nameView = (TextView) itemView.findViewById(R.id.name);
            codeView = (TextView) itemView.findViewById(R.id.code);
            definedView = (TextView) itemView.findViewById(R.id.defined);
            divider = itemView.findViewById(R.id.horz_line);
            detailButton=(ImageButton)itemView.findViewById(R.id.detail_language_product);
        }
    }
}
