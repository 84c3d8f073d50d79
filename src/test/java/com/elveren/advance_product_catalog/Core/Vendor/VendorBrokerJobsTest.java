package com.elveren.advance_product_catalog.Core.Vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Vendors (V1-V3) and brokers (B1-B2), each step through the modules' tiles, list rows, buttons and toolbar items. */
public class VendorBrokerJobsTest extends PartiesTest {

    private RecyclerView vendorList() {
        return view(tile("Vendors", "Vendor list"), R.id.vendor_name_list);
    }

    private static String names(RecyclerView list, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count(list); i++) s.append(text(row(list, i), id)).append(';');
        return s.toString();
    }

    private void grantCalls() {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    // V1: two vendors from the add tile (one first without its code, refused), then one edited from its list row after a sort.
    @Test
    public void addAndEditVendors() {
        assertTrue("no code, not saved", vendor("Shah Textiles", "", "Surat", "").isAdded());
        vendor("Shah Textiles", "ST1", "Surat", "9000000001");
        vendor("Patel Yarn", "PY1", "Rajkot", "");
        assertEquals("Shah Textiles;Patel Yarn;", names(vendorList(), R.id.vendorName));
        tap(tile("Vendors", "Vendor list"), R.id.ll_sortBy);
        tap(dialogWith(R.id.tv_descending).findViewById(R.id.tv_descending));
        tap(row(vendorList(), R.id.vendorName, "Shah Textiles").findViewById(R.id.edit_vendor_name));
        Fragment form = shown();
        assertEquals("Shah Textiles", shown(form, R.id.vendor_name));
        type(form, R.id.vendor_city, "Ahmedabad");
        tap(form, R.id.add_vendor);
        assertEquals("Ahmedabad", text(row(vendorList(), R.id.vendorName, "Shah Textiles"), R.id.vendor_cityName));
        assertEquals("Rajkot", text(row(vendorList(), R.id.vendorName, "Patel Yarn"), R.id.vendor_cityName));
    }

    // V1: an edit that gives a vendor both a new name and a new code renames that vendor, with no second one listed.
    @Test
    public void editNameAndCodeRenamesVendor() {
        vendor("Shah Textiles", "ST1", "Surat", "");
        tap(row(vendorList(), R.id.vendorName, "Shah Textiles").findViewById(R.id.edit_vendor_name));
        Fragment form = shown();
        type(form, R.id.vendor_name, "Shah Silks");
        type(form, R.id.vendor_code, "SS1");
        tap(form, R.id.add_vendor);
        assertEquals("Shah Silks;", names(vendorList(), R.id.vendorName));
    }

    // V2: a new user's sort of the empty list keeps the screen with its empty text; a row's delete (after one cancel) removes one; the
    // search narrows the list; the filter by city keeps that city's vendors, and its Clear all + Apply shows all of them again (also from
    // the tile), after a sort of the filtered list or before it (then sorted); a row's delete, then a bulk delete, removes one (also from the tile).
    @Test
    public void deleteSearchFilterVendors() throws Exception {
        Fragment empty = tile("Vendors", "Vendor list");
        tap(empty, R.id.ll_sortBy);
        tap(dialogWith(R.id.tv_descending).findViewById(R.id.tv_descending));
        assertTrue(empty == shown() && count(view(empty, R.id.vendor_name_list)) == 0 && view(empty, R.id.no_vendor_name).isShown());
        vendor("Shah Textiles", "ST1", "Surat", "");
        vendor("Patel Yarn", "PY1", "Rajkot", "");
        vendor("Surat Silk", "SS1", "Surat", "");
        vendor("Mehta Dyes", "MD1", "Rajkot", "");
        RecyclerView list = vendorList();
        tap(row(list, R.id.vendorName, "Patel Yarn").findViewById(R.id.delete_vendor_name));
        answer(DialogInterface.BUTTON_NEGATIVE);
        tap(row(list, R.id.vendorName, "Patel Yarn").findViewById(R.id.delete_vendor_name));
        confirm();

        Fragment screen = tile("Vendors", "Vendor list");
        list = view(screen, R.id.vendor_name_list);
        assertEquals("Shah Textiles;Surat Silk;Mehta Dyes;", names(list, R.id.vendorName));
        search(screen, R.id.search_vendor, "mehta");
        assertEquals("Mehta Dyes;", names(list, R.id.vendorName));

        filterSurat(tile("Vendors", "Vendor list"));
        tap(shown(), R.id.ll_sortBy);
        tap(dialogWith(R.id.tv_descending).findViewById(R.id.tv_descending));
        assertEquals("Surat Silk;Shah Textiles;", names(view(shown(), R.id.vendor_name_list), R.id.vendorName));
        tap(shown(), R.id.ll_filterBy);
        tap(shown(), R.id.btn_clear_all);
        tap(shown(), R.id.btn_apply);
        assertEquals("Shah Textiles;Surat Silk;Mehta Dyes;", names(view(shown(), R.id.vendor_name_list), R.id.vendorName));
        assertEquals("Shah Textiles;Surat Silk;Mehta Dyes;", names(vendorList(), R.id.vendorName));

        tap(tile("Vendors", "Vendor list"), R.id.ll_sortBy);
        tap(dialogWith(R.id.tv_descending).findViewById(R.id.tv_descending));
        filterSurat(shown());
        assertEquals("Shah Textiles;Surat Silk;", names(view(shown(), R.id.vendor_name_list), R.id.vendorName));
        assertEquals("the filter stays, the dashboard keeps its modules", "Shah Textiles;Surat Silk;", names(vendorList(), R.id.vendorName));
        tap(shown(), R.id.ll_filterBy);
        tap(shown(), R.id.btn_clear_all);
        tap(shown(), R.id.btn_apply);
        assertEquals("Surat Silk;Shah Textiles;Mehta Dyes;", names(view(shown(), R.id.vendor_name_list), R.id.vendorName));
        assertEquals("Surat Silk;Shah Textiles;Mehta Dyes;", names(vendorList(), R.id.vendorName));
        tap(row(vendorList(), R.id.vendorName, "Mehta Dyes").findViewById(R.id.delete_vendor_name));
        confirm();
        assertEquals("Shah Textiles;Surat Silk;", names(vendorList(), R.id.vendorName));
        screen = tile("Vendors", "Vendor list");
        list = view(screen, R.id.vendor_name_list);
        longPress(row(list, 0).findViewById(R.id.rl_vendor_layout));
        tap(row(list, R.id.vendorName, "Surat Silk").findViewById(R.id.checkbox_delete_vendor));
        tap(screen, R.id.deleteImage_vendor);
        confirm();
        assertEquals("Shah Textiles;", names(vendorList(), R.id.vendorName));
    }

    /** The list's filter by city, Surat ticked and applied. */
    private void filterSurat(Fragment screen) {
        tap(screen, R.id.ll_filterBy);
        Fragment filter = shown();
        RecyclerView cities = view(filter, R.id.list);
        ((CompoundButton) row(cities, R.id.tv_filterData, "Surat").findViewById(R.id.checkbox_select)).setChecked(true);
        tap(filter, R.id.btn_apply);
    }

    /** The detail's address, state, zip code and country rows as shown, "-" for a row not shown. */
    private static String address(Fragment detail) {
        int[][] rows = {{R.id.addressLayout, R.id.tv_Address}, {R.id.stateLayout, R.id.tv_State}, {R.id.zipcodeLayout, R.id.tv_zipcode}, {R.id.countryLayout, R.id.tv_Country}};
        StringBuilder s = new StringBuilder();
        for (int[] r : rows) s.append(view(detail, r[0]).isShown() ? shown(detail, r[1]) : "-").append('|');
        return s.toString();
    }

    // V3: a row opens the vendor's detail with the address typed in the form (all of it, or only a state); call dials its number;
    // the toolbar's field choice hides the city row.
    @Test
    public void viewCallAndChooseVendorFields() {
        vendor("Shah Textiles", "ST1", "Surat", "9000000001", "12 Ring Road", "Gujarat", "395002", "India");
        vendor("Patel Yarn", "PY1", "Rajkot", "9000000002", "", "Saurashtra");
        tap(row(vendorList(), R.id.vendorName, "Shah Textiles").findViewById(R.id.vendorName));
        assertEquals("12 Ring Road|Gujarat|395002|India|", address(shown()));
        tap(row(vendorList(), R.id.vendorName, "Patel Yarn").findViewById(R.id.vendorName));
        Fragment detail = shown();
        assertEquals("Patel Yarn|Rajkot", shown(detail, R.id.tv_Vendor_Name) + "|" + shown(detail, R.id.tv_city));
        assertEquals("-|Saurashtra|-|-|", address(detail));
        grantCalls();
        tap(detail, R.id.call_icon);
        assertEquals("tel:9000000002", shadowOf(main).getNextStartedActivity().getDataString());
        menu(R.id.setting);
        Dialog fields = dialogWith(R.id.switch_vendor_City);
        tap(fields.findViewById(R.id.switch_vendor_City));
        tap(fields.findViewById(R.id.vendor_Button_Done));
        detail = shown();
        assertEquals("Patel Yarn|" + View.GONE, shown(detail, R.id.tv_Vendor_Name) + "|" + view(detail, R.id.cityLayout).getVisibility());
    }

    private void addBroker(String name, String city, String phone) {
        Fragment form = tile("Broker", "Add new broker");
        type(form, R.id.broker_name, name);
        type(form, R.id.broker_city, city);
        type(form, R.id.broker_contactNo, phone);
        tap(form, R.id.add_broker);
    }

    private RecyclerView brokerList() {
        return view(tile("Broker", "Broker list"), R.id.broker_name_list);
    }

    // B1: two brokers from the add tile (a nameless one refused), then one edited from its list row.
    @Test
    public void addAndEditBrokers() {
        addBroker("", "Pune", "");
        addBroker("Kumar Agencies", "Pune", "9000000002");
        addBroker("Joshi Brokers", "Nagpur", "");
        assertEquals("Kumar Agencies;Joshi Brokers;", names(brokerList(), R.id.brokerName));
        tap(row(brokerList(), R.id.brokerName, "Kumar Agencies").findViewById(R.id.edit_broker_name));
        Fragment form = shown();
        assertEquals("Kumar Agencies", shown(form, R.id.broker_name));
        type(form, R.id.broker_city, "Satara");
        tap(form, R.id.add_broker);
        assertEquals("Satara", text(row(brokerList(), R.id.brokerName, "Kumar Agencies"), R.id.broker_cityName));
    }

    // B2: the city filter keeps that city's brokers; a row's preview shows the number (none without one) and calls it; a row's delete,
    // then a bulk delete, removes one.
    @Test
    public void filterPreviewCallDeleteBrokers() {
        addBroker("Kumar Agencies", "Pune", "9000000002");
        addBroker("Joshi Brokers", "Nagpur", "");
        addBroker("Rao Traders", "Pune", "");
        tap(tile("Broker", "Broker list"), R.id.ll_filterBy);
        RecyclerView cities = (RecyclerView) dialogWith(R.id.brokercity_recycler_view).findViewById(R.id.brokercity_recycler_view);
        ((CompoundButton) row(cities, R.id.brokerCity_item, "Nagpur").findViewById(R.id.brokerCity_item)).setChecked(true);
        idle();
        assertEquals("Joshi Brokers;", names(view(shown(), R.id.broker_name_list), R.id.brokerName));

        RecyclerView list = brokerList();
        tap(row(list, R.id.brokerName, "Joshi Brokers").findViewById(R.id.brokerName));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(!preview.findViewById(R.id.broker_phone_title).isShown() && !preview.findViewById(R.id.broker_comment_title).isShown());
        tap(preview.findViewById(R.id.btn_close_broker));
        tap(row(list, R.id.brokerName, "Kumar Agencies").findViewById(R.id.brokerName));
        grantCalls();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.contact_layout));
        assertEquals("tel:9000000002", shadowOf(main).getNextStartedActivity().getDataString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_close_broker));
        tap(row(list, R.id.brokerName, "Joshi Brokers").findViewById(R.id.delete_broker_name));
        confirm();
        Fragment screen = tile("Broker", "Broker list");
        list = view(screen, R.id.broker_name_list);
        longPress(row(list, 0).findViewById(R.id.rl_broker_layout));
        tap(row(list, R.id.brokerName, "Rao Traders").findViewById(R.id.checkbox_delete_broker));
        tap(screen, R.id.deleteImage_broker);
        confirm();
        assertEquals("Kumar Agencies;", names(brokerList(), R.id.brokerName));
    }

    // B2: after a bulk delete the same list shows each remaining broker once.
    @Test
    public void bulkDeleteListsEachRemainingBrokerOnce() {
        addBroker("Kumar Agencies", "Pune", "");
        addBroker("Rao Traders", "Pune", "");
        Fragment screen = tile("Broker", "Broker list");
        RecyclerView list = view(screen, R.id.broker_name_list);
        longPress(row(list, 0).findViewById(R.id.rl_broker_layout));
        tap(row(list, R.id.brokerName, "Rao Traders").findViewById(R.id.checkbox_delete_broker));
        tap(screen, R.id.deleteImage_broker);
        confirm();
        assertEquals("Kumar Agencies;", names(view(screen, R.id.broker_name_list), R.id.brokerName));
    }
}
