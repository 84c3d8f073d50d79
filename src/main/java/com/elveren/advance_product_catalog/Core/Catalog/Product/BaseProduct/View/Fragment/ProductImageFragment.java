/*
 * Shows a product's images full size in a pager that opens at a given position, with a horizontal
 * strip of the same images below, and puts the product name in the activity's action bar. Views
 * are bound first, then the arguments are read, and only then are both adapters built from the
 * image list. The pager is kept in a static field so other code can reach it while this view
 * exists.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.catalog.adapter.ProductGalleryAdapter;
import app.catalog.adapter.ProductImageAdapter;
import app.order.shipping.KeyValueEntry;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ProductImageFragment extends Fragment {
    private RecyclerView imageRecycler;
    private ArrayList<KeyValueEntry> productImages;
    private int position;
    private String productName, imageFrom;
    /**
     * Static, so the last created instance's pager is reachable from other classes while its
     * view exists.
     */
    public static ViewPager viewPager;
    private View rootView;

    /**
     * Reads the image list, start position, title and image source from the arguments. Without
     * arguments, or if reading throws, the list and strings stay null and the position stays 0.
     */
    private void readArguments() {
        try {
            Bundle arguments = getArguments();
            if (arguments != null) {
                productImages = (ArrayList<KeyValueEntry>) arguments.getSerializable("productImageList");
                position = arguments.getInt("position");
                productName = arguments.getString("mName");
                imageFrom = arguments.getString("imageFrom");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        initViewsAll();

    }

    private void bindRecyclerView() {
        imageRecycler = rootView.findViewById(R.id.rv_product_image);

    }

    private void initViewsAll() {
        bindViewPager();
        bindRecyclerView();
    }

    private void bindViewPager() {
        // Overwrites any pager stored by an earlier instance.
        viewPager = rootView.findViewById(R.id.vp_zoomed_image);
    }

    private void setupAll() {
        initViews();
        readArguments();
        setupViewPager();
        setupActionBar();
        setupRecycler();
    }

    /**
     * Hides the up arrow but shows the home icon, with the product name as the title. This needs
     * MainActivity.instance and its support action bar to be set.
     */
    private void setupActionBar() {
        ActionBar actionBar =
                MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(productName);
        MainActivity.instance.getSupportActionBar().setTitle(productName);
    }

    private void setupRecycler() {
        try {
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity());
            // A horizontal LinearLayoutManager lays the list out as a sideways thumbnail strip.
            horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            imageRecycler.setLayoutManager(horizontalLayoutManager);
            imageRecycler.setHasFixedSize(true);
            ProductImageAdapter adapter = new ProductImageAdapter(getActivity(), productImages, "Product Image", null, imageFrom);
            imageRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setupViewPager() {
        ProductGalleryAdapter adapter = new ProductGalleryAdapter(MainActivity.instance, productImages, imageFrom);
        viewPager.setAdapter(adapter);
        // Opens the pager at the image position from the arguments, or at 0 when none was passed.
        viewPager.setCurrentItem(position);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_image, container, false);
        // Applies to the whole hosting activity's window, not only to this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setupAll();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the static pager only if it still points at this view's pager, so a newer
        // instance that replaced it keeps its own reference.
        if (rootView != null && viewPager == rootView.findViewById(R.id.vp_zoomed_image)) {
            viewPager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Product Image");
    }
}
