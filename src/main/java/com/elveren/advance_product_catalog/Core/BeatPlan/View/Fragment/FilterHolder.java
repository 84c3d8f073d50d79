package com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment;

import java.util.ArrayList;

/**
 * Items selected on the beat-plan list, shared between the beat-plan screens; the list screen
 * resets it each time its view is created.
 */
public class FilterHolder {
    public static ArrayList<Object> selectedItems = new ArrayList<>();
}
