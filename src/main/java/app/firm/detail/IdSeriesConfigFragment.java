/*
 * Shows a settings screen with six sections (sales order, purchase order, inward, outward, cash
 * and bank), each holding a series text and a number, and lets the user edit them through dialogs;
 * two help images open a help screen. Each dialog's OK handler writes a one-item ConfigRecord list
 * to RecordStore under a fixed key. Series dialogs also add a NamedValue to the DataFacade session
 * list. The count of those sessions decides whether each choose button reads choose_series, which
 * opens a named screen through AppUtils.openScreen, or an add text, which opens the edit dialog.
 * After a save the handler calls the matching refresh methods, which reload currentConfig from
 * getCurrentSession and copy its values into the labels, while dialog views are bound into fields
 * each time a dialog opens.
 */
package app.firm.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.facade.DataFacade;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import app.store.records.model.NamedValue;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so one onClick serves every main-screen button; buttons inside
 * the dialogs get their own anonymous listeners instead of going through that dispatcher.
 */
public class IdSeriesConfigFragment extends Fragment implements View.OnClickListener {


    /**
     * Inflated fragment layout; every main-screen lookup in bindViews and bindHelpImages goes
     * through it, so it must be set before either of them runs.
     */
    private View rootView;
    /**
     * Created once in initDatabase and used by the refresh methods for findSessions and
     * getCurrentSession; the dialog handlers build their own DataFacade instances rather than
     * using this one.
     */
    private DataFacade seriesDatabase;
    /**
     * Main-screen rows: the current labels show stored values, the choose and prefix buttons flip
     * between an add text and choose_series, and the number buttons open the number dialogs.
     */
    private TextView currentSalesSeriesLabel, currentSalesNumberLabel, chooseSalesSeriesButton, salesOrderNumberButton;
    private TextView currentInwardSeriesLabel, currentOutwardNumberLabel, currentOutwardSeriesLabel, outwardSeriesButton;
    private TextView productImportLabel, salesOrderLabel, currentInwardNumberLabel, inwardSeriesButton, outwardPrefixButton, inwardPrefixButton;
    /**
     * Most recently loaded ConfigRecord; every refresh method and the number dialog openers reload
     * it, while the series dialogs prefill from whatever copy was loaded last.
     */
    private ConfigRecord currentConfig = null;
    /**
     * Built in onCreateView from the hosting activity; used for openScreen navigation and for the
     * BackgroundTask started at the top of every click.
     */
    private AppUtils navigationHelper;
    private ImageView helpGuideImage, helpProductGuideImage;
    private TextView choosePurchaseSeriesButton, currentPurchaseSeriesLabel, purchaseOrderNumberButton, currentPurchaseNumberLabel;
    /**
     * Dialog views from here down are rebound each time their dialog opens, and the OK handlers
     * read these fields, so they always act on the views of the most recently shown dialog of that
     * kind.
     */
    private EditText purchaseOrderNumberInput, purchaseOrderSeriesInput, salesOrderNumberInput, salesOrderSeriesInput;
    private Button purchaseOrderNumberCancelButton, purchaseOrderSeriesCancelButton, purchaseOrderSeriesOkButton, salesOrderSeriesCancelButton, salesOrderSeriesOkButton, salesOrderNumberCancelButton;
    private TextInputLayout purchaseOrderNumberLayout, purchaseOrderSeriesLayout, salesOrderNumberLayout, salesOrderSeriesLayout;
    private TextView salesOrderSeriesLabel, salesOrderNumberLabel, purchaseOrderNumberLabel, purchaseOrderSeriesLabel;
    /**
     * Read when OK is pressed: only a checked switch makes the series handler write to
     * RecordStore, while the session entry is added either way.
     */
    private SwitchCompat salesOrderSeriesSwitch, purchaseOrderSeriesSwitch;
    private ImageButton salesOrderNumberCloseButton, salesOrderSeriesCloseButton, purchaseOrderSeriesCloseButton;
    /**
     * The cash and bank rows follow the same pattern as the sales row: a series label, a number
     * label, a choose button and a number button.
     */
    private TextView cashNumberButton, currentCashSeriesLabel, currentCashNumberLabel, chooseCashSeriesButton;
    private TextView bankNumberButton, currentBankSeriesLabel, currentBankNumberLabel, chooseBankSeriesButton;

