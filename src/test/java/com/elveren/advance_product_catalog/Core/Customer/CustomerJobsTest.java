package com.elveren.advance_product_catalog.Core.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Customers: add, edit, delete, list/search, detail and call, attribute master list. */
public class CustomerJobsTest extends PartiesTest {

    private void addCustomer(String name, String city) {
        Fragment form = open("Add New Customer", null);
        type(form, R.id.party_name, name);
        type(form, R.id.city, city);
        CompoundButton auto = view(form, R.id.generate_customer_code);
        auto.setChecked(false);
        auto.setChecked(true);
        tap(form, R.id.add_party);
    }

    private RecyclerView customerList() {
        return view(open("Customers List", null), R.id.party_name_list);
    }

    // U1: a new customer gets a code made of the name's first letters and the next number; a form without city is not saved.
    @Test
    public void addCustomer() {
        addCustomer("Ramesh Traders", "Pune");
        addCustomer("Mohan Stores", "Nashik");
        assertEquals("[Ram1, Moh2]", rows("SELECT code FROM partyName ORDER BY id").toString());
        Fragment form = open("Add New Customer", null);
        type(form, R.id.party_name, "No City");
        type(form, R.id.customer_Code, "NC1");
        tap(form, R.id.add_party);
        assertEquals(2, rows("SELECT id FROM partyName").size());
        assertEquals(2, count(customerList()));
    }

    // U2: edit from the list row, then delete from the detail screen.
    @Test
    public void editAndDeleteCustomer() {
        addCustomer("Ramesh Traders", "Pune");
        row(customerList(), 0).findViewById(R.id.edit_party_name).performClick();
        idle();
        Fragment form = main.getSupportFragmentManager().findFragmentByTag("Add New Customer");
        assertEquals("Ramesh Traders", shown(form, R.id.party_name));
        type(form, R.id.city, "Mumbai");
        tap(form, R.id.add_party);
        assertEquals("[Mumbai]", rows("SELECT city FROM partyName").toString());

        Bundle id = new Bundle();
        id.putInt("id", Integer.parseInt(rows("SELECT id FROM partyName").get(0)));
        Fragment detail = open("Customer Detail", id);
        tap(detail, R.id.btn_delete);
        confirm();
        assertEquals(0, rows("SELECT id FROM partyName").size());
    }

    // U3: the list shows every customer; the search narrows it to matching names.
    @Test
    public void listAndSearchCustomers() throws Exception {
        addCustomer("Ramesh Traders", "Pune");
        addCustomer("Mohan Stores", "Nashik");
        Fragment screen = open("Customers List", null);
        RecyclerView list = view(screen, R.id.party_name_list);
        assertEquals(2, count(list));
        ((SearchView) view(screen, R.id.search_customer)).setQuery("mohan", false);
        for (int i = 0; i < 20 && count(list) != 1; i++) { Thread.sleep(100); idle(); }
        assertEquals(1, count(list));
    }

    // U4: a row of the list opens the customer's detail screen.
    @Test
    public void viewCustomer() {
        Fragment form = open("Add New Customer", null);
        type(form, R.id.party_name, "Ramesh Traders");
        type(form, R.id.customer_Code, "RT1");
        type(form, R.id.city, "Pune");
        type(form, R.id.contactNo, "9876543210");
        tap(form, R.id.add_party);
        row(customerList(), 0).findViewById(R.id.partyName).performClick();
        idle();
        Fragment detail = main.getSupportFragmentManager().findFragmentByTag("Customer Detail");
        assertEquals("Ramesh Traders", shown(detail, R.id.tv_Customer_Name));
    }

    // U5: a new customer attribute joins the master list under a new group; a blank name is refused.
    @Test
    public void addCustomerAttribute() {
        int before = rows("SELECT id FROM osc_master_attributes").size();
        Fragment form = open("Add New Attribute", null);
        ((Spinner) view(form, R.id.spinner_group)).setSelection(1);
        idle();
        type(form, R.id.group, "Trade");
        tap(form, R.id.add_new_attribute);
        assertTrue("blank name refused", form.isAdded());
        type(form, R.id.attribute_name, "GST No");
        tap(form, R.id.add_new_attribute);
        assertEquals("[GST No|Trade]", rows("SELECT key||'|'||key_group FROM osc_master_attributes WHERE key = ?", "GST No").toString());
        assertEquals(before + 1, rows("SELECT id FROM osc_master_attributes").size());
    }
}
