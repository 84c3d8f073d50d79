/*
 * onCreateView fills two spinners from CatalogDatabaseHelper, each with a hint entry put at
 * position 0, and wires the search button to onClick. A search reads each spinner through
 * selected, which turns the hint into an empty string. Both values go to findRates, and the
 * returned rows are shown in a fresh RateListAdapter, with the no-rate text revealed when none
 * come back. findRates opens, reads and closes its own database on each call, so no connection is
 * held between searches.
 */
package catalog.extensions.app.modules.general.view.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RateListAdapter;
import app.data.product.ProductDetail;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Searches the rates recorded on the "Price History" screen (table rate) by customer, product or
 * both; the first spinner entry of each is the hint and means "any". The matches, newest first,
 * are shown by RateListAdapter (date, unit, currency symbol and price).
 */
public class SearchRateFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Spinner customerSpinner;
    private Spinner productSpinner;
    private TextView noRateText;
    private RecyclerView rateList;

    /**
     * Inserts the hint into the caller's list itself, so after this call index 0 of that list is
     * the hint and real entries start at 1.
     */
    private void fillSpinner(Spinner spinner, ArrayList<String> names, int hintId) {
        names.add(0, getString(hintId));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, names);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    private String selected(Spinner spinner) {
        // Position 0 (the hint) and -1 (nothing selected) both give "", which findRates treats as
        // no filter for that column.
        return spinner.getSelectedItemPosition() > 0 ? spinner.getSelectedItem().toString() : "";
    }

    private ArrayList<ProductDetail> findRates(String customer, String product) {
        ArrayList<ProductDetail> rates = new ArrayList<>();
        SQLiteDatabase db = new LocalDataStore(getActivity()).getReadableDatabase();
        // Each filter is bound twice. When it is "", the left test matches every row; otherwise
        // the column must equal it, ignoring ASCII letter case. For example, customer "" and
        // product "Tea" returns every customer's Tea rates, latest rate_date first.
        Cursor cursor = db.rawQuery("SELECT rate_date, rate_unit, rate_price, rate_currency_symbol FROM rate"
                + " WHERE (? = '' OR customer_name = ? COLLATE NOCASE) AND (? = '' OR product_name = ? COLLATE NOCASE)"
                + " ORDER BY rate_date DESC", new String[]{customer, customer, product, product});
        while (cursor.moveToNext()) {
            ProductDetail rate = new ProductDetail();
            // The four columns travel in reused ProductDetail fields: date in price, unit in
            // weight, price in size and currency symbol in description, so RateListAdapter must
            // read them back with this same mapping.
            rate.setPrice(cursor.getString(0));
            rate.setWeight(cursor.getString(1));
            rate.setSize(cursor.getString(2));
            rate.setDescription(cursor.getString(3));
            rates.add(rate);
        }
        // Both are closed once all rows are copied into plain objects, so the returned list no
        // longer depends on the cursor.
        cursor.close();
        db.close();
        return rates;
    }

    @Override
    public void onClick(View v) {
        ArrayList<ProductDetail> rates = findRates(selected(customerSpinner), selected(productSpinner));
        rateList.setAdapter(new RateListAdapter(getActivity(), rates));
        // An empty result still installs an empty adapter, which replaces any earlier matches, and
        // shows the no-rate text.
        noRateText.setVisibility(rates.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Relies on the menu already holding a help_guide item; findItem would return null
        // otherwise.
        menu.findItem(R.id.help_guide).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.help_guide) {
            Bundle bundle = new Bundle();
            bundle.putString("flag", "search_rate_guide");
            new AppUtils(getActivity()).showScreen("Help Document", bundle);
        }
        // Returns true for every item, so this fragment reports each menu selection as handled,
        // not only help_guide.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_rate, container, false);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.search_rate));
        setHasOptionsMenu(true);
        customerSpinner = (Spinner) rootView.findViewById(R.id.sp_rate_customer);
        productSpinner = (Spinner) rootView.findViewById(R.id.sp_rate_product);
        noRateText = (TextView) rootView.findViewById(R.id.tv_no_rate);
        rateList = (RecyclerView) rootView.findViewById(R.id.rv_rate_list);
        rateList.setLayoutManager(new LinearLayoutManager(getActivity()));
        CatalogDatabaseHelper database = new CatalogDatabaseHelper(getActivity());
        fillSpinner(customerSpinner, database.getPartyNames(), R.string.hint_customer_spinner);
        fillSpinner(productSpinner, database.getProductCodes(), R.string.please_select_product);
        ((Button) rootView.findViewById(R.id.btn_search_rate)).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Search Rate");
    }
}
