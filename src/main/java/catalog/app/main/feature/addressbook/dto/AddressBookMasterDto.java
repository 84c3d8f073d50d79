package catalog.app.main.feature.addressbook.dto;

import catalog.app.main.feature.customer.data.model.AddressDetails;

/**
 * An address-book entry as passed to the order export: the address details it holds.
 */
public class AddressBookMasterDto {
    private AddressDetails addressDetails;

    public AddressDetails getAddressDetails() {
        return addressDetails;
    }

    public void setAddressDetails(AddressDetails addressDetails) {
        this.addressDetails = addressDetails;
    }
}
