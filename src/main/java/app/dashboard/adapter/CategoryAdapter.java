/*
 * Builds the rows of an expandable category list in the navigation drawer from Category objects.
 * Each inflated row appends its main layout, sub layout, name view and arrow to four parallel
 * lists that are later read by position. A row whose category has children creates a nested
 * CategoryAdapter and adds every row it builds into its own sub layout, so the whole subtree is
 * built when the parent row is first shown. Clicking a row with children toggles its sub layout,
 * while clicking a leaf closes the drawer and dispatches on the category's action string to open a
 * screen, show a dialog or start logout. The click listener sets the shared expanded flag just
 * before calling onCategoryClicked, which reads it.
 */
package app.dashboard.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.catalog.model2.Category;
import app.facade.DataFacade;
import app.prefs.PrefsManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment.ModuleConfigFragment;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.Core.Util.AnimationUtil;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter {
    private LinearLayout mainLayout;
    private LinearLayout adapterLayout;
    private TextView categoryName;
    private Typeface typeface;
    private ImageView arrowImage;
    /**
     * True when the most recently clicked category has children; it decides whether
     * onCategoryClicked toggles the row or navigates.
     */
    private boolean expanded;

    private ArrayList<Category> categories = new ArrayList<Category>();
    private Context context;

    /**
     * These four lists are parallel: index i holds the views of row i, appended by bindRow in
     * creation order.
     */
    private ArrayList<View> mainLayouts;
    private ArrayList<View> subLayouts;
    private ArrayList<View> nameViews;
    private ArrayList<View> arrowViews;
    /**
     * Children of the row most recently bound; getView reads it right after bindRow and
     * loadSubCategories set it.
     */
    private ArrayList<Category> subCategories;

    private AppUtils navigator;

    /**
     * getCount and getItem use the list given to super, while getView reads this copy, so the two
     * must keep the same length.
     */
    public CategoryAdapter(Context context, ArrayList<Category> categories, String flag) {
        super(context, R.layout.adapter_categories, categories);
        this.categories.clear();
        this.categories.addAll(categories);
        Log.d("mainList", "adapter" + this.categories.size());
        this.context = context;
        initNavigator(context);
        initLists();
    }



    /**
     * Only a logged-in session gets the confirmation dialog; otherwise a long toast asks the user
     * to log in.
     */
    private void requestLogout() {

        DataFacade dataFacade = new DataFacade(MainActivity.instance);
        if (dataFacade.getCurrentSession().isLoggedIn()) {
            showLogoutDialog();
        } else {
            Toast.makeText(MainActivity.instance,
                    MainActivity.instance.getString(R.string.validate_login_toast),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Errors while creating or showing the dialog are logged and swallowed, so a failed open
     * leaves the click with no visible effect.
     */
    private void showModuleVisibilityConfig() {
        try {
            Bundle args = new Bundle();
            args.putString("flag", "fromDrawer");
            FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
            ModuleConfigFragment moduleConfigFragment = new ModuleConfigFragment();
            moduleConfigFragment.setArguments(args);
            moduleConfigFragment.show(fm, "Module Config Fragment");
        } catch (Exception e) {
            Log.d("moduleVisibility", "" + e);
        }
    }

    /**
     * Not cancelable, so back presses and outside taps cannot dismiss it; one of the two buttons
     * must be chosen.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(MainActivity.instance)
                .setTitle(MainActivity.instance.getString(R.string.dialog_confirmation_header_logout))
                .setMessage(MainActivity.instance.getString(R.string.dialog_delete_text_logout))
                .setPositiveButton(MainActivity.instance.getString(R.string.dialog_delete_header_logout),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // User clicked OK button
                                new PrefsManager(MainActivity.instance).setLogout(true);
                                dialog.dismiss();
                                Analytics.getInstance().trackEvent("LogIn/Logout", "User Logout", "LogOut", 1l);
                                Analytics.getInstance().trackScreen("LogOut");
                                Toast.makeText(MainActivity.instance,
                                        MainActivity.instance.getString(R.string.logout_toast), Toast.LENGTH_SHORT)
                                        .show();
                                Log.d("NA", "aa_Logout LogOut");
                                // The login screen is started before MainActivity finishes, and
                                // the static instance is cleared last because every step above
                                // still uses it.
                                Intent loginIntent = new Intent(MainActivity.instance, LoginActivty.class);
                                MainActivity.instance.startActivity(loginIntent);
                                MainActivity.instance.finish();
                                MainActivity.instance = null;
                            }
                        })
                .setNegativeButton(MainActivity.instance.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(false)
                .show();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are built and wired only on first inflation; a recycled convertView is returned as
        // it is.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_categories, parent, false);

            // bindRow appends to the parallel lists, so get(position) finds this row only when
            // rows are created once each in position order: after binding row 0 the lists hold one
            // entry, after row 1 two.
            bindRow(position, convertView);

            loadSubCategories(position);

            // For example, a category with two children gets the right arrow, a grey sub layout,
            // and two child rows added below.
            if (subCategories.size() > 0) {
                arrowViews.get(position).setBackgroundResource(R.drawable.arrow_right3);
                subLayouts.get(position).setBackgroundColor(context.getResources().getColor(R.color.grey_color));
                // Sub categories are rendered by a nested adapter into the row's sub layout
                CategoryAdapter subCategoryAdapter = new CategoryAdapter(context, subCategories, "Sub_Category");
                // The nested adapter's getView recurses the same way for grandchildren, so each
                // level is built fully before this loop moves on.
                for (int i = 0; i < subCategoryAdapter.getCount(); i++) {
                    ((LinearLayout) subLayouts.get(position)).addView(subCategoryAdapter.getView(i, null, ((LinearLayout) subLayouts.get(position))));
                }
            } else {
                // Leaf rows hide the arrow entirely, so nothing marks them as expandable.
                arrowViews.get(position).setVisibility(View.GONE);
            }

            mainLayouts.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-reads the model at click time, so expanded reflects the children the
                    // category has now, not when the row was built.
                    if (categories.get(position).getSubCategories().size() > 0) {
                        expanded = true;
                    } else {
                        expanded = false;
                    }
                    onCategoryClicked(position, view);
                }
            });
        }
        return convertView;
    }

    private void initNavigator(Context context) {
        // Used by onCategoryClicked to open screens by name.
        navigator = new AppUtils(context);
        new LocalDataStore(getContext());
    }

    private void initLists() {
        mainLayouts = new ArrayList<View>();
        nameViews = new ArrayList<View>();
        arrowViews = new ArrayList<View>();
        subLayouts = new ArrayList<View>();
    }

    private void bindRow(final int position, final View v) {
        findLayouts(v);

        mainLayouts.add(mainLayout);
        // Tags the clickable layout with the category name.
        mainLayouts.get(position).setTag(categories.get(position).getName());
        subLayouts.add(adapterLayout);
        categoryName = (TextView) v.findViewById(R.id.category_name);
        // typeface is never assigned in this class, so it is null and the default font is used;
        // NORMAL is a static constant, so reading it through the null reference does not throw.
        categoryName.setTypeface(typeface, typeface.NORMAL);
        categoryName.setPadding(20, 0, 0, 0);
        nameViews.add(categoryName);
        ((TextView) nameViews.get(position)).setText(categories.get(position).getName());

        ((TextView) nameViews.get(position)).setTextColor(MainActivity.instance.getResources().getColor(
                R.color.c_black));
        arrowImage = (ImageView) v.findViewById(R.id.arrow_image);
        arrowViews.add(arrowImage);
        subCategories = categories.get(position).getSubCategories();
    }

    public void onCategoryClicked(final int position, View view) {
        if (expanded) {
            // The sub layout's visibility is the toggle state: GONE opens it, anything else closes
            // it.
            if (subLayouts.get(position).getVisibility() == View.GONE) {
                arrowViews.get(position).setBackgroundResource(R.drawable.arrow_down_16);
                subLayouts.get(position).setVisibility(View.VISIBLE);
                subLayouts.get(position).setBackgroundColor(
                        context.getResources().getColor(R.color.grey_color));
                AnimationUtil.expand(context, subLayouts.get(position));
                TextView textView = (TextView) nameViews.get(position);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(MainActivity.instance.getResources().getColor(
                        R.color.c_black));
            } else {
                arrowViews.get(position).setBackgroundResource(R.drawable.arrow_right3);
                AnimationUtil.collapse(context, subLayouts.get(position));
                subLayouts.get(position).setVisibility(View.GONE);
                TextView textView = (TextView) nameViews.get(position);
                textView.setTextColor(context.getResources().getColor(
                        R.color.c_black));
                textView.setTypeface(typeface, typeface.NORMAL);
            }
        } else {

            // The null check guards the static reference, which the logout path clears.
            if (MainActivity.instance != null) MainActivity.instance.closeDrawer();

            // The click listener sets expanded for every category with children, so this branch is
            // reached only when onCategoryClicked is called from elsewhere with expanded false; it
            // opens the sub dashboard keyed by the action.
            if (categories.get(position).getSubCategories().size() != 0) {
                Bundle data = new Bundle();
                data.putString("key", categories.get(position).getAction());
                navigator.openScreen("Sub Order Form", data);
            } else {
                // The string match is exact and case-sensitive, as "Login" and "logout" show, and
                // a null action throws NullPointerException. Unmatched actions go to openScreen as
                // the screen name.
                switch (categories.get(position).getAction()) {
                    case "Home":
                        navigator.openScreen("DashBoard", null);
                        break;
                    case "Module Visibility Config":
                        showModuleVisibilityConfig();
                        break;
                    case "Exit":
                        MainActivity.instance.confirmExit();
                        break;
                    case "Login":
                        DataFacade dataFacade= new DataFacade(MainActivity.instance);
                        // Only guests get a toast; for other sessions this case does nothing.
                        if(dataFacade.getCurrentSession().isGuest()){
                            Toast.makeText(getContext(), getContext().getString(R.string.log_in_while_guest), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "logout":
                        requestLogout();
                        break;
                    case "Subscription":
                        MainActivity.instance.showSubscriptionDialog();
                        break;
                    default:
                        navigator.openScreen(categories.get(position).getAction(), null);
                        break;
                }
            }
        }
    }

    /**
     * Same assignment as the end of bindRow; getView calls both before reading subCategories.
     */
    private void loadSubCategories(int index) {
        subCategories = categories.get(index).getSubCategories();
    }

    /**
     * Both views are cast to LinearLayout, so the row layout must use that type for these ids.
     */
    private void findLayouts(View v) {
        mainLayout = (LinearLayout) v.findViewById(R.id.main_layout);
        adapterLayout = (LinearLayout) v.findViewById(R.id.adapter_layout);
    }
}
