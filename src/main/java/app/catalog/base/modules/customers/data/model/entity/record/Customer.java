/*
 * Holds one customer as CustomerRepository.getCustomer fills it, with the customer_group column in
 * note. Every field is null until set, so a customer that was not found keeps a null id.
 */
package app.catalog.base.modules.customers.data.model.entity.record;

import java.util.ArrayList;

import app.catalog.core.feature.customer.model.entity.CustomerAddress;

/**
 * Customer chosen on an order form: id, code, name, a note (the customer type) and its addresses.
 */
public class Customer {
    private Integer id;
    private String code;
    private String name;
    private String note;
    /**
     * getCustomer leaves this null; addresses come separately from
     * CustomerRepository.loadAddresses by code.
     */
    private ArrayList<CustomerAddress> attributes;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ArrayList<CustomerAddress> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<CustomerAddress> attributes) {
        this.attributes = attributes;
    }
}
