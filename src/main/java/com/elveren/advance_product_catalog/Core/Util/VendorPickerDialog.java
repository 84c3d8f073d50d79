/*
 * Keeps two lists: vendors, the full set from the caller, and shown, the rows in the adapter right
 * now. onQueryChanged rebuilds shown and the adapter's names together, so a tapped position
 * indexes shown. indexOf then maps that vendor back to its place in the full list. The first fill
 * happens in onCreateDialog, so vendors set after creation appear only on the next text change.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import app.data.cache.model.Listing;

import com.elveren.advance_product_catalog.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Searchable vendor list shown by VendorSearchableSpinner (same layout as the party-name dialog): the
 * spinner's rows after its placeholder, that is its "All Vendor" or "Add new vendor" row where it has
 * one, then the vendors, by name. Typing narrows the list by name; a tap reports the row and its index
 * in the full list to the SelectionListener and closes the dialog.
 */
public class VendorPickerDialog extends DialogFragment implements SearchView.OnQueryTextListener {

    public interface SelectionListener extends Serializable {
        void onSearchableItemClicked(Object item, int position, ListView listView);
    }

    public interface TextChangeListener {
        void onSearchTextChanged(String text);
    }

    private SelectionListener selectionListener;
    private TextChangeListener textChangeListener;
    private ArrayList<Listing> vendors = new ArrayList<>();
    private final ArrayList<Listing> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView vendorList;

    public static VendorPickerDialog newInstance() {
        return new VendorPickerDialog();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /** The rows to list: the spinner's rows after its placeholder. */
    public void setVendors(ArrayList<Listing> vendors) {
        this.vendors = vendors;
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The party-name layout supplies the search box, list and close button reused here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.party_name_layout, null);
        SearchView searchView = (SearchView) view.findViewById(R.id.party_name_text);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        // clearFocus, together with SOFT_INPUT_STATE_HIDDEN below, keeps the keyboard closed until
        // the user taps the search box.
        searchView.clearFocus();
        vendorList = (ListView) view.findViewById(R.id.party_list);
        ((ImageView) view.findViewById(R.id.btnClose_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        adapter = new ArrayAdapter<>(getActivity(), R.layout.adapter_customer_name, R.id.customerName, new ArrayList<String>());
        vendorList.setAdapter(adapter);
        // The adapter exists by this point, so this null query fills the list with every vendor.
        onQueryChanged(null);
        vendorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Listing vendor = shown.get(position);
                if (selectionListener != null) {
                    // indexOf gives the first equal vendor's place in the full list. Example: if
                    // the query shows only the third vendor, a tap at position 0 reports index 2.
                    selectionListener.onSearchableItemClicked(vendor, vendors.indexOf(vendor), vendorList);
                }
                getDialog().dismiss();
            }
        });
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Width is set in onStart, after the dialog has been created: it spans the screen
            // while the height wraps the list.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows the vendors whose name contains the text (all for empty text). */
    public void onQueryChanged(String text) {
        // Before onCreateDialog there is no adapter, so early calls do nothing.
        if (adapter == null) {
            return;
        }
        shown.clear();
        ArrayList<String> names = new ArrayList<>();
        for (Listing vendor : vendors) {
            String name = vendor.getCode();
            // The match is a case-insensitive substring test on getCode. "AC" matches both "Acme"
            // and "Pacific"; null or empty text keeps every vendor.
            if (TextUtils.isEmpty(text) || name.toLowerCase().contains(text.toLowerCase())) {
                shown.add(vendor);
                names.add(name);
            }
        }
        // Clearing and re-adding keeps the adapter's rows aligned one-to-one with shown.
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting adds nothing, since the list already follows each keystroke; true stops the
        // default submit handling.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The list is refreshed before the outside listener hears the new text.
        onQueryChanged(newText);
        if (textChangeListener != null) {
            textChangeListener.onSearchTextChanged(newText);
        }
        return true;
    }
}
