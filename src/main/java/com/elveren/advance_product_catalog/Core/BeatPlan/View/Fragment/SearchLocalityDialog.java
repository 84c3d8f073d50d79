/*
 * Shows a searchable, title-less dialog of beat localities, limited to the zone in
 * BeatPlanFormFragment.selectedZoneId when one is set. onCreateDialog inflates the layout and
 * hands it to bindViews, which loads the records, fills the list and wires the search box, the
 * close button and row taps; onStart then widens the window. Typing runs the adapter's filter and
 * warns when nothing matches. Tapping a row reports the item and its index in the unfiltered list
 * to the registered LocalityItemListener, then dismisses. Both listeners are optional and are
 * checked for null when used.
 */
package com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import app.beat.adapter.LocalityDropdownAdapter;
import app.catalog.core.modules.beat.database.BeatDatabase;
import app.beat.model.BeatPlan;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements both SearchView callbacks itself; bindViews registers this instance for them.
 */
public class SearchLocalityDialog extends DialogFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private SearchView searchView;
    private ListView listView;
    private ImageView closeButton;
    /**
     * The row tap handler reads both the filtered items list and the full allItems list of this
     * adapter.
     */
    private LocalityDropdownAdapter adapter;
    private LocalityItemListener itemListener;
    private LocalityTextListener textListener;
    BeatDatabase database;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.party_name_layout, null);
        // created for its side effects only; the instance is not kept
        new CatalogDatabaseHelper(getActivity());
        bindViews(view);

        // The bound view becomes the content of a plain Dialog with no title bar, and the hidden
        // soft-input state keeps the keyboard closed when the dialog opens.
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
            // Applied in onStart, once the window exists, so the dialog spans the screen width and
            // grows only as tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bindViews(View view) {

        TextView textView = (TextView) view.findViewById(R.id.preview_data);
        textView.setText(getActivity().getString(R.string.locality_));

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        this.searchView = (SearchView) view.findViewById(R.id.party_name_text);
        // The search plate is looked up by resource name at run time; if no view matches,
        // findViewById returns null and the background is left unchanged.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }

        searchView.setQueryHint(getActivity().getString(R.string.search_hint_locality));

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Keeps the query field expanded instead of collapsed to an icon, routes text and close
        // events to this dialog, and drops focus so the keyboard does not open at once.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.clearFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);


        database = new BeatDatabase(getActivity());

        ArrayList<BeatPlan> localities = new ArrayList<>();

        Log.d("dll", "aa_Selectd_Dlog_zoneId " + BeatPlanFormFragment.selectedZoneId);

        // With a zone chosen in the form, the database is put into zone mode with that id before
        // the query, so only that zone's localities load; otherwise every locality loads.
        if (BeatPlanFormFragment.selectedZoneId != null) {
            database.setFilterMode("zone");
            database.setZoneId(BeatPlanFormFragment.selectedZoneId);

            localities = database.getRecords("beat_locality");

        } else {
            database.setFilterMode("all");

            localities = database.getRecords("beat_locality");

        }


        this.listView = (ListView) view.findViewById(R.id.party_list);

        closeButton = (ImageView) view.findViewById(R.id.btnClose_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                new BeatPlanFormFragment();
            }
        });


        // Unlike the spinner's list, this list gets no prompt row, so index 0 is the first real
        // locality.
        this.adapter = new LocalityDropdownAdapter(getActivity(),
                R.layout.adapter_product_name, localities);
        this.listView.setAdapter(adapter);

        listView.setTextFilterEnabled(true);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (itemListener != null) {
                    // position counts rows in the filtered items list, so the item is looked up
                    // there, and its index in allItems is what the listener gets; e.g. if a search
                    // leaves only the third locality, position 0 is reported as index 2.
                    itemListener.onItemSelected(adapter.items.get(position), adapter.allItems.indexOf(adapter.items.get(position)), listView);
                }
                // Dismissed whether or not a listener is set.
                getDialog().dismiss();
            }
        });
    }

    public static SearchLocalityDialog newInstance() {
        SearchLocalityDialog searchLocalityDialog = new SearchLocalityDialog();
        return searchLocalityDialog;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only drops focus; returning true marks the query handled, so SearchView
        // launches no search intent.
        searchView.clearFocus();
        return true;
    }

    public void setItemListener(LocalityItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setTextListener(LocalityTextListener textListener) {
        this.textListener = textListener;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Null and empty text are both sent to the filter as null rather than as an empty string.
        if (TextUtils.isEmpty(newText)) {
            ((LocalityDropdownAdapter) listView.getAdapter()).getFilter().filter(null);
        } else {
            // The count is read once filtering has finished, so it reflects this query.
            ((LocalityDropdownAdapter) listView.getAdapter()).getFilter().filter(newText, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // getActivity() is checked because the callback can arrive after the dialog is
                    // detached; hiding the keyboard keeps the toast and the empty list in view.
                    if (listView.getAdapter().getCount() == 0 && getActivity() != null) {
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found), Toast.LENGTH_LONG).show();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
                    }
                }
            });
        }

        // This second check runs right after the text listener and reads whatever count the
        // adapter holds at that moment, without waiting for the filter.
        if (textListener != null) {
            textListener.onTextChanged(newText);
            if (listView.getAdapter().getCount() == 0) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found), Toast.LENGTH_LONG).show();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
            }
        }
        // Returning true tells SearchView the change is handled.
        return true;
    }

    /**
     * Serializable, with a free type parameter; SpinnerLocality implements the raw form and
     * receives items as Object.
     */
    public interface LocalityItemListener<T> extends Serializable {
        void onItemSelected(T item, int position, ListView listView);
    }

    public interface LocalityTextListener {
        void onTextChanged(String newText);
    }

    @Override
    public boolean onClose() {
        // Returning false leaves SearchView's default close behaviour in place.
        return false;
    }

    public void setTitle(String title) {

    }
}
