/*
 * Spinner that lists a placeholder, an optional action row and the vendors from VendorRepository,
 * and picks among them through a shared VendorPickerDialog instead of its own dropdown. The
 * two-argument constructor reads the hint and calls loadVendors, which builds the rows, creates
 * the dialog and registers this view as its selection and touch listener. A tap shows the dialog
 * with every row after the placeholder. A pick returns through onSearchableItemClicked, which
 * selects the matching row.
 */
package com.elveren.advance_product_catalog.Core.Vendor.View.Fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.PurchaseOrderReportFragment;
import com.elveren.advance_product_catalog.Core.Util.VendorPickerDialog;
import com.elveren.advance_product_catalog.R;

import app.catalog.common.SearchableSpinnerAttrs;
import app.telvilin.GoodsInwardFragment;
import app.catalog.dialog.PurchaseOrderWithRateFragment;
import app.catalog.dialog.PurchaseOrderWithoutRateFragment;
import app.data.cache.model.Listing;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import app.ui.adapter2.CustomerNameAdapter;

import java.util.ArrayList;

public class VendorSearchableSpinner extends AppCompatSpinner implements View.OnTouchListener, VendorPickerDialog.SelectionListener
{
    /**
     * The dialog is static, so every instance of this spinner shares one dialog, and the spinner
     * tapped last receives its selection.
     */
    public static VendorPickerDialog searchDialog;
    /**
     * Read from the styled attribute at index 0; when non-empty, loadVendors first shows it as a
     * one-row adapter, which a vendor adapter then replaces.
     */
    public String hint;
    private CustomerNameAdapter adapter;
    /**
     * Rows in display order: index 0 is the "please select" placeholder, index 1 may hold an
     * add-new or all-vendors action row, and repository vendors follow.
     */
    ArrayList<Listing> vendors;

    /**
     * loadVendors reads from this without a check, so it must be set before loadVendors runs.
     */
    private VendorRepository vendorRepository;

    public Context context;

    public VendorSearchableSpinner(Context context)
    {
        super(context);
        this.context = context;
    }


