package catalog.app.main.feature.addressbook.data.model;

/**
 * An entry of the customer address book.
 */
public class AddressBookEntry {

}
