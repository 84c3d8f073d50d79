/*
 * Shows one section of a hosted help guide in a WebView, or an offline message, chosen by the
 * "flag" string in the fragment's arguments. onCreateView inflates the layout and wires the views
 * through initViews. It then sets up the host activity's action bar and starts an asynchronous
 * connectivity check through an AppUtils instance. When that check completes,
 * showGuideFromArguments switches on the flag. It either calls one of the load methods, each of
 * which hands a fixed address to the WebView, or makes the offline text visible. The views must
 * exist before the check finishes, because its callback writes to them, and the private client
 * keeps tapped links inside the same WebView.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;

/**
 * Displays online help documentation and feature guides in a WebView
 * within the app. Supports offline detection and navigates to specific
 * guide sections based on the flag passed via arguments.
 */
public class HelpDocumentFragment extends Fragment
{
    /**
     * Assigned in initViews and used by every loader. It must be non-null by the time the
     * connectivity callback reaches the switch, which is why initViews runs before the check
     * starts.
     */
    private WebView      webView;
    /**
     * Made visible in each offline branch of the switch. Nothing in this class hides it again, so
     * it keeps the visibility the layout gives it unless one of those branches turns it on.
     */
    private TextView     noInternetView;
    /**
     * Kept as a field because ConnectivityCheckTask is created as an inner class on this instance,
     * which is built from this fragment's activity.
     */
    private AppUtils     networkChecker;
    private View         rootView;
    /**
     * Boxed Boolean that starts false. Only the online print_guide case sets it true, and nothing
     * here sets it back. If onCreateView runs again on the same instance, its title branch then
     * takes the note path.
     */
    private Boolean      isPrintGuide = false;

