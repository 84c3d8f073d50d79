/*
 * Builds a scrollable help screen of import and export instructions, with one section per kind of
 * data, and lets the user jump between sections. onCreateView inflates the layout, puts the app's
 * version name in the action bar title, and finds every view through bindViews. It then wires the
 * jump buttons and fills each section's LinearLayout with generated TextViews (plus tappable
 * images for orders). Last, it scrolls to a section chosen by the "flag" argument. Every view
 * field is set only by bindViews, so all other methods depend on it having run against the current
 * rootView.
 */
package app.importexport;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.TouchImageView;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Implements View.OnClickListener so that one handler serves all the section jump buttons, telling
 * them apart by view id.
 */
public class HelpGuideFragment extends Fragment implements View.OnClickListener {
    /**
     * Containers that each populate method appends its generated step views to. They are bound in
     * bindViews and stay null until onCreateView has run it.
     */
    private LinearLayout customerLayout;
    private LinearLayout productLayout;
    private LinearLayout languageLayout;
    private LinearLayout commissionLayout;
    private LinearLayout attributeLayout;
    private LinearLayout inventoryLayout;
    private LinearLayout productAttributeLayout;
    private LinearLayout tierLayout;
    private LinearLayout orderLayout;
    /**
     * Section jump buttons. Each one is registered with this fragment as its click listener, and
     * its id picks the target header in onClick.
     */
    private TextView productExportButton;
    private TextView customerExportButton;
    private TextView languageExportButton;
    private TextView tierExportButton;
    private TextView commissionExportButton;
    /**
     * Section headers. The populate methods set their titles, and their getTop values are the
     * scroll targets for both onClick and scrollToFlaggedSection.
     */
    private TextView customerHeader;
    private TextView productHeader;
    private TextView languageHeader;
    private TextView commissionHeader;
    private TextView attributeHeader;
    private TextView productAttributeHeader;
    private TextView tierPriceHeader;
    private TextView orderHeader;
    /**
     * Also a jump button: it is wired in bindExportClicks and scrolls to orderHeader.
     */
    private TextView orderImportButton;
    private TextView attributeExportButton;
    private TextView productAttributeExportButton;
    private TextView inventoryHeader;
    private TextView inventoryExportButton;
    /**
     * The scroll container. Its position is moved to header offsets by onClick and by the posted
     * runnables in scrollToFlaggedSection.
     */
    private NestedScrollView scrollView;
    /**
     * The inflated layout. bindViews searches it by id, and onCreateView returns it as the
     * fragment's view.
     */
    private View rootView;

