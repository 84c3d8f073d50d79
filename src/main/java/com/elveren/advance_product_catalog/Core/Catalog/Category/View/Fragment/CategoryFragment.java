package com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment;

/**
 * Size of the category image preview dialog, worked out from the screen size when the dialog
 * opens (see CategoryListFragment2).
 */
public class CategoryFragment {
    public static int dialogHeight;
    public static int dialogWidth;
}