    /**
     * Order matters here. rootView must be inflated before initViews reads its children, and both
     * must finish before the check's callback runs, since that callback touches webView and
     * noInternetView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false, so the fragment framework adds the returned view to container
        // itself. The result is kept in rootView for initViews to search.
        rootView = inflater.inflate(com.elveren.advance_product_catalog.R.layout.fragment_help_document, container, false);
        initViews();

        // The action bar comes from the static MainActivity.instance rather than from
        // getActivity(). That activity must already exist and have a support action bar, or the
        // next call throws on a null reference.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        // These three calls hide the up arrow while keeping the home icon and the title visible.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        // Built from getActivity(), so at this point the fragment must be attached. The anonymous
        // task below is created on this object with networkChecker.new.
        networkChecker = new AppUtils(getActivity());
        // The guide is shown when the check has finished, so each case reads this check's result.
        networkChecker.new ConnectivityCheckTask()
        {
            // super.onPostExecute runs before the switch, so whatever the parent does with result
            // happens first. result itself is not passed on; the cases read the static
            // AppUtils.isReachable instead.
            @Override
            protected void onPostExecute(Boolean result)
            {
                super.onPostExecute(result);
                // Reached only when the task completes. If the check never finishes, the switch
                // never runs, and the screen shows neither a page nor the offline text.
                showGuideFromArguments();
            }
        }.execute();

        // This test runs right after execute() is called, not after the check ends. On a new
        // fragment isPrintGuide is still false here, so the help header is chosen even for
        // print_guide. The note title arrives later through onPrintGuideShown.
        if (isPrintGuide)
        {
            // Sets the note title through the local reference, then again through a fresh lookup
            // on the activity, with the same string resource.
            actionBar.setTitle(getString(com.elveren.advance_product_catalog.R.string.note_));
            MainActivity.instance.getSupportActionBar().setTitle(getString(com.elveren.advance_product_catalog.R.string.note_));
        }
        else
        {
            // The help header is the title for every flag. For print_guide it stays until the
            // online case replaces it.
            actionBar.setTitle(getString(com.elveren.advance_product_catalog.R.string.help_guide_header));
            MainActivity.instance.getSupportActionBar().setTitle(getString(com.elveren.advance_product_catalog.R.string.help_guide_header));
        }

        // Returned before the connectivity check has finished, so the WebView starts blank and is
        // filled only when the callback picks a guide.
        return rootView;
    }

    /**
     * Runs once per connectivity check, from onPostExecute. With no arguments, or no "flag" key,
     * it returns without changing anything: the WebView stays blank and the offline text keeps its
     * layout visibility.
     */
    private void showGuideFromArguments()
    {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("flag"))
        {
            // If the key is present but maps to null, flag is null here, and switching on a null
            // String throws NullPointerException.
            String flag = arguments.getString("flag");
            // A String switch matches with equals, exactly and case-sensitively, so callers must
            // send the labels as spelled, such as exporOrderSheet_guide or beat_zone_list_doc.
            // There is no default, so an unknown flag loads nothing and shows nothing.
            switch (flag)
            {
                case "standard_order_guide":
                    // Every case reads the shared static AppUtils.isReachable at the moment this
                    // method runs. A guide is loaded only when it is true; otherwise the offline
                    // text is shown and the WebView gets no URL at all.
                    if (AppUtils.isReachable) loadStandardOrderGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "tax_order_guide":
                    if (AppUtils.isReachable) loadTaxOrderGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "inventory_order_guide":
                    if (AppUtils.isReachable) loadInventoryOrderGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "purchase_order_guide":
                    if (AppUtils.isReachable) loadPurchaseOrderGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "add_product_guide":
                    if (AppUtils.isReachable) loadAddProductGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "product_list_guide":
                    if (AppUtils.isReachable) loadProductListGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "inventory_management_guide":
                    if (AppUtils.isReachable) loadInventoryManagementGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "inventory_movement_guide":
                    if (AppUtils.isReachable) loadInventoryMovementGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "manage_category_guide":
                    if (AppUtils.isReachable) loadManageCategoryGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "stock_in_guide":
                    if (AppUtils.isReachable) loadStockInGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "stock_out_guide":
                    if (AppUtils.isReachable) loadStockOutGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "add_customer_guide":
                    if (AppUtils.isReachable) loadAddCustomerGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "attribute_list_guide":
                    if (AppUtils.isReachable) loadAttributeListGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "customer_list_guide":
                    if (AppUtils.isReachable) loadCustomerListGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "order_list_guide":
                    if (AppUtils.isReachable) loadOrderListGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "order_detail_guide":
                    if (AppUtils.isReachable) loadOrderDetailGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "order_history_guide":
                    if (AppUtils.isReachable) loadOrderHistoryGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "price_history_guide":
                    if (AppUtils.isReachable) loadPriceHistoryGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "search_rate_guide":
                    if (AppUtils.isReachable) loadSearchRateGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "draft_list_guide":
                    if (AppUtils.isReachable) loadDraftListGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "purchase_order_list_guide":
                    if (AppUtils.isReachable) loadPurchaseOrderListGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "commission_manual_guide":
                    if (AppUtils.isReachable) loadCommissionManualGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "add_commission_guide":
                    if (AppUtils.isReachable) loadAddCommissionGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "commission_list_guide":
                    if (AppUtils.isReachable) loadCommissionListGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "commission_detail_guide":
                    if (AppUtils.isReachable) loadCommissionDetailGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "payment_followup_list_guide":
                    if (AppUtils.isReachable) loadPaymentFollowupListGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "language_product_guide":
                    if (AppUtils.isReachable) loadLanguageProductGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "add_language_guide":
                    if (AppUtils.isReachable) loadAddLanguageGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "choose_language_guide":
                    if (AppUtils.isReachable) loadChooseLanguageGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "product_report_guide":
                    if (AppUtils.isReachable) loadProductReportGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "customer_report_guide":
                    if (AppUtils.isReachable) loadCustomerReportGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "low_stock_report_guide":
                    if (AppUtils.isReachable) loadLowStockReportGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "graphical_report_guide":
                    if (AppUtils.isReachable) loadGraphicalReportGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "backup_restore_guide":
                    if (AppUtils.isReachable) loadBackupRestoreGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "add_vendor_guide":
                    if (AppUtils.isReachable) loadAddVendorGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "vendor_list_guide":
                    if (AppUtils.isReachable) loadVendorListGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "setting_guide":
                    if (AppUtils.isReachable) loadSettingGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "exporOrderSheet_guide":
                    if (AppUtils.isReachable) loadExportOrderSheetGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                // The four beat labels end in _doc rather than _guide. All four reach loaders that
                // open the same section as standard_order_guide.
                case "beat_zone_list_doc":
                    if (AppUtils.isReachable) loadBeatZoneListGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "beat_locality_list_doc":
                    if (AppUtils.isReachable) loadBeatLocalityListGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "beat_list_doc":
                    if (AppUtils.isReachable) loadBeatListGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "beat_add_new_doc":
                    if (AppUtils.isReachable) loadBeatAddNewGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                case "importProduct_guide":
                    if (AppUtils.isReachable) loadImportProductGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                // This case loads no URL even when online. It only sets isPrintGuide and calls a
                // hook that shows the note title. The title branch in onCreateView has already run
                // by the time this sets the field.
                case "print_guide":
                    // Online, only the title changes and the WebView stays blank. Offline, the
                    // note title is never set and the offline text appears as in the other cases.
                    if (AppUtils.isReachable)
                    {
                        isPrintGuide = true;
                        onPrintGuideShown();
                    }
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                // Opens the guide's main page with no section query, so the page opens at its
                // default position.
                case "faq_link":
                    if (AppUtils.isReachable) loadFaqGuide();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
                // Opens a different section of the same guide than backup_restore_guide; the two
                // loaders differ only in their importid value.
                case "backup_restore_img":
                    if (AppUtils.isReachable) loadBackupRestoreImage();
                    else noInternetView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Called only from the print_guide case when online. It sets the note title, which the
     * branch in onCreateView cannot do because it runs before the check completes.
     */
    private void onPrintGuideShown()
    {
        // Reads the action bar through the static activity reference, as onCreateView does, so the
        // same non-null requirement holds here.
        MainActivity.instance.getSupportActionBar().setTitle(getString(com.elveren.advance_product_catalog.R.string.note_));
    }

    /**
     * Must follow the inflate call, because it searches rootView. webView and noInternetView stay
     * null until it runs.
     */
    private void initViews()
    {
        FrameLayout container = (FrameLayout) rootView.findViewById(R.id.container);
        webView = (WebView) rootView.findViewById(com.elveren.advance_product_catalog.R.id.webView);
        noInternetView = (TextView) rootView.findViewById(com.elveren.advance_product_catalog.R.id.noInternet);

        // JavaScript stays on for every page this WebView shows, including pages reached through
        // links that the client below keeps in view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // Without a client, the WebView would hand tapped links to the system, which picks an app
        // to open them. HelpWebViewClient keeps them here.
        webView.setWebViewClient(new HelpWebViewClient());
    }

    // ─── Guide Loaders ────────────────────────────────────────────────────────

    private void loadStandardOrderGuide()
    {
        // Every loader uses the same help page and differs only in the importid query value, which
        // picks the section to show. Each loader holds its own literal, so editing one leaves the
        // others unchanged.
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22532");
    }

    private void loadTaxOrderGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22536");
    }

    private void loadInventoryOrderGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22540");
    }