    /**
     * Appends eleven numbered steps to productLayout, each a new TextView whose label is a literal
     * prefix such as "2)" joined to a string resource. The resource suffixes do not follow the
     * labels: step 2 reads guide_product_11, steps 6 and 7 read guide_product_9 and 10, and steps
     * 8 to 11 read guide_product_5 to 8. An exception prints its trace and skips the remaining
     * steps of this section only, because the catch is local.
     */
    private void populateProductGuide() {
        try {
            productHeader.setText(getActivity().getString(R.string.help_guide_product_import));

            TextView productGuide1 = new TextView(getActivity());
            // setTextSize with a single float takes scaled pixels, so 15 follows the user's font
            // size setting. The same size is used for almost every generated step.
            productGuide1.setTextSize(15);
            productGuide1.setText("1)" + getActivity().getString(R.string.guide_product_1));
            // A LinearLayout shows children in the order they are added, so the order of these
            // addView calls is the on-screen order of the steps.
            productLayout.addView(productGuide1);

            TextView productGuide11 = new TextView(getActivity());
            productGuide11.setTextSize(15);
            productGuide11.setText("2)" + getActivity().getString(R.string.guide_product_11));
            productLayout.addView(productGuide11);

            TextView productGuide2 = new TextView(getActivity());
            productGuide2.setTextSize(15);
            productGuide2.setText("3)" + getActivity().getString(R.string.guide_product_2));
            productLayout.addView(productGuide2);

            TextView productGuide3 = new TextView(getActivity());
            productGuide3.setTextSize(15);
            productGuide3.setText("4)" + getActivity().getString(R.string.guide_product_3));
            productLayout.addView(productGuide3);

            TextView productGuide4 = new TextView(getActivity());
            productGuide4.setTextSize(15);
            productGuide4.setText("5)" + getActivity().getString(R.string.guide_product_4));
            productLayout.addView(productGuide4);

            TextView productGuide9 = new TextView(getActivity());
            productGuide9.setTextSize(15);
            productGuide9.setText("6)" + getActivity().getString(R.string.guide_product_9));
            productLayout.addView(productGuide9);

            TextView productGuide10 = new TextView(getActivity());
            productGuide10.setTextSize(15);
            productGuide10.setText("7)" + getActivity().getString(R.string.guide_product_10));
            productLayout.addView(productGuide10);

            TextView guide5 = new TextView(getActivity());
            guide5.setTextSize(15);
            guide5.setText("8)" + getActivity().getString(R.string.guide_product_5));
            productLayout.addView(guide5);

            TextView guide6 = new TextView(getActivity());
            guide6.setTextSize(15);
            guide6.setText("9)" + getActivity().getString(R.string.guide_product_6));
            productLayout.addView(guide6);

            TextView guide7 = new TextView(getActivity());
            guide7.setTextSize(15);
            guide7.setText("10)" + getActivity().getString(R.string.guide_product_7));
            productLayout.addView(guide7);

            TextView guide8 = new TextView(getActivity());
            guide8.setTextSize(15);
            guide8.setText("11)" + getActivity().getString(R.string.guide_product_8));
            productLayout.addView(guide8);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the tier price steps to tierLayout without any number prefix, unlike the other
     * numbered sections, so any numbering has to come from the strings themselves. It reads
     * guide_tier_1 to 8 and then 10 to 15, fourteen views in all. There is no try/catch, so an
     * exception here propagates through populateAllGuides into onCreateView.
     */
    private void populateTierGuide() {
        tierPriceHeader.setText(getActivity().getString(R.string.tier_price_Import_Export));

        TextView tierGuide1 = new TextView(getActivity());
        tierGuide1.setTextSize(15);
        tierGuide1.setText(getActivity().getString(R.string.guide_tier_1));
        tierLayout.addView(tierGuide1);

        TextView tierGuide2 = new TextView(getActivity());
        tierGuide2.setTextSize(15);
        tierGuide2.setText(getActivity().getString(R.string.guide_tier_2));
        tierLayout.addView(tierGuide2);

        TextView tierGuide3 = new TextView(getActivity());
        tierGuide3.setTextSize(15);
        tierGuide3.setText(getActivity().getString(R.string.guide_tier_3));
        tierLayout.addView(tierGuide3);
        TextView tierGuide4 = new TextView(getActivity());
        tierGuide4.setTextSize(15);
        tierGuide4.setText(getActivity().getString(R.string.guide_tier_4));
        tierLayout.addView(tierGuide4);
        TextView tierGuide5 = new TextView(getActivity());
        tierGuide5.setTextSize(15);
        tierGuide5.setText(getActivity().getString(R.string.guide_tier_5));
        tierLayout.addView(tierGuide5);
        TextView tierGuide6 = new TextView(getActivity());
        tierGuide6.setTextSize(15);
        tierGuide6.setText(getActivity().getString(R.string.guide_tier_6));
        tierLayout.addView(tierGuide6);
        TextView tierGuide7 = new TextView(getActivity());
        tierGuide7.setTextSize(15);
        tierGuide7.setText(getActivity().getString(R.string.guide_tier_7));
        tierLayout.addView(tierGuide7);
        TextView tierGuide8 = new TextView(getActivity());
        tierGuide8.setTextSize(15);
        tierGuide8.setText(getActivity().getString(R.string.guide_tier_8));
        tierLayout.addView(tierGuide8);
        TextView tierGuide10 = new TextView(getActivity());
        tierGuide10.setTextSize(15);
        tierGuide10.setText(getActivity().getString(R.string.guide_tier_10));
        tierLayout.addView(tierGuide10);
        TextView tierGuide11 = new TextView(getActivity());
        tierGuide11.setTextSize(15);
        tierGuide11.setText(getActivity().getString(R.string.guide_tier_11));
        tierLayout.addView(tierGuide11);
        TextView tierGuide12 = new TextView(getActivity());
        tierGuide12.setTextSize(15);
        tierGuide12.setText(getActivity().getString(R.string.guide_tier_12));
        tierLayout.addView(tierGuide12);
        TextView tierGuide13 = new TextView(getActivity());
        tierGuide13.setTextSize(15);
        tierGuide13.setText(getActivity().getString(R.string.guide_tier_13));
        tierLayout.addView(tierGuide13);

        TextView tierGuide14 = new TextView(getActivity());
        tierGuide14.setTextSize(15);
        tierGuide14.setText(getActivity().getString(R.string.guide_tier_14));
        tierLayout.addView(tierGuide14);
        TextView tierGuide15 = new TextView(getActivity());
        tierGuide15.setTextSize(15);
        tierGuide15.setText(getActivity().getString(R.string.guide_tier_15));
        tierLayout.addView(tierGuide15);
    }

    /**
     * Registers this fragment as the listener of all nine jump buttons, and onClick tells them
     * apart by view id. bindViews must run first: before that the fields are null, and
     * setOnClickListener would throw a NullPointerException.
     */
    private void bindExportClicks() {
        productExportButton.setOnClickListener(this);
        customerExportButton.setOnClickListener(this);
        languageExportButton.setOnClickListener(this);
        commissionExportButton.setOnClickListener(this);
        inventoryExportButton.setOnClickListener(this);
        attributeExportButton.setOnClickListener(this);
        productAttributeExportButton.setOnClickListener(this);
        tierExportButton.setOnClickListener(this);
        orderImportButton.setOnClickListener(this);
    }

    /**
     * Maps the clicked button's id to its section header and animates the scroll to that header's
     * top. getTop is the header's offset within its direct parent, so it equals a scroll position
     * only when the header sits directly in the scroll view's content container. An id that no
     * case lists does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commission_export:
                scrollView.smoothScrollTo(0, commissionHeader.getTop());
                break;
            case R.id.attribute_export:
                scrollView.smoothScrollTo(0, attributeHeader.getTop());
                break;
            case R.id.product_attribute_export:
                scrollView.smoothScrollTo(0, productAttributeHeader.getTop());
                break;
            case R.id.product_export:
                scrollView.smoothScrollTo(0, productHeader.getTop());
                break;
            case R.id.langauge_export:
                scrollView.smoothScrollTo(0, languageHeader.getTop());
                break;
            case R.id.customer_export:
                scrollView.smoothScrollTo(0, customerHeader.getTop());
                break;
            case R.id.inventory_import_Export:
                scrollView.smoothScrollTo(0, inventoryHeader.getTop());
                break;
            case R.id.tier_import_Export:
                scrollView.smoothScrollTo(0, tierPriceHeader.getTop());
                break;
            case R.id.order_import:
                scrollView.smoothScrollTo(0, orderHeader.getTop());
                break;
        }
    }

    /**
     * Builds the screen in a fixed order: inflate, title, bindViews, click wiring, content, then
     * the initial scroll. Each later step reads fields that bindViews fills. The initial scroll
     * also needs the section content present, so that header offsets include the text laid out
     * above them. A new rootView is inflated on each call, so the populate methods always append
     * to empty containers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Passing true would attach it here as well and return the container instead of
        // the inflated view.
        rootView = inflater.inflate(R.layout.fragment_help_layout, container, false);
        String version = null;
        try {
            // The version name comes from this app's own package info, looked up through the
            // static MainActivity.instance rather than the fragment's context. That instance must
            // already be set, or this line throws. If the lookup throws NameNotFoundException, the
            // trace is printed and version stays null.
            PackageInfo pInfo = MainActivity.instance.getPackageManager().getPackageInfo(MainActivity.instance.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The title is the help header string followed by the version in parentheses. For a
        // version name of 2.1 it reads "<header>(2.1)", with no space before the parenthesis.
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.help_guide_header) + "(" + version + ")");
        // bindViews must come before the next two calls, since both dereference the fields it
        // fills.
        bindViews();
        // add export click listener
        bindExportClicks();
        // populate guide text
        populateAllGuides();
        // Runs last so all section content already exists when the posted scroll later reads
        // header offsets.
        scrollToFlaggedSection();
        return rootView;
    }

    /**
     * Reports the screen to Analytics on every resume, not only on creation, so coming back to
     * this fragment from another screen is counted again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Help Guide");
    }

    /**
     * Reads the optional "flag" argument and jumps, without animation, to the matching section.
     * Nothing happens when there are no arguments or no "flag" key. A flag that matches no case
     * scrolls to the customer export button's offset instead of a section header.
     */
    private void scrollToFlaggedSection() {
        //get bundle
        Bundle bundle = getArguments();
        if (null != bundle) {
            //get flag to scroll on help guide section
            if (bundle.containsKey("flag")) {
                String flag = bundle.getString("flag");
                // A switch on a String compares with equals, so flags must match exactly, case
                // included. Note the pairings: customer_additional_attributes_guide goes to
                // attributeHeader, and product_additional_attributes_guide goes to
                // productAttributeHeader.
                switch (flag) {
                    case "product_guide":
                        // The scroll is posted instead of run now because onCreateView calls this
                        // before the view has been measured and laid out, when getTop still
                        // returns 0. The posted Runnable runs after layout, once the offsets are
                        // real. Every case below uses the same deferral.
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, productHeader.getTop());
                            }
                        });
                        break;
                    case "customer_guide":
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, customerHeader.getTop());
                            }
                        });
                        break;
                    case "language_product_guide":
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, languageHeader.getTop());
                            }
                        });
                        break;
                    case "commission_product_guide":
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, commissionHeader.getTop());
                            }
                        });
                        break;
                    case "inventory_product_guide":
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, inventoryHeader.getTop());
                            }
                        });
                        break;
                    case "product_additional_attributes_guide":
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, productAttributeHeader.getTop());
                            }
                        });
                        break;
                    case "tier_price_guide":
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, tierPriceHeader.getTop());
                            }
                        });
                        break;
                    case "order_guide":
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, orderHeader.getTop());
                            }
                        });
                        break;
                    case "customer_additional_attributes_guide":
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, attributeHeader.getTop());
                            }
                        });
                        break;
                    // The target here is a button rather than a header, so an unknown flag lands
                    // on that button's offset instead of on a section.
                    default:
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, customerExportButton.getTop());
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Opens a dialog with no title, holding a TouchImageView that shows the full drawable behind
     * one of the four order thumbnails. The tag is first turned into an index from 0 to 3, and the
     * index then selects the drawable. For example, "order_img_third" gives 2, which selects
     * help_order_img_3. An unknown tag leaves the index at -1, so no drawable is set and the view
     * shows as inflated.
     */
    private void showOrderImageDialog(String tag) {
        // The dialog uses MainActivity.instance as its context, so it is attached to that
        // activity's window, not to this fragment.
        final Dialog dialog = new Dialog(MainActivity.instance);
        // requestWindowFeature has to come before setContentView, because Android rejects a window
        // feature requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adapter_product_gallery);
        // Called after setContentView so the window already exists. Width matches the parent and
        // height wraps the image.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The cast expects the imageView id in adapter_product_gallery to be a TouchImageView. Any
        // other view type throws ClassCastException.
        TouchImageView imageView = (TouchImageView) dialog.findViewById(R.id.imageView);
        int id = -1;
        switch (tag) {
            case "order_img_first":
                id = 0;
                break;
            case "order_img_second":
                id = 1;
                break;
            case "order_img_third":
                id = 2;
                break;
            case "order_img_fourth":
                id = 3;
                break;
        }
        switch (id) {
            case 0:
                // Unlike the order thumbnails, this drawable is not passed through Picasso's
                // resize, so the dialog shows it at its resource size.
                imageView.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.help_order_img_1));
                break;
            case 1:
                imageView.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.help_order_img_2));
                break;
            case 2:
                imageView.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.help_order_img_3));
                break;
            case 3:
                imageView.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.help_order_img_4));
                break;
        }
        dialog.show();
    }

    /**
     * Appends eleven steps, labelled "1)" to "11)", to commissionLayout, and each label matches
     * its guide_commission resource number. There is no try/catch, so a failure here stops
     * populateAllGuides before the attribute, product attribute, inventory, tier and order
     * sections are filled.
     */
    private void populateCommissionGuide() {
        commissionHeader.setText(getActivity().getString(R.string.help_guide_product_commission_import));

        TextView commissionGuide1 = new TextView(getActivity());
        commissionGuide1.setTextSize(15);
        commissionGuide1.setText("1)" + getActivity().getString(R.string.guide_commission_1));
        commissionLayout.addView(commissionGuide1);

        TextView commissionGuide2 = new TextView(getActivity());
        commissionGuide2.setTextSize(15);
        commissionGuide2.setText("2)" + getActivity().getString(R.string.guide_commission_2));
        commissionLayout.addView(commissionGuide2);

        TextView commissionGuide3 = new TextView(getActivity());
        commissionGuide3.setTextSize(15);
        commissionGuide3.setText("3)" + getActivity().getString(R.string.guide_commission_3));
        commissionLayout.addView(commissionGuide3);

        TextView commissionGuide4 = new TextView(getActivity());
        commissionGuide4.setTextSize(15);
        commissionGuide4.setText("4)" + getActivity().getString(R.string.guide_commission_4));
        commissionLayout.addView(commissionGuide4);

        TextView commissionGuide5 = new TextView(getActivity());
        commissionGuide5.setTextSize(15);
        commissionGuide5.setText("5)" + getActivity().getString(R.string.guide_commission_5));
        commissionLayout.addView(commissionGuide5);

        TextView commissionGuide6 = new TextView(getActivity());
        commissionGuide6.setTextSize(15);
        commissionGuide6.setText("6)" + getActivity().getString(R.string.guide_commission_6));
        commissionLayout.addView(commissionGuide6);

        TextView commissionGuide7 = new TextView(getActivity());
        commissionGuide7.setTextSize(15);
        commissionGuide7.setText("7)" + getActivity().getString(R.string.guide_commission_7));
        commissionLayout.addView(commissionGuide7);

        TextView commissionGuide8 = new TextView(getActivity());
        commissionGuide8.setTextSize(15);
        commissionGuide8.setText("8)" + getActivity().getString(R.string.guide_commission_8));
        commissionLayout.addView(commissionGuide8);

        TextView commissionGuide9 = new TextView(getActivity());
        commissionGuide9.setTextSize(15);
        commissionGuide9.setText("9)" + getActivity().getString(R.string.guide_commission_9));
        commissionLayout.addView(commissionGuide9);

        TextView commissionGuide10 = new TextView(getActivity());
        commissionGuide10.setTextSize(15);
        commissionGuide10.setText("10)" + getActivity().getString(R.string.guide_commission_10));
        commissionLayout.addView(commissionGuide10);

        TextView commissionGuide11 = new TextView(getActivity());
        commissionGuide11.setTextSize(15);
        commissionGuide11.setText("11)" + getActivity().getString(R.string.guide_commission_11));
        commissionLayout.addView(commissionGuide11);
    }

    /**
     * Fills attributeLayout with eight steps from the guide_customer_attribute strings, whose
     * labels and resource numbers match one to one. attributeHeader is the scroll target of both
     * attribute_export and the customer_additional_attributes_guide flag. An exception prints its
     * trace and skips the rest of this section.
     */
    private void populateAttributeGuide() {
        try {
            attributeHeader.setText(getActivity().getString(R.string.help_guide_customer_attribute_import));

            TextView attributeGuide1 = new TextView(getActivity());
            attributeGuide1.setTextSize(15);
            attributeGuide1.setText("1)" + getActivity().getString(R.string.guide_customer_attribute_1));
            attributeLayout.addView(attributeGuide1);

            TextView attributeGuide2 = new TextView(getActivity());
            attributeGuide2.setTextSize(15);
            attributeGuide2.setText("2)" + getActivity().getString(R.string.guide_customer_attribute_2));
            attributeLayout.addView(attributeGuide2);

            TextView attributeGuide3 = new TextView(getActivity());
            attributeGuide3.setTextSize(15);
            attributeGuide3.setText("3)" + getActivity().getString(R.string.guide_customer_attribute_3));
            attributeLayout.addView(attributeGuide3);
            TextView attributeGuide4 = new TextView(getActivity());
            attributeGuide4.setTextSize(15);
            attributeGuide4.setText("4)" + getActivity().getString(R.string.guide_customer_attribute_4));
            attributeLayout.addView(attributeGuide4);
            TextView attributeGuide5 = new TextView(getActivity());
            attributeGuide5.setTextSize(15);
            attributeGuide5.setText("5)" + getActivity().getString(R.string.guide_customer_attribute_5));
            attributeLayout.addView(attributeGuide5);
            TextView attributeGuide6 = new TextView(getActivity());
            attributeGuide6.setTextSize(15);
            attributeGuide6.setText("6)" + getActivity().getString(R.string.guide_customer_attribute_6));
            attributeLayout.addView(attributeGuide6);
            TextView attributeGuide7 = new TextView(getActivity());
            attributeGuide7.setTextSize(15);
            attributeGuide7.setText("7)" + getActivity().getString(R.string.guide_customer_attribute_7));
            attributeLayout.addView(attributeGuide7);
            TextView attributeGuide8 = new TextView(getActivity());
            attributeGuide8.setTextSize(15);
            attributeGuide8.setText("8)" + getActivity().getString(R.string.guide_customer_attribute_8));
            attributeLayout.addView(attributeGuide8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills customerLayout, which is bound to ll_main_layout, with eight steps from
     * guide_customer_1 to 8, labelled in the same order. A failure prints its trace and stops only
     * this section.
     */
    private void populateCustomerGuide() {
        try {
            customerHeader.setText(getActivity().getString(R.string.help_guide_customer_import));
            TextView customerGuide1 = new TextView(getActivity());
            customerGuide1.setTextSize(15);
            customerGuide1.setText("1)" + getActivity().getString(R.string.guide_customer_1));
            customerLayout.addView(customerGuide1);
            TextView customerGuide2 = new TextView(getActivity());
            customerGuide2.setTextSize(15);
            customerGuide2.setText("2)" + getActivity().getString(R.string.guide_customer_2));
            customerLayout.addView(customerGuide2);
            TextView customerGuide3 = new TextView(getActivity());
            customerGuide3.setTextSize(15);
            customerGuide3.setText("3)" + getActivity().getString(R.string.guide_customer_3));
            customerLayout.addView(customerGuide3);
            TextView customerGuide4 = new TextView(getActivity());
            customerGuide4.setTextSize(15);
            customerGuide4.setText("4)" + getActivity().getString(R.string.guide_customer_4));
            customerLayout.addView(customerGuide4);
            TextView customerGuide5 = new TextView(getActivity());
            customerGuide5.setTextSize(15);
            customerGuide5.setText("5)" + getActivity().getString(R.string.guide_customer_5));
            customerLayout.addView(customerGuide5);
            TextView customerGuide6 = new TextView(getActivity());
            customerGuide6.setTextSize(15);
            customerGuide6.setText("6)" + getActivity().getString(R.string.guide_customer_6));
            customerLayout.addView(customerGuide6);
            TextView customerGuide7 = new TextView(getActivity());
            customerGuide7.setTextSize(15);
            customerGuide7.setText("7)" + getActivity().getString(R.string.guide_customer_7));
            customerLayout.addView(customerGuide7);
            TextView customerGuide8 = new TextView(getActivity());
            customerGuide8.setTextSize(15);
            customerGuide8.setText("8)" + getActivity().getString(R.string.guide_customer_8));
            customerLayout.addView(customerGuide8);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Populates the nine sections in a fixed order. Each section appends to its own container, so
     * the call order does not change where a section appears on screen; the layout decides that. A
     * section without its own try/catch that throws ends this method early and leaves the later
     * sections empty. Nothing clears the containers, so calling this twice on the same views would
     * add every step again.
     */
    private void populateAllGuides() {
        populateProductGuide();
        populateCustomerGuide();
        populateLanguageGuide();
        populateCommissionGuide();
        populateAttributeGuide();
        populateProductAttributeGuide();
        populateInventoryGuide();
        populateTierGuide();
        populateOrderGuide();
    }

    /**
     * Appends nine numbered steps to inventoryLayout. Step 3 reads guide_inventory_9, and steps 4
     * to 9 read guide_inventory_3 to 8, so labels and resource numbers differ from step 3 onward.
     * No try/catch guards this section.
     */
    private void populateInventoryGuide() {
        inventoryHeader.setText(getActivity().getString(R.string.Inventory_Import_Export));

        TextView inventoryGuide1 = new TextView(getActivity());
        inventoryGuide1.setTextSize(15);
        inventoryGuide1.setText("1)" + getActivity().getString(R.string.guide_inventory_1));
        inventoryLayout.addView(inventoryGuide1);

        TextView inventoryGuide2 = new TextView(getActivity());
        inventoryGuide2.setTextSize(15);
        inventoryGuide2.setText("2)" + getActivity().getString(R.string.guide_inventory_2));
        inventoryLayout.addView(inventoryGuide2);

        TextView inventoryGuide3 = new TextView(getActivity());
        inventoryGuide3.setTextSize(15);
        inventoryGuide3.setText("3)" + getActivity().getString(R.string.guide_inventory_9));
        inventoryLayout.addView(inventoryGuide3);

        TextView inventoryGuide4 = new TextView(getActivity());
        inventoryGuide4.setTextSize(15);
        inventoryGuide4.setText("4)" + getActivity().getString(R.string.guide_inventory_3));
        inventoryLayout.addView(inventoryGuide4);

        TextView inventoryGuide5 = new TextView(getActivity());
        inventoryGuide5.setTextSize(15);
        inventoryGuide5.setText("5)" + getActivity().getString(R.string.guide_inventory_4));
        inventoryLayout.addView(inventoryGuide5);

        TextView inventoryGuide6 = new TextView(getActivity());
        inventoryGuide6.setTextSize(15);
        inventoryGuide6.setText("6)" + getActivity().getString(R.string.guide_inventory_5));
        inventoryLayout.addView(inventoryGuide6);

        TextView inventoryGuide7 = new TextView(getActivity());
        inventoryGuide7.setTextSize(15);
        inventoryGuide7.setText("7)" + getActivity().getString(R.string.guide_inventory_6));
        inventoryLayout.addView(inventoryGuide7);

        TextView inventoryGuide8 = new TextView(getActivity());
        inventoryGuide8.setTextSize(15);
        inventoryGuide8.setText("8)" + getActivity().getString(R.string.guide_inventory_7));
        inventoryLayout.addView(inventoryGuide8);

        TextView inventoryGuide9 = new TextView(getActivity());
        inventoryGuide9.setTextSize(15);
        inventoryGuide9.setText("9)" + getActivity().getString(R.string.guide_inventory_8));
        inventoryLayout.addView(inventoryGuide9);
    }

    /**
     * Adds language import steps. The labels are literal text, and guide_language_17 sits between
     * guide_language_3 and guide_language_4.
     */
    private void populateLanguageGuide() {
        // After the inserted step, labels run one ahead of resource numbers, from "5)" with
        // guide_language_4 up to "11)" with guide_language_10. Steps "12)" to "14)" then line up
        // with guide_language_12 to 14. An exception prints its trace and stops only this section.
        try {
            languageHeader.setText(getActivity().getString(R.string.help_guide_product_language_import));

            TextView languageGuid1 = new TextView(getActivity());
            languageGuid1.setTextSize(15);
            languageGuid1.setText("1)" + getActivity().getString(R.string.guide_language_1));
            languageLayout.addView(languageGuid1);

            TextView languageGuid2 = new TextView(getActivity());
            languageGuid2.setTextSize(15);
            languageGuid2.setText("2)" + getActivity().getString(R.string.guide_language_2));
            languageLayout.addView(languageGuid2);

            TextView languageGuid3 = new TextView(getActivity());
            languageGuid3.setTextSize(15);
            languageGuid3.setText("3)" + getActivity().getString(R.string.guide_language_3));
            languageLayout.addView(languageGuid3);

            TextView languageGuid17 = new TextView(getActivity());
            languageGuid17.setTextSize(15);
            languageGuid17.setText("4)" + getActivity().getString(R.string.guide_language_17));
            languageLayout.addView(languageGuid17);

            TextView languageGuid4 = new TextView(getActivity());
            languageGuid4.setTextSize(15);
            languageGuid4.setText("5)" + getActivity().getString(R.string.guide_language_4));
            languageLayout.addView(languageGuid4);

            TextView languageGuid5 = new TextView(getActivity());
            languageGuid5.setTextSize(15);
            languageGuid5.setText("6)" + getActivity().getString(R.string.guide_language_5));
            languageLayout.addView(languageGuid5);

            TextView languageGuid6 = new TextView(getActivity());
            languageGuid6.setTextSize(15);
            languageGuid6.setText("7)" + getActivity().getString(R.string.guide_language_6));
            languageLayout.addView(languageGuid6);

            TextView languageGuid7 = new TextView(getActivity());
            languageGuid7.setTextSize(15);
            languageGuid7.setText("8)" + getActivity().getString(R.string.guide_language_7));
            languageLayout.addView(languageGuid7);

            TextView languageGuid8 = new TextView(getActivity());
            languageGuid8.setTextSize(15);
            languageGuid8.setText("9)" + getActivity().getString(R.string.guide_language_8));
            languageLayout.addView(languageGuid8);

            TextView languageGuid9 = new TextView(getActivity());
            languageGuid9.setTextSize(15);
            languageGuid9.setText("10)" + getActivity().getString(R.string.guide_language_9));
            languageLayout.addView(languageGuid9);

            TextView languageGuid10 = new TextView(getActivity());
            languageGuid10.setTextSize(15);
            languageGuid10.setText("11)" + getActivity().getString(R.string.guide_language_10));
            languageLayout.addView(languageGuid10);

            TextView languageGuid12 = new TextView(getActivity());
            languageGuid12.setTextSize(15);
            languageGuid12.setText("12)" + getActivity().getString(R.string.guide_language_12));
            languageLayout.addView(languageGuid12);

            TextView languageGuid13 = new TextView(getActivity());
            languageGuid13.setTextSize(15);
            languageGuid13.setText("13)" + getActivity().getString(R.string.guide_language_13));
            languageLayout.addView(languageGuid13);

            TextView languageGuid14 = new TextView(getActivity());
            languageGuid14.setTextSize(15);
            languageGuid14.setText("14)" + getActivity().getString(R.string.guide_language_14));
            languageLayout.addView(languageGuid14);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the order section as a mix of paragraph TextViews and four tappable thumbnails, not
     * as one view per numbered step. Top-level numbers "1." to "6." are written into the text of
     * some blocks, and several blocks join more than one order_import_doc string. A trailing "\n"
     * on most blocks adds a blank line of spacing. Blocks drawn bold in c_black are the emphasised
     * lines, and ">>" starts each bulleted line. There is no try/catch here.
     */
    private void populateOrderGuide() {
        // The section header takes order_import_doc_1, so the body starts at doc_2.
        orderHeader.setText(getActivity().getString(R.string.order_import_doc_1));
        TextView orderGuide2 = new TextView(getActivity());
        orderGuide2.setTextSize(15);
        orderGuide2.setText(getActivity().getString(R.string.order_import_doc_2) + "\n");
        orderLayout.addView(orderGuide2);

        TextView orderGuide3 = new TextView(getActivity());
        orderGuide3.setTextSize(15);
        orderGuide3.setText(getActivity().getString(R.string.order_import_doc_3) + "\n");
        orderLayout.addView(orderGuide3);

        TextView orderGuide4 = new TextView(getActivity());
        orderGuide4.setTextSize(15);
        orderGuide4.setText(getActivity().getString(R.string.order_import_doc_4) + "\n");
        // setTypeface with a null family keeps the default family and applies only the bold style.
        orderGuide4.setTypeface(null, Typeface.BOLD);
        // getResources is the fragment's own and needs the fragment to be attached to a context.
        // That holds here because this runs from onCreateView.
        orderGuide4.setTextColor(getResources().getColor(R.color.c_black));
        orderLayout.addView(orderGuide4);

        TextView orderGuide5 = new TextView(getActivity());
        orderGuide5.setTextSize(15);
        orderGuide5.setText(getActivity().getString(R.string.order_import_doc_5) + "\n");
        orderGuide5.setTypeface(null, Typeface.BOLD);
        orderGuide5.setTextColor(getResources().getColor(R.color.c_black));
        orderLayout.addView(orderGuide5);

        TextView orderGuide6 = new TextView(getActivity());
        orderGuide6.setTextSize(15);
        // One view holds step 1 and its follow-up: "1." with doc_6, a blank line, then doc_7 and
        // doc_8 joined with no separator. Any space between those two must be inside the strings.
        orderGuide6.setText("1." + getActivity().getString(R.string.order_import_doc_6) + "\n\n" + getActivity().getString(R.string.order_import_doc_7) + getActivity().getString(R.string.order_import_doc_8) + "\n");
        orderLayout.addView(orderGuide6);

        TextView orderGuide7 = new TextView(getActivity());
        orderGuide7.setTextSize(15);
        orderGuide7.setText(getActivity().getString(R.string.order_import_doc_9) + "\n");
        orderLayout.addView(orderGuide7);

        TextView orderGuide8 = new TextView(getActivity());
        orderGuide8.setTextSize(15);
        // Three bullet lines in one view. Each string gets a ">>" prefix and is followed by a
        // newline, so doc_10, doc_11 and doc_12 show on separate lines.
        orderGuide8.setText(">>" + getActivity().getString(R.string.order_import_doc_10) + "\n>>" + getActivity().getString(R.string.order_import_doc_11) + "\n>>" + getActivity().getString(R.string.order_import_doc_12) + "\n");
        orderGuide8.setTypeface(null, Typeface.BOLD);
        orderGuide8.setTextColor(getResources().getColor(R.color.c_black));
        orderLayout.addView(orderGuide8);

        TextView orderGuide9 = new TextView(getActivity());
        orderGuide9.setTextSize(15);
        orderGuide9.setText("2." + getActivity().getString(R.string.order_import_doc_13) + "\n");
        orderLayout.addView(orderGuide9);

        TextView orderGuide10 = new TextView(getActivity());
        orderGuide10.setTextSize(15);
        // Finishes step 2 and starts step 3 in the same view: doc_14 and doc_15 joined directly, a
        // blank line, "3." with doc_16, a blank line, then doc_17.
        orderGuide10.setText(getActivity().getString(R.string.order_import_doc_14) + getActivity().getString(R.string.order_import_doc_15) + "\n\n3." + getActivity().getString(R.string.order_import_doc_16) + "\n\n" + getActivity().getString(R.string.order_import_doc_17) + "\n");
        orderLayout.addView(orderGuide10);

        TextView orderGuide11 = new TextView(getActivity());
        orderGuide11.setTextSize(15);
        orderGuide11.setText(">>" + getActivity().getString(R.string.order_import_doc_18) + "\n>>" + getActivity().getString(R.string.order_import_doc_19)
                + "\n>>" + getActivity().getString(R.string.order_import_doc_20)
                + "\n>>" + getActivity().getString(R.string.order_import_doc_21) + "\n");
        orderGuide11.setTypeface(null, Typeface.BOLD);
        orderGuide11.setTextColor(getResources().getColor(R.color.c_black));
        orderLayout.addView(orderGuide11);

        ImageView orderImg1 = new ImageView(getActivity());
        // Picasso decodes the drawable at 300 by 430 pixels, and into() loads it into the
        // ImageView, possibly after the rest of the section has appeared.
        RequestCreator picassoImage = Picasso.get().load(R.drawable.help_order_img_1);
        picassoImage.resize(300, 430);
        picassoImage.into(orderImg1);
        orderLayout.addView(orderImg1);
        // Each thumbnail's listener passes a fixed tag that showOrderImageDialog maps back to the
        // matching full drawable. Here "order_img_first" maps to index 0 and help_order_img_1.
        orderImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderImageDialog("order_img_first");

            }
        });
        TextView orderGuide12 = new TextView(getActivity());
        orderGuide12.setTextSize(15);
        // Leading and trailing newlines set this bold line apart from the first image above it.
        orderGuide12.setText("\n" + getActivity().getString(R.string.order_import_doc_22) + "\n");
        orderGuide12.setTypeface(null, Typeface.BOLD);
        orderGuide12.setTextColor(getResources().getColor(R.color.c_black));
        orderLayout.addView(orderGuide12);

        TextView orderGuide13 = new TextView(getActivity());
        // The only block at size 14, so it renders slightly smaller than the rest of the order
        // text.
        orderGuide13.setTextSize(14);
        orderGuide13.setText(getActivity().getString(R.string.order_import_doc_23) + "\n");
        orderGuide13.setTypeface(null, Typeface.BOLD);
        orderGuide13.setTextColor(getResources().getColor(R.color.c_black));
        orderLayout.addView(orderGuide13);

        TextView orderGuide14 = new TextView(getActivity());
        orderGuide14.setTextSize(15);
        // Step 4 is four strings, doc_24 to doc_27, separated by blank lines in a single view.
        orderGuide14.setText("4." + getActivity().getString(R.string.order_import_doc_24) + "\n\n" +
                getActivity().getString(R.string.order_import_doc_25) + "\n\n" + getActivity().getString(R.string.order_import_doc_26) + "\n\n" +
                getActivity().getString(R.string.order_import_doc_27) + "\n");
        orderLayout.addView(orderGuide14);

        TextView tvPayment = new TextView(getActivity());
        tvPayment.setTextSize(15);
        // Step 5 is doc_28, a blank line, then doc_29 behind a "-" dash. The two 500 by 200 images
        // follow it.
        tvPayment.setText("5." + getActivity().getString(R.string.order_import_doc_28) + "\n\n-" + getActivity().getString(R.string.order_import_doc_29) + "\n");
        orderLayout.addView(tvPayment);

        ImageView orderImg2 = new ImageView(getActivity());
        // The same RequestCreator variable is reused for each image. Each load call returns a new
        // request, so earlier requests are not affected.
        picassoImage = Picasso.get().load(R.drawable.help_order_img_2);
        // The two wide images share 500 by 200, while the first and fourth thumbnails are tall, at
        // 300 by 430 and 300 by 460.
        picassoImage.resize(500, 200);
        picassoImage.into(orderImg2);
        orderLayout.addView(orderImg2);
        orderImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderImageDialog("order_img_second");

            }
        });
        TextView orderGuide15 = new TextView(getActivity());
        orderGuide15.setTextSize(15);
        // A TextView holding only a newline acts as a one-line spacer between the second and third
        // images.
        orderGuide15.setText("\n");
        orderLayout.addView(orderGuide15);

        ImageView orderImg3 = new ImageView(getActivity());
        picassoImage = Picasso.get().load(R.drawable.help_order_img_3);
        picassoImage.resize(500, 200);
        picassoImage.into(orderImg3);
        orderLayout.addView(orderImg3);
        orderImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderImageDialog("order_img_third");

            }
        });
        TextView orderGuide16 = new TextView(getActivity());
        orderGuide16.setTextSize(15);
        // The leading newline separates step 6 from the third image above it, and the fourth image
        // comes after it.
        orderGuide16.setText("\n6." + getActivity().getString(R.string.order_import_doc_30) + "\n");
        orderLayout.addView(orderGuide16);

        ImageView orderImg4 = new ImageView(getActivity());
        picassoImage = Picasso.get().load(R.drawable.help_order_img_4);
        picassoImage.resize(300, 460);
        picassoImage.into(orderImg4);
        orderLayout.addView(orderImg4);
        orderImg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrderImageDialog("order_img_fourth");

            }
        });

    }

    /**
     * Appends twelve steps to productAttributeLayout, with labels matching
     * guide_product_attribute_1 to 12 in order. There is no try/catch, so a failure here stops
     * populateAllGuides before the inventory, tier and order sections are filled.
     */
    private void populateProductAttributeGuide() {
        productAttributeHeader.setText(getActivity().getString(R.string.help_guide_product_attribute_import));

        TextView productAttributesGuide1 = new TextView(getActivity());
        productAttributesGuide1.setTextSize(15);
        productAttributesGuide1.setText("1)" + getActivity().getString(R.string.guide_product_attribute_1));
        productAttributeLayout.addView(productAttributesGuide1);

        TextView productAttributesGuide2 = new TextView(getActivity());
        productAttributesGuide2.setTextSize(15);
        productAttributesGuide2.setText("2)" + getActivity().getString(R.string.guide_product_attribute_2));
        productAttributeLayout.addView(productAttributesGuide2);

        TextView productAttributesGuide3 = new TextView(getActivity());
        productAttributesGuide3.setTextSize(15);
        productAttributesGuide3.setText("3)" + getActivity().getString(R.string.guide_product_attribute_3));
        productAttributeLayout.addView(productAttributesGuide3);

        TextView productAttributesGuide4 = new TextView(getActivity());
        productAttributesGuide4.setTextSize(15);
        productAttributesGuide4.setText("4)" + getActivity().getString(R.string.guide_product_attribute_4));
        productAttributeLayout.addView(productAttributesGuide4);

        TextView productAttributesGuide5 = new TextView(getActivity());
        productAttributesGuide5.setTextSize(15);
        productAttributesGuide5.setText("5)" + getActivity().getString(R.string.guide_product_attribute_5));
        productAttributeLayout.addView(productAttributesGuide5);

        TextView productAttributesGuide6 = new TextView(getActivity());
        productAttributesGuide6.setTextSize(15);
        productAttributesGuide6.setText("6)" + getActivity().getString(R.string.guide_product_attribute_6));
        productAttributeLayout.addView(productAttributesGuide6);

        TextView productAttributesGuide7 = new TextView(getActivity());
        productAttributesGuide7.setTextSize(15);
        productAttributesGuide7.setText("7)" + getActivity().getString(R.string.guide_product_attribute_7));
        productAttributeLayout.addView(productAttributesGuide7);

        TextView productAttributesGuide8 = new TextView(getActivity());
        productAttributesGuide8.setTextSize(15);
        productAttributesGuide8.setText("8)" + getActivity().getString(R.string.guide_product_attribute_8));
        productAttributeLayout.addView(productAttributesGuide8);

        TextView productAttributesGuide9 = new TextView(getActivity());
        productAttributesGuide9.setTextSize(15);
        productAttributesGuide9.setText("9)" + getActivity().getString(R.string.guide_product_attribute_9));
        productAttributeLayout.addView(productAttributesGuide9);

        TextView productAttributesGuide10 = new TextView(getActivity());
        productAttributesGuide10.setTextSize(15);
        productAttributesGuide10.setText("10)" + getActivity().getString(R.string.guide_product_attribute_10));
        productAttributeLayout.addView(productAttributesGuide10);

        TextView productAttributesGuide11 = new TextView(getActivity());
        productAttributesGuide11.setTextSize(15);
        productAttributesGuide11.setText("11)" + getActivity().getString(R.string.guide_product_attribute_11));
        productAttributeLayout.addView(productAttributesGuide11);

        TextView productAttributesGuide12 = new TextView(getActivity());
        productAttributesGuide12.setTextSize(15);
        productAttributesGuide12.setText("12)" + getActivity().getString(R.string.guide_product_attribute_12));
        productAttributeLayout.addView(productAttributesGuide12);

    }

    /**
     * Looks up every view field in rootView by id. It must run after inflation and before any
     * other method touches the fields. Some fields use ids whose names differ from the field, for
     * example customerLayout with ll_main_layout and customerHeader with header_guide.
     * findViewById returns null for an id that fragment_help_layout lacks, and that only shows
     * later as a NullPointerException where the field is used.
     */
    private void bindViews() {
        inventoryLayout = rootView.findViewById(R.id.ll_main_layout_inventry);
        inventoryHeader = rootView.findViewById(R.id.header_guide_inventory_product);
        inventoryExportButton = rootView.findViewById(R.id.inventory_import_Export);
        productHeader = rootView.findViewById(R.id.header_guide_product);
        languageHeader = rootView.findViewById(R.id.header_guide_language_product);
        commissionHeader = rootView.findViewById(R.id.header_guide_commission_product);
        attributeHeader = rootView.findViewById(R.id.header_guide_attribute);
        productAttributeHeader = rootView.findViewById(R.id.header_guide_product_attribute);
        orderHeader = rootView.findViewById(R.id.header_guide_order);
        orderImportButton = rootView.findViewById(R.id.order_import);
        languageLayout = rootView.findViewById(R.id.ll_main_layout_langauge);
        commissionLayout = rootView.findViewById(R.id.ll_main_layout_commission);
        productLayout = rootView.findViewById(R.id.ll_main_layout_product);
        customerLayout = rootView.findViewById(R.id.ll_main_layout);
        attributeLayout = rootView.findViewById(R.id.ll_main_layout_attribute);
        productAttributeLayout = rootView.findViewById(R.id.ll_main_layout_product_attribute);
        orderLayout = rootView.findViewById(R.id.ll_main_layout_order);
        ImageView imgView1 = rootView.findViewById(R.id.imgView1);
        ImageView imgView2 = rootView.findViewById(R.id.imgView2);
        ImageView imgView3 = rootView.findViewById(R.id.imgView3);
        languageExportButton = rootView.findViewById(R.id.langauge_export);
        commissionExportButton = rootView.findViewById(R.id.commission_export);
        customerExportButton = rootView.findViewById(R.id.customer_export);
        productExportButton = rootView.findViewById(R.id.product_export);
        attributeExportButton = rootView.findViewById(R.id.attribute_export);
        productAttributeExportButton = rootView.findViewById(R.id.product_attribute_export);
        customerHeader = rootView.findViewById(R.id.header_guide);
        // scrollView has to be bound here, since both onClick and the posted runnables in
        // scrollToFlaggedSection dereference it.
        scrollView = rootView.findViewById(R.id.scroll_view);
        tierExportButton = rootView.findViewById(R.id.tier_import_Export);
        tierPriceHeader = rootView.findViewById(R.id.header_guide_tier_price);
        tierLayout = rootView.findViewById(R.id.ll_main_layout_tier);
    }
}