    /**
     * Rebuilds the adapter and selects position + 1, because the dialog lists rows without the
     * placeholder; e.g. dialog position 0 selects row 1, the action row when one was inserted,
     * otherwise the first vendor.
     */
    @Override
    public void onSearchableItemClicked(Object item, int position, ListView listView)
    {
        Log.d("", "onSearchableItemClicked: ");



            adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, vendors);
            super.setAdapter(adapter);
            setSelection(position + 1);
            setSelected(true);

    }


    public void loadVendors() {
        // Replaces the shared static dialog, so listeners set on an earlier dialog, such as a
        // text-change listener, are not carried over.
        searchDialog = VendorPickerDialog
                .newInstance();

        Log.d("searchableListDialog", "" + searchDialog);

        searchDialog.setSelectionListener(this);
        this.setOnTouchListener(this);

        if (!TextUtils.isEmpty(hint)) {
            super.setAdapter(new ArrayAdapter(context, R.layout.adapter_customer_name, new String[]{hint}));
        }

        vendors = new ArrayList<>();

        // Load vendors from the repository
        vendors = vendorRepository.getAllVendors();


        // Example: three repository vendors while a purchase-order fragment is added give five
        // rows: placeholder, add-new row, then the three vendors; with only the report fragment
        // added, the all-vendors row takes index 1 instead.
        if (vendors.size() > 0) {

            for (int i = 0; i < vendors.size(); i++) {

                // A profile is attached only for a non-null, non-empty brand and only when the
                // repository finds one; other vendors are left unchanged.
                if (vendors.get(i).getBrand() != null) {
                    if (!vendors.get(i).getBrand().equals("")) {

                        if(vendorRepository.getProfileByBrand(vendors.get(i).getBrand())!=null){
                            vendors.get(i).setProfile(vendorRepository.getProfileByBrand(vendors.get(i).getBrand()));
                        }
                    }
                }
            }

            Listing vendor = new Listing();
            vendor.setCode(context.getString(R.string.please_select_vendor));
            vendors.add(0, vendor);

            Listing addvendor = new Listing();
            Listing allVendor = new Listing();
            addvendor.setCode(context.getString(R.string.add_new_vendor));
            allVendor.setCode(context.getString(R.string.all_vendor));

            // The lookups need MainActivity.instance to be set; the first added fragment in the
            // order checked below decides the row at index 1, and if none is added there is no
            // action row.
            PurchaseOrderWithoutRateFragment fragmentPO = (PurchaseOrderWithoutRateFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Purchase Order (Without Rate)");
            PurchaseOrderWithRateFragment fragmentPOR = (PurchaseOrderWithRateFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Purchase Order (With Rate)");
            PurchaseOrderReportFragment PORT = (PurchaseOrderReportFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Purchase Order Report");
            GoodsInwardFragment goodinw = (GoodsInwardFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("goods_inward");


            if (fragmentPO != null && fragmentPO.isAdded()) {
                vendors.add(1, addvendor);
            } else if (fragmentPOR != null && fragmentPOR.isAdded()) {
                vendors.add(1, addvendor);
            } else if (PORT != null && PORT.isAdded()) {
                vendors.add(1, allVendor);
            } else if (goodinw != null && goodinw.isAdded()) {
                vendors.add(1, addvendor);
            }

            adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, vendors);

            super.setAdapter(adapter);
        } else {
            Listing vendor= new Listing();
            vendor.setCode(context.getString(R.string.please_select_vendor));
            vendors.add(0, vendor);

            Listing addvendor = new Listing();
            addvendor.setCode(context.getString(R.string.add_new_vendor));

            PurchaseOrderWithoutRateFragment fragmentPO = (PurchaseOrderWithoutRateFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Purchase Order (Without Rate)");
            PurchaseOrderWithRateFragment fragmentPOR = (PurchaseOrderWithRateFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Purchase Order (With Rate)");
            GoodsInwardFragment goodinw = (GoodsInwardFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("goods_inward");


            if (fragmentPO != null && fragmentPO.isAdded()) {
                vendors.add(1, addvendor);
                adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, vendors);
                super.setAdapter(adapter);
            } else if (fragmentPOR != null && fragmentPOR.isAdded()) {
                vendors.add(1, addvendor);
                adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, vendors);
                super.setAdapter(adapter);
            } else if (goodinw != null && goodinw.isAdded()) {
                vendors.add(1, addvendor);
                adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, vendors);
                super.setAdapter(adapter);
            }
        }


    }

    /** Selects the listed vendor with the same name (code) as the given one, if any. */
    public void selectVendor(Listing vendor) {
        for (int i = 0; i < vendors.size(); i++) {
            // Codes compare case-insensitively, null row codes are skipped, the first match wins,
            // and with no match the selection stays as it was.
            if (vendors.get(i).getCode() != null && vendors.get(i).getCode().equalsIgnoreCase(vendor.getCode())) {
                setSelection(i);
                return;
            }
        }
    }

    @Override
    public Object getItemAtPosition(int position) {

        return super.getItemAtPosition(position);
    }

    @Override
    public Object getSelectedItem() {
        return super.getSelectedItem();
    }

    @Override
    public int getSelectedItemPosition() {
        return super.getSelectedItemPosition();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Acts only on finger lift; returning true for every event consumes all touches, so the
        // spinner's own dropdown never opens.
        if ((event.getAction() == MotionEvent.ACTION_UP) )
        {
            if (MainActivity.instance.getCurrentFocus() != null) {
                MainActivity.instance.getCurrentFocus().clearFocus();
            }
            if(vendors.size() > 0)
            {
                Log.d("listswsw",""+vendors);


                // The selection is read before the adapter is replaced and restored after; a value
                // of -1 (nothing selected) falls back to the placeholder row.
                int selected = getSelectedItemPosition();
                adapter = new CustomerNameAdapter(context, R.layout.adapter_customer_name, vendors);
                Log.d("arrayAdapter1","");
                super.setAdapter(adapter);
                setSelection(Math.max(selected, 0));


                Log.d("arrayAdapter1","setadapter");

                // A dialog already attached to a fragment manager is showing, so a repeated tap
                // does not show it twice; the cast below needs the context to be a MainActivity.
                if(searchDialog.getFragmentManager()==null) {
                    searchDialog.setSelectionListener(this);
                    // the dialog lists this list's rows after the placeholder, so its position + 1 is the row here
                    searchDialog.setVendors(new ArrayList<>(vendors.subList(1, vendors.size())));
                    searchDialog.show(((MainActivity) context).getFragmentManager(), String.valueOf(context));
                }
                Log.d("searchableListDia.show","");
            }
            else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_vendor_name), Toast.LENGTH_LONG).show();
            }

        }
        return true;
    }

    /**
     * This method and setTitle use the static dialog that loadVendors creates, so they need
     * loadVendors to have run first.
     */
    public void setOnSearchTextChangedListener(VendorPickerDialog.TextChangeListener listener)
    {
        searchDialog.setTextChangeListener(listener);
    }

    public void setTitle(String s)
    {
        searchDialog.onQueryChanged(s);
    }

    /**
     * Constructor Method.
     */
    public VendorSearchableSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        // Like the one-argument constructor, this one neither creates the repository nor loads
        // vendors.
        super(context, attrs, defStyle);
        this.context=context;
    }

    /**
     * Only this constructor creates the repository and calls loadVendors; the hint is read first
     * so that loadVendors can build the hint adapter.
     */
    public VendorSearchableSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        vendorRepository = new VendorRepository(this.context);
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                SearchableSpinnerAttrs.SearchableSpinner);

        // Get defined attributes; index 0 holds the hint text
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    hint = a.getString(attr);
                    break;
            }
        }
        a.recycle();
        loadVendors();
    }

    /**
     * Selects the first row whose code matches case-insensitively, or row 0 when none matches;
     * unlike selectVendor, a row with a null code throws, and the catch prints it and leaves the
     * selection unchanged.
     */
    public void onItemSelected(Listing vendor) {
        try {
            int id = 0;
            if (vendors.size() > 0) {

                // The new adapter is stored in the field but not attached, so the spinner keeps
                // showing its current adapter.
                adapter = new CustomerNameAdapter(MainActivity.instance, R.layout.adapter_customer_name, vendors);

                for (int i = 0; i < adapter.items.size(); i++) {
                    if (adapter.items.get(i).getCode().equalsIgnoreCase(vendor.getCode())) {
                        id = i;
                        break;
                    }
                }
            }
            this.setSelection(id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