    /**
     * Order matters here: the layout must be inflated before any binding, AppUtils and the
     * database must exist before the refresh calls, and views must be bound before listeners are
     * attached or labels filled, or the field reads would hit null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        rootView = inflater.inflate(R.layout.fragment_id_series_config, container, false);
        setHasOptionsMenu(true);
        setupToolbar();
        navigationHelper = new AppUtils(getActivity());
        navigationHelper.onStateChangeStart(getActivity());
        initDatabase();
        bindAllViews();
        setClickListeners();
        // refreshAllLabels covers the sales, purchase, inward and outward choose buttons but not
        // cash or bank, so those two button texts are set by these separate calls.
        refreshBankSeries();
        refreshCashPrefixLabel();
        refreshAllLabels();
        return rootView;
    }

    /**
     * Reports the screen on every resume, including returns from the list screens that onClick
     * opens, not only on first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Id Series Config");
    }

    /**
     * Single dispatcher for the main screen. For each choose button it compares the button's
     * current text with choose_series: a match means the matching refresh found stored sessions,
     * so the named list screen opens; any other text means none exist yet, so the add dialog opens
     * instead.
     */
    @Override
    public void onClick(View v) {
        // Runs before the switch, so every click on a registered view starts a new BackgroundTask,
        // including views that have no case below, such as salesOrderLabel, productImportLabel and
        // currentBankSeriesLabel.
        navigationHelper.new BackgroundTask().execute();
        switch (v.getId()) {

            // Both help images open the same Help Document screen; only the flag string put into
            // the bundle differs between them.
            case R.id.help_guide_image:
                Toast.makeText(MainActivity.instance, "HelpGuide", Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                bundle.putString("flag", "exporOrderSheet_guide");
                navigationHelper.openScreen("Help Document", bundle);
                break;
            case R.id.help_product_guide_image:
                Toast.makeText(MainActivity.instance, "HelpGuide", Toast.LENGTH_LONG).show();

                bundle = new Bundle();
                bundle.putString("flag", "importProduct_guide");
                navigationHelper.openScreen("Help Document", bundle);
                break;
            // Compared without trim, unlike the inward and outward buttons, so the text set by
            // refreshPurchaseOrderSeries has to equal choose_series exactly for the list screen to
            // open.
            case R.id.tv_choose_purchase_series:
                if (choosePurchaseSeriesButton.getText().toString().equals(getActivity().getString(R.string.choose_series))) {
                    navigationHelper.openScreen("Set Purchase Order Series", null);
                } else

                    showPurchaseOrderSeriesDialog();
                break;
            // inward_series opens the inward number dialog, while the inward_prefix case below
            // handles the inward series text.
            case R.id.inward_series:
                showInwardSeriesDialog();
                break;
            // Trimmed before the comparison, so whitespace around the button text still counts as
            // choose_series.
            case R.id.inward_prefix:
                if (inwardPrefixButton.getText().toString().trim().equals(getActivity().getString(R.string.choose_series))) {
                    navigationHelper.openScreen("Set Inward Series", null);
                } else

                    showInwardPrefixDialog();
                break;
            case R.id.tv_purchase_order_id_number:
                showPurchaseOrderNumberDialog();
                break;
            // Same choose-or-add rule as the inward prefix, keyed on the text that
            // refreshOutwardPrefixLabel puts on the button.
            case R.id.outward_prefix:
                if (outwardPrefixButton.getText().toString().trim().equals(getActivity().getString(R.string.choose_series))) {
                    navigationHelper.openScreen("Set Outward Series", null);
                } else
                    showOutwardPrefixDialog();
                break;
            case R.id.outward_series:
                showOutwardSeriesDialog();
                break;
            // The sales choose button reads add_series until at least one sale_order session
            // exists.
            case R.id.tv_choose_series:
                if (chooseSalesSeriesButton.getText().toString().equals(getActivity().getString(R.string.choose_series))) {
                    navigationHelper.openScreen("Set Sales Order Series", null);
                } else

                    showSalesOrderSeriesDialog();
                break;

            // Number buttons have no list screen, so they always open their dialog without
            // checking any button text.
            case R.id.tv_sales_order_id_number:
                showSalesOrderNumberDialog();
                break;

            case R.id.tv_choose_series_cash_list:
                // Cash and bank start with add_series as their text, so only the
                // choose_series text sends the user to the list screen.
                if (chooseCashSeriesButton.getText().toString().equals(getActivity().getString(R.string.choose_series))) {
                    navigationHelper.openScreen("Cash Transaction Id Series", null);
                } else
                    showCashSeriesDialog();
                break;
            case R.id.tv_sales_order_id_number_cash_list:
                showCashNumberDialog();
                break;
            case R.id.tv_choose_series_bank_list:
                if (chooseBankSeriesButton.getText().toString().equals(getActivity().getString(R.string.choose_series))) {
                    navigationHelper.openScreen("Bank Transaction Id Series", null);
                } else
                    showBankSeriesDialog();
                break;
            case R.id.tv_sales_order_id_number_bank_list:
                showBankNumberDialog();
                break;


        }


    }

    /**
     * Must run before the refresh calls in onCreateView, which all go through seriesDatabase; it
     * also loads currentConfig so the series dialogs have a record to prefill from.
     */
    private void initDatabase() {
        seriesDatabase = new DataFacade(getActivity());
        currentConfig = new ConfigRecord();
        currentConfig = seriesDatabase.getCurrentSession();
    }

    /**
     * Must run before setClickListeners, which dereferences every field set here, including both
     * help images.
     */
    private void bindAllViews() {
        bindViews();
        bindHelpImages();
    }

    private void bindHelpImages() {

        helpGuideImage = (ImageView) rootView.findViewById(R.id.help_guide_image);
        helpProductGuideImage = (ImageView) rootView.findViewById(R.id.help_product_guide_image);
    }

    /**
     * Fills the main-screen fields from rootView; each cast assumes the id names a TextView in
     * fragment_id_series_config.
     */
    private void bindViews() {
        TextView tvExportLabel = (TextView) rootView.findViewById(R.id.tv_sheet_id);
        TextView tvImportLabel = (TextView) rootView.findViewById(R.id.tv_product_sheet_id);
        productImportLabel = (TextView) rootView.findViewById(R.id.tv_product_import);
        salesOrderLabel = (TextView) rootView.findViewById(R.id.tv_sales_order);
        currentSalesSeriesLabel = (TextView) rootView.findViewById(R.id.tv_current_series);
        currentSalesNumberLabel = (TextView) rootView.findViewById(R.id.tv_current_number);
        chooseSalesSeriesButton = (TextView) rootView.findViewById(R.id.tv_choose_series);
        salesOrderNumberButton = (TextView) rootView.findViewById(R.id.tv_sales_order_id_number);
        purchaseOrderNumberButton = (TextView) rootView.findViewById(R.id.tv_purchase_order_id_number);

        currentInwardSeriesLabel = (TextView) rootView.findViewById(R.id.tv_current_inward_series);
        currentInwardNumberLabel = (TextView) rootView.findViewById(R.id.tv_current_inward_number);
        inwardSeriesButton = (TextView) rootView.findViewById(R.id.inward_series);
        inwardPrefixButton = (TextView) rootView.findViewById(R.id.inward_prefix);

        currentOutwardNumberLabel = (TextView) rootView.findViewById(R.id.tv_current_outward_number);
        currentOutwardSeriesLabel = (TextView) rootView.findViewById(R.id.tv_current_outward_series);
        outwardPrefixButton = (TextView) rootView.findViewById(R.id.outward_prefix);
        outwardSeriesButton = (TextView) rootView.findViewById(R.id.outward_series);

        choosePurchaseSeriesButton = (TextView) rootView.findViewById(R.id.tv_choose_purchase_series);
        currentPurchaseSeriesLabel = (TextView) rootView.findViewById(R.id.tv_current_series_purchase);
        currentPurchaseNumberLabel = (TextView) rootView.findViewById(R.id.tv_current_number_purchase);
        //Bank Series
        currentBankSeriesLabel = (TextView) rootView.findViewById(R.id.tv_current_series_bank_list);
        currentBankNumberLabel = (TextView) rootView.findViewById(R.id.tv_current_number_bank_list);
        TextView currentBankSeriesTitle = (TextView) rootView.findViewById(R.id.tv_current_series_title_bank_list);
        chooseBankSeriesButton = (TextView) rootView.findViewById(R.id.tv_choose_series_bank_list);
        bankNumberButton = (TextView) rootView.findViewById(R.id.tv_sales_order_id_number_bank_list);
        //Cash Series
        currentCashSeriesLabel = (TextView) rootView.findViewById(R.id.tv_current_series_cash_list);
        currentCashNumberLabel = (TextView) rootView.findViewById(R.id.tv_current_number_cash_list);
        TextView currentCashSeriesTitle = (TextView) rootView.findViewById(R.id.tv_current_series_title_cash_list);
        chooseCashSeriesButton = (TextView) rootView.findViewById(R.id.tv_choose_series_cash_list);
        cashNumberButton = (TextView) rootView.findViewById(R.id.tv_sales_order_id_number_cash_list);

    }

    /**
     * Reaches the action bar through the static MainActivity.instance rather than getActivity(),
     * so that activity must exist and have a support action bar before this view is built, or the
     * first setter throws a NullPointerException.
     */
    private void setupToolbar() {
        ActionBar mActionBar = MainActivity.instance.getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(getActivity().getString(R.string.id_series_config));
    }

    /**
     * Registers the fragment itself on each main-screen view; an id registered here does more than
     * start the BackgroundTask only if onClick has a case for it.
     */
    private void setClickListeners() {
        salesOrderNumberButton.setOnClickListener(this);
        chooseSalesSeriesButton.setOnClickListener(this);
        salesOrderLabel.setOnClickListener(this);
        productImportLabel.setOnClickListener(this);
        helpGuideImage.setOnClickListener(this);
        helpProductGuideImage.setOnClickListener(this);

        //Inward and outward series
        inwardPrefixButton.setOnClickListener(this);
        inwardSeriesButton.setOnClickListener(this);
        outwardPrefixButton.setOnClickListener(this);
        outwardSeriesButton.setOnClickListener(this);
        choosePurchaseSeriesButton.setOnClickListener(this);
        purchaseOrderNumberButton.setOnClickListener(this);
        //For add Cash for list series
        chooseCashSeriesButton.setOnClickListener(this);
        cashNumberButton.setOnClickListener(this);
        //For add Bank for list series
        currentBankSeriesLabel.setOnClickListener(this);
        chooseBankSeriesButton.setOnClickListener(this);
        bankNumberButton.setOnClickListener(this);

    }

    /**
     * Button texts are set first from the session counts, then each series and number label is
     * filled. Each label method reloads currentConfig itself, so changing the call order does not
     * change what is shown.
     */
    private void refreshAllLabels() {
        refreshSalesOrderSeries();
        refreshPurchaseOrderSeries();
        refreshOutwardPrefixLabel();
        refreshInwardPrefixLabel();
        refreshSalesOrderSeriesView();
        refreshSalesOrderNumberLabel();
        refreshPurchaseSeriesView();
        refreshPurchaseOrderNumberLabel();
        refreshInwardSeriesView();
        refreshInwardNumberLabel();
        refreshOutwardSeriesView();
        refreshOutwardNumberLabel();
        refreshCashSeriesView();
        refreshCashNumberLabel();
        refreshBankSeriesView();
        refreshBankNumberLabel();
    }

    /**
     * Counts purchase_order sessions, the key buildPurchaseOrderNumberList writes, and uses its
     * own add text, add_series_purchase. Any exception, including a NullPointerException from a
     * null list, is printed and leaves the button text unchanged.
     */
    private void refreshPurchaseOrderSeries() {
        try {
            List<String> seriesList = new ArrayList<>();
            seriesList = seriesDatabase.findSessions("purchase_order");
            Log.d("seriesList", "" + seriesList);
            Log.d("seriesList.sizee", "" + seriesList.size());
            // Example: one stored purchase_order session gives size() 1, the button reads
            // choose_series, and onClick opens Set Purchase Order Series; zero sessions lead to
            // showPurchaseOrderSeriesDialog instead.
            if (seriesList.size() > 0) {
                choosePurchaseSeriesButton.setText(getActivity().getString(R.string.choose_series));
            } else {
                choosePurchaseSeriesButton.setText(getActivity().getString(R.string.add_series_purchase));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bank uses the session key "Bank Book", the key written by showBankSeriesDialog. Renaming
     * either key breaks the choose or add switch. With no stored series it shows add_series,
     * the same text the cash row uses.
     */
    private void refreshBankSeries() {
        List<String> seriesList = new ArrayList<>();
        seriesList = seriesDatabase.findSessions("Bank Book");
        if (seriesList.size() > 0) {
            chooseBankSeriesButton.setText(getActivity().getString(R.string.choose_series));
        } else {
            chooseBankSeriesButton.setText(getActivity().getString(R.string.add_series));
        }
    }

    /**
     * Counts Cash Report sessions, the key showCashSeriesDialog writes. There is no try block
     * here, so an exception from findSessions propagates to onCreateView or to the dialog handler
     * that called it.
     */
    private void refreshCashPrefixLabel() {
        List<String> seriesList = new ArrayList<>();
        seriesList = seriesDatabase.findSessions("Cash Report");
        if (seriesList.size() > 0) {
            chooseCashSeriesButton.setText(getActivity().getString(R.string.choose_series));
        } else {
            chooseCashSeriesButton.setText(getActivity().getString(R.string.add_series));
        }
    }

    /**
     * Uses inward_id_series, the same key as the session entry that showInwardPrefixDialog adds,
     * so the first saved inward series switches this button to choose_series.
     */
    private void refreshInwardPrefixLabel() {
        try {
            List<String> seriesList = new ArrayList<>();
            seriesList = seriesDatabase.findSessions("inward_id_series");
            if (seriesList.size() > 0) {
                inwardPrefixButton.setText(getActivity().getString(R.string.choose_series));
            } else {
                inwardPrefixButton.setText(getActivity().getString(R.string.add_inward_prefix));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts outward_id_series sessions, the key showOutwardPrefixDialog adds, falling back to
     * add_outward_prefix_ when there are none.
     */
    private void refreshOutwardPrefixLabel() {
        try {
            List<String> seriesList = new ArrayList<>();
            seriesList = seriesDatabase.findSessions("outward_id_series");


            if (seriesList.size() > 0) {
                outwardPrefixButton.setText(getActivity().getString(R.string.choose_series));
            } else {
                outwardPrefixButton.setText(getActivity().getString(R.string.add_outward_prefix_));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Counts sale_order sessions, the key buildSalesOrderSeriesList writes.
     */
    private void refreshSalesOrderSeries() {
        try {
            List<String> seriesList = new ArrayList<>();
            seriesList = seriesDatabase.findSessions("sale_order");
            // Example: with two sale_order sessions stored, size() is 2, the button reads
            // choose_series and onClick opens Set Sales Order Series; with none it reads
            // add_series and onClick opens showSalesOrderSeriesDialog.
            if (seriesList.size() > 0) {
                chooseSalesSeriesButton.setText(getActivity().getString(R.string.choose_series));
            } else {
                chooseSalesSeriesButton.setText(getActivity().getString(R.string.add_series));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null and "" are handled alike: either one clears the text and sets GONE, so an empty row
     * takes no space. A value sets VISIBLE again, which matters when an earlier call had hidden
     * the label.
     */
    private void refreshBankNumberLabel() {
        Log.d("currentCashNumber: ", "" + currentBankNumberLabel);
        currentConfig = seriesDatabase.getCurrentSession();
        if (currentConfig.getBankNumber() != null && !currentConfig.getBankNumber().equals("")) {
            currentBankNumberLabel.setVisibility(View.VISIBLE);
            currentBankNumberLabel.setText(currentConfig.getBankNumber());
        } else {
            currentBankNumberLabel.setText("");
            currentBankNumberLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Same null-or-empty rule as refreshBankNumberLabel, applied to getBankSeries and the bank
     * series label.
     */
    private void refreshBankSeriesView() {

        currentConfig = seriesDatabase.getCurrentSession();
        if (currentConfig.getBankSeries() != null && !currentConfig.getBankSeries().equals("")) {
            currentBankSeriesLabel.setVisibility(View.VISIBLE);
            currentBankSeriesLabel.setText(currentConfig.getBankSeries());
        } else {
            currentBankSeriesLabel.setText("");
            currentBankSeriesLabel.setVisibility(View.GONE);
        }

    }

    /**
     * Reloads currentConfig before reading, so a number saved by showCashNumberDialog shows up at
     * once; empty or null hides the label.
     */
    private void refreshCashNumberLabel() {
        Log.d("currentCashNumber: ", "" + currentCashNumberLabel);
        currentConfig = seriesDatabase.getCurrentSession();
        if (currentConfig.getCashNumber() != null && !currentConfig.getCashNumber().equals("")) {
            currentCashNumberLabel.setVisibility(View.VISIBLE);
            currentCashNumberLabel.setText(currentConfig.getCashNumber());
        } else {
            currentCashNumberLabel.setText("");
            currentCashNumberLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Same visibility rule as the cash number label, applied to getCashSeries.
     */
    private void refreshCashSeriesView() {
        currentConfig = seriesDatabase.getCurrentSession();
        if (currentConfig.getCashSeries() != null && !currentConfig.getCashSeries().equals("")) {
            currentCashSeriesLabel.setVisibility(View.VISIBLE);
            currentCashSeriesLabel.setText(currentConfig.getCashSeries());
        } else {
            currentCashSeriesLabel.setText("");
            currentCashSeriesLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the cash and bank number labels, this one never changes visibility: a missing value
     * only clears the text, so the row keeps its space on screen.
     */
    private void refreshInwardNumberLabel() {
        try {


            Log.d("FS", "aa_currentOrderNumber: " + currentSalesNumberLabel);
            currentConfig = seriesDatabase.getCurrentSession();
            if (currentConfig.getInwardNumber() != null && !currentConfig.getInwardNumber().equals("")) {
                currentInwardNumberLabel.setText(currentConfig.getInwardNumber());
            } else {
                currentInwardNumberLabel.setText("");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the inward series label when the value is null or empty and shows it otherwise;
     * exceptions are printed and leave the label as it was.
     */
    private void refreshInwardSeriesView() {
        try {
            currentConfig = seriesDatabase.getCurrentSession();
            if (currentConfig.getInwardSeries() != null && !currentConfig.getInwardSeries().equals("")) {
                currentInwardSeriesLabel.setVisibility(View.VISIBLE);
                currentInwardSeriesLabel.setText(currentConfig.getInwardSeries());
            } else {
                currentInwardSeriesLabel.setText("");
                currentInwardSeriesLabel.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same rule as the inward number label: the text is cleared when there is no value, but the
     * view stays visible.
     */
    private void refreshSalesOrderNumberLabel() {
        try {


            Log.d("FS", "aa_currentOrderNumber: " + currentSalesNumberLabel);
            currentConfig = seriesDatabase.getCurrentSession();
            if (currentConfig.getSalesOrderNumber() != null && !currentConfig.getSalesOrderNumber().equals("")) {
                currentSalesNumberLabel.setText(currentConfig.getSalesOrderNumber());
            } else {
                currentSalesNumberLabel.setText("");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Series labels hide with GONE when empty, unlike the sales number label, which only clears
     * its text.
     */
    private void refreshSalesOrderSeriesView() {

        try {

            currentConfig = seriesDatabase.getCurrentSession();
            if (currentConfig.getSalesOrderSeries() != null && !currentConfig.getSalesOrderSeries().equals("")) {
                currentSalesSeriesLabel.setVisibility(View.VISIBLE);
                currentSalesSeriesLabel.setText(currentConfig.getSalesOrderSeries());
            } else {
                currentSalesSeriesLabel.setText("");
                currentSalesSeriesLabel.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears or fills the outward number label without touching visibility; exceptions, including
     * a null currentConfig, are printed and swallowed.
     */
    private void refreshOutwardNumberLabel() {
        try {
            Log.d("FS", "aa_currentOrderNumber: " + currentSalesNumberLabel);
            currentConfig = seriesDatabase.getCurrentSession();
            if (currentConfig.getOutwardNumber() != null && !currentConfig.getOutwardNumber().equals("")) {
                currentOutwardNumberLabel.setText(currentConfig.getOutwardNumber());
            } else {
                currentOutwardNumberLabel.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the outward series only when it is neither null nor empty; otherwise clears the label
     * and sets it to GONE.
     */
    private void refreshOutwardSeriesView() {
        try {
            currentConfig = seriesDatabase.getCurrentSession();
            if (currentConfig.getOutwardSeries() != null && !currentConfig.getOutwardSeries().equals("")) {
                currentOutwardSeriesLabel.setVisibility(View.VISIBLE);
                currentOutwardSeriesLabel.setText(currentConfig.getOutwardSeries());
            } else {
                currentOutwardSeriesLabel.setText("");
                currentOutwardSeriesLabel.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears or fills the purchase number label without touching visibility, like the other order
     * number labels.
     */
    private void refreshPurchaseOrderNumberLabel() {
        try {
            Log.d("FS", "aa_currentOrderNumber: " + currentPurchaseNumberLabel);
            currentConfig = seriesDatabase.getCurrentSession();
            if (currentConfig.getPurchaseOrderNumber() != null && !currentConfig.getPurchaseOrderNumber().equals("")) {
                currentPurchaseNumberLabel.setText(currentConfig.getPurchaseOrderNumber());
            } else {
                currentPurchaseNumberLabel.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no try block here, unlike the sales version, so a null currentConfig throws to the
     * caller.
     */
    private void refreshPurchaseSeriesView() {
        currentConfig = seriesDatabase.getCurrentSession();
        if (currentConfig.getPurchaseOrderSeries() != null && !currentConfig.getPurchaseOrderSeries().equals("")) {
            currentPurchaseSeriesLabel.setVisibility(View.VISIBLE);
            currentPurchaseSeriesLabel.setText(currentConfig.getPurchaseOrderSeries());
        } else {
            currentPurchaseSeriesLabel.setText("");
            currentPurchaseSeriesLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads currentConfig before prefilling, so the field shows the stored number even if it
     * changed since the last refresh. The dialog ignores back presses and outside touches, so only
     * the OK, cancel or cross buttons close it.
     */
    private void showSalesOrderNumberDialog() {
        currentConfig = new DataFacade(getActivity()).getCurrentSession();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sales_order_number);
        // The window spans the full screen width and its height wraps the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Binding must come before the prefill and the listener setup, because both read the
        // fields it sets.
        bindSalesOrderNumberViews(dialog);
        if (currentConfig.getSalesOrderNumber() != null && !currentConfig.getSalesOrderNumber().equals("")) {
            salesOrderNumberInput.setText(currentConfig.getSalesOrderNumber());
        }
        setupSalesOrderNumberOk(dialog);
        setupSalesOrderNumberClose(dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The cross and cancel buttons only dismiss; whatever was typed is discarded.
     */
    private void setupSalesOrderNumberClose(final Dialog dialog) {

        salesOrderNumberCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        salesOrderNumberCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The title view has id tv_sales_order_id_number, the same id as the main-screen number
     * button, but findViewById on the dialog searches only the dialog's own layout.
     */
    private void bindSalesOrderNumberViews(Dialog dialog) {
        salesOrderNumberLabel = dialog.findViewById(R.id.tv_sales_order_id_number);
        salesOrderNumberLabel.setText(R.string.sales_order_number);
        salesOrderNumberInput = dialog.findViewById(R.id.et_sales_order_id_number);
        salesOrderNumberLayout = dialog.findViewById(R.id.til_sales_order_id_number);
        salesOrderNumberCloseButton = dialog.findViewById(R.id.ib_cross);
        salesOrderNumberCancelButton = dialog.findViewById(R.id.btn_cancel);
    }

    /**
     * A true result from validate is treated as a failed check: focus goes back to the field and
     * nothing is saved. Otherwise only the first character of the trimmed text is inspected, so
     * charAt(0) needs a non-empty string.
     */
    private void setupSalesOrderNumberOk(final Dialog dialog) {
        Button okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new FormValidator(getActivity()).validate(salesOrderNumberInput.getText().toString().trim(), R.string.empty_order_id_number, salesOrderNumberLayout)) {
                    focusAndShowCursor(salesOrderNumberInput);
                } else {
                    ArrayList<ConfigRecord> NumberList = new ArrayList<>();
                    ConfigRecord ordernumber = new ConfigRecord();
                    ordernumber.setName("sales_order_number");
                    // Example: "0045" gives data "0" and is rejected in saveSalesOrderNumber; "
                    // 45 " trims to "45", gives "4" and is stored as "45".
                    String data = String.valueOf((salesOrderNumberInput.getText().toString().trim()).charAt(0));
                    saveSalesOrderNumber(NumberList, ordernumber, data, dialog);
                }
            }
        });
    }

    /**
     * A leading zero rejects the whole entry with series_invalid_message and closes the dialog
     * without saving, so the user must reopen it to try again. On success it stores the trimmed
     * text, logs an analytics event, then refreshes the sales button text and number label.
     */
    private void saveSalesOrderNumber(ArrayList<ConfigRecord> NumberList, ConfigRecord ordernumber, String data, Dialog dialog) {
        if (!data.equals("0")) {
            ordernumber.setValue(salesOrderNumberInput.getText().toString().trim());
            NumberList.add(ordernumber);
            RecordStore record = new RecordStore(getActivity());
            persistSalesOrderNumber(NumberList, record);
            Analytics.getInstance().trackEvent("Sales Order", "Add (Number)", "Setting", 1L);
            Toast.makeText(getActivity(), getActivity().getString(R.string.order_id_number_added), Toast.LENGTH_LONG).show();
            dialog.dismiss();
            refreshSalesOrderSeries();
            refreshSalesOrderNumberLabel();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.series_invalid_message), Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }

    /**
     * The first save writes the one-item list through setEntries and saveEntries; once the key
     * exists, the trimmed text goes through setKey, setLabel and saveRecord instead. Exceptions
     * are printed and swallowed, so the caller still shows the success toast.
     */
    private void persistSalesOrderNumber(ArrayList<ConfigRecord> NumberList, RecordStore record) {
        try {
            if (!record.containsKey("sales_order_number")) {
                record.setEntries(NumberList);
                record.saveEntries();
            } else {
                record.setKey("sales_order_number");
                record.setLabel(salesOrderNumberInput.getText().toString().trim());
                record.saveRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edits the inward number: the title is set to inward_no and the prefill comes from
     * getInwardNumber. TYPE_CLASS_NUMBER limits the keyboard to digits. Unlike the sales number
     * dialog, back presses and outside touches close it.
     */
    private void showInwardSeriesDialog() {
        currentConfig = new DataFacade(getContext()).getCurrentSession();
        final Dialog configDialog = new Dialog(getContext());
        configDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        configDialog.setContentView(R.layout.inward_series);
        configDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText series = configDialog.findViewById(R.id.series_edit_text);
        series.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView prefixTitle = configDialog.findViewById(R.id.sales_order_seriesl);
        prefixTitle.setText(R.string.inward_no);
        if (currentConfig.getInwardNumber() != null && !currentConfig.getInwardNumber().equals("")) {
            series.setText(currentConfig.getInwardNumber());
        }
        Button cancel = configDialog.findViewById(R.id.button_cancel);
        Button ok = configDialog.findViewById(R.id.button_ok);
        ImageView ivClose = configDialog.findViewById(R.id.btn_close);
        setupInwardNumberOk(configDialog, series, ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });
        configDialog.setCancelable(true);
        configDialog.setCanceledOnTouchOutside(true);
        configDialog.show();
    }

    /**
     * Checks for empty trimmed text with a plain equals rather than FormValidator, so the error
     * appears as a toast, not as a field error.
     */
    private void setupInwardNumberOk(final Dialog configDialog, final EditText series, Button ok) {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (series.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.add_inward_no), Toast.LENGTH_LONG).show();
                } else {
                    RecordStore record = new RecordStore(getContext());
                    ArrayList<ConfigRecord> newList = new ArrayList<>();
                    ConfigRecord item = new ConfigRecord();
                    item.setName("inward_id_number");
                    // The emptiness check above guarantees at least one character, so charAt(0)
                    // cannot fail here.
                    String data = String.valueOf((series.getText().toString().trim()).charAt(0));
                    // Example: "007" starts with '0', shows series_invalid_message_good_inward and
                    // closes the dialog without saving; "7" is stored under inward_id_number and
                    // the inward number label is refreshed.
                    if (!data.equals("0")) {
                        item.setValue(series.getText().toString().trim());
                        newList.add(item);
                        // The first save writes the list as new entries; later saves go through
                        // setKey, setLabel and saveRecord with the same trimmed text.
                        if (!record.containsKey("inward_id_number")) {
                            record.setEntries(newList);
                            record.saveEntries();
                        } else {
                            record.setKey("inward_id_number");
                            record.setLabel(series.getText().toString().trim());
                            record.saveRecord();
                            record.readRecord();
                        }
                        configDialog.dismiss();
                        Analytics.getInstance().trackEvent("Goods Inward", "Add (Number)", "Setting", 1L);
                        Toast.makeText(getActivity(),getActivity().getString(R.string.inward_no_added), Toast.LENGTH_LONG).show();
                        refreshInwardNumberLabel();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.series_invalid_message_good_inward), Toast.LENGTH_LONG).show();
                        configDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Prefills from currentConfig as it was last loaded, without reloading it. The dialog can be
     * closed by a back press or an outside touch.
     */
    private void showInwardPrefixDialog() {
        new DataFacade(getActivity());
        final Dialog prefixDialog = new Dialog(getActivity());
        prefixDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefixDialog.setContentView(R.layout.inward_prefix);
        prefixDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView prefixTitle = prefixDialog.findViewById(R.id.sales_order_prefix);
        prefixTitle.setText(R.string.inward_series);
        final EditText series = prefixDialog.findViewById(R.id.prefix_edit_text);
        Button cancel = prefixDialog.findViewById(R.id.button_cancel);
        Button ok = prefixDialog.findViewById(R.id.button_ok);
        ImageView ivClose = prefixDialog.findViewById(R.id.btn_close);
        final TextInputLayout id_series_layout = prefixDialog.findViewById(R.id.til_sales_order_id_series);
        final SwitchCompat switchMakeActive = prefixDialog.findViewById(R.id.switch_active_inward_series);
        if (currentConfig.getInwardSeries() != null && !currentConfig.getInwardSeries().equals("")) {
            series.setText(currentConfig.getInwardSeries());
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true validate result keeps the dialog open with focus on the field;
                // empty_inward_id_series is the message passed for the layout.
                if (new FormValidator(getActivity()).validate(series.getText().toString().trim(), R.string.empty_inward_id_series, id_series_layout)) {
                    focusAndShowCursor(series);
                } else {
                    // With the switch off, nothing goes to RecordStore; only the session below is
                    // added.
                    if (switchMakeActive.isChecked()) {
                        ArrayList<ConfigRecord> newList = new ArrayList<>();
                        ConfigRecord item = new ConfigRecord();
                        item.setName("inward_id_series");
                        item.setValue(series.getText().toString().trim());
                        newList.add(item);
                        RecordStore store = new RecordStore(getActivity());
                        if (!store.containsKey("inward_id_series")) {
                            store.setEntries(newList);
                            store.saveEntries();
                        } else {
                            store.setKey("inward_id_series");
                            store.setLabel(newList.get(0).getValue());
                            // Updates the in-memory copy as well, although refreshInwardSeriesView
                            // below reloads currentConfig from getCurrentSession anyway.
                            currentConfig.setInwardSeries(newList.get(0).getValue());
                            store.saveRecord();
                        }
                    }
                    // Runs whether or not the switch is on; this inward_id_series session is what
                    // refreshInwardPrefixLabel counts to show choose_series.
                    ArrayList<NamedValue> sessionData = new ArrayList<>();
                    NamedValue seriesSalesOrder = new NamedValue();
                    seriesSalesOrder.setFirst("inward_id_series");
                    seriesSalesOrder.setSecond(series.getText().toString().trim());
                    sessionData.add(seriesSalesOrder);
                    DataFacade dB = new DataFacade(getActivity());
                    dB.addSessions(sessionData);
                    Analytics.getInstance().trackEvent("Goods Inward", "Add (Series)", "Setting", 1L);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.inward_id_series_add), Toast.LENGTH_LONG).show();
                    // The dialog is dismissed before the refresh calls, so a refresh that throws
                    // does not leave it open.
                    prefixDialog.dismiss();
                    refreshInwardPrefixLabel();
                    refreshInwardSeriesView();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefixDialog.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefixDialog.dismiss();
            }
        });
        prefixDialog.setCancelable(true);
        prefixDialog.setCanceledOnTouchOutside(true);
        prefixDialog.show();
    }

    /**
     * Edits the outward number. Mirrors showInwardSeriesDialog with outward_no as the title,
     * digits-only input and a prefill from getOutwardNumber, which is reloaded first.
     */
    private void showOutwardSeriesDialog() {
        currentConfig = new DataFacade(getContext()).getCurrentSession();
        final Dialog configDialog = new Dialog(getContext());
        configDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        configDialog.setContentView(R.layout.outward_series);
        configDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText series = configDialog.findViewById(R.id.series_edit_text);

        TextView prefixTitle = configDialog.findViewById(R.id.sales_order_seriesl);
        prefixTitle.setText(R.string.outward_no);

        series.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (currentConfig.getOutwardNumber() != null && !currentConfig.getOutwardNumber().equals("")) {
            series.setText(currentConfig.getOutwardNumber());
        }

        Button cancel = configDialog.findViewById(R.id.button_cancel);
        Button ok = configDialog.findViewById(R.id.button_ok);
        ImageView ivClose = configDialog.findViewById(R.id.btn_close);

        setupOutwardSeriesOk(configDialog, series, ok);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });

        configDialog.setCancelable(true);
        configDialog.setCanceledOnTouchOutside(true);
        configDialog.show();

    }

    /**
     * Same rules as setupInwardNumberOk under the key outward_id_number: empty text shows
     * add_memo_no, and a first character of 0 shows series_invalid_message_delivery_memo and
     * closes without saving.
     */
    private void setupOutwardSeriesOk(final Dialog configDialog, final EditText series, Button ok) {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (series.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.add_memo_no), Toast.LENGTH_LONG).show();
                } else {
                    RecordStore record = new RecordStore(getContext());
                    ArrayList<ConfigRecord> newList = new ArrayList<>();
                    ConfigRecord item = new ConfigRecord();
                    item.setName("outward_id_number");
                    // Example: "0" alone is rejected, while "120" gives '1' and is stored as
                    // "120".
                    String data = String.valueOf((series.getText().toString().trim()).charAt(0));
                    if (!data.equals("0")) {
                        item.setValue(series.getText().toString().trim());
                        newList.add(item);
                        if (!record.containsKey("outward_id_number")) {
                            record.setEntries(newList);
                            record.saveEntries();
                        } else {
                            record.setKey("outward_id_number");
                            record.setLabel(series.getText().toString().trim());
                            record.saveRecord();
                            record.readRecord();
                        }
                        configDialog.dismiss();
                        Analytics.getInstance().trackEvent("Delivery Memo", "Add (Number)", "Setting", 1L);
                        Toast.makeText(getActivity(), getActivity().getString(R.string.outword_no_added), Toast.LENGTH_LONG).show();
                        refreshOutwardNumberLabel();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.series_invalid_message_delivery_memo), Toast.LENGTH_LONG).show();
                        configDialog.dismiss();

                    }
                }
            }
        });
    }

    /**
     * Mirrors showInwardPrefixDialog for outward_id_series, prefilled from currentConfig without a
     * reload. When the key already exists, only the store is updated; refreshOutwardSeriesView
     * later reloads currentConfig.
     */
    private void showOutwardPrefixDialog() {
        new DataFacade(getContext());
        final Dialog prefixDialog = new Dialog(getContext());
        prefixDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefixDialog.setContentView(R.layout.outward_prefix);
        prefixDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView prefixTitle = prefixDialog.findViewById(R.id.sales_order_prefix);
        prefixTitle.setText(R.string.outward_series);
        Button cancel = prefixDialog.findViewById(R.id.button_cancel);
        Button ok = prefixDialog.findViewById(R.id.button_ok);
        ImageView ivClose = prefixDialog.findViewById(R.id.btn_close);
        final EditText series = prefixDialog.findViewById(R.id.prefix_edit_text);
        final TextInputLayout til_series_outward = prefixDialog.findViewById(R.id.til_sales_order_id_series);
        final SwitchCompat switchMakeActive = prefixDialog.findViewById(R.id.switch_active_outward_series);

        if (currentConfig.getOutwardSeries() != null && !currentConfig.getOutwardSeries().equals("")) {
            series.setText(currentConfig.getOutwardSeries());
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true validate result keeps the dialog open and focuses the field; the empty
                // message is empty_outward_id_series.
                if (new FormValidator(getActivity()).validate(series.getText().toString().trim(), R.string.empty_outward_id_series, til_series_outward)) {
                    focusAndShowCursor(series);
                } else {
                    if (switchMakeActive.isChecked()) {
                        ArrayList<ConfigRecord> newList = new ArrayList<>();
                        ConfigRecord item = new ConfigRecord();
                        item.setName("outward_id_series");
                        item.setValue(series.getText().toString().trim());
                        newList.add(item);
                        RecordStore store = new RecordStore(getActivity());
                        if (!store.containsKey("outward_id_series")) {
                            store.setEntries(newList);
                            store.saveEntries();
                        } else {
                            store.setKey("outward_id_series");
                            store.setLabel(series.getText().toString().trim());
                            store.saveRecord();
                        }
                    }
                    // Added on every valid OK, switch on or off; this is the session
                    // refreshOutwardPrefixLabel counts.
                    ArrayList<NamedValue> sessionData = new ArrayList<>();
                    NamedValue seriesOutwardParts = new NamedValue();
                    seriesOutwardParts.setFirst("outward_id_series");
                    seriesOutwardParts.setSecond(series.getText().toString().trim());
                    sessionData.add(seriesOutwardParts);
                    DataFacade dB = new DataFacade(getActivity());
                    dB.addSessions(sessionData);
                    Analytics.getInstance().trackEvent("Delivery Memo", "Add (Series)", "Setting", 1L);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.outward_id_series_add), Toast.LENGTH_LONG).show();
                    prefixDialog.dismiss();
                    refreshOutwardPrefixLabel();
                    refreshOutwardSeriesView();
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefixDialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefixDialog.dismiss();
            }
        });
        prefixDialog.setCancelable(true);
        prefixDialog.setCanceledOnTouchOutside(true);
        prefixDialog.show();
    }

    /**
     * Ignores back presses and outside touches, unlike the inward and outward dialogs. The
     * RecordStore key, Cash Transaction Series, differs from the session key, Cash Report; only
     * the session key feeds refreshCashPrefixLabel. The empty-field message reuses
     * empty_order_id_number.
     */
    private void showCashSeriesDialog() {

        final Dialog configDialog = new Dialog(getContext());
        configDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        configDialog.setContentView(R.layout.dialog_cash_transaction_series);
        TextView textViewSeries = (TextView) configDialog.findViewById(R.id.tv_cash_transaction_series);
        configDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText series = configDialog.findViewById(R.id.et_cash_transaction_series);
        final TextInputLayout til_series = configDialog.findViewById(R.id.cash_transaction_series);
        final SwitchCompat switchMakeActive = (SwitchCompat) configDialog.findViewById(R.id.switch_active_series_cash);
        textViewSeries.setText(R.string.cash_transaction_series);
        series.setHint(R.string.cash_id_series);
        // Prefills from the currentConfig loaded by the last refresh; this dialog does not reload
        // it.
        if (currentConfig.getCashSeries() != null && !currentConfig.getCashSeries().equals("")) {
            series.setText(currentConfig.getCashSeries());
        }
        ImageButton ivClose = configDialog.findViewById(R.id.ib_cross);
        Button cancel = configDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = configDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new FormValidator(getActivity()).validate(series.getText().toString().trim(), R.string.empty_order_id_number, til_series)) {
                    focusAndShowCursor(series);
                } else {
                    // Only a checked switch writes the series to RecordStore; the Cash Report
                    // session below is added regardless.
                    if (switchMakeActive.isChecked()) {
                        ArrayList<ConfigRecord> newList = new ArrayList<>();
                        ConfigRecord item = new ConfigRecord();
                        item.setName("Cash Transaction Series");
                        item.setValue(series.getText().toString().trim());
                        newList.add(item);
                        RecordStore store = new RecordStore(getActivity());
                        if (!store.containsKey("Cash Transaction Series")) {
                            store.setEntries(newList);
                            store.saveEntries();
                            // readRecord here only feeds the debug log; the value shown on screen
                            // comes from refreshCashSeriesView after the dialog closes.
                            Log.d("FS", "series_add: " + store.readRecord().getCashSeries());
                        } else {
                            store.setKey("Cash Transaction Series");
                            store.setLabel(series.getText().toString().trim());
                            store.saveRecord();
                            Log.d("FS", "series_update: " + store.readRecord().getCashSeries());
                        }
                    }
                    // The session value is the trimmed series text; once one exists, the cash
                    // choose button reads choose_series and opens Cash Transaction Id Series.
                    ArrayList<NamedValue> sessionData = new ArrayList<>();
                    NamedValue seriesOrderNumberSales = new NamedValue();
                    seriesOrderNumberSales.setFirst("Cash Report");
                    seriesOrderNumberSales.setSecond(series.getText().toString().trim());
                    sessionData.add(seriesOrderNumberSales);
                    DataFacade dB = new DataFacade(getActivity());
                    dB.addSessions(sessionData);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.cash_trnsaction_series_added), Toast.LENGTH_SHORT).show();
                    configDialog.dismiss();
                    refreshCashPrefixLabel();
                    refreshCashSeriesView();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });

        configDialog.setCancelable(false);
        configDialog.setCanceledOnTouchOutside(false);
        configDialog.show();
    }

    /**
     * Stores the number under Cash Transaction Number and adds no session, so saving a number
     * alone leaves the cash choose button at add_series.
     */
    private void showCashNumberDialog() {


        final Dialog configDialog = new Dialog(getActivity());
        configDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        configDialog.setContentView(R.layout.dialog_cash_transaction_number);
        configDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textViewSeries = (TextView) configDialog.findViewById(R.id.tv_cash_number);
        textViewSeries.setText(R.string.cash_transaction_number);
        final EditText id_series = (EditText) configDialog.findViewById(R.id.et_cash_transaction_id_number);
        final TextInputLayout til_id_series = configDialog.findViewById(R.id.cash_transaction_id_number);
        ImageButton ivClose = (ImageButton) configDialog.findViewById(R.id.ib_cross);
        Button cancel = (Button) configDialog.findViewById(R.id.btn_cancel);
        Button ok = (Button) configDialog.findViewById(R.id.btn_ok);
        id_series.setHint(R.string.cash_id_no);
        if (currentConfig.getCashNumber() != null && !currentConfig.getCashNumber().equals("")) {
            id_series.setText(currentConfig.getCashNumber());
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true validate result keeps the dialog open and refocuses the field; only a
                // passing value reaches the leading-zero check.
                if (new FormValidator(getActivity()).validate(id_series.getText().toString().trim(), R.string.empty_order_id_number, til_id_series)) {
                    focusAndShowCursor(id_series);
                } else {
                    ArrayList<ConfigRecord> newList = new ArrayList<>();
                    ConfigRecord item = new ConfigRecord();
                    item.setName("Cash Transaction Number");
                    // Example: "01" yields data "0" and shows series_invalid_message_cash_book;
                    // "10" yields "1" and is saved as "10".
                    String data = String.valueOf((id_series.getText().toString().trim()).charAt(0));
                    if (!data.equals("0")) {
                        item.setValue(id_series.getText().toString().trim());
                        newList.add(item);
                        RecordStore store = new RecordStore(getActivity());
                        if (!store.containsKey("Cash Transaction Number")) {
                            store.setEntries(newList);
                            store.saveEntries();
                        } else {
                            store.setKey("Cash Transaction Number");
                            store.setLabel(id_series.getText().toString().trim());
                            store.saveRecord();
                        }
                        Toast.makeText(getActivity(), getActivity().getString(R.string.cash_trnsaction_added), Toast.LENGTH_SHORT).show();
                        configDialog.dismiss();
                        // refreshCashPrefixLabel recounts Cash Report sessions, which this dialog
                        // does not change, then the number label is reloaded.
                        refreshCashPrefixLabel();
                        refreshCashNumberLabel();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.series_invalid_message_cash_book), Toast.LENGTH_SHORT).show();
                        configDialog.dismiss();
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });
        configDialog.setCancelable(false);
        configDialog.setCanceledOnTouchOutside(false);
        configDialog.show();

    }

    /**
     * Reuses the cash series layout and its ids, including switch_active_series_cash, with the
     * title and hint replaced by the bank strings. A checked switch writes Bank Transaction Series
     * to RecordStore, and the session is added in every case.
     */
    private void showBankSeriesDialog() {

        final Dialog configDialog = new Dialog(getContext());
        configDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        configDialog.setContentView(R.layout.dialog_cash_transaction_series);
        TextView textViewSeries = (TextView) configDialog.findViewById(R.id.tv_cash_transaction_series);
        configDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText series = configDialog.findViewById(R.id.et_cash_transaction_series);
        final TextInputLayout til_series = configDialog.findViewById(R.id.cash_transaction_series);
        final SwitchCompat switchMakeActive = (SwitchCompat) configDialog.findViewById(R.id.switch_active_series_cash);
        textViewSeries.setText(R.string.bank_transaction_series);
        series.setHint(R.string.bank_id_series);
        // Prefills from currentConfig as last loaded; it is not reloaded on open.
        if (currentConfig.getBankSeries() != null && !currentConfig.getBankSeries().equals("")) {
            series.setText(currentConfig.getBankSeries());
        }
        ImageButton ivClose = configDialog.findViewById(R.id.ib_cross);
        Button cancel = configDialog.findViewById(R.id.btn_cancel);
        Button btn_ok = configDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the cash dialog, an empty field reports enter_bank_no through the layout.
                if (new FormValidator(getActivity()).validate(series.getText().toString().trim(), R.string.enter_bank_no, til_series)) {
                    focusAndShowCursor(series);
                } else {
                    if (switchMakeActive.isChecked()) {
                        ArrayList<ConfigRecord> newList = new ArrayList<>();
                        ConfigRecord item = new ConfigRecord();
                        item.setName("Bank Transaction Series");
                        item.setValue(series.getText().toString().trim());
                        newList.add(item);
                        RecordStore store = new RecordStore(getActivity());
                        if (!store.containsKey("Bank Transaction Series")) {
                            store.setEntries(newList);
                            store.saveEntries();
                            Log.d("FS", "series_add: " + store.readRecord().getBankSeries());
                        } else {
                            store.setKey("Bank Transaction Series");
                            store.setLabel(series.getText().toString().trim());
                            store.saveRecord();
                            Log.d("FS", "series_update: " + store.readRecord().getBankSeries());
                        }
                    }
                    // Added on every valid OK whether or not the switch is on.
                    ArrayList<NamedValue> sessionData = new ArrayList<>();
                    NamedValue seriesOrderNumberSales = new NamedValue();
                    seriesOrderNumberSales.setFirst("Bank Book");
                    seriesOrderNumberSales.setSecond(series.getText().toString().trim());
                    sessionData.add(seriesOrderNumberSales);
                    DataFacade dataFacade = new DataFacade(getActivity());
                    dataFacade.addSessions(sessionData);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.bank_id_series_added), Toast.LENGTH_SHORT).show();
                    configDialog.dismiss();
                    refreshBankSeries();
                    refreshBankSeriesView();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });

        configDialog.setCancelable(false);
        configDialog.setCanceledOnTouchOutside(false);
        configDialog.show();
    }

    /**
     * Reuses the cash number layout with bank title and hint. Stores under Bank Transaction Number
     * and adds no session, so a number on its own leaves the bank choose button at add_series.
     */
    private void showBankNumberDialog() {
        final Dialog configDialog = new Dialog(getActivity());
        configDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        configDialog.setContentView(R.layout.dialog_cash_transaction_number);
        configDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textViewSeries = (TextView) configDialog.findViewById(R.id.tv_cash_number);
        textViewSeries.setText(R.string.bank_transaction_number);
        final EditText id_series = (EditText) configDialog.findViewById(R.id.et_cash_transaction_id_number);
        final TextInputLayout til_id_series = configDialog.findViewById(R.id.cash_transaction_id_number);
        ImageButton ivClose = (ImageButton) configDialog.findViewById(R.id.ib_cross);
        Button cancel = (Button) configDialog.findViewById(R.id.btn_cancel);
        Button ok = (Button) configDialog.findViewById(R.id.btn_ok);
        id_series.setHint(R.string.bank_id_no);
        if (currentConfig.getBankNumber() != null && !currentConfig.getBankNumber().equals("")) {
            id_series.setText(currentConfig.getBankNumber());
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new FormValidator(getActivity()).validate(id_series.getText().toString().trim(), R.string.empty_order_id_number, til_id_series)) {
                    focusAndShowCursor(id_series);
                } else {
                    ArrayList<ConfigRecord> newList = new ArrayList<>();
                    ConfigRecord item = new ConfigRecord();
                    item.setName("Bank Transaction Number");
                    // Example: "05" is rejected with series_invalid_message_bank_book, shown for
                    // LENGTH_LONG, and the dialog closes; "50" is stored as "50".
                    String data = String.valueOf((id_series.getText().toString().trim()).charAt(0));
                    if (!data.equals("0")) {
                        item.setValue(id_series.getText().toString().trim());
                        newList.add(item);
                        RecordStore store = new RecordStore(getActivity());
                        if (!store.containsKey("Bank Transaction Number")) {
                            store.setEntries(newList);
                            store.saveEntries();
                        } else {
                            store.setKey("Bank Transaction Number");
                            store.setLabel(id_series.getText().toString().trim());
                            store.saveRecord();
                        }
                        Toast.makeText(getActivity(), getActivity().getString(R.string.bank_id_number_added), Toast.LENGTH_SHORT).show();
                        configDialog.dismiss();
                        // refreshBankSeries recounts Bank Book sessions, which this handler does
                        // not add, then the bank number label is reloaded.
                        refreshBankSeries();
                        refreshBankNumberLabel();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.series_invalid_message_bank_book), Toast.LENGTH_LONG).show();
                        configDialog.dismiss();
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configDialog.dismiss();
            }
        });
        configDialog.setCancelable(false);
        configDialog.setCanceledOnTouchOutside(false);
        configDialog.show();
    }

    /**
     * Prefills from currentConfig as last loaded. The bind call must come first because the three
     * setup calls attach listeners to the fields it fills.
     */
    private void showSalesOrderSeriesDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sales_order_series);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindSalesOrderSeriesViews(dialog);
        if (currentConfig.getSalesOrderSeries() != null && !currentConfig.getSalesOrderSeries().equals("")) {
            salesOrderSeriesInput.setText(currentConfig.getSalesOrderSeries());
        }
        setupSalesOrderSeriesOk(dialog);
        setupSalesOrderSeriesClose(dialog);
        setupSalesOrderSeriesCancel(dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void setupSalesOrderSeriesCancel(final Dialog dialog) {

        salesOrderSeriesCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void setupSalesOrderSeriesOk(final Dialog dialog) {
        salesOrderSeriesOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true validate result keeps the dialog open with focus on
                // salesOrderSeriesInput; empty_order_id_series is the message shown.
                if (new FormValidator(getActivity()).validate(salesOrderSeriesInput.getText().toString().trim(), R.string.empty_order_id_series, salesOrderSeriesLayout)) {
                    focusAndShowCursor(salesOrderSeriesInput);
                } else {
                    // With the switch checked, sales_order_series is written to RecordStore; the
                    // sale_order session built below is added in every case, and that session is
                    // what refreshSalesOrderSeries counts.
                    if (salesOrderSeriesSwitch.isChecked()) {
                        ArrayList<ConfigRecord> newList = new ArrayList<>();
                        ConfigRecord item = new ConfigRecord();
                        item.setName("sales_order_series");
                        item.setValue(salesOrderSeriesInput.getText().toString().trim());

                        newList.add(item);
                        saveSalesOrderSeries(newList, salesOrderSeriesInput);
                    }
                    ArrayList<NamedValue> sessionData = buildSalesOrderSeriesList();
                    DataFacade dB = new DataFacade(getActivity());
                    dB.addSessions(sessionData);
                    Analytics.getInstance().trackEvent("Sales Order", "Add (Series)", "Setting", 1L);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.order_id_series_added), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    // The button text is refreshed before the series label so both reflect the new
                    // session and record.
                    refreshSalesOrderSeries();
                    refreshSalesOrderSeriesView();
                }

            }
        });

    }

    /**
     * Close and cancel have separate setup methods, but each one only dismisses the dialog.
     */
    private void setupSalesOrderSeriesClose(final Dialog dialog) {

        salesOrderSeriesCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Ids come from dialog_sales_order_series; the OK button is kept in a field here, whereas the
     * sales number dialog looks up btn_ok locally.
     */
    private void bindSalesOrderSeriesViews(Dialog dialog) {
        salesOrderSeriesLabel = dialog.findViewById(R.id.tv_sales_order_id_series);
        salesOrderSeriesLabel.setText(R.string.sales_order_series);
        salesOrderSeriesInput = dialog.findViewById(R.id.et_sales_order_series);
        salesOrderSeriesLayout = dialog.findViewById(R.id.til_sales_order_id_series);
        salesOrderSeriesSwitch = dialog.findViewById(R.id.switch_active_series);
        salesOrderSeriesCloseButton = dialog.findViewById(R.id.ib_cross);
        salesOrderSeriesCancelButton = dialog.findViewById(R.id.btn_cancel);
        salesOrderSeriesOkButton = dialog.findViewById(R.id.btn_ok);
    }

    /**
     * The parameter shadows the field of the same name, and the only caller passes that field, so
     * both refer to the same view. newList is written only on the first save; later saves use the
     * trimmed text through setKey and setLabel.
     */
    private void saveSalesOrderSeries(ArrayList<ConfigRecord> newList, EditText salesOrderSeriesInput) {
        RecordStore store = new RecordStore(getActivity());
        if (!store.containsKey("sales_order_series")) {
            store.setEntries(newList);
            store.saveEntries();
            Log.d("FS", "aa_so_series_add: " + store.readRecord().getSalesOrderSeries());
        } else {
            store.setKey("sales_order_series");
            store.setLabel(salesOrderSeriesInput.getText().toString().trim());
            store.saveRecord();
            Log.d("FS", "aa_so_series_update: " + store.readRecord().getSalesOrderSeries());
        }
    }

    /**
     * Reads the salesOrderSeriesInput field, so it must be called while the series dialog's views
     * are bound; it returns a one-item list keyed sale_order with the trimmed text.
     */
    private ArrayList<NamedValue> buildSalesOrderSeriesList() {
        ArrayList<NamedValue> sessionData = new ArrayList<>();
        NamedValue seriesOrderNumberSales = new NamedValue();
        seriesOrderNumberSales.setFirst("sale_order");
        seriesOrderNumberSales.setSecond(salesOrderSeriesInput.getText().toString().trim());
        sessionData.add(seriesOrderNumberSales);
        return sessionData;

    }

    /**
     * Reloads currentConfig before prefilling. The dialog ignores back presses and outside
     * touches, so only the OK, cancel or cross buttons close it.
     */
    private void showPurchaseOrderNumberDialog() {
        currentConfig = new DataFacade(getContext()).getCurrentSession();
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_purchase_order_number);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindPurchaseOrderNumberViews(dialog);
        if (currentConfig.getPurchaseOrderNumber() != null && !currentConfig.getPurchaseOrderNumber().equals("")) {
            purchaseOrderNumberInput.setText(currentConfig.getPurchaseOrderNumber());
        }

        setupPurchaseOrderNumberOk(dialog, purchaseOrderNumberInput, purchaseOrderNumberLayout);
        setupPurchaseOrderNumberClose(dialog);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The OK button, btn_ok_po, and the cross, ib_cross, are looked up later in the setup methods,
     * not here.
     */
    private void bindPurchaseOrderNumberViews(Dialog dialog) {
        purchaseOrderNumberLabel = dialog.findViewById(R.id.tv_purchase_order_id_number_dialog);
        purchaseOrderNumberLabel.setText(R.string.purchase_order_number);
        purchaseOrderNumberInput = dialog.findViewById(R.id.et_purchase_order_id_number);
        purchaseOrderNumberCancelButton = dialog.findViewById(R.id.btn_cancel_po);
        purchaseOrderNumberLayout = dialog.findViewById(R.id.til_purchase_order_id_number);
    }

    /**
     * The parameters shadow the fields of the same name, and showPurchaseOrderNumberDialog passes
     * those fields. Validation and the leading-zero rule match the sales number dialog; a rejected
     * entry shows series_invalid_message_purchase and closes without saving.
     */
    private void setupPurchaseOrderNumberOk(final Dialog dialog, final EditText purchaseOrderNumberInput, final TextInputLayout id_number_layout) {
        Button okButton = dialog.findViewById(R.id.btn_ok_po);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new FormValidator(getActivity()).validate(purchaseOrderNumberInput.getText().toString().trim(), R.string.empty_order_id_number, id_number_layout)) {
                    focusAndShowCursor(purchaseOrderNumberInput);
                } else {
                    ArrayList<ConfigRecord> newList = new ArrayList<>();
                    ConfigRecord item = new ConfigRecord();
                    item.setName("purchase_order_number");
                    // Example: "0300" gives data "0" and is rejected; "300" gives "3" and is
                    // stored under purchase_order_number.
                    String data = String.valueOf((purchaseOrderNumberInput.getText().toString().trim()).charAt(0));
                    if (!data.equals("0")) {
                        item.setValue(purchaseOrderNumberInput.getText().toString().trim());
                        newList.add(item);
                        savePurchaseOrderNumber(newList, purchaseOrderNumberInput);
                        Analytics.getInstance().trackEvent("Purchase Order", "Add (Number)", "Setting", 1L);
                        item.setValue(purchaseOrderNumberInput.getText().toString().trim());
                        newList.add(item);
                        savePurchaseOrderNumber(newList, purchaseOrderNumberInput);
                        Analytics.getInstance().trackEvent("Purchase Order", "Add (Number)", "Setting", 1L);
                        Toast.makeText(getActivity(), getActivity().getString(R.string.order_id_number_added), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        refreshPurchaseOrderSeries();
                        refreshPurchaseOrderNumberLabel();
                        refreshPurchaseOrderSeries();
                        refreshPurchaseOrderNumberLabel();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.series_invalid_message_purchase), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Writes the list as new entries when purchase_order_number is absent; otherwise passes the
     * trimmed text through setKey, setLabel and saveRecord.
     */
    private void savePurchaseOrderNumber(ArrayList<ConfigRecord> newList, EditText purchaseOrderNumberInput) {
        RecordStore store = new RecordStore(getActivity());
        if (!store.containsKey("purchase_order_number")) {
            store.setEntries(newList);
            store.saveEntries();
        } else {
            store.setKey("purchase_order_number");
            store.setLabel(purchaseOrderNumberInput.getText().toString().trim());
            store.saveRecord();
        }
    }

    /**
     * The cross is found by id here, while cancel uses the field set in
     * bindPurchaseOrderNumberViews; both only dismiss.
     */
    private void setupPurchaseOrderNumberClose(final Dialog dialog) {

        ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.ib_cross);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        purchaseOrderNumberCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Prefills from currentConfig without reloading it. Cancel uses btn_cancel_purchase, and the
     * cross uses ib_cross as in the other dialogs.
     */
    private void showPurchaseOrderSeriesDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_purchase_order_series);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bindPurchaseOrderSeriesViews(dialog);
        if (currentConfig.getPurchaseOrderSeries() != null && !currentConfig.getPurchaseOrderSeries().equals("")) {
            purchaseOrderSeriesInput.setText(currentConfig.getPurchaseOrderSeries());
        }
        setupPurchaseSeriesOk(dialog);
        purchaseOrderSeriesCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        purchaseOrderSeriesCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void setupPurchaseSeriesOk(final Dialog dialog) {
        purchaseOrderSeriesOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true validate result keeps the dialog open and refocuses the series field.
                if (new FormValidator(getActivity()).validate(purchaseOrderSeriesInput.getText().toString().trim(), R.string.empty_order_id_series, purchaseOrderSeriesLayout)) {
                    focusAndShowCursor(purchaseOrderSeriesInput);
                } else {
                    // Same flow as the sales series OK handler: the RecordStore write happens only
                    // with the switch on, and the purchase_order session is added every time.
                    if (purchaseOrderSeriesSwitch.isChecked()) {
                        ArrayList<ConfigRecord> newList = new ArrayList<>();
                        ConfigRecord item = new ConfigRecord();
                        item.setName("purchase_order_series");
                        item.setValue(purchaseOrderSeriesInput.getText().toString().trim());
                        newList.add(item);
                        savePurchaseOrderSeries(newList, purchaseOrderSeriesInput);
                    }
                    ArrayList<NamedValue> sessionData = buildPurchaseOrderNumberList(purchaseOrderSeriesInput);
                    DataFacade dB = new DataFacade(getActivity());
                    // The long returned by addSessions is only logged; a failed insert does not
                    // stop the success toast.
                    long status = dB.addSessions(sessionData);
                    Log.d("rowid", "" + status);
                    Analytics.getInstance().trackEvent("Purchase Order", "Add (Series)", "Setting", 1L);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.order_id_series_added), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    refreshPurchaseOrderSeries();
                    refreshPurchaseSeriesView();
                }

            }
        });

    }

    /**
     * The parameter shadows the field; the first save writes newList, and later saves pass the
     * trimmed text through setKey, setLabel and saveRecord. The readRecord calls only feed the
     * debug logs.
     */
    private void savePurchaseOrderSeries(ArrayList<ConfigRecord> newList, EditText purchaseOrderSeriesInput) {
        RecordStore store = new RecordStore(getActivity());
        if (!store.containsKey("purchase_order_series")) {
            store.setEntries(newList);
            store.saveEntries();
            Log.d("FS", "aa_opo_series_add: " + store.readRecord().getPurchaseOrderSeries());
        } else {
            store.setKey("purchase_order_series");
            store.setLabel(purchaseOrderSeriesInput.getText().toString().trim());
            store.saveRecord();
            Log.d("FS", "aa_ppo_series_update: " + store.readRecord().getPurchaseOrderSeries());
        }
    }

    /**
     * Must run before setupPurchaseSeriesOk and the close and cancel listeners in
     * showPurchaseOrderSeriesDialog, which all use the fields set here.
     */
    private void bindPurchaseOrderSeriesViews(Dialog dialog) {
        purchaseOrderSeriesLabel = dialog.findViewById(R.id.tv_purchase_order_id_series);
        purchaseOrderSeriesLabel.setText(R.string.purchase_order_series_dialog);
        purchaseOrderSeriesInput = dialog.findViewById(R.id.et_purchase_order_series);
        purchaseOrderSeriesLayout = dialog.findViewById(R.id.til_purchase_order_id_series);
        purchaseOrderSeriesSwitch = dialog.findViewById(R.id.switch_active_series_purchase);
        purchaseOrderSeriesCloseButton = dialog.findViewById(R.id.ib_cross);
        purchaseOrderSeriesCancelButton = dialog.findViewById(R.id.btn_cancel_purchase);
        purchaseOrderSeriesOkButton = dialog.findViewById(R.id.btn_ok_purchase);


    }

    // Moves focus to the given field and shows its cursor after a failed validation.
    private void focusAndShowCursor(EditText text) {
        text.requestFocus();
        text.setCursorVisible(true);
    }

    /**
     * Builds the series session: one entry keyed purchase_order, the key
     * refreshPurchaseOrderSeries counts, holding the trimmed series text from the given field.
     */
    private ArrayList<NamedValue> buildPurchaseOrderNumberList(EditText purchaseOrderSeriesInput) {
        ArrayList<NamedValue> sessionData = new ArrayList<>();
        NamedValue seriesoPurchaseOrderNumber = new NamedValue();
        seriesoPurchaseOrderNumber.setFirst("purchase_order");
        seriesoPurchaseOrderNumber.setSecond(purchaseOrderSeriesInput.getText().toString().trim());
        sessionData.add(seriesoPurchaseOrderNumber);
        return sessionData;
    }
}
