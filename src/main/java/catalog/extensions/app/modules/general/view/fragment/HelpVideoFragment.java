/*
 * Builds one clickable row into a shared menu layout and starts FullScreenVideoActivity when that
 * row is tapped. The fragment itself is the row's listener, so onClick serves that single row.
 */
package catalog.extensions.app.modules.general.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.Connector.View.Fragment.FullScreenVideoActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

/**
 * Lists the help videos the app carries; a row plays its video in FullScreenVideoActivity. The
 * only video is the store-connection demo that the Web Connector screen also offers.
 */
public class HelpVideoFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    @Override
    public void onClick(View v) {
        // This event name differs from the plain "help_video" screen sent in onResume, so plays
        // can be counted apart from visits.
        Analytics.getInstance().trackScreen("help_video - Demo_Video");
        // The intent carries no extras, so which video plays is left to FullScreenVideoActivity.
        startActivity(new Intent(MainActivity.instance, FullScreenVideoActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The generic menu-list layout is reused here; its rows are added to menu_container in
        // code.
        rootView = inflater.inflate(R.layout.fragment_menu_list, container, false);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.help_video));
        LinearLayout rows = (LinearLayout) rootView.findViewById(R.id.menu_container);
        // Inflated with the container as parent but not attached, so the row gets the container's
        // layout params and is added exactly once, by addView below.
        TextView row = (TextView) inflater.inflate(R.layout.adapter_menu_row, rows, false);
        row.setText(getString(R.string.web_connector_demo_video));
        row.setOnClickListener(this);
        rows.addView(row);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("help_video");
    }
}
