/*
 * Shows the store help guide and turns four text lines in it into links that open download pages
 * in whatever app handles web addresses. onCreateView inflates the layout, binds the four
 * TextViews and registers this fragment as their single click listener. onClick routes by view id
 * to one of four methods, each building an ACTION_VIEW intent for a fixed address. bindViews must
 * run before setClickListeners, since the listeners are set on the fields it fills.
 */
package com.elveren.advance_product_catalog.Core.Connector.View.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

/**
 * This class is used to show the store help guide with plugin download links
 */
public class StoreHelpGuideFragment extends Fragment implements OnClickListener {

    private View rootView;
    /**
     * Each field holds the view with the matching plugin_note id; all are null until bindViews
     * runs.
     */
    private TextView wordpressLink, orderCreationLink, restApiLink, userRoleLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_store_help_guide, container, false);
        bindViews();
        setClickListeners();
        return rootView;
    }

    private void bindViews() {
        wordpressLink = (TextView) rootView.findViewById(R.id.plugin_note_8);
        orderCreationLink = (TextView) rootView.findViewById(R.id.plugin_note_19);
        restApiLink = (TextView) rootView.findViewById(R.id.plugin_note_21);
        userRoleLink = (TextView) rootView.findViewById(R.id.plugin_note_23);
    }

    private void setClickListeners() {
        wordpressLink.setOnClickListener(this);
        orderCreationLink.setOnClickListener(this);
        restApiLink.setOnClickListener(this);
        userRoleLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through without action; only the four bound views send clicks here.
        switch (v.getId()) {
            case R.id.plugin_note_8:
                openWordpressDownload();
                break;
            case R.id.plugin_note_19:
                openOrderCreationZip();
                break;
            case R.id.plugin_note_21:
                openRestApiZip();
                break;
            case R.id.plugin_note_23:
                openUserRoleZip();
                break;
        }
    }

    /**
     * Open wordpress download url.
     */
    private void openWordpressDownload() {
        // ACTION_VIEW with a web address lets the system pick a browser or other handler;
        // startActivity throws ActivityNotFoundException if no installed app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri url = Uri.parse("https://wordpress.org/download/");
        intent.setData(url);
        startActivity(intent);
    }

    /**
     * Open order creationAPI download url.
     */
    private void openOrderCreationZip() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Same intent pattern as the method above; only the address differs.
        Uri url = Uri.parse("http://vendor.example/salesAssist/salesassist-order-creation-api.zip");
        intent.setData(url);
        startActivity(intent);
    }

    /**
     * Open Rest API download url.
     */
    private void openRestApiZip() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri url = Uri.parse("http://vendor.example/salesAssist/salesassists-rest-api-handler.zip");
        intent.setData(url);
        startActivity(intent);
    }

    /**
     * Open User Role zip download url.
     */
    private void openUserRoleZip() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri url = Uri.parse("http://vendor.example/salesAssist/user-role-editor.zip");
        intent.setData(url);
        startActivity(intent);
    }
}
