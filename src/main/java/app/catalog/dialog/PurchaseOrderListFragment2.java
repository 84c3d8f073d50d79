/*
 * Shows the stored purchase orders in a RecyclerView and lets the user search them, select all,
 * delete the selected ones (by dialog or by swiping left), and export the selected ones into one
 * shared PDF built with iText. onCreateView creates the helpers, word tables and firm settings,
 * then bindViews wires the buttons and loadOrderList fills the list; the options menu is stored
 * once created, because the search and delete flows later toggle its items. The adapter's
 * selectedOrders list of (id, position) pairs is the shared state behind delete, PDF export and
 * select-all. During export, generatePdfFile sets currentOrder for each selected order, and every
 * section builder reads that field to draw the title, firm and order block, vendor table, item
 * rows, totals, amount in words and signature area.
 */
package app.catalog.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.cart.storage.CartPreferences;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.database.LanguagePreferences;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.purchase.adapter.PurchaseOrderAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment that also listens to the select-all checkbox; onCheckedChanged fills or clears the
 * adapter's selection.
 */
public class PurchaseOrderListFragment2 extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Static, so these always refer to the views from the most recent bindViews call. The search
     * watcher and the delete dialog reset them when leaving selection mode.
     */
    public static LinearLayout deleteAllLayout;
    public static CheckBox selectAllCheckBox;
    View rootView;
    RecyclerView recyclerView;
    CatalogDatabaseHelper databaseHelper;
    TextView noFoundText;
    PurchaseOrderAdapter adapter;
    AppUtils appHelper;
    private CoordinatorLayout coordinatorLayout;
    ImageView deleteImage;
    ImageView pdfImage;
    CatalogRepository purchaseOrderDao;
    TextView noOrdersText;
    /**
     * Set by the PDF button handler from generatePdfFile's return value. The snackbar's View
     * action reads it to rebuild the file path, so it must hold the name actually written.
     */
    String pdfFileName = "";
    /**
     * The order being rendered into the PDF. generatePdfFile reloads it for each selected order
     * before calling the section builders, and those builders read it instead of taking it as a
     * parameter, so they only give meaningful output inside that loop.
     */
    private MediaItem currentOrder;
    private CatalogDatabaseHelper dataHelper;
    public ArrayList<MediaItem> filteredOrders;
    private LanguagePreferences languagePreferences;
    /**
     * The four word tables are loaded from string arrays in onCreateView and indexed by
     * appendNumberInWords and numberToWords: unitWords[0..9], teenWords[num-10],
     * tensWords[num/10-2] and placeWords[pos-2].
     */
    private String[] unitWords;
    private String[] placeWords;
    private String[] teenWords;
    private String[] tensWords;
    /**
     * Accumulator for numberToWords: reset at the start of each call and grown at the front by
     * appendText, so the result is only valid until the next call.
     */
    private String wordBuffer;
    /**
     * Replaced in onCreateView by the loaded firm settings. Its flags pick the PDF layout: code
     * column, short descriptions, signature block and firm/logo arrangement.
     */
    private ConfigRecord pdfSettings = null;
    ArrayList<MediaItem> allOrders;
    private CartPreferences visibilityPreferences;
    /**
     * Filled by loadHiddenFields. isVisibleField returns true for a field that appears in this
     * list, or for every field when the list holds only the "Default Value" marker.
     */
    private ArrayList<String> hiddenFields;
    private String hiddenFieldsText;
    private Menu menu;
    private SheetSyncManager attributeRepository;
    ArrayList<MediaItem> orders;
    /**
     * Scratch list reused by addItemRows for each item's attributes when the short-description
     * flag is on.
     */
    ArrayList<ProductAttribute> attributes;
    /**
     * Column switches passed to PurchaseOrderAdapter; loadOrderList overwrites them from the saved
     * visibility list before building the real adapter.
     */
    private boolean showAddress, showContactNo, showDueDate, showLastUpdate;

    /**
     * Defaults every column to visible, so the placeholder adapter made in onCreateView shows all
     * columns before any saved preference is read.
     */
    public PurchaseOrderListFragment2() {
        attributes = new ArrayList<>();
        showAddress = true;
        showContactNo = true;
        showDueDate = true;
        showLastUpdate = true;
    }


    /**
     * Shows the payment, help and settings items every time the menu is built; search is added
     * only under a condition.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        menu.findItem(R.id.help_guide).setVisible(true);
        menu.findItem(R.id.setting).setVisible(true);
        // Search is offered only when the repository's pending order reports a non-null size.
        if (purchaseOrderDao.getPendingOrder().getSize() != null) {
            menu.findItem(R.id.search).setVisible(true);
        }
        // Kept for showSearchToolbar, its cancel button and the delete dialog, which all
        // dereference it, so those paths expect the menu to have been created first.
        this.menu = menu;
        // Posting to a Handler defers the lookups until after the current main-thread message, by
        // which time the menu's action views exist. Items not shown as action views are not found,
        // hence the null checks.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Each listener returns false, so the long click is reported as not consumed.
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
                view = MainActivity.instance.findViewById(R.id.search);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
                View helpView = MainActivity.instance.findViewById(R.id.help_guide);
                if (helpView != null) {
                    helpView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }

            }
        });

    }


    /**
     * Order matters: helpers, settings and word tables are created before bindViews, and bindViews
     * runs before loadOrderList, which writes to the views it finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_purchase_order_list, container, false);
        ActionBar toolbar = MainActivity.instance.getSupportActionBar();
        toolbar.setDisplayHomeAsUpEnabled(false);
        toolbar.setDisplayShowHomeEnabled(true);
        toolbar.setDisplayShowTitleEnabled(true);
        toolbar.setTitle(getString(R.string.purchase_order_list));
        // An empty placeholder adapter is built so the click handlers and menu actions always have
        // a non-null adapter, even when loadOrderList finds no orders and never replaces it.
        orders = new ArrayList<MediaItem>();
        allOrders = new ArrayList<MediaItem>();
        adapter = new PurchaseOrderAdapter(getActivity(), orders, showContactNo, showAddress, showDueDate, showLastUpdate);
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.purchase_order_list));
        // databaseHelper serves the list load, deletion and snackbar path. dataHelper, a second
        // CatalogDatabaseHelper, serves the PDF folder and item lookups.
        databaseHelper = new CatalogDatabaseHelper(getActivity());
        AppUtils appUtils = new AppUtils(getActivity());
        appUtils.onStateChangeEnd(getActivity());
        visibilityPreferences = new CartPreferences(getActivity());
        appHelper = new AppUtils(getActivity());
        dataHelper = new CatalogDatabaseHelper(getActivity());
        languagePreferences = new LanguagePreferences(getActivity());
        purchaseOrderDao = new CatalogRepository(getActivity());
        DataGateway databaseHelper = new DataGateway(getActivity());
        attributeRepository = new SheetSyncManager(getActivity());
        pdfSettings = new ConfigRecord();
        // The loaded firm settings replace the blank record made just above; every pdfSettings
        // flag read during export comes from this object.
        pdfSettings = appHelper.loadCurrentFirmSettings();
        // Must be loaded before any amount is converted to words, since the word helpers index
        // these arrays directly.
        unitWords = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        placeWords = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        teenWords = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        tensWords = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);

        bindViews();

        // Runs after bindViews because it uses recyclerView and noOrdersText.
        loadOrderList();
        return rootView;
    }

    /**
     * Looks up the layout's views and wires the delete and PDF buttons; selection state itself
     * lives in the adapter.
     */
    private void bindViews() {
        appHelper = new AppUtils(getActivity());
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coodinatorLayout);

        pdfImage = (ImageView) rootView.findViewById(R.id.pdf_order);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.purchase_order_list);
        noOrdersText = (TextView) rootView.findViewById(R.id.purchase_no_order);
        noFoundText = (TextView) rootView.findViewById(R.id.purchase_no_found);

        deleteAllLayout = (LinearLayout) rootView.findViewById(R.id.rl_deleteAll_purchase);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_selectAll_purchase);
        deleteImage = (ImageView) rootView.findViewById(R.id.deleteImage_purchase);
        TextView noProductsFound = (TextView) rootView.findViewById(R.id.no_Product_available);

        // Toggling select-all calls this fragment's onCheckedChanged, which rebuilds
        // adapter.selectedOrders.
        selectAllCheckBox.setOnCheckedChangeListener(this);

        deleteImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both actions need at least one (id, position) pair selected; with none, the same
                // toast is shown.
                if (adapter.selectedOrders != null && adapter.selectedOrders.size() > 0) {
                    buildDeleteConfirmDialog().show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
                }

            }
        });
        pdfImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter.selectedOrders != null && adapter.selectedOrders.size() > 0) {
                    // generatePdfFile writes the PDF and opens the share chooser before the
                    // snackbar appears. Its returned name is kept for the snackbar's View action.
                    pdfFileName = generatePdfFile();
                    showSavedSnackbar();

                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();

                }
            }
        });
    }


    /**
     * Indefinite snackbar naming the saved file; its View action opens that file in a viewer.
     */
    private void showSavedSnackbar() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, pdfFileName + " is Saved", Snackbar.LENGTH_INDEFINITE).setAction("View"

                , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Rebuilds the same folder chain generatePdfFile writes to:
                                // external storage root, app folder, purchase-order PDF folder,
                                // then pdfFileName. Both places must stay in step for View to find
                                // the file.
                                File sdCard = Environment.getExternalStorageDirectory();
                                String orderFolderName = databaseHelper.createAppFolder();
                                File directory = new File(sdCard, orderFolderName);
                                String orderPDFSuborderFolderName = databaseHelper.getPurchaseOrderPdfDir();
                                File subDirectory = new File(directory, orderPDFSuborderFolderName);
                                File file = new File(subDirectory, pdfFileName);

                                // FileProvider turns the file into a content URI that another app
                                // can read once the read-permission flag below is granted.
                                Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
                                Intent target = new Intent(Intent.ACTION_VIEW);
                                target.putExtra(Intent.EXTRA_STREAM, uri);
                                // The PDF MIME type is set only when the stored name contains
                                // ".pdf". Without it, the intent carries no data URI, because only
                                // setDataAndType attaches one.
                                if (pdfFileName.contains(".pdf")) {
                                    target.setDataAndType(uri, "application/pdf");
                                }
                                // NEW_TASK lets the viewer start as its own task;
                                // GRANT_READ_URI_PERMISSION lets it open the content URI.
                                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // When no app can handle the intent, a toast reports it instead of
                                // crashing.
                                try {
                                    startActivity(target);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getActivity(), getString(R.string.noApplicationFound) + " Pdf", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                );
        snackbar.getView().setBackgroundColor(Color.BLACK);
        snackbar.show();
    }

    /**
     * Shows the full-screen coach-mark overlay only the first time orders are listed; a tap
     * anywhere on it dismisses it.
     */
    private void showFirstRunOverlay() {

        try {
            // The "isPurchaseOrderFirstRun" preference defaults to true, so the overlay appears
            // until the flag is written below.
            if (getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isPurchaseOrderFirstRun", true)) {
                final Dialog dialog = new Dialog(getActivity(), 0);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.overlay_layout);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.linear);
                ll.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.coachmark_order));
                ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                // The flag is cleared right after show(), so the overlay won't return even if the
                // user never taps it.
                getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("isPurchaseOrderFirstRun", false).apply();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens PurchaseOrderListFragment through show() with an empty argument bundle, under this
     * tag, from the settings menu item.
     */
    private void showConfigDialog() {
        Bundle b = new Bundle();
        FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
        PurchaseOrderListFragment fragment = new PurchaseOrderListFragment();
        fragment.setArguments(b);
        fragment.show(fm, "Order PurchaseOrder List Config");


    }

    /**
     * Swaps the toolbar title for a search box. All four menu items are hidden until the cancel
     * button puts them back.
     */
    private void showSearchToolbar() {
        menu.findItem(R.id.setting).setVisible(false);
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.add_payment).setVisible(false);
        menu.findItem(R.id.help_guide).setVisible(false);
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        final EditText searchEdit = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        LinearLayout searchLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelButton = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        Log.d("windowWidth", "" + width);

        // The search layout gets three quarters of the screen width, in integer math with the
        // multiply done first. For example, 1080 px gives 1080*333/444 = 810 px, and the edit text
        // gets 810-75 = 735 px.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(width * 333 / 444, Toolbar.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(layoutParams.width - 75, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchEdit.setLayoutParams(layoutParams1);
        searchLayout.setLayoutParams(layoutParams);
        Log.d("Width", "" + layoutParams.width);
        // Focusing the field and toggling the soft keyboard lets the user type at once.
        searchEdit.requestFocus();
        searchEdit.setHint(getActivity().getString(R.string.search_vendor_name));

        //show the soft keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 1);
        searchEdit.setCursorVisible(true);
        // Each callback filters the adapter by the trimmed query and hides the row checkboxes, so
        // selection is not offered while searching.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChange", "" + s.toString());
                if (adapter != null) {
                    adapter.hideCheckboxes = true;
                    adapter.filter(s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.d("onTextChange", "" + s.toString());
                if (adapter != null) {
                    adapter.hideCheckboxes = true;
                    adapter.filter(s.toString().trim());
                }
            }

            // afterTextChanged also updates the "not found" label, based on how many items remain
            // after filtering.
            @Override
            public void afterTextChanged(Editable s) {
                Log.d("onTextChange", "" + s.toString());
                if (adapter != null) {
                    // An empty query leaves selection mode: select-all is unchecked and the delete
                    // bar is hidden.
                    if (s.toString().trim().equals("")) {
                        selectAllCheckBox.setChecked(false);
                        deleteAllLayout.setVisibility(View.GONE);
                        adapter.selectionMode = false;
                    }
                    adapter.hideCheckboxes = true;
                    adapter.filter(s.toString().trim());
                    // adapter.items holds the filtered rows, so zero rows shows noFoundText.
                    if (adapter.items.size() > 0) {
                        noFoundText.setVisibility(View.GONE);
                    } else {
                        noFoundText.setVisibility(View.VISIBLE);
                    }
                }
            }


        });

        // Restores the normal toolbar and menu items and removes the search field.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                menu.findItem(R.id.search).setVisible(true);
                menu.findItem(R.id.setting).setVisible(true);
                menu.findItem(R.id.add_payment).setVisible(true);
                menu.findItem(R.id.help_guide).setVisible(true);
                actionBar.getCustomView().setVisibility(View.GONE);
                // Clearing the text fires afterTextChanged with an empty query, which leaves
                // selection mode and sets hideCheckboxes to true.
                searchEdit.setText("");
                if (adapter != null) {
                    adapter.filter("");
                    // Set after the clear on purpose, so checkboxes come back once the watcher's
                    // reset has run.
                    adapter.hideCheckboxes = false;
                }
            }
        });
        // The keyboard's search action only hides the keyboard; filtering has already happened as
        // the user typed.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager in = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }

                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Every item, including unknown ids, is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle;
        switch (item.getItemId()) {
            case R.id.setting:
                showConfigDialog();
                break;
            // Leaves selection mode and hides checkboxes before opening search, so a search never
            // starts with a stale selection.
            case R.id.search:
                selectAllCheckBox.setChecked(false);
                deleteAllLayout.setVisibility(View.GONE);
                adapter.selectionMode = false;
                adapter.hideCheckboxes = true;
                adapter.notifyDataSetChanged();
                showSearchToolbar();
                break;
            // Opens the order form screen through AppUtils with the "purchase form" key in the
            // bundle.
            case R.id.add_payment:
                bundle = new Bundle();
                bundle.putString("key", "purchase form");
                appHelper.openScreen("Sub Order Form", bundle);
                break;
            case R.id.help_guide:
                bundle = new Bundle();
                bundle.putString("flag", "purchase_order_list_guide");
                appHelper.openScreen("Help Document", bundle);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Records a screen view each time the fragment resumes, not just on creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Purchase Order List");
    }


    /**
     * Adds a borderless two-column row: amount in words on the left, the totals table on the
     * right. Fonts are positional: generatePdfFile passes catFont, smallBold, headerFont, font,
     * smallestBold, mediumBold into these parameter slots in that order.
     */
    private void addHeaderSection(Document document, Font smallBold, Font font, Font mediumBold, Font headerFont, Font smallestBold, Font smallFont) throws DocumentException {
        Paragraph headerParagraph = new Paragraph();
        PdfPTable headerTable = new PdfPTable(2);
        headerTable.setWidthPercentage(100f);
        // Words are printed only when the order's token is present and not "0", "0.0" or empty;
        // otherwise an empty cell keeps the two-column layout.
        if (currentOrder.getToken() != null && !currentOrder.getToken().equals("0") && !currentOrder.getToken().equals("0.0") && !currentOrder.getToken().equals("")) {
            Phrase phrase = new Phrase();
            if (currentOrder.getToken() != null) {
                phrase = amountToWords(currentOrder.getToken(), phrase, font, mediumBold, smallBold);
            }
            // The default cell's border is cleared before each addCell, because addCell(Phrase)
            // and addCell(String) take their style from the default cell.
            headerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            headerTable.addCell(phrase);
        } else {
            headerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            headerTable.addCell("");

        }

        // The placeholder table is replaced by buildTotalsTable's result, which reads
        // currentOrder's tag and token.
        PdfPTable totalTable = new PdfPTable(2);
        totalTable = buildTotalsTable(font, smallBold, smallFont, smallestBold, headerFont);
        headerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        headerTable.addCell(totalTable);
        headerParagraph.add(headerTable);
        document.add(headerParagraph);
    }

    /**
     * Writes every selected order into one PDF under the app's purchase-order folder, shows a
     * toast, and opens a share chooser. Returns the chosen file name; that name is set before any
     * content is written, so a later IOException still returns it.
     */
    private String generatePdfFile() {
        String returnFileName = "";
        try {
            Document document = new Document();

            // The folder chain here must match the one showSavedSnackbar rebuilds for its View
            // action.
            File sdCard = Environment.getExternalStorageDirectory();
            String orderFolderName = dataHelper.createAppFolder();
            File directory = new File(sdCard, orderFolderName);
            String orderPDFSuborderFolderName = dataHelper.getPurchaseOrderPdfDir();
            File subDirectory = new File(directory, orderPDFSuborderFolderName);
            // The file name carries the formatted current date-time; the collision loop below
            // handles two exports with the same timestamp.
            String dateTime = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            String fileName = "PurchaseOrderDetail" + dateTime + ".pdf";
            File file = createWritableFile(subDirectory, fileName);
            // If the name is taken, it tries a form with a space before the timestamp and a
            // counter: (1), (2), and so on, until a name that doesn't exist yet.
            int i = 1;
            while (file.exists()) {

                fileName = "PurchaseOrderDetail " + dateTime + "(" + i + ")" + ".pdf";
                file = new File(subDirectory, fileName);
                i++;
            }
            returnFileName = fileName;


            // The font file depends on the app language; IDENTITY_H with embedding set to true
            // makes iText embed the glyphs, so non-Latin text renders in the PDF.
            String selectedPDFFont = getPdfFontPath();
            Font catFont = FontFactory.getFont(selectedPDFFont, BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font smallBold = FontFactory.getFont(selectedPDFFont, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            Font headerFont = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.DARK_GRAY);
            Font font = FontFactory.getFont(selectedPDFFont, BaseFont.IDENTITY_H, true, 14, Font.NORMAL, BaseColor.DARK_GRAY);
            Font smallestBold = FontFactory.getFont("assets/PlayfairDisplay-Regular.ttf", BaseFont.IDENTITY_H, true, 13, Font.NORMAL, BaseColor.DARK_GRAY);
            Font mediumBold = FontFactory.getFont(selectedPDFFont, BaseFont.IDENTITY_H, true, 14, Font.BOLD, BaseColor.DARK_GRAY);
            Font smallFont = FontFactory.getFont(selectedPDFFont, BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
            Font textFont = FontFactory.getFont(selectedPDFFont, BaseFont.IDENTITY_H, true, 10, Font.NORMAL, BaseColor.DARK_GRAY);
            Font detailsFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                    Font.BOLD, BaseColor.BLACK);
            // The writer must be attached before open(); everything added later goes into this
            // stream and is flushed by close().
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            // Each selection pair holds the order id string (first) and the position number
            // (second); the same pair keys the repository lookup and the delete calls.
            for (int a = 0; a < adapter.selectedOrders.size(); a++) {
                int position = adapter.selectedOrders.get(a).second;
                String orderId = adapter.selectedOrders.get(a).first;
                // Reloads the order and stores it in currentOrder, which every section builder
                // below reads.
                currentOrder = purchaseOrderDao.getOrderByIndex(orderId, position);
                PdfPTable titleTable = new PdfPTable(1);
                titleTable.setWidthPercentage(100f);
                // Each order starts with a centered title cell between two rules, so several
                // orders in one file are visually separated.
                titleTable.addCell(createTitleCell(getString(R.string.Purchase_order), 1, Element.ALIGN_CENTER));
                document.add(titleTable);

                DataGateway databaseHelper = new DataGateway(getActivity());

                // The firm, logo and order-number block goes right under the title. Fonts are
                // passed in the order mediumBold, font, smallBold, catFont.
                addFooterSection(document, databaseHelper, mediumBold, font, smallBold, catFont, currentOrder);
                // The order's size and extra values together form the lookup key passed to the
                // vendor and item builders.
                int size = currentOrder.getSize();
                String orderID = currentOrder.getExtra();
                PdfPTable vendorTable = new PdfPTable(3);

                vendorTable = buildVendorTable(orderID, size, smallBold, smallFont);
                vendorTable.setSpacingAfter(10f);
                document.add(vendorTable);


                // The placeholder is always replaced by one of the four builders below.
                PdfPTable itemTable = new PdfPTable(4);
                // Priced orders (token neither null, "" nor "0.0") get the unit price and amount
                // columns. The code/barcode column is added when the product code or barcode flag is on, giving 4,
                // 5, 6 or 7 columns.
                if (currentOrder.getToken() != null && !currentOrder.getToken().equals("0.0") && !currentOrder.getToken().equals("")) {
                    // addItemRows adds its cells under these same conditions, so each row fills
                    // exactly the chosen column count; change both places together.
                    if (pdfSettings.getShowProductCode() || pdfSettings.getShowBarcode()) {
                        itemTable = buildItemTable7Columns(orderID, size, smallBold, textFont);
                    } else {
                        itemTable = buildItemTable6Columns(orderID, size, smallBold, textFont);
                    }

                } else {
                    if (pdfSettings.getShowProductCode() || pdfSettings.getShowBarcode()) {
                        itemTable = buildItemTable5Columns(orderID, size, smallBold, textFont);
                    } else {
                        itemTable = buildItemTable4Columns(orderID, size, smallBold, textFont);
                    }
                }
                // Totals and amount in words follow the item table; the font order passed here
                // matches addHeaderSection's positional mapping.
                itemTable.setSpacingAfter(2f);
                document.add(itemTable);

                addHeaderSection(document, catFont, smallBold, headerFont, font, smallestBold, mediumBold);

                // Comment text and the optional signature block come after the totals.
                addCommentsSection(document, selectedPDFFont, databaseHelper, smallBold, catFont);

                Paragraph about = new Paragraph(getString(R.string.thank_you), detailsFont);
                about.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(about);
                PdfPTable AddTable = new PdfPTable(1);
                AddTable.setWidthPercentage(100f);
                AddTable.setSpacingBefore(15f);
                // An empty cell with only a 1pt gray bottom border draws a separator rule between
                // orders.
                addBorderedCell(AddTable, new Phrase(""), 0, 1f, BaseColor.GRAY);
                AddTable.setSpacingAfter(25f);
                document.add(AddTable);

            }
            // Closing flushes and finalizes the file; the share intent below must come after this
            // so it points at a complete PDF.
            document.close();
            String message = fileName + " " + getString(R.string.pdfGenerated);
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
            Log.d("FPO", "aa_document ");

            // share the generated PDF through a chooser
            Intent target = new Intent(Intent.ACTION_SEND);
            // The chooser shares the file through a FileProvider content URI with the MIME type
            // from resources.
            Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);
            target.setType(getString(R.string.application_pdf));
            target.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(target,
                    getString(R.string.sharePdfusing_pdf)));

        } catch (DocumentException de) {
            // A DocumentException shows the failure toast; an IOException is only logged, with no
            // message to the user.
            de.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        } catch (
                IOException e
                )

        {
            e.printStackTrace();
        }
        return returnFileName;
    }

    /**
     * Maps the app language to a font file: "bn" and "hi" use FreeSans, "ko" uses the CJK font,
     * and anything else uses arial. Cell helpers call it for each cell they create.
     */
    private String getFontFilePath() {
        String fontfile = "assets/arial.ttf";
        String selected = languagePreferences.getLanguage();
        Log.d("selected", "" + selected);
        if (selected.equals("bn") || selected.equals("hi")) {
            fontfile = "assets/FreeSans.ttf";
        } else if (selected.equals("ko")) {
            fontfile = "assets/NotoSansCJKsc-Regular.otf";
        }
        return fontfile;
    }

    /**
     * Same language-to-font mapping as getFontFilePath, used once per export to build the shared
     * fonts.
     */
    private String getPdfFontPath() {
        String fontfile = "assets/arial.ttf";
        String selected = languagePreferences.getLanguage();
        Log.d("selected", "" + selected);
        if (selected.equals("bn") || selected.equals("hi")) {
            fontfile = "assets/FreeSans.ttf";
        } else if (selected.equals("ko")) {
            fontfile = "assets/NotoSansCJKsc-Regular.otf";
        }
        return fontfile;
    }

    /**
     * Case-insensitive match of a field name against the trimmed entries of hiddenFields. An empty
     * list makes every field false.
     */
    private Boolean isVisibleField(String field) {
        Boolean result = false;
        if (hiddenFields != null && hiddenFields.size() > 0) {
            for (int a = 0; a < hiddenFields.size(); a++) {
                if (hiddenFields.get(a).trim().equalsIgnoreCase(field)) {
                    result = true;
                    break;
                }
            }
            // A list made only of the marker that loadHiddenFields stores when nothing is saved
            // turns every field on, so all columns show by default.
            if (hiddenFields.size() == 1) {
                if (hiddenFields.contains("Default Value")) {
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * Parses the stored preference, which is read as a list's bracketed text. For example,
     * "[Address, Due Date]" becomes ["Address", " Due Date"]; entries keep their leading space,
     * which isVisibleField removes with trim.
     */
    public void loadHiddenFields() {

        hiddenFieldsText = visibilityPreferences.getPurchaseOrderList();
        // A saved value that is only "[]" empties to nothing and gives an empty list, so every
        // field becomes false.
        if (hiddenFieldsText != null && !hiddenFieldsText.equals("")) {
            String fieldsText = hiddenFieldsText.replace("[", "");
            fieldsText = fieldsText.replace("]", "");
            if (!fieldsText.equals("")) {
                hiddenFields = new ArrayList<String>(Arrays.asList(fieldsText.split(",")));
            } else {

                hiddenFields = new ArrayList<String>();
            }
        } else {
            // No saved value at all gives the single "Default Value" marker, which isVisibleField
            // reads as "show everything".
            hiddenFields = new ArrayList<String>();
            hiddenFields.add("Default Value");
        }
    }


    /**
     * Builds a confirm dialog; the positive button deletes every selected order and then reloads
     * and resets the list.
     */
    private AlertDialog buildDeleteConfirmDialog() {
        AlertDialog myQuittingDialogBox =
                new AlertDialog.Builder(getActivity())
                        .setMessage(getActivity().getResources().getString(R.string.delete_order))
                        .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                        .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // For each selected (id, position) pair, calls the
                                        // helper's two delete methods, then the repository's
                                        // deleteOrderAddresses, in that order.
                                        for (int a = 0; a < adapter.selectedOrders.size(); a++) {
                                            databaseHelper.removePurchaseOrder(adapter.selectedOrders.get(a).first, adapter.selectedOrders.get(a).second);
                                            databaseHelper.deletePurchaseOrder(adapter.selectedOrders.get(a).first, adapter.selectedOrders.get(a).second);
                                            purchaseOrderDao.deleteOrderAddresses(adapter.selectedOrders.get(a).first, adapter.selectedOrders.get(a).second);
                                        }
                                        // After deleting, the fresh order list from the database
                                        // replaces the adapter's items and allItems and the
                                        // fragment's own lists, so filtering starts from the new
                                        // data.
                                        allOrders = databaseHelper.getPurchaseOrders();
                                        adapter.selectionMode = false;
                                        deleteAllLayout.setVisibility(View.GONE);
                                        adapter.items = new ArrayList<MediaItem>();
                                        adapter.items.addAll(allOrders);
                                        adapter.items = new ArrayList<MediaItem>();
                                        adapter.items.addAll(allOrders);
                                        adapter.allItems = new ArrayList<MediaItem>();
                                        adapter.allItems.addAll(allOrders);
                                        orders = new ArrayList<MediaItem>();
                                        orders.addAll(allOrders);
                                        filteredOrders = new ArrayList<MediaItem>();
                                        filteredOrders.addAll(allOrders);
                                        ActionBar toolbar = MainActivity.instance.getSupportActionBar();
                                        toolbar.setDisplayHomeAsUpEnabled(false);
                                        toolbar.setDisplayShowHomeEnabled(true);
                                        toolbar.setDisplayShowTitleEnabled(true);
                                        // Restores the normal toolbar and shows the payment and
                                        // overflow items; this needs the menu stored by
                                        // onCreateOptionsMenu.
                                        toolbar.setTitle(getString(R.string.order_list));
                                        menu.findItem(R.id.add_payment).setVisible(true);
                                        menu.findItem(R.id.overflow).setVisible(true);
                                        // An emptied list shows the "no orders" label.
                                        if (adapter.items.size() == 0) {
                                            noOrdersText.setVisibility(View.VISIBLE);
                                        } else {
                                            noOrdersText.setVisibility(View.GONE);
                                        }

                                        adapter.notifyDataSetChanged();

                                        Toast.makeText(getActivity(), getActivity().getString(R.string.order_deleted), Toast.LENGTH_LONG).show();
                                        dialog.dismiss();

                                    }
                                })

                        .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .create();
        // Back and outside touches are ignored, so only Delete or Cancel closes the dialog.
        myQuittingDialogBox.setCancelable(false);
        myQuittingDialogBox.setCanceledOnTouchOutside(false);

        return myQuittingDialogBox;
    }


    /**
     * Adds the firm logo, centered in a nested table at 20% width, as one cell of the given table.
     * Without a logo path, an empty borderless cell keeps the column count.
     */
    private void addLogoCell(PdfPTable table, DataGateway dbHelper) {
        {

            try {
                PdfPTable secondtable = new PdfPTable(1);
                if ((dbHelper.getCurrentUom().getLogoPath() != null) && !dbHelper.getCurrentUom().getLogoPath().equals("")) {
                    secondtable.setWidthPercentage(20f);
                    secondtable.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String path = dbHelper.getCurrentUom().getLogoPath();
                    Image img = Image.getInstance(path);
                    // The image is scaled to width×dpiX/2 by height×dpiY/2, then createImageCell
                    // builds the cell with fit set to true, so iText fits the image into the cell
                    // width.
                    img.scaleAbsolute(new Float(img.getWidth() * img.getDpiX() / 2f).floatValue(), new Float(img.getHeight() * img.getDpiY() / 2f).floatValue());
                    secondtable.addCell(createImageCell(img, 0, 3, 3, 3));


                    table.addCell(secondtable);

                } else {
                    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    table.addCell("");

                }
            } catch (BadElementException e) {
                // If loading the image fails, the exception is logged and no cell is added for
                // this column.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fills one column with the firm's details (name, contact, phone, email, joined address) when
     * getShowFirmName() is on and a firm name exists; otherwise adds a blank cell so the row stays complete.
     */
    private void addSignatureCell(PdfPTable table, DataGateway dbHelper, Font font) {


        try {
            PdfPTable secondtable = new PdfPTable(1);
            if (pdfSettings.getShowFirmName() && pdfSettings.getShowFirmName() != null) {
                if ((dbHelper.getCurrentUom().getFirmName() != null) && !dbHelper.getCurrentUom().getFirmName().equals("")) {
                    secondtable.setWidthPercentage(50f);
                    secondtable.setHorizontalAlignment(Element.ALIGN_LEFT);
                    // The firm name uses the passed font; the remaining lines use
                    // createSmallCell's 12pt language font with left alignment (0).
                    secondtable.addCell(createTextCell(dbHelper.getCurrentUom().getFirmName().trim(), Element.ALIGN_LEFT, 0, 0, font, 0));


                    if ((dbHelper.getCurrentUom().getFirmContact() != null) && !dbHelper.getCurrentUom().getFirmContact().equals("")) {
                        secondtable.addCell(createSmallCell(dbHelper.getCurrentUom().getFirmContact().trim(), 0));
                    }
                    if (!dbHelper.getCurrentUom().getFirmPhone().equals("")) {
                        secondtable.addCell(createSmallCell(String.valueOf(dbHelper.getCurrentUom().getFirmPhone()), 0));
                    }
                    if ((dbHelper.getCurrentUom().getFirmEmail() != null) && !dbHelper.getCurrentUom().getFirmEmail().equals("")) {
                        secondtable.addCell(createSmallCell(dbHelper.getCurrentUom().getFirmEmail().trim(), 0));
                    }
                    // The address is always added, even when empty, and is built by buildAddress
                    // from the current firm record.
                    secondtable.addCell(createSmallCell(buildAddress(dbHelper), 0));
                    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    table.addCell(secondtable);
                } else {
                    secondtable.addCell(createSmallCell("", 0));
                    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    table.addCell(secondtable);

                }
            } else {
                secondtable.addCell(createSmallCell("", 0));
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(secondtable);

            }

        } catch (Exception e) {
            // Any exception is logged, and the column then gets no cell.
            e.printStackTrace();
        }
    }


    private void addCommentsSection(Document document, String selectedPDFFont, DataGateway dbHelper, Font smallBold, Font catFont) throws DocumentException, IOException {
        {
            Paragraph paragraph2;
            Phrase phrase;
            paragraph2 = new Paragraph();
            paragraph2.setSpacingAfter(5f);
            PdfPTable thirdTable = new PdfPTable(2);
            thirdTable.setWidthPercentage(100);
            thirdTable.setWidths(new int[]{2, 2});
            // With a blank comment and no signature flag, the table is added without cells.
            if (((currentOrder.getHost() != null && currentOrder.getHost().trim().equals(""))) && (!pdfSettings.getShowFirmSignature())) {
                thirdTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                paragraph2.add(thirdTable);

                document.add(paragraph2);
            } else {
                // A comment is written only when it is non-blank and not the literal text "null";
                // otherwise an empty cell holds its place.
                if ((!currentOrder.getHost().trim().equals("")) && !currentOrder.getHost().trim().equals("null")) {
                    phrase = new Phrase();
                    phrase.add(new Chunk(getString(R.string.comment), smallBold));
                    phrase.add(new Chunk(" " + currentOrder.getHost().trim(), catFont));
                    thirdTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    thirdTable.addCell(phrase);
                } else {
                    thirdTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    thirdTable.addCell("");
                }
                // The signature block takes the right column; otherwise an empty cell completes
                // the row.
                if (pdfSettings.getShowFirmSignature()) {
                    addSignatureImage(thirdTable, dbHelper, smallBold);
                } else {
                    thirdTable.addCell("");

                }
                paragraph2.add(thirdTable);

                document.add(paragraph2);
            }
        }
    }

    /**
     * Priced layout without the code column: #, name, qty, unit price, unit, amount. The string
     * and int arguments go to addItemRows as the item lookup key.
     */
    private PdfPTable buildItemTable6Columns(String offersText, int orderId, Font smallBold, Font smallFont) {
        PdfPTable itemTable = new PdfPTable(6);
        try {
            {
                itemTable.setWidthPercentage(100);
                // Relative widths: the # column gets 1/11 of the width and each other column 2/11.
                itemTable.setWidths(new int[]{1, 2, 2, 2, 2, 2});
                // Header cells share one style: bold 13pt language font, 6pt bottom padding, a 1pt
                // bottom rule, and the background color given. The last two numbers are right and
                // left padding, so only the first and last columns are inset.
                itemTable.addCell(createHeaderCell("#", 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));
                itemTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.unit_price_table_pdf), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.amount), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 4, 0));
                addItemRows(itemTable, offersText, orderId, smallBold, smallFont);
                // A one-space cell spanning every column, white background and 1pt bottom rule,
                // closes the table with a line.
                itemTable.addCell(createHeaderCell(" ", 6, 0, Element.ALIGN_CENTER, BaseColor.WHITE, 0, 1, 0, 0));
            }
        } catch (DocumentException e1) {

        }
        return itemTable;
    }


    /**
     * Unpriced layout without the code column: #, name, qty, unit.
     */
    private PdfPTable buildItemTable4Columns(String offersText, int position, Font smallBold, Font smallFont) {
        PdfPTable itemTable = new PdfPTable(4);
        try {
            {
                itemTable.setWidthPercentage(100);
                // setWidths throws DocumentException when the array length differs from the column
                // count; the catch below swallows it and returns the table as built so far.
                itemTable.setWidths(new int[]{1, 2, 2, 2});
                itemTable.addCell(createHeaderCell("#", 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));
                itemTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                // The 20pt right padding on qty matches the 20pt right padding addItemRows gives
                // unpriced quantities, so header and values line up.
                itemTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 20, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 4, 0));
                addItemRows(itemTable, offersText, position, smallBold, smallFont);
                itemTable.addCell(createHeaderCell(" ", 4, 0, Element.ALIGN_CENTER, BaseColor.WHITE, 0, 1, 0, 0));
            }
        } catch (DocumentException e1) {

        }
        return itemTable;
    }


    /**
     * Unpriced layout with the code/barcode column: #, name, code/barcode, qty, unit.
     */
    private PdfPTable buildItemTable5Columns(String offersText, int position, Font smallBold, Font smallFont) {
        PdfPTable itemTable = new PdfPTable(5);
        try {
            {
                itemTable.setWidthPercentage(100);
                // Name takes 5 of 10 parts, code/barcode 2, and the remaining columns 1 each.
                itemTable.setWidths(new int[]{1, 5, 2, 1, 1});
                itemTable.addCell(createHeaderCell("#", 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));
                itemTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.code) + "/" + getString(R.string.product_barcode),1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 20, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 4, 0));

                addItemRows(itemTable, offersText, position, smallBold, smallFont);
                itemTable.addCell(createHeaderCell(" ", 5, 0, Element.ALIGN_CENTER, BaseColor.WHITE, 0, 1, 0, 0));
            }
        } catch (DocumentException e1) {

        }
        return itemTable;
    }


    /**
     * Priced layout with the code/barcode column: all seven columns.
     */
    private PdfPTable buildItemTable7Columns(String offersText, int position, Font smallBold, Font smallFont) {
        PdfPTable itemTable = new PdfPTable(7);
        try {
            {
                itemTable.setWidthPercentage(100);
                // Width parts add up to 15, so the name column gets a third of the table and
                // code/barcode a fifth.
                itemTable.setWidths(new int[]{1, 5, 3, 1, 2, 1, 2});
                itemTable.addCell(createHeaderCell("#", 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));
                itemTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.code) + "/" + getString(R.string.product_barcode), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.unit_price_table_pdf), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                itemTable.addCell(createHeaderCell(getString(R.string.amount), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 4, 0));
                addItemRows(itemTable, offersText, position, smallBold, smallFont);
                itemTable.addCell(createHeaderCell(" ", 7, 0, Element.ALIGN_CENTER, BaseColor.WHITE, 0, 1, 0, 0));
            }
        } catch (DocumentException e1) {

        }
        return itemTable;
    }


    /**
     * Adds one row per item of the order; the number of cells per row must match the column count
     * picked in generatePdfFile.
     */
    private void addItemRows(PdfPTable itemTable, String offersText, int position, Font smallBold, Font smallFont) {
        ArrayList<CatalogNode> items = new ArrayList<>();
        // Items are looked up by the same string and int key used for the vendor table.
        items = dataHelper.getPurchaseOrderItems(offersText, position);
        String catAlias = "";
        for (int k = 0; k < items.size(); k++) {
            // With getShowProductDescription() on, the item's "Short Description" attribute, wrapped in parentheses,
            // goes under the name. If several match, the last one wins, and an empty value clears
            // it.
            if (pdfSettings.getShowProductDescription()) {
                attributes = attributeRepository.getAttributesFor(items.get(k).getAlias());
                catAlias = "";
                for (int a = 0; a < attributes.size(); a++) {
                    if (attributes.get(a).getAttributeName().equals("Short Description")) {
                        if (attributes.get(a).getAttributeValue() != null && !attributes.get(a).getAttributeValue().equals("")) {
                            catAlias = "(" + attributes.get(a).getAttributeValue() + ")";
                        } else {
                            catAlias = "";
                        }
                    }
                }
            } else {
                catAlias = "";
            }
            // Row numbers are 1-based and come from the list index.
            PdfPCell cells = createTextCell(String.valueOf(k + 1), Element.ALIGN_LEFT, 5, 0, smallFont, 0);
            itemTable.addCell(cells);
            // Name cell: the label on the first line and the optional short description on a
            // second line. A null label or the text "null" gives a centered blank cell.
            if ((items.get(k).getLabel() != null) && !items.get(k).getLabel().equals("null")) {
                addLabelValueCell(itemTable, items.get(k).getLabel(), catAlias, smallBold, smallFont, Element.ALIGN_LEFT);

            } else {
                itemTable.addCell(createSmallCell("  ", 1));

            }
            // The code/barcode cell appears only in the 5 and 7 column layouts. It shows the alias
            // and the product description, or just one of them, depending on which of the barcode and
            // product code flags is on.
            if ((pdfSettings.getShowBarcode()) && (pdfSettings.getShowProductCode())) {
                addLabelValueCell(itemTable, items.get(k).getAlias(), attributeRepository.getDescriptionOf(items.get(k).getAlias()), smallFont, smallFont, Element.ALIGN_RIGHT);
            } else if (pdfSettings.getShowBarcode()) {
                addLabelValueCell(itemTable, items.get(k).getAlias(), "", smallFont, smallFont, Element.ALIGN_RIGHT);
            } else if (pdfSettings.getShowProductCode()) {
                addLabelValueCell(itemTable, "", attributeRepository.getDescriptionOf(items.get(k).getAlias()), smallFont, smallFont, Element.ALIGN_RIGHT);
            }

            // Priced layouts add qty with no extra padding; unpriced layouts use 20pt right
            // padding to match their header.
            if (currentOrder.getToken() != null && !currentOrder.getToken().equals("0.0") && !currentOrder.getToken().equals("")) {

                if (items.get(k).getScale() != null && !items.get(k).getScale().equals("null")) {
                    // DecimalFormat with the default locale pattern drops a trailing ".0" and
                    // keeps at most three decimals. For example, 2.0 prints "2", 2.5 prints "2.5",
                    // and 1234.0 prints "1,234" with grouping.
                    java.text.DecimalFormat f = new java.text.DecimalFormat();
                    f.setDecimalSeparatorAlwaysShown(false);
                    itemTable.addCell(createTextCell(f.format(items.get(k).getScale()), Element.ALIGN_RIGHT, 0, 0, smallFont, 0));
                } else {
                    itemTable.addCell(createTextCell("  ", Element.ALIGN_CENTER, 0, 0, smallFont, 0));
                }
            } else {
                if (items.get(k).getScale() != null && !items.get(k).getScale().equals("null")) {
                    java.text.DecimalFormat f = new java.text.DecimalFormat();
                    f.setDecimalSeparatorAlwaysShown(false);
                    itemTable.addCell(createTextCell(f.format(items.get(k).getScale()), Element.ALIGN_RIGHT, 0, 20, smallFont, 0));
                } else {
                    itemTable.addCell(createTextCell("  ", Element.ALIGN_CENTER, 0, 0, smallFont, 0));
                }

            }

            // Unit price cell, priced layouts only, formatted by AppUtils.formatPrice.
            if (currentOrder.getToken() != null && !currentOrder.getToken().equals("0.0") && !currentOrder.getToken().equals("")) {
                if (items.get(k).getRating() != null && !items.get(k).getRating().equals("null")) {
                    Double a = items.get(k).getRating();
                    itemTable.addCell(createTextCell(appHelper.formatPrice(String.valueOf(a)), Element.ALIGN_RIGHT, 0, 0, smallFont, 0));
                } else {
                    itemTable.addCell(createTextCell("  ", Element.ALIGN_CENTER, 0, 0, smallFont, 0));
                }
            }
            // Unit cell from the item's name; a null, empty or "null" value gives a single space.
            if (items.get(k).getName() != null && !items.get(k).getName().equals("") && !items.get(k).getName().equals("null")) {
                itemTable.addCell(createTextCell(items.get(k).getName(), Element.ALIGN_RIGHT, 0, 0, smallFont, 0));
            } else {
                itemTable.addCell(createTextCell(" ", Element.ALIGN_RIGHT, 0, 0, smallFont, 0));

            }
            // Amount cell, priced layouts only. It shows the item's margin, but only when a rating
            // is present, so it lines up with the unit price cell.
            if (currentOrder.getToken() != null && !currentOrder.getToken().equals("0.0") && !currentOrder.getToken().equals("")) {
                if (items.get(k).getRating() != null && !items.get(k).getRating().equals("null")) {
                    String a = String.valueOf(items.get(k).getMargin());
                    itemTable.addCell(createTextCell(appHelper.formatPrice(a), Element.ALIGN_RIGHT, 0, 3, smallFont, 0));
                } else {
                    itemTable.addCell(createTextCell(" ", Element.ALIGN_RIGHT, 0, 3, smallFont, 0));

                }
            }

        }
    }

    /**
     * Builds the right-aligned totals block. The fonts are positional, as passed through from
     * addHeaderSection.
     */
    private PdfPTable buildTotalsTable(Font smallBold, Font smallFont, Font font, Font smallestBold, Font mediumBold) {
        PdfPTable totalTable = new PdfPTable(2);
        try {
            {
                // 38% of the page width, pushed to the right edge, with two equal label and value
                // columns.
                totalTable.setWidthPercentage(38);
                totalTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
                totalTable.setWidths(new int[]{3, 3});

                // Total quantity comes from the order's tag and is always shown.
                totalTable.addCell(createTextCell(getString(R.string.total_quantity), Element.ALIGN_LEFT, 0, 0, smallBold, 4));
                totalTable.addCell(createTextCell(currentOrder.getTag(), Element.ALIGN_RIGHT, 0, 0, smallFont, 4));
                // The total amount row appears only for priced orders, under the same token test
                // as the item columns.
                if (currentOrder.getToken() != null && !currentOrder.getToken().equals("0.0") && !currentOrder.getToken().equals("")) {
                    totalTable.addCell(createTextCell(getString(R.string.total_amount), Element.ALIGN_LEFT, 0, 0, smallBold, 4));
                    Phrase p;
                    if (currentOrder.getToken() != null) {
                        // A currency label in one font followed by the formatted token in another;
                        // both go into one Phrase so they share a cell.
                        p = new Phrase(getString(R.string.Rs), smallestBold);
                        String formattedPrice = appHelper.formatPrice(currentOrder.getToken());
                        p.add(new Chunk(formattedPrice, smallFont));
                        totalTable.addCell(createPhraseCell(p, Element.ALIGN_RIGHT, 4, 0));
                    }
                }
                // A two-column spacer with a 1pt top border draws the rule under the totals.
                totalTable.addCell(createHeaderCell(" ", 2, 0, Element.ALIGN_CENTER, BaseColor.WHITE, 1, 0, 0, 0));

            }
        } catch (DocumentException e1) {

        }

        return totalTable;
    }


    /**
     * Adds one right-aligned cell whose only visible borders are the top and bottom widths given.
     */
    private void addBorderedCell(PdfPTable datatable, Phrase phrase1, float top, float bottom, BaseColor color) {
        try {
            PdfPCell headerRowCell = new PdfPCell(phrase1);
            // Borders are cleared first; with variable borders on, setting a positive top or
            // bottom width afterwards turns just that side back on.
            headerRowCell.setBorder(Rectangle.NO_BORDER);
            headerRowCell.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
            headerRowCell.setPaddingBottom(6f);
            headerRowCell.setUseVariableBorders(true);
            headerRowCell.setBorderWidthTop(top);
            headerRowCell.setBorderWidthBottom(bottom);
            headerRowCell.setBorderColor(color);
            datatable.addCell(headerRowCell);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins the firm's address parts with ", ", skipping blank ones. For example, parts "A", "",
     * "C", "", "E" give "A, C, E".
     */
    private String buildAddress(DataGateway dbHelper) {
        String addressLine1 = dbHelper.getCurrentUom().getAddressLine1().trim();
        String addressLine2 = dbHelper.getCurrentUom().getAddressLine2().trim();
        String city = dbHelper.getCurrentUom().getCity().trim();
        String state = dbHelper.getCurrentUom().getState().trim();
        String country = dbHelper.getCurrentUom().getCountry().trim();
        String address = "";
        // Each later part checks whether anything was added yet, so no leading comma appears when
        // earlier parts are blank.
        if (addressLine1 != null && !addressLine1.equals("")) {
            address = addressLine1;
        }
        if (addressLine2 != null && !addressLine2.equals("")) {
            if (!address.trim().equals("")) {
                address = address + ", " + addressLine2;
            } else {
                address = addressLine2;
            }

        }
        if (city != null && !city.equals("")) {
            if (!address.trim().equals("")) {
                address = address + ", " + city;
            } else {
                address = city;
            }
        }
        if (state != null && !state.equals("")) {
            if (!address.trim().equals("")) {
                address = address + ", " + state;
            } else {
                address = state;
            }
        }
        if (country != null && !country.equals("")) {
            if (!address.trim().equals("")) {
                address = address + ", " + country;
            } else {
                address = country;

            }
        }
        return address;
    }

    /**
     * Like addLogoCell, but left-aligned and gated on getShowFirmName(). It adds an empty borderless cell
     * when the flag is off or no logo path is set.
     */
    private void addLogoSection(PdfPTable table, DataGateway dbHelper) {
        PdfPTable secondtable = new PdfPTable(1);

        secondtable.setWidthPercentage(20f);
        secondtable.setHorizontalAlignment(Element.ALIGN_LEFT);
        try {
            if (pdfSettings.getShowFirmName()) {

                if ((dbHelper.getCurrentUom().getLogoPath() != null) && !dbHelper.getCurrentUom().getLogoPath().equals("")) {

                    String path = dbHelper.getCurrentUom().getLogoPath();
                    Image img = Image.getInstance(path);
                    // Same scaling as addLogoCell; the fit flag in createImageCell then fits the
                    // image to the 20% nested table.
                    img.scaleAbsolute(new Float(img.getWidth() * img.getDpiX() / 2f).floatValue(), new Float(img.getHeight() * img.getDpiY() / 2f).floatValue());
                    secondtable.addCell(createImageCell(img, 0, 3, 3, 3));
                    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    table.addCell(secondtable);

                } else {
                    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    table.addCell("");

                }
            } else {
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell("");
            }


        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the three-column vendor block: a header row, the vendor name from the order's source,
     * a joined line of banner texts, then the order's URL.
     */
    private PdfPTable buildVendorTable(String offersText, int position, Font smallBold, Font smallestBold) {
        PdfPTable vendorTable = new PdfPTable(3);
        BannerText layoutsPosition = new BannerText();
        // The banner texts come from the repository for the same key used to load the items.
        layoutsPosition = purchaseOrderDao.loadOrder(offersText, position);
        try {
            {
                vendorTable.setWidthPercentage(100);
                // Width parts 3:2:2; only the first column carries text, and the other two hold
                // blanks so every row is complete.
                vendorTable.setWidths(new int[]{3, 2, 2});
                vendorTable.addCell(createHeaderCell(getString(R.string.vendor_detail), 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));
                vendorTable.addCell(createHeaderCell(" ", 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
                vendorTable.addCell(createHeaderCell(" ", 1, 6, Element.ALIGN_CENTER, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));

                vendorTable.addCell(createTextCell(currentOrder.getSource(), Element.ALIGN_LEFT, 0, 0, smallBold, 0));
                vendorTable.addCell(createTextCell("", Element.ALIGN_LEFT, 0, 0, smallBold, 0));
                vendorTable.addCell(createTextCell("", Element.ALIGN_LEFT, 0, 0, smallBold, 0));
                // The subhead, the order's remark, the trailer, footer and banner are joined in
                // this order with ", ", skipping null or empty ones; for example, subhead "X" and
                // footer "Y" alone give "X, Y".
                String banner1, banner2, banner3, banner4, banner5;
                banner1 = layoutsPosition.getSubhead();
                banner2 = currentOrder.getRemark();
                banner3 = layoutsPosition.getTrailer();
                banner4 = layoutsPosition.getFooter();
                banner5 = layoutsPosition.getBanner();
                String gst = "";
                if (banner1 != null && !banner1.equals("")) {
                    gst = banner1.trim();
                }
                if (banner2 != null && !banner2.equals("")) {
                    if (!gst.trim().equals("")) {
                        gst = gst + ", " + banner2;
                    } else {
                        gst = banner2;
                    }
                }
                if (banner3 != null && !banner3.equals("")) {
                    if (!gst.trim().equals("")) {
                        gst = gst + ", " + banner3;
                    } else {
                        gst = banner3;

                    }
                }
                if (banner4 != null && !banner4.equals("")) {
                    if (!gst.trim().equals("")) {
                        gst = gst + ", " + banner4;
                    } else {
                        gst = banner4;
                    }
                }
                if (banner5 != null && !banner5.equals("")) {
                    if (!gst.trim().equals("")) {
                        gst = gst + ", " + banner5;
                    } else {
                        gst = banner5;
                    }
                }

                // The joined text fills the first column, and empty strings fill the other two.
                addThreeAddressCells(vendorTable, gst, "", "");
                // String.valueOf prints a null URL as the text "null".
                vendorTable.addCell(createTextCell(String.valueOf(currentOrder.getUrl()), Element.ALIGN_LEFT, 0, 0, smallestBold, 0));
                vendorTable.addCell(createTextCell("", Element.ALIGN_LEFT, 0, 0, smallestBold, 0));
                vendorTable.addCell(createTextCell("", Element.ALIGN_LEFT, 0, 0, smallestBold, 0));

            }
        } catch (DocumentException e1) {

        }
        return vendorTable;
    }

    /**
     * Adds three Times Roman cells in one row; a null value or the text "null" gives a one-space
     * centered cell instead.
     */
    private void addThreeAddressCells(PdfPTable vendorTable, String pono, String podt, String deliverydt) {

        if (pono != null && !pono.equals("null")) {

            vendorTable.addCell(createVendorCell(pono, Element.ALIGN_LEFT, 0, 0));
        } else {
            vendorTable.addCell(createVendorCell(" ", Element.ALIGN_LEFT, 0, 0));

        }
        if (podt != null && !podt.equals("null")) {

            vendorTable.addCell(createVendorCell(podt, Element.ALIGN_LEFT, 0, 0));
        } else {
            vendorTable.addCell(createVendorCell(" ", Element.ALIGN_CENTER, 0, 0));

        }
        if (deliverydt != null && !deliverydt.equals("null")) {

            vendorTable.addCell(createVendorCell(deliverydt, Element.ALIGN_LEFT, 0, 0));
        } else {
            vendorTable.addCell(createVendorCell(" ", Element.ALIGN_CENTER, 0, 0));


        }
    }

    /**
     * Adds the order block as a nested table at 50% width, aligned right: purchase number, date
     * and optional delivery date.
     */
    private void addOrderInfo(PdfPTable datatable, Font smallBold, Font smallestBold, MediaItem order) {
        PdfPTable secondtable = new PdfPTable(1);
        secondtable.setWidthPercentage(50f);
        secondtable.setHorizontalAlignment(Element.ALIGN_RIGHT);

        // The purchase number is "#", then the order's extra text, then its size. For example,
        // "PO" and 12 give "#PO12", and with no extra text just "#12".
        if ((order.getExtra() != null) && !order.getExtra().equals("")) {
            addLabelValueRow(secondtable, getString(R.string.purchase_id), "#" + order.getExtra() + order.getSize(), smallBold, smallestBold);
        } else {

            addLabelValueRow(secondtable, getString(R.string.purchase_id), "#" + order.getSize(), smallBold, smallestBold);
        }
        // The order's slug is reformatted through AppUtils before printing as the date.
        String date = appHelper.reformatDate(order.getSlug());
        if (date != null && !date.equals("")) {

            addLabelValueRow(secondtable, getString(R.string.date), date, smallBold, smallestBold);
        } else {
            addLabelValueRow(secondtable, getString(R.string.date), date, smallBold, smallestBold);
        }
        // The delivery date row appears only when the order's key is non-empty; addLabelValueRow
        // also widens its left padding in that case.
        if (order.getKey() != null && !order.getKey().equals("")) {
            String dueDate = appHelper.reformatDate(order.getKey());
            addLabelValueRow(secondtable, getString(R.string.delivery_date_collon), dueDate, smallBold, smallestBold);
            Log.d("FOD", "DeliveryDate" + order.getKey());
        }

        datatable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        datatable.addCell(secondtable);
    }

    /**
     * Adds the three-column block under the title. With getShowFirmName() on, it is firm details, centered
     * logo and order info at widths 3:2:3; otherwise it is left logo section, firm cell and order
     * info at 2:3:3.
     */
    private void addFooterSection(Document document, DataGateway dbHelper, Font smallBold, Font smallFont, Font headerFont, Font catFont, MediaItem offersText) throws DocumentException {
        Paragraph firstParagraph = new Paragraph();
        PdfPTable firstTable = new PdfPTable(3);
        firstTable.setWidthPercentage(100f);
        //set spacing
        firstTable.setSpacingBefore(4f);
        firstTable.setSpacingAfter(2f);

        if(pdfSettings.getShowFirmName() && pdfSettings.getShowFirmName()!=null){
            firstTable.setWidths(new float[]{3, 2, 3});
        }
        else{
            firstTable.setWidths(new float[]{2, 3, 3});
        }
        // column 1
        if(pdfSettings.getShowFirmName() && pdfSettings.getShowFirmName()!=null){
            // Column order depends on getShowFirmName(); each branch adds exactly one cell, so the third
            // column always goes to the order info.
            addSignatureCell(firstTable, dbHelper, headerFont);
        }else{
            addLogoSection(firstTable, dbHelper);
        }
        // column 2
        if(pdfSettings.getShowFirmName() && pdfSettings.getShowFirmName()!=null){
            addLogoCell(firstTable, dbHelper);
        }else{
            addSignatureCell(firstTable, dbHelper, headerFont);
        }

        // Order info takes the third column, with headerFont for labels and catFont for values.
        addOrderInfo(firstTable, headerFont, catFont, offersText);//column3
        firstParagraph.add(firstTable);
        document.add(firstParagraph);
    }


    /**
     * Turns an amount string into a words phrase, with the order's subtitle shown in parentheses.
     */
    private Phrase amountToWords(String saveAmount, Phrase phrase, Font smallBold, Font font, Font mediumBold) {
        Phrase phrase1 = null;
        String notation = currentOrder.getSubtitle();

        // With a dot, the whole and fraction parts are parsed as plain integers. For example,
        // "1250.50" gives 1250 and 50, printed as words for 1250, then "point", then words for 50.
        // "1250.0" prints only the whole part. The total is stored grouped, with one digit for
        // tens of paise ("1,011.4").
        saveAmount = saveAmount.replace(",", "").replaceAll("(?<=\\.\\d)$", "0");
        if (saveAmount.contains(".")) {
            int[] numbers = new int[2];
            String[] temp;
            String delimiter = "\\.";
            temp = saveAmount.split(delimiter);

            numbers[0] = Integer.parseInt(temp[0]);

            numbers[1] = Integer.parseInt(temp[1]);
            if (numbers[1] == 0) {
                phrase1 = appendAmountInWords(phrase, smallBold, font, mediumBold, notation, numberToWords(numbers[0]));
            } else {
                numbers[0] = Integer.parseInt(temp[0]);
                numbers[1] = Integer.parseInt(temp[1]);
                String saveAmountInDecimal = numberToWords(numbers[0]) + " " + "point" + " " + numberToWords(numbers[1]);
                phrase1 = appendAmountInWords(phrase, smallBold, font, mediumBold, notation, saveAmountInDecimal);
            }
        } else {
            // Without a dot, grouping commas are removed first, so "1,250" is read as 1250.
            String saveAmountInDecimal = saveAmount.replace(",", "");
            String saveAmountInWord = numberToWords(Integer.valueOf(saveAmountInDecimal));
            phrase1 = appendAmountInWords(phrase, smallBold, font, mediumBold, notation, saveAmountInWord);
        }
        return phrase1;
    }

    /**
     * Always builds a fresh phrase: the amount label, then "(notation) :", then the words in the
     * bold font. The incoming phrase is not used.
     */
    private Phrase appendAmountInWords(Phrase phrase, Font smallBold, Font font, Font mediumBold, String notation, String saveAmountInWord) {
        phrase = new Phrase();
        phrase.add(new Chunk(getString(R.string.amount_in_words), smallBold));
        phrase.add(new Chunk("(" + notation + ") :", font));
        phrase.add(new Chunk(" " + saveAmountInWord, mediumBold));
        return phrase;
    }


    // Builds the words from the lowest digits upwards: the last two digits, then hundreds,
    // then further groups of two digits, each prefixed with its place word.
    public String numberToWords(int inputNum) {

        // Zero skips the loop entirely and returns an empty string. The five cases take 2+1+2+2+2
        // digits, which covers values up to 999,999,999.
        int num = inputNum;
        int digit, pos;

        // Reset here because appendText only ever prepends to the buffer.
        wordBuffer = "";

        // Each pass handles one place group and removes its digits from num. For example, 12345
        // goes through 45, then 3, then 12, with each group's words placed in front of the earlier
        // ones.
        for (pos = 1; num != 0; ++pos) {

            switch (pos) {
                // The last two digits are spelled by appendNumberInWords; when higher digits
                // remain and these two aren't zero, the and_ string is put in front of them.
                case 1:
                    digit = num % 100;

                    if (digit < 10)
                        appendNumberInWords(num % 100);
                    else if (digit < 20)
                        appendNumberInWords(num % 100);
                    else {
                        appendNumberInWords(num % 100);
                    }
                    // For 12345 the buffer becomes the and_ string followed by words for 45. For
                    // 1200 nothing is added here, because the two digits are 00.
                    if ((num > 100) && (digit != 0)) {
                        appendText(getString(R.string.and_));
                    }
                    // After dropping the last two digits, 12345 becomes 123.
                    num = num / 100;
                    break;

                // One digit, with placeWords[0] after it. For 123 the digit is 3, and num becomes
                // 12.
                case 2:
                    digit = num % 10;
                    if (digit != 0) {
                        appendText(" ");
                        appendText(placeWords[pos - 2]);
                        appendText(" ");
                        appendNumberInWords(digit);
                    }
                    // Only one digit is removed for this place, unlike the two-digit groups around
                    // it.
                    num = num / 10;
                    break;

                // Cases 3 to 5 each take two digits and use placeWords[pos-2]. For 12 the group is
                // 12, written as the teen word followed by placeWords[1], and num becomes 0.
                case 3:
                    digit = num % 100;
                    if (digit != 0) {
                        appendText(" ");
                        appendText(placeWords[pos - 2]);
                        appendText(" ");
                        appendNumberInWords(digit);
                    }
                    num = num / 100;
                    break;

                case 4:
                    digit = num % 100;
                    if (digit != 0) {
                        appendText(" ");
                        appendText(placeWords[pos - 2]);
                        appendText(" ");
                        appendNumberInWords(digit);
                    }
                    num = num / 100;
                    break;

                case 5:
                    digit = num % 100;
                    if (digit != 0) {
                        appendText(" ");
                        appendText(placeWords[pos - 2]);
                        appendText(" ");
                        appendNumberInWords(digit);
                    }
                    num = num / 100;
                    break;
            }
        }
        // The buffer now reads from the highest group down to the last two digits.
        return wordBuffer;
    }

    // Prepends the text to the word buffer.
    public void appendText(String text) {
        // Puts text in front of the buffer. For example, buffer "five" followed by appendText(" ")
        // and then appendText of the tens word gives the tens word, a space, then "five".
        String fullText = wordBuffer;
        wordBuffer = "";
        wordBuffer = wordBuffer + text;
        wordBuffer = wordBuffer + fullText;
    }


    /**
     * Spells 0 to 99 by prepending to the buffer. It is called with whole groups, so values stay
     * below 100.
     */
    public void appendNumberInWords(int num) {
        // For 0 to 9, unitWords is indexed directly.
        if (num < 10) {
            appendText(unitWords[num]);
        }
        if ((num > 9) && (num < 20)) {
            appendText(teenWords[num - 10]);
        }
        // For 20 to 99: with no units, only tensWords[num/10-2]; otherwise the units word is
        // prepended first and the tens word last, so 45 reads tensWords[2], a space, unitWords[5].
        if (num > 19) {
            int digit = num % 10;

            if (digit == 0) {
                appendText(tensWords[(num / 10) - 2]);
            } else {
                appendText(unitWords[digit]);
                appendText(" ");
                appendText(tensWords[(num / 10) - 2]);
            }
        }
    }


    /**
     * Adds a "label value" phrase cell. The left inset depends on currentOrder rather than the
     * passed row, so it assumes the row belongs to currentOrder.
     */
    private void addLabelValueRow(PdfPTable datatable, String whatString, String labelsString, Font smallBold, Font smallestBold) {

        try {
            Phrase phrase = new Phrase();
            phrase.add(new Chunk(whatString, smallBold));
            phrase.add(new Chunk(" " + labelsString, smallestBold));
            // 34pt left padding when the order has a delivery date, 80pt when it doesn't.
            if (currentOrder.getKey() != null && !currentOrder.getKey().equals(""))
                datatable.addCell(createPhraseCell(phrase, Element.ALIGN_LEFT, 0, 34));
            else
                datatable.addCell(createPhraseCell(phrase, Element.ALIGN_LEFT, 0, 80));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a two-line cell: the first text in the first font, then a line break and the second
     * text in the second font.
     */
    private void addLabelValueCell(PdfPTable datatable, String whatString, String labelsString, Font smallBold, Font smallestBold, int alignment) {

        try {
            Phrase phrase = new Phrase();
            phrase.add(new Chunk(whatString, smallBold));
            // The newline puts the short description or product description under the label or
            // code in the same cell.
            phrase.add(new Chunk("\n" + labelsString, smallestBold));
            datatable.addCell(createPhraseCell(phrase, alignment, 0, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Borderless cell holding a ready-made phrase, with the bottom and left padding and alignment
     * given.
     */
    private PdfPCell createPhraseCell(Phrase phrase, int alignment, float paddingBottom, int paddingLeft) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingLeft);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Builds the File for the name in the given folder; the permission calls are made on that path
     * before the PDF writer creates the file.
     */
    private File createWritableFile(File subDirectory, String fileName) {
        File file = new File(subDirectory, fileName);
        file.setReadable(true);
        file.setExecutable(true);
        file.setWritable(true);
        return file;
    }


    /**
     * Title cell in the bold 14pt language font, with 1pt top and bottom rules in the shared
     * header color.
     */
    private PdfPCell createTitleCell(String text, int span, int horizontalAlignment) {
        String fontfile = getFontFilePath();
        Font font2 = FontFactory.getFont(fontfile, BaseFont.IDENTITY_H, true,
                14,
                Font.BOLD, BaseColor.BLACK);

        // The 14pt bold font is built from the language font file each time a title cell is made.
        PdfPCell cell = new PdfPCell(new Phrase(text, font2));
        cell.setColspan(span);
        cell.setHorizontalAlignment(horizontalAlignment);
        cell.setPaddingBottom(6f);
        cell.setBorder(Rectangle.NO_BORDER);
        // Variable borders let the top and bottom widths re-enable just those sides after
        // NO_BORDER.
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthTop(1f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }

    /**
     * Borderless, centered image cell with the padding given on each side.
     */
    private PdfPCell createImageCell(Image img, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight) {
        // The true argument tells iText to fit the image to the cell width, which overrides the
        // absolute scaling done by callers.
        PdfPCell cell = new PdfPCell(img, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingTop(paddingTop);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Adds a nested right-aligned table at 40% width with width parts 2:5, holding the signature
     * label and the firm's signature image or a blank.
     */
    private PdfPTable addSignatureImage(PdfPTable datatable, DataGateway dbHelper, Font smallBold) throws DocumentException, IOException {
        PdfPTable nestedTable = new PdfPTable(2);
        nestedTable.setWidthPercentage(40f);
        nestedTable.setWidths(new int[]{2, 5});
        nestedTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        // First cell: the signature label, with 2pt left padding.
        nestedTable.addCell(createTextCell(getString(R.string.signature), Element.ALIGN_LEFT, 2, 0, smallBold, 0));
        // The image is used only when the firm record has a non-empty signature path; otherwise an
        // empty text cell takes its place.
        if (dbHelper.getCurrentUom().getSignaturePath() != null && !dbHelper.getCurrentUom().getSignaturePath().equals("")) {
            Image image1 = Image.getInstance(dbHelper.getCurrentUom().getSignaturePath());
            image1.scaleAbsolute(new Float(image1.getWidth() * image1.getDpiX() / 2f).floatValue(), new Float(image1.getHeight() * image1.getDpiY() / 2f).floatValue());
            nestedTable.addCell(createImageCell(image1, 3, 0, 2, 0));
        } else {
            nestedTable.addCell(createTextCell("", Element.ALIGN_LEFT, 2, 0, smallBold, 0));
            nestedTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        }
        // A third cell with the signature label starts a second row in the two-column table.
        nestedTable.addCell(createTextCell(getString(R.string.signature), Element.ALIGN_RIGHT, 2, 0, smallBold, 0));
        datatable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        datatable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        datatable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        datatable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        datatable.addCell(nestedTable);
        return datatable;
    }

    /**
     * Argument order is text, alignment, left padding, right padding, font, bottom padding;
     * callers pass plain numbers, so check each position when editing.
     */
    private PdfPCell createTextCell(String text, int horizontalAlignment, int paddingLeft, int paddingRight, Font headerFont, int paddingBottom) {
        PdfPCell cell = new PdfPCell(new Phrase(text, headerFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        cell.setPaddingBottom(paddingBottom);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }


    /**
     * The second argument is an iText alignment constant: callers pass 0 (Element.ALIGN_LEFT) or 1
     * (Element.ALIGN_CENTER).
     */
    private PdfPCell createSmallCell(String text, int horizontalAlignment) {
        String fontfile = getFontFilePath();
        Font smallFont = FontFactory.getFont(fontfile, BaseFont.IDENTITY_H, true,
                12,
                Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(text, smallFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }


    /**
     * Argument order is text, column span, bottom padding, alignment, background, top border,
     * bottom border, right padding, left padding.
     */
    private PdfPCell createHeaderCell(String itemText, int colSpan, float bottomPadding, int horizontalAlignment, BaseColor bg, float topBorder, float bottomBorder, float rightPadding, float leftPadding) {
        String fontfile = getFontFilePath();
        Font font2 = FontFactory.getFont(fontfile, BaseFont.IDENTITY_H, true,
                13,
                Font.BOLD, BaseColor.BLACK);
        PdfPCell headerRowCell = new PdfPCell(new Phrase(itemText, font2));
        // Borders are cleared, then the top and bottom widths re-enable just those sides in the
        // shared header color.
        headerRowCell.setBorder(Rectangle.NO_BORDER);
        headerRowCell.setColspan(colSpan); // make merged cell
        headerRowCell.setHorizontalAlignment(horizontalAlignment);
        headerRowCell.setPaddingBottom(bottomPadding);
        headerRowCell.setPaddingLeft(leftPadding);
        headerRowCell.setPaddingRight(rightPadding);
        headerRowCell.setUseVariableBorders(true);
        headerRowCell.setBorderWidthTop(topBorder);
        headerRowCell.setBorderWidthBottom(bottomBorder);
        headerRowCell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        headerRowCell.setBackgroundColor(bg);
        return headerRowCell;
    }

    /**
     * Vendor cells use a fixed Times Roman 14pt font instead of the language font file.
     */
    private PdfPCell createVendorCell(String text, int horizontalAlignment, float paddingBottom, float paddingRight) {

        Font headerFont = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(text, headerFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;

    }


    /**
     * Turns on left-only swipes on the list; a completed swipe asks the adapter to delete that
     * row.
     */
    private void attachSwipeToDelete(final RecyclerView rv, final PurchaseOrderAdapter adapter) {

        // enable swipe to delete
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            // Drag directions are 0, so moves never happen; returning false reports no move.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position at swipe time is passed to deleteOrder; the direction check
                // repeats the left-only setting.
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    adapter.deleteOrder(position);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // draw the red background and delete icon only while swiping left
                if (!(dX > 0)) {
                    // While the row is dragged left (dX at or below zero), a red strip is drawn
                    // from the row's right edge back by |dX|. For example, right 1080 and dX -300
                    // cover x 780 to 1080.
                    ColorDrawable background = new ColorDrawable(Color.parseColor("#FF0000"));
                    Drawable deleteIcon = ContextCompat.getDrawable( MainActivity.instance, R.drawable.delete_icon_32);
                    deleteIcon.setColorFilter( Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    background.draw(c);
                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                    int intrinsicHeight = deleteIcon.getIntrinsicWidth();

                    // The icon sits 12 px in from the right edge. With a 32 px wide icon, it spans
                    // x 1036 to 1068 for a row ending at 1080.
                    int deleteIconLeft = itemView.getRight() - 12 - intrinsicWidth;
                    int deleteIconRight = itemView.getRight() - 12;
                    // The icon is centered vertically within the row's height.
                    int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int deleteIconBottom = deleteIconTop + intrinsicHeight;

                    deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                    deleteIcon.draw(c);
                }
                // The super call draws the row itself at its swiped offset, on top of the
                // background and icon.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);


            }
        };

        // The touch helper must be attached to the RecyclerView for swipes to be detected.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rv);
    }

    /**
     * Select-all handler: checking selects every row currently in adapter.items (the filtered
     * rows), and unchecking clears the selection.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // With no rows, checking does nothing and the selection is left as it was.
        if (isChecked) {
            if (adapter.items != null && adapter.items.size() > 0) {
                adapter.selectedOrders = new ArrayList<>();
                for (int a = 0; a < adapter.items.size(); a++) {
                    adapter.items.get(a).setEnabled(true);
                    // Each pair stores the row's extra value and position, the same (id, position)
                    // key the delete dialog and PDF export read back.
                    Pair<String, Integer> pair = new Pair<>(adapter.items.get(a).getExtra(), adapter.items.get(a).getPosition());
                    adapter.selectedOrders.add(pair);

                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // Unchecking replaces the selection with an empty list and clears every row's enabled
            // flag.
            adapter.selectedOrders = new ArrayList<>();
            for (int a = 0; a < adapter.items.size(); a++) {
                adapter.items.get(a).setEnabled(false);
            }
            adapter.notifyDataSetChanged();

        }
    }


    /**
     * Loads all purchase orders and, if there are any, builds the real adapter with the saved
     * column visibility and enables swipe-to-delete.
     */
    private void loadOrderList() {
        try {
            orders = new ArrayList<MediaItem>();
            filteredOrders = new ArrayList<MediaItem>();
            // The database list replaces the empty one, and filteredOrders gets a copy of its
            // contents.
            orders = databaseHelper.getPurchaseOrders();
            filteredOrders.addAll(orders);

            // The coach-mark overlay, layout manager and adapter are set up only when at least one
            // order exists.
            if (orders.size() > 0) {
                showFirstRunOverlay();
                noOrdersText.setVisibility(View.GONE);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setHasFixedSize(true);
                // Visibility must be parsed before the four flags are read, because isVisibleField
                // depends on hiddenFields.
                loadHiddenFields();
                showContactNo = isVisibleField(getString(R.string.po_contact_no_visibility));
                showAddress = isVisibleField(getString(R.string.po_address_visibility));
                showDueDate = isVisibleField(getString(R.string.po_dd_visibility));
                showLastUpdate = isVisibleField(getString(R.string.po_last_update_visibility));
                // This adapter replaces the placeholder from onCreateView, so selection and
                // filtering now work on the loaded orders.
                adapter = new PurchaseOrderAdapter(getActivity(), orders, showContactNo, showAddress, showDueDate, showLastUpdate);
                recyclerView.setAdapter(adapter);
                // Swipe-to-delete is attached to the same adapter instance the RecyclerView shows.
                attachSwipeToDelete(recyclerView, adapter);
            } else {
                // With no orders, only the empty label is shown, and the placeholder adapter stays
                // in place but is not attached to the list.
                noOrdersText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
