package com.elveren.advance_product_catalog.Core.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Customers (U1-U5), each step through the Customers module's tiles, list rows, buttons and toolbar items. */
public class CustomerJobsTest extends PartiesTest {

    /** The add form from the module's tile, filled and saved (the alternate phone where given); the code is made by the form's switch. */
    private Fragment addCustomer(String name, String city, String phone, String... altPhone) {
        Fragment form = tile("Customers", "Add new customer");
        for (String alt : altPhone) type(form, R.id.alt_contact, alt);
        type(form, R.id.party_name, name);
        type(form, R.id.city, city);
        type(form, R.id.contactNo, phone);
        type(form, R.id.email, name.split(" ")[0].toLowerCase() + "@example.com");
        tap(form, R.id.generate_customer_code);
        tap(form, R.id.add_party);
        return form;
    }

    private RecyclerView customerList() {
        return view(tile("Customers", "All Customers"), R.id.party_name_list);
    }

    private String names(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count(list); i++) s.append(text(row(list, i), R.id.partyName)).append(';');
        return s.toString();
    }

    private Fragment detail(String name) {
        tap(row(customerList(), R.id.partyName, name).findViewById(R.id.partyName));
        return shown();
    }

    /** Text of the label and value of each row the layout holds, "label=value;". */
    private static String pairs(ViewGroup rows) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = rows.getChildAt(i);
            if (r.findViewById(R.id.attributeID) != null)
                s.append(((TextView) r.findViewById(R.id.attributeID)).getText()).append('=').append(((TextView) r.findViewById(R.id.attributeValue)).getText()).append(';');
        }
        return s.toString();
    }

    // U1: two customers with codes from the switch, a new group and an attribute value; a form without city is refused.
    @Test
    public void addCustomers() {
        addCustomer("Ramesh Traders", "Pune", "9876543210");
        Fragment form = tile("Customers", "Add new customer");
        type(form, R.id.party_name, "Mohan Stores");
        tap(form, R.id.generate_customer_code);
        ((Spinner) view(form, R.id.customer_group_spinner)).setSelection(1); // "add new group"
        idle();
        Dialog group = dialogWith(R.id.et_customer_group);
        ((EditText) group.findViewById(R.id.et_customer_group)).setText("Wholesale");
        tap(group.findViewById(R.id.submit_customer_grp));
        tap(form, R.id.attributes);
        ViewGroup attributes = view(form, R.id.additional_attributes);
        assertEquals("Email-id=;Bank A/c No=;Tax Id=;DOB=;Address=;", pairs(attributes));
        ((EditText) attributes.getChildAt(0).findViewById(R.id.attributeValue)).setText("mohan@example.com");
        tap(form, R.id.add_party); // no city yet: refused
        assertTrue(form.isAdded());
        type(form, R.id.city, "Nashik");
        tap(form, R.id.add_party);

        RecyclerView list = customerList();
        assertEquals("Mohan Stores;Ramesh Traders;", names(list)); // by name
        Fragment mohan = detail("Mohan Stores");
        assertEquals("Mohan Stores|Moh2|Wholesale", shown(mohan, R.id.tv_Customer_Name) + "|" + shown(mohan, R.id.tv_code) + "|" + shown(mohan, R.id.tv_Customer_Group));
        assertEquals("Email-id=mohan@example.com;", pairs(view(mohan, R.id.attribute_detail)));
        assertEquals("Ram1", shown(detail("Ramesh Traders"), R.id.tv_code));
    }

    /** The phone's contacts, as the contacts app answers the form's queries: one contact with a mobile number and a city. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            if (path.startsWith("/contacts")) return one(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, "7", "Kavita Sharma");
            if (path.contains("phones") && selection.endsWith("= " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) && "7".equals(args[0]))
                return one(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, "+91 98220-12345");
            if (path.contains("postals")) return one(new String[]{ContactsContract.CommonDataKinds.StructuredPostal.CITY, ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                    ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, ContactsContract.CommonDataKinds.StructuredPostal.REGION},
                    "Satara", "4 Station Rd", "India", "415001", "MH");
            return new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Email.DATA});
        }
        private static Cursor one(String[] columns, Object... values) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(values);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    // U1 (phone book): the toolbar's phone book picks a contact; its name, mobile number and address fill the form, which saves them with a billing address.
    @Test
    public void addCustomerFromPhoneBook() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Fragment form = tile("Customers", "Add new customer");
        menu(R.id.phoneBook);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK + " " + ContactsContract.Contacts.CONTENT_URI, pick.intent.getAction() + " " + pick.intent.getData());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
        assertEquals("Kavita Sharma|919822012345|Satara", shown(form, R.id.party_name) + "|" + shown(form, R.id.contactNo) + "|" + shown(form, R.id.city));
        type(form, R.id.customer_Code, "KS1");
        tap(form, R.id.add_party);
        Fragment detail = detail("Kavita Sharma");
        assertEquals("Kavita Sharma|919822012345|4 Station Rd", shown(detail, R.id.tv_Customer_Name) + "|" + shown(detail, R.id.tv_phone_no) + "|" + shown(detail, R.id.tv_Billing_Address));
    }

    // U2: the row's and the detail's edit save a new city (the first after a sort, shown also from the tile) and a comment, which
    // Customer Detail shows and the next edit's form holds; the detail's delete (after one cancel) removes that customer and goes back to the list.
    @Test
    public void editAndDeleteCustomer() {
        addCustomer("Ramesh Traders", "Pune", "");
        addCustomer("Mohan Stores", "Nashik", "");
        tap(tile("Customers", "All Customers"), R.id.ll_sortBy);
        tap(dialogWith(R.id.tv_descending).findViewById(R.id.tv_descending));
        tap(row(customerList(), R.id.partyName, "Ramesh Traders").findViewById(R.id.edit_party_name));
        Fragment form = shown();
        assertEquals("Ramesh Traders", shown(form, R.id.party_name));
        type(form, R.id.city, "Mumbai");
        type(form, R.id.etDescription, "Pays on delivery");
        tap(form, R.id.add_party);
        assertEquals("Mumbai", text(row(customerList(), R.id.partyName, "Ramesh Traders"), R.id.cityName));

        Fragment detail = detail("Ramesh Traders");
        assertEquals("Pays on delivery|" + View.VISIBLE, shown(detail, R.id.tvComment) + "|" + view(detail, R.id.comment_layout).getVisibility());

        tap(detail("Mohan Stores"), R.id.btn_edit);
        form = shown();
        assertEquals("Mohan Stores|mohan@example.com|", shown(form, R.id.party_name) + "|" + shown(form, R.id.email) + "|" + shown(form, R.id.etDescription));
        type(form, R.id.city, "Thane");
        type(form, R.id.etDescription, "Calls after noon");
        tap(form, R.id.add_party);
        assertEquals("Thane", text(row(customerList(), R.id.partyName, "Mohan Stores"), R.id.cityName));
        assertEquals("Calls after noon", shown(detail("Mohan Stores"), R.id.tvComment));

        tap(detail("Ramesh Traders"), R.id.btn_edit);
        form = shown();
        assertEquals("Pays on delivery", shown(form, R.id.etDescription));
        type(form, R.id.etDescription, "Pays by cheque");
        tap(form, R.id.add_party);
        assertEquals("Pays by cheque|Mumbai", shown(detail("Ramesh Traders"), R.id.tvComment) + "|" + text(row(customerList(), R.id.partyName, "Ramesh Traders"), R.id.cityName));

        detail = detail("Mohan Stores");
        tap(detail, R.id.btn_delete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, count(customerList()));
        detail = detail("Mohan Stores");
        tap(detail, R.id.btn_delete);
        confirm();
        RecyclerView list = view(shown(), R.id.party_name_list);
        assertEquals("Ramesh Traders;", names(list));
        assertEquals("Mumbai", text(row(list, 0), R.id.cityName));
    }

    // U2: during a search for "ra", the second shown row's delete removes that customer; the search cleared shows the other two.
    @Test
    public void deleteCustomerWhileSearching() throws Exception {
        addCustomer("Mohan Stores", "Nashik", "");
        addCustomer("Ramesh Traders", "Pune", "");
        addCustomer("Ravi Stores", "Pune", "");
        Fragment screen = tile("Customers", "All Customers");
        RecyclerView list = view(screen, R.id.party_name_list);
        search(screen, R.id.search_customer, "ra");
        assertEquals("Ramesh Traders;Ravi Stores;", names(list));
        tap(row(list, 1).findViewById(R.id.delete_Party_name));
        confirm();
        search(screen, R.id.search_customer, "");
        assertEquals("Mohan Stores;Ramesh Traders;", names(list));
    }

    // U3: a new user's sort of the empty list keeps the screen with its empty text; the search narrows the list, the sort orders it,
    // the filter by city (after a close that changes nothing) keeps that city's customers, the filter's Clear all + Apply shows all of
    // them again (also from the tile), also after a sort of the filtered list; a bulk delete of two leaves the other, with no empty note (also from the tile).
    @Test
    public void searchAndFilterCustomers() throws Exception {
        Fragment empty = tile("Customers", "All Customers");
        tap(empty, R.id.ll_sortBy);
        tap(dialogWith(R.id.tv_descending).findViewById(R.id.tv_descending));
        assertTrue(empty == shown() && count(view(empty, R.id.party_name_list)) == 0 && view(empty, R.id.no_party_name).isShown());
        addCustomer("Ramesh Traders", "Pune", "");
        addCustomer("Mohan Stores", "Nashik", "");
        addCustomer("Pune Metals", "Pune", "");
        Fragment screen = tile("Customers", "All Customers");
        RecyclerView list = view(screen, R.id.party_name_list);
        search(screen, R.id.search_customer, "mohan");
        assertEquals("Mohan Stores;", names(list));

        tap(tile("Customers", "All Customers"), R.id.ll_sortBy);
        tap(dialogWith(R.id.tv_descending).findViewById(R.id.tv_descending));
        assertEquals("Ramesh Traders;Pune Metals;Mohan Stores;", names(view(shown(), R.id.party_name_list)));

        screen = tile("Customers", "All Customers");
        tap(screen, R.id.ll_filterBy);
        tap(shown(), R.id.btn_close);
        assertEquals(3, count(view(shown(), R.id.party_name_list)));
        assertEquals("Ramesh Traders;Pune Metals;", names(filterPune()));
        tap(shown(), R.id.ll_filterBy);
        tap(shown(), R.id.btn_clear_all);
        tap(shown(), R.id.btn_apply);
        assertEquals("Ramesh Traders;Pune Metals;Mohan Stores;", names(view(shown(), R.id.party_name_list)));
        assertEquals("Ramesh Traders;Pune Metals;Mohan Stores;", names(customerList()));
        filterPune();
        tap(shown(), R.id.ll_sortBy);
        tap(dialogWith(R.id.tv_ascending).findViewById(R.id.tv_ascending));
        assertEquals("Pune Metals;Ramesh Traders;", names(view(shown(), R.id.party_name_list)));
        tap(shown(), R.id.ll_filterBy);
        tap(shown(), R.id.btn_clear_all);
        tap(shown(), R.id.btn_apply);
        assertEquals("Mohan Stores;Pune Metals;Ramesh Traders;", names(view(shown(), R.id.party_name_list)));
        screen = tile("Customers", "All Customers");
        list = view(screen, R.id.party_name_list);
        assertEquals("Mohan Stores;Pune Metals;Ramesh Traders;", names(list));

        longPress(row(list, 0).findViewById(R.id.rl_partyname_layout)); // select mode: tick the Pune two, delete
        tap(row(list, 1).findViewById(R.id.checkbox_delete_partyname));
        tap(row(list, 2).findViewById(R.id.checkbox_delete_partyname));
        tap(screen, R.id.deleteImage_partyname);
        confirm();
        assertEquals("Mohan Stores;", names(view(shown(), R.id.party_name_list)));
        assertTrue("no \"no customer\" note over the one left", !view(shown(), R.id.no_party_name).isShown());
        assertEquals("Mohan Stores;", names(customerList()));
    }

    /** The list's filter by city, Pune ticked and applied; the list then shown. */
    private RecyclerView filterPune() {
        tap(shown(), R.id.ll_filterBy);
        Fragment filter = shown();
        RecyclerView cities = view(filter, R.id.list);
        for (int i = 0; i < count(cities); i++)
            if ("Pune".equals(text(row(cities, i), R.id.tv_filterData))) ((CompoundButton) row(cities, i).findViewById(R.id.checkbox_select)).setChecked(true);
        tap(filter, R.id.btn_apply);
        return view(shown(), R.id.party_name_list);
    }

    // U4: a row opens the detail with the alternate phone typed in the form, its call icons dial the number and the alternate one,
    // a customer without addresses shows no address heading, a billing address typed in the form shows, and the toolbar's field
    // choice hides the code row and the billing section.
    @Test
    public void viewCallAndChooseFields() {
        addCustomer("Ramesh Traders", "Pune", "9876543210");
        addCustomer("Mohan Stores", "Nashik", "9000000001", "9000000009");
        Fragment detail = detail("Mohan Stores");
        assertEquals("Mohan Stores|Moh2|Nashik|9000000009", shown(detail, R.id.tv_Customer_Name) + "|" + shown(detail, R.id.tv_code) + "|" + shown(detail, R.id.tv_city)
                + "|" + shown(detail, R.id.alt_Phone_no));
        assertTrue("the alternate phone row shows", view(detail, R.id.ll_cust_alt_phone_no).isShown());
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        tap(detail, R.id.call_icon);
        assertEquals("tel:9000000001", shadowOf(main).getNextStartedActivity().getDataString());
        tap(detail, R.id.call_alt_phone);
        assertEquals("tel:9000000009", shadowOf(main).getNextStartedActivity().getDataString());
        Fragment ramesh = detail("Ramesh Traders");
        assertEquals("Ramesh Traders has none", View.GONE, view(ramesh, R.id.ll_cust_alt_phone_no).getVisibility());
        assertEquals("no bare address headings", "false|false", view(ramesh, R.id.ll_cust_bill_address).isShown() + "|" + view(ramesh, R.id.ll_cust_shipp_address).isShown());
        tap(detail("Mohan Stores"), R.id.btn_edit); // a billing address typed in the form
        Fragment form = shown();
        tap(form, R.id.add_billing_address);
        type(form, R.id.billing_address, "12 MG Road");
        tap(form, R.id.add_party);
        detail = detail("Mohan Stores");
        assertEquals("12 MG Road|true|false", shown(detail, R.id.tv_Billing_Address) + "|" + view(detail, R.id.tv_Billing_Address).isShown()
                + "|" + view(detail, R.id.ll_cust_shipp_address).isShown());
        menu(R.id.setting);
        Dialog fields = dialogWith(R.id.switch_customer_code);
        tap(fields.findViewById(R.id.switch_customer_code));
        tap(fields.findViewById(R.id.switch_customer_billing));
        tap(fields.findViewById(R.id.cust_Button_done));
        detail = shown();
        assertEquals("Mohan Stores|" + View.GONE + "|false", shown(detail, R.id.tv_Customer_Name) + "|" + view(detail, R.id.ll_cust_code).getVisibility()
                + "|" + view(detail, R.id.tv_Billing_Address).isShown());
    }

    // U5: the toolbar's add on the attribute list makes a new attribute under a new group (a blank name or a sort order in words is refused); its row's delete removes it, and the edit screen's delete removes one with the customers' values of it.
    @Test
    public void manageCustomerAttributes() {
        Fragment list = tile("Customers", "Customer attribute list");
        int before = count(view(list, R.id.attribute));
        for (String name : new String[]{"", "GST No", "PAN"}) {
            Fragment form = menu(R.id.add_payment);
            ((Spinner) view(form, R.id.spinner_group)).setSelection(1);
            idle();
            type(form, R.id.group, "Trade");
            type(form, R.id.attribute_name, name);
            tap(form, R.id.add_new_attribute);
            if (name.isEmpty()) { assertTrue("blank name refused", form.isAdded()); main.getSupportFragmentManager().popBackStackImmediate(); }
        }
        Fragment form = menu(R.id.add_payment); // a sort order in words is refused with its message (it crashed the app)
        ((Spinner) view(form, R.id.spinner_group)).setSelection(1);
        idle();
        type(form, R.id.group, "Trade");
        type(form, R.id.attribute_name, "IFSC");
        type(form, R.id.sort_order, "first");
        tap(form, R.id.add_new_attribute);
        assertEquals(main.getString(R.string.sort_order_valid) + "|" + form.isAdded(), ShadowToast.getTextOfLatestToast() + "|true");
        main.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView rows = view(shown(), R.id.attribute);
        assertEquals(before + 3, count(rows)); // a "Trade" header and two attributes
        int last = count(rows) - 1;
        assertEquals("PAN", text(row(rows, last), R.id.attribute_name));
        tap(shownRow(rows, last).findViewById(R.id.delete_attribute)); // the list scrolled down to it
        confirm();
        rows = view(shown(), R.id.attribute);
        assertEquals(before + 2, count(rows));
        assertEquals("GST No", text(row(rows, count(rows) - 1), R.id.attribute_name));
        form = tile("Customers", "Add new customer"); // GST No's delete on its edit screen takes the customers' values of it too
        type(form, R.id.party_name, "Mohan Stores");
        type(form, R.id.city, "Nashik");
        tap(form, R.id.generate_customer_code);
        tap(form, R.id.attributes);
        ViewGroup values = view(form, R.id.additional_attributes);
        assertTrue(pairs(values).endsWith(";GST No=;"));
        ((EditText) values.getChildAt(values.getChildCount() - 1).findViewById(R.id.attributeValue)).setText("27AB");
        tap(form, R.id.add_party);
        assertEquals("GST No=27AB;", pairs(view(detail("Mohan Stores"), R.id.attribute_detail)));
        rows = view(tile("Customers", "Customer attribute list"), R.id.attribute);
        tap(shownRow(rows, count(rows) - 1).findViewById(R.id.edit_attribute));
        tap(shown(), R.id.delete_attribute);
        confirm();
        assertEquals("", pairs(view(detail("Mohan Stores"), R.id.attribute_detail)));
    }

    // The filter's zip code tab offers the billing addresses' zip codes; ticking one keeps the customers billed there.
    @Test
    public void filterCustomersByZipCode() {
        for (String[] c : new String[][]{{"Ramesh Traders", "Pune", "411001"}, {"Mohan Stores", "Nashik", "422001"}}) {
            Fragment form = tile("Customers", "Add new customer");
            type(form, R.id.party_name, c[0]);
            type(form, R.id.city, c[1]);
            tap(form, R.id.generate_customer_code);
            tap(form, R.id.add_billing_address);
            type(form, R.id.billing_address, "12 MG Road");
            type(form, R.id.billing_city, c[1]);
            type(form, R.id.billing_zip_code, c[2]);
            tap(form, R.id.add_party);
        }
        tap(tile("Customers", "All Customers"), R.id.ll_filterBy);
        Fragment filter = shown();
        tap(filter, R.id.tv_zipCode);
        RecyclerView zips = view(filter, R.id.list);
        for (int i = 0; i < count(zips); i++)
            if ("411001".equals(text(row(zips, i), R.id.tv_filterData))) ((CompoundButton) row(zips, i).findViewById(R.id.checkbox_select)).setChecked(true);
        tap(filter, R.id.btn_apply);
        assertEquals("Ramesh Traders;", names(view(shown(), R.id.party_name_list)));
    }

    // The filter's customer group tab offers the customers' groups; ticking one keeps that group's customers.
    @Test
    public void filterCustomersByGroup() {
        addCustomer("Ramesh Traders", "Pune", "");
        Fragment form = tile("Customers", "Add new customer");
        type(form, R.id.party_name, "Mohan Stores");
        type(form, R.id.city, "Nashik");
        tap(form, R.id.generate_customer_code);
        tap(form, R.id.add_billing_address);
        type(form, R.id.billing_address, "12 MG Road");
        type(form, R.id.billing_city, "Nashik");
        type(form, R.id.billing_country, "India");
        ((Spinner) view(form, R.id.customer_group_spinner)).setSelection(1); // "add new group"
        idle();
        Dialog group = dialogWith(R.id.et_customer_group);
        ((EditText) group.findViewById(R.id.et_customer_group)).setText("Wholesale");
        tap(group.findViewById(R.id.submit_customer_grp));
        tap(form, R.id.add_party);
        tap(tile("Customers", "All Customers"), R.id.ll_filterBy);
        Fragment filter = shown();
        tap(filter, R.id.tv_customer_group);
        RecyclerView groups = view(filter, R.id.list);
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < count(groups); i++) offered.append(text(row(groups, i), R.id.tv_filterData)).append(';');
        assertEquals("Retailer;Wholesale;", offered.toString()); // Ramesh Traders kept the form's first group
        ((CompoundButton) row(groups, R.id.tv_filterData, "Wholesale").findViewById(R.id.checkbox_select)).setChecked(true);
        tap(filter, R.id.btn_apply);
        assertEquals("Mohan Stores;", names(view(shown(), R.id.party_name_list)));
    }
}
