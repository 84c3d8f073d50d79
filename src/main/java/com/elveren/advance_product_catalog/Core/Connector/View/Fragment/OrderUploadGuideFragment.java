/*
 * Shows the order upload guide as a static screen: the fragment only inflates its layout and
 * returns it, with no listeners or state beyond the root view.
 */
package com.elveren.advance_product_catalog.Core.Connector.View.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

/**
 * This class is used to show the order upload guide
 */
public class OrderUploadGuideFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_order_upload_guide, container, false);

        return rootView;
    }
}
