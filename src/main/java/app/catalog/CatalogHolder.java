/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package app.catalog;

public class CatalogHolder {
}
