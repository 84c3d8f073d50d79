/*
 * Lists product attributes as switches labelled with the trimmed attribute name and reports each
 * toggle, with the switch text, to ProductDetailConfigFragment.updateSelection. Each getView call
 * resets the row's switch and then restores it from the product-detail string saved in
 * CartPreferences: an empty string turns the switch on, otherwise it is on when its attribute name
 * is one of the comma-separated saved names.
 */
package app.catalog.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductDetailConfigFragment;
import com.elveren.advance_product_catalog.R;

import app.cart.storage.CartPreferences;
import app.catalog.attribute.model.ProductAttribute;

import java.util.ArrayList;
import java.util.Arrays;

public class ProductConfigAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener {
    private ArrayList<ProductAttribute> items;
    private Context context;
    private CartPreferences settingsStore;
    private String selectedValue;
    /**
     * Holds the switch of the row bound last; restoreSelection acts on it, so getView must assign
     * it before calling restoreSelection.
     */
    private SwitchCompat switchView;

    public ProductConfigAdapter(Context context, int resource, ArrayList<ProductAttribute> items) {
        super(context, resource, items);
        this.context = context;
        // Its own list holding the passed attributes, which getView reads by position.
        this.items = new ArrayList<ProductAttribute>();
        this.items.addAll(items);
        settingsStore = new CartPreferences(getContext());
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        if (cnvtView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cnvtView = inflater.inflate(R.layout.product_detail_config_adapter, prnt, false);
        }
        switchView = cnvtView.findViewById(R.id.switch_attribute);
        if (items.get(pos).getAttributeName() != null && !items.get(pos).getAttributeName().equals("")) {
            switchView.setText(items.get(pos).getAttributeName().trim());
        }
        // Names containing "Image" hide their switch.
        if (items.get(pos).getAttributeName() != null && items.get(pos).getAttributeName().contains("Image")) {
            switchView.setVisibility(View.GONE);
        } else {
            switchView.setVisibility(View.VISIBLE);
        }

        // The listener is removed while the switch is reset to off so the reset is not reported;
        // it is attached again before restoreSelection, so a switch turned on there does reach
        // updateSelection with true.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(false);
        switchView.setOnCheckedChangeListener(this);
        restoreSelection(pos);
        return cnvtView;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        String switchtxt = view.getText().toString();
        switch (view.getId()) {
            // Only the attribute switch forwards; its text, the trimmed name, identifies the
            // attribute.
            case R.id.switch_attribute:
                ProductDetailConfigFragment.updateSelection(isChecked, switchtxt);
                break;
            default:
                break;
        }
    }

    /**
     * Example: saved "[Color, Size]" becomes "Color, Size", split into "Color" and " Size";
     * trimmed, " Size" matches an attribute named Size and its switch is turned on. A saved "[]"
     * strips to empty and leaves the switch off, unlike an empty saved string, which turns it on.
     * Any exception is logged and the switch keeps its state so far.
     */
    private void restoreSelection(int pos) {
        try {
            selectedValue = settingsStore.getProductDetail();
            if (!selectedValue.equals("")) {
                String removeBrac = selectedValue.replace("[", "").replace("]", "");
                if (!removeBrac.equals("")) {
                    String valueFiltered;
                    ArrayList<String> list = new ArrayList<String>(Arrays.asList(removeBrac.split(",")));
                    for (int i = 0; i < list.size(); i++) {
                        valueFiltered = list.get(i);
                        if (!(valueFiltered.trim()).equals(this.items.get(pos).getAttributeName())) {

                        } else
                            switchView.setChecked(true);
                    }
                }
            } else {
                switchView.setChecked(true);
            }

        } catch (Exception e) {
            Log.d("getDefaultData", "" + e);
        }
    }
}
