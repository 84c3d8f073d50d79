package com.elveren.advance_product_catalog.Core.Vendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Vendors and brokers: add, edit, list/search, delete, detail/preview and call. */
public class VendorBrokerJobsTest extends PartiesTest {

    private void addVendor(String name, String code, String city, String phone) {
        Fragment form = open("Add New Vendor", null);
        type(form, R.id.vendor_name, name);
        type(form, R.id.vendor_code, code);
        type(form, R.id.vendor_city, city);
        type(form, R.id.vendor_contactNo, phone);
        tap(form, R.id.add_vendor);
    }

    private RecyclerView vendorList() {
        return view(open("Vendor List", null), R.id.vendor_name_list);
    }

    private void grantCalls() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    // V1: add a vendor (code required), then edit it from its list row.
    @Test
    public void addAndEditVendor() {
        addVendor("Shah Textiles", "", "Surat", "");
        assertEquals(0, rows("SELECT vendor_id FROM vendor").size());
        addVendor("Shah Textiles", "ST1", "Surat", "9000000001");
        assertEquals("[Shah Textiles|ST1|Surat]", rows("SELECT vendor_name||'|'||vendor_code||'|'||vendor_city FROM vendor").toString());
        row(vendorList(), 0).findViewById(R.id.edit_vendor_name).performClick();
        idle();
        Fragment form = main.getSupportFragmentManager().findFragmentByTag("Add New Vendor");
        assertEquals("Shah Textiles", shown(form, R.id.vendor_name));
        type(form, R.id.vendor_city, "Ahmedabad");
        tap(form, R.id.add_vendor);
        assertEquals("[Ahmedabad]", rows("SELECT vendor_city FROM vendor").toString());
    }

    // V2: the list shows all vendors, the search narrows it, the row's delete removes one.
    @Test
    public void listSearchDeleteVendors() throws Exception {
        addVendor("Shah Textiles", "ST1", "Surat", "");
        addVendor("Patel Yarn", "PY1", "Rajkot", "");
        Fragment screen = open("Vendor List", null);
        RecyclerView list = view(screen, R.id.vendor_name_list);
        assertEquals(2, count(list));
        ((SearchView) view(screen, R.id.search_vendor)).setQuery("patel", false);
        for (int i = 0; i < 20 && count(list) != 1; i++) { Thread.sleep(100); idle(); }
        assertEquals(1, count(list));
        row(list, 0).findViewById(R.id.delete_vendor_name).performClick();
        confirm();
        assertEquals("[Shah Textiles]", rows("SELECT vendor_name FROM vendor").toString());
    }

    // V3: the vendor's row opens its detail; the call button dials its number.
    @Test
    public void viewAndCallVendor() {
        addVendor("Shah Textiles", "ST1", "Surat", "9000000001");
        row(vendorList(), 0).findViewById(R.id.vendorName).performClick();
        idle();
        Fragment detail = main.getSupportFragmentManager().findFragmentByTag("Vendor Detail");
        assertEquals("Shah Textiles", shown(detail, R.id.tv_Vendor_Name));
        assertEquals("Surat", shown(detail, R.id.tv_city));
        grantCalls();
        tap(detail, R.id.call_icon);
        assertEquals("tel:9000000001", shadowOf(main).getNextStartedActivity().getDataString());
    }

    private void addBroker(String name, String city, String phone) {
        Fragment form = open("Add New Broker", null);
        type(form, R.id.broker_name, name);
        type(form, R.id.broker_city, city);
        type(form, R.id.broker_contactNo, phone);
        tap(form, R.id.add_broker);
    }

    // B1: add a broker (name required), then edit it from its list row.
    @Test
    public void addAndEditBroker() {
        addBroker("", "Pune", "");
        addBroker("Kumar Agencies", "Pune", "9000000002");
        assertEquals("[Kumar Agencies|Pune|9000000002]", rows("SELECT broker_name||'|'||broker_city||'|'||broker_contact FROM broker").toString());
        row(view(open("Broker List", null), R.id.broker_name_list), 0).findViewById(R.id.edit_broker_name).performClick();
        idle();
        Fragment form = main.getSupportFragmentManager().findFragmentByTag("Add New Broker");
        assertEquals("Kumar Agencies", shown(form, R.id.broker_name));
        type(form, R.id.broker_city, "Satara");
        tap(form, R.id.add_broker);
        assertEquals("[Kumar Agencies|Satara]", rows("SELECT broker_name||'|'||broker_city FROM broker").toString());
    }

    // B2: list, preview with call, delete.
    @Test
    public void listPreviewCallDeleteBrokers() {
        addBroker("Kumar Agencies", "Pune", "9000000002");
        addBroker("Joshi Brokers", "Nagpur", "");
        RecyclerView list = view(open("Broker List", null), R.id.broker_name_list);
        assertEquals(2, count(list));
        row(list, 0).findViewById(R.id.brokerName).performClick();
        idle();
        View preview = ShadowDialog.getLatestDialog().findViewById(R.id.contact_layout);
        grantCalls();
        preview.performClick();
        assertEquals("tel:9000000002", shadowOf(main).getNextStartedActivity().getDataString());
        ShadowDialog.getLatestDialog().dismiss();
        row(list, 1).findViewById(R.id.delete_broker_name).performClick();
        confirm();
        assertEquals(1, rows("SELECT broker_id FROM broker").size());
    }
}
