/*
 * Builds one AppUtils from the given context at construction and forwards every dispatch call,
 * screen name and Bundle unchanged, to its showScreen.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens a screen by its name (see AppUtils.showScreen).
 */
public class EventDispatcher {

    private final AppUtils appUtils;

    public EventDispatcher(Context context) {
        this.appUtils = new AppUtils(context);
    }

    public void dispatch(String screenName, Bundle arg) {
        appUtils.showScreen(screenName, arg);
    }
}
