package app.catalog.core.feature.collection.data.model;

/**
 * A collection (payment received) record of an order.
 */
public class CollectionRecord {

}
