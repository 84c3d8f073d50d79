package catalog.app.core.base.customer.model.entity;

/**
 * Billing address of the customer of an order.
 */
public class BillingAddress {

}
