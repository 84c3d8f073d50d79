/*
 * Declares an empty marker interface with no methods, which ProductPagerAdapter implements.
 */
package app.category.adapter;

public interface CategoryDetailContract {
}
