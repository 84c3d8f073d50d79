package com.elveren.advance_product_catalog.Core.Util;

/**
 * The shared dialogs (subscription upgrade, print settings, image preview) of ImageDialogHelper.
 */
public class DialogUtils extends ImageDialogHelper {
}