    /**
     * The purchase-order section; its importid differs from loadPurchaseOrderListGuide's.
     */
    private void loadPurchaseOrderGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-5-22577");
    }

    /**
     * Any exception from loadUrl is printed and swallowed, leaving the WebView showing whatever it
     * showed before. The other loaders, apart from loadFaqGuide, have no such guard, so an
     * exception there propagates out of the connectivity callback.
     */
    private void loadImportProductGuide()
    {
        try
        {
            webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-7-22708");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the add_product_guide label when online.
     */
    private void loadAddProductGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-2-22495");
    }

    private void loadProductListGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-2-22499");
    }

    /**
     * The management and movement loaders pass the identical address, so both flags show the same
     * section.
     */
    private void loadInventoryManagementGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-2-22507");
    }

    private void loadInventoryMovementGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-2-22507");
    }

    private void loadManageCategoryGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-2-22511");
    }

    /**
     * stock_in_guide and stock_out_guide load the identical address.
     */
    private void loadStockInGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-2-22515");
    }

    private void loadStockOutGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-2-22515");
    }

    /**
     * Reached from add_customer_guide when online.
     */
    private void loadAddCustomerGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-3-22517");
    }

    private void loadAttributeListGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-3-22521");
    }

    private void loadCustomerListGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-3-22528");
    }

    /**
     * order_list_guide and order_detail_guide both land on this same section.
     */
    private void loadOrderListGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22545");
    }

    private void loadOrderDetailGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22545");
    }

    private void loadOrderHistoryGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22552");
    }

    private void loadPriceHistoryGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22560");
    }

    /**
     * search_rate_guide and draft_list_guide share this address.
     */
    private void loadSearchRateGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22568");
    }

    private void loadDraftListGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22568");
    }

    /**
     * Differs from loadPurchaseOrderGuide only in its importid value.
     */
    private void loadPurchaseOrderListGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-5-22581");
    }

    /**
     * loadVendorListGuide and loadAddVendorGuide pass the same address.
     */
    private void loadVendorListGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-5-22570");
    }

    private void loadAddVendorGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-5-22570");
    }

    private void loadPaymentFollowupListGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-8-22586");
    }

    /**
     * language_product_guide and add_language_guide share this address; choose_language_guide uses
     * a different importid.
     */
    private void loadLanguageProductGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-8-22607");
    }

    private void loadAddLanguageGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-8-22607");
    }

    private void loadChooseLanguageGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-8-22608");
    }

    /**
     * The report loaders each point at their own section, differing only in importid.
     */
    private void loadProductReportGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-9-22609");
    }

    private void loadCustomerReportGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-9-22610");
    }

    private void loadLowStockReportGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-9-22628");
    }

    private void loadGraphicalReportGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-9-23355");
    }

    /**
     * Backup guide section; loadBackupRestoreImage uses a different importid in the same page.
     */
    private void loadBackupRestoreGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-10-22627");
    }

    /**
     * All four commission loaders pass the identical address, so manual, add, list and detail
     * flags show one section.
     */
    private void loadCommissionManualGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-12-22585");
    }

    private void loadAddCommissionGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-12-22585");
    }

    private void loadCommissionListGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-12-22585");
    }

    private void loadCommissionDetailGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-12-22585");
    }

    /**
     * Reached from setting_guide when online.
     */
    private void loadSettingGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-11-23746");
    }

    /**
     * Reached from the exporOrderSheet_guide label; only that exact spelling selects it.
     */
    private void loadExportOrderSheetGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-7-22267");
    }

    /**
     * The four beat loaders pass the same address as loadStandardOrderGuide, so those flags and
     * standard_order_guide open one section.
     */
    private void loadBeatListGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22532");
    }

    private void loadBeatAddNewGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22532");
    }

    private void loadBeatZoneListGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22532");
    }

    private void loadBeatLocalityListGuide()
    {
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-4-22532");
    }

    /**
     * Same guard as loadImportProductGuide: an exception from loadUrl is printed and the view is
     * left unchanged.
     */
    private void loadFaqGuide()
    {
        try
        {
            webView.loadUrl("http://www.docs.example/mobile-application/sales-assist/help-guide/");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void loadBackupRestoreImage()
    {
        // Selected only by the backup_restore_img label.
        webView.loadUrl("https://www.docs.example/mobile-application/sales-assist/help-guide/?importid=collapse-10-25875");
    }

    /**
     * Runs on every resume, including a return from the background, so one visit to this fragment
     * can record the screen more than once.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        com.elveren.advance_product_catalog.Core.Util.Analytics.getInstance().trackScreen("Help Document");
    }

    // ─── WebViewClient ────────────────────────────────────────────────────────

    private class HelpWebViewClient extends WebViewClient
    {
        /**
         * Loads the tapped address in the same view and returns true, which tells the WebView that
         * the app has handled the navigation itself. Every followed link therefore stays in this
         * fragment, with the same settings set in initViews.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }
}
