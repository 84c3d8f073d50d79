/*
 * Presents every beat zone in a searchable, title-less dialog so the user can pick one.
 * onCreateDialog inflates the shared layout and passes it to bindViews, which loads all zone
 * records unfiltered, fills the list and wires the search field, the close button and row taps;
 * onStart then stretches the window to full width. Query changes run the adapter's filter and warn
 * when nothing matches. A row tap hands the zone and its unfiltered index to the registered
 * ZoneItemListener, then dismisses. Both listeners are optional and are checked for null at use.
 */
package com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import app.beat.adapter.ZoneDropdownAdapter;
import app.catalog.core.modules.beat.database.BeatDatabase;
import app.beat.model.BeatPlan;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchZoneDialog extends DialogFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private SearchView searchView;
    private ListView listView;
    private ImageView closeButton;
    private ZoneDropdownAdapter adapter;
    /**
     * Called on row taps; SpinnerZone registers itself here.
     */
    private ZoneItemListener itemListener;
    private ZoneTextListener textListener;
    BeatDatabase database;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Same layout as the locality dialog; bindViews relabels its title and hint for zones.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.party_name_layout, null);
        // created for its side effects only; the instance is not kept
        new CatalogDatabaseHelper(getActivity());
        bindViews(view);

        // A plain Dialog without a title bar wraps the bound view, and the hidden soft-input mode
        // keeps the keyboard shut when it appears.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set in onStart, after the window exists, so the dialog fills the screen width while
            // its height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bindViews(View view) {

        TextView textView = (TextView) view.findViewById(R.id.preview_data);
        textView.setText(getActivity().getString(R.string.zone_));

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        this.searchView = (SearchView) view.findViewById(R.id.party_name_text);
        // getIdentifier resolves the plate by name; when nothing matches, the lookup yields null
        // and the background is left unchanged.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }

        searchView.setQueryHint(getActivity().getString(R.string.search_hint_zone));

        // getSearchableInfo looks up the hosting activity's searchable configuration; the field is
        // then kept expanded, and its text and close events come back to this dialog.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Focus is dropped and the keyboard hidden, so the list is what shows when the dialog
        // opens.
        searchView.clearFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);


        database = new BeatDatabase(getActivity());

        ArrayList<BeatPlan> zones = new ArrayList<>();

        // All zones load, with no filter mode set, unlike the locality query.
        zones = database.getRecords("beat_zone");


        this.listView = (ListView) view.findViewById(R.id.party_list);

        closeButton = (ImageView) view.findViewById(R.id.btnClose_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BeatPlanFormFragment();
                getDialog().dismiss();
            }
        });


        // The dialog's list has no prompt row, so its indices run one behind SpinnerZone's.
        this.adapter = new ZoneDropdownAdapter(getActivity(),
                R.layout.adapter_product_name, zones);
        this.listView.setAdapter(adapter);

        listView.setTextFilterEnabled(true);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (itemListener != null) {
                    // position indexes the possibly filtered items, so the zone is looked up there
                    // and its place in allItems is reported; e.g. when a search leaves only the
                    // fourth zone, tapping it reports 3.
                    itemListener.onItemSelected(adapter.items.get(position), adapter.allItems.indexOf(adapter.items.get(position)), listView);
                }
                getDialog().dismiss();
            }
        });
    }

    public static SearchZoneDialog newInstance() {
        SearchZoneDialog searchZoneDialog = new SearchZoneDialog();
        return searchZoneDialog;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Only drops focus; returning true means the query is handled, so no search intent is
        // fired.
        searchView.clearFocus();
        return true;
    }

    public void setItemListener(ZoneItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setTextListener(ZoneTextListener textListener) {
        this.textListener = textListener;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Null and empty text both reach the filter as null.
        if (TextUtils.isEmpty(newText)) {
            ((ZoneDropdownAdapter) listView.getAdapter()).getFilter().filter(null);
        } else {
            // Filtering may run asynchronously, so the count is read once filtering has finished.
            ((ZoneDropdownAdapter) listView.getAdapter()).getFilter().filter(newText, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // Runs once filtering is done; getActivity() guards against a detached dialog,
                    // and the keyboard is hidden so the no-result toast and empty list stay
                    // visible.
                    if (listView.getAdapter().getCount() == 0 && getActivity() != null) {
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found), Toast.LENGTH_LONG).show();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
                    }
                }
            });
        }

        if (textListener != null) {
            textListener.onTextChanged(newText);
            // Checked straight after the text listener runs, using the adapter's count at that
            // moment.
            if (listView.getAdapter().getCount() == 0) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found), Toast.LENGTH_LONG).show();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
            }
        }
        // Returning true marks the text change as handled.
        return true;
    }

    /**
     * Serializable, with a free type parameter; SpinnerZone implements it raw, so items arrive as
     * Object.
     */
    public interface ZoneItemListener<T> extends Serializable {
        void onItemSelected(T item, int position, ListView listView);
    }

    public interface ZoneTextListener {
        void onTextChanged(String newText);
    }

    @Override
    public boolean onClose() {
        // Returning false keeps SearchView's default close behaviour.
        return false;
    }

    public void setTitle(String title) {

    }
}
