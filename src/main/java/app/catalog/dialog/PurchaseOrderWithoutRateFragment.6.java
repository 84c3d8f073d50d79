/*
 * Drives a purchase-order screen that records quantities without rates. Barcode scan results raise
 * the quantity of the matching product in the adapter, and switches write display flags either to
 * app config through catalogHelper or through a DataFacade. Clicks from the layout and the
 * floating action menu go to touch handling, the date dialog, reset, preview, comment, save and
 * print actions, each guarded by a vendor check and a cart check. The overflow menu is built from
 * product and language counts, and one language display item is marked from mode, the arguments or
 * the cart template. Every handler dereferences the helper fields, so they must be set before any
 * callback fires.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

import app.catalog.database.LanguagePreferences;
import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.data.product.SettingEntry;
import app.facade.DataFacade;
import app.purchase.adapter.PurchaseProductAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import java.util.ArrayList;
import java.util.Date;

/**
 * SearchView.l and SearchView.k are taken as they stand; only the click, checked-change and
 * item-selected callbacks have bodies here.
 */
public class PurchaseOrderWithoutRateFragment extends Fragment
  implements View.OnClickListener, SearchView.l, SearchView.k, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener
{
  /**
   * Static, so one value is shared by every instance of this fragment and survives when a new
   * instance replaces an old one.
   */
  public static BluetoothDevice bluetoothDevice;
  Date orderDate;
  private PurchaseProductAdapter orderModel;
  private ArrayList<InvoiceItem> productItems;
  private String pendingMessage;
  private LanguagePreferences languageHelper;
  private String secondaryLanguageName;

  private VendorSearchableSpinner vendorSpinner;

  /**
   * Compared with "update" in updateOrderNumber and onCreateOptionsMenu. The empty default sends
   * both down their non-update paths.
   */
  private String mode = "";
  private TextView titleView;
  private String orderPrefix;
  /**
   * May be null, in which case the non-update title falls back to number 1.
   */
  private Integer orderNumber;
  private Integer brokerId;
  private ArrayAdapter<String> spinnerAdapter;

  private Boolean isNewOrder = true;
  private Button previewButton;
  private Button printButton;
  /**
   * Holds one of the five option names matched in the menu switch. It stays empty until
   * onCreateOptionsMenu assigns it.
   */
  private String displayMode="";

  /**
   * Names and menu ids differ: exportMenuItem holds only_primary, onlyPrimaryItem holds
   * only_secondary and exportMenuItem2 holds primary_alias, so match by the findItem calls and not
   * by the field names.
   */
  private MenuItem exportMenuItem;
  private MenuItem onlyPrimaryItem;
  private MenuItem primaryAliasItem;
  private MenuItem secondaryAliasItem;
  private MenuItem exportMenuItem2;
  private DataGateway cartItemStore;
  private CatalogDatabaseHelper catalogHelper;
  private CartPreferences cartStore;
  private ArrayList<SettingEntry> languageList;
  private RelativeLayout containerLayout;
  private EditText commentField;
  private AppUtils navigator;
  private CartSyncManager cartDatabase;
  /**
   * Both flags start false. The comment and preview FAB actions set dialogDismissed to true just
   * before they close the FAB menu.
   */
  private Boolean dialogDismissed= this.createPo = false;

  /**
   * Builds the title as "#" plus prefix plus number. For example, prefix "PO" and number 7 give
   * "#PO7", and with a null number outside update mode the result is "#PO1". Any exception, such
   * as from a title view not yet bound, is printed and leaves the title unchanged.
   */
  private void updateOrderNumber(){
    try {
      if (mode.equals("update") && !isNewOrder) {
        titleView.setText("#"+orderPrefix +orderNumber);
      }
      else
      {
        if(orderNumber!=null)
          titleView.setText("#"+orderPrefix +orderNumber);
        else
          titleView.setText("#"+orderPrefix +"1");

      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The ZXing helper returns null when the request was not its scan, so results from other
    // activities are ignored entirely.
    IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    SheetSyncManager sbHelper = new SheetSyncManager(getActivity());
    if (scanningResult != null) {
      // Null contents mean the scan was cancelled. Only pendingMessage changes, and no toast is
      // shown on this path.
      if (scanningResult.getContents() == null) {
        this.pendingMessage = "Cancelled from fragment";
      } else {
        this.pendingMessage = (" " + scanningResult.getContents());
        // The scanned text is looked up as a product code, and an empty result is treated as not
        // found.
        String pcode = sbHelper.findProductCode(scanningResult.getContents());
        Log.d("productCode", "" + pcode);
        if (pcode.equals("")) {
          Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_LONG).show();
        } else {
          // The quantity is raised by code in the adapter first. The toast then runs after
          // pendingMessage was set above to the scanned text.
          orderModel.updateQtyByCode(pcode);
          showPendingToast();
        }
      }
    }
  }

  /**
   * Three switches write named flags through catalogHelper.updateAppConfig. Row amount, order id,
   * total amount and total weight instead pass the setting name to setUsername and the flag to
   * setPassword, then call saveLogin. In both cases booleanToFlag converts the checked state.
   */
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    switch (buttonView.getId()) {
      case R.id.Switch_purchase_quantity:
        if (isChecked)
          catalogHelper.updateAppConfig("is_purchase_total_qty_visible", navigator.booleanToFlag(true));
        else {
          catalogHelper.updateAppConfig("is_purchase_total_qty_visible", navigator.booleanToFlag(false));
        }
        break;
      case R.id.Switch_purchase_unit_of_measurement:
        if (isChecked)
          catalogHelper.updateAppConfig("is_purchase_unit_of_measurement", navigator.booleanToFlag(true));
        else {
          catalogHelper.updateAppConfig("is_purchase_unit_of_measurement", navigator.booleanToFlag(false));
        }
        break;
      case R.id.Switch_purchase_total_volume:


        if (isChecked)
          catalogHelper.updateAppConfig("is_purchase_volume_visible", navigator.booleanToFlag(true));
        else {
          catalogHelper.updateAppConfig("is_purchase_volume_visible", navigator.booleanToFlag(false));
        }
        break;
      case R.id.Switch_purchase_row_amount:
        // Declared inside this case, but a switch body is one scope, so the later cases reuse the
        // variable after assigning a fresh DataFacade.
        DataFacade mSession = new DataFacade(getActivity());
        mSession.setUsername("isPurchaseRowAmount");
        if (isChecked) {
          mSession.setPassword(navigator.booleanToFlag(true));
        } else {
          mSession.setPassword(navigator.booleanToFlag(false));
        }
        mSession.saveLogin();
        break;

      case R.id.Switch_order_id:

        DataFacade order = new DataFacade(getActivity());
        order.setUsername("is_order_id");
        if (isChecked)
          order.setPassword(navigator.booleanToFlag(true));
        else
          order.setPassword(navigator.booleanToFlag(false));
        order.saveLogin();
        break;
      // Both branches clear the quote cart before writing the sort flag, then reopen the same
      // screen with the current arguments. They differ only in the flag value.
      case R.id.switch_sort_order_for_purchase:
        if(isChecked) {
          cartDatabase.clearQuoteCart();
          catalogHelper.updateAppConfig("show_product_by_sort_order_for_purchase", navigator.booleanToFlag(true));
          navigator.openScreen("Purchase Order (Without Rate)", getArguments());

        }
        else
        {
          cartDatabase.clearQuoteCart();
          catalogHelper.updateAppConfig("show_product_by_sort_order_for_purchase", navigator.booleanToFlag(false));
          navigator.openScreen("Purchase Order (Without Rate)", getArguments());
        }
        break;
      case R.id.Switch_purchase_total_amount:
        mSession = new DataFacade(getActivity());
        mSession.setUsername("isPurchaseTotalAmount");
        if (isChecked) {
          mSession.setPassword(navigator.booleanToFlag(true));
        } else {
          mSession.setPassword(navigator.booleanToFlag(false));
        }
        mSession.saveLogin();
        break;

      case R.id.Switch_purchase_total_weight:
        mSession = new DataFacade(getActivity());
        mSession.setUsername("isPurchaseTotalWeight");
        if (isChecked) {
          mSession.setPassword(navigator.booleanToFlag(true));
        } else {
          mSession.setPassword(navigator.booleanToFlag(false));
        }
        mSession.saveLogin();
        break;

    }
  }

  @Override
  public void onClick(View view) {
    // Taps on the background, header and recycler views all go to onContentTouched. Both
    // date_layout and img_edit open the date dialog.
    switch (view.getId()) {
      case R.id.rl_touch_layout:
        onContentTouched();
        break;
        case R.id.date_layout:
      case R.id.img_edit:
        showDateDialog();
        break;
      case R.id.ll_purchase_recycler_view:
        onContentTouched();
        break;
      case R.id.product_header:
        onContentTouched();
        break;
      case R.id.cl_purchase_main_view:
        onContentTouched();
        break;
      case R.id.purchase_recycler_view:
        onContentTouched();
        break;
      case R.id.fab_1:
        toggleFabMenu();
        break;
      case R.id.purchase_order_reset:
        createResetDialog().show();

        break;
      case R.id.purchase_order_submit:
        validateVendor();
        break;
      case R.id.purchase_order_preview:
        showPreviewDialog();
        break;
        // Shows or hides the comment field. When it becomes visible it is also marked pressed and
        // activated.
        case R.id.ll_fab_comment:
          if (commentField.getVisibility() == View.GONE) {
            commentField.setVisibility(View.VISIBLE);
            this.commentField.setPressed(true);
            this.commentField.setActivated(true);
          }
          else
            commentField.setVisibility(View.GONE);

          // Set before closing the FAB menu, the same order the preview FAB uses below.
          dialogDismissed= true;
          toggleFabMenu();
        break;
      case R.id.ll_fab_preview:
        showPreviewDialog();
        dialogDismissed= true;
        toggleFabMenu();
        break;
      case R.id.ll_fab_save:
        validateVendor();
        break;
      case R.id.ll_fab_reset:
        createResetDialog().show();
        break;
      case R.id.ll_fab_save_only:
        // The selected spinner item is cast to Listing. A code equal to the localized
        // please-select-vendor text counts as no vendor chosen, as does a null code.
        Listing vendorNamePurhase = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        if (vendorNamePurhase.getCode() != null && !vendorNamePurhase.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
          // An empty purchase cart blocks saving. That toast is shown through
          // MainActivity.instance and not through getActivity().
          if (cartStore.getPurchaseCartItems().length() == 0)
            Toast.makeText(MainActivity.instance, getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
          else
          confirmAndSave("save");
        }else {
          Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
        }

        break;
      case R.id.ll_fab_print_save:
        // Runs the same vendor and cart checks as save-only, but calls submitOrder instead of
        // confirmAndSave("save").
        Listing vendorName = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        if (vendorName.getCode() != null && !vendorName.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {

          if (cartStore.getPurchaseCartItems().length() == 0)
            Toast.makeText(MainActivity.instance, getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
          else
          submitOrder();
        }
        else
        Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
      // Reached by falling through from the print-save case as well as by unknown ids, and it only
      // breaks.
      default:
        break;
    }
  }


  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

      // The overflow item is made visible here and then hidden again below when the catalog has no
      // products.
      MenuItem settingsItem = menu.findItem(R.id.menu_overflow).setVisible(true);
      onlyPrimaryItem = menu.findItem(R.id.only_secondary);
      exportMenuItem = menu.findItem(R.id.only_primary);
      primaryAliasItem = menu.findItem(R.id.primary_secondary);
      secondaryAliasItem = menu.findItem(R.id.secondary_alias);
      exportMenuItem2 = menu.findItem(R.id.primary_alias);
      menu.findItem(R.id.setting_overflow).setVisible(true);
      menu.findItem(R.id.ov_barcode);
      menu.findItem(R.id.ov_setting);
      menu.findItem(R.id.help_guide).setVisible(true);


      if (catalogHelper.countProducts() == 0) {
        settingsItem.setVisible(false);
      } else {
        settingsItem.setVisible(true);

        // The secondary-language items are shown only when products carry language data and a
        // non-empty second language is set. Otherwise all three are hidden.
        if (catalogHelper.getProductLanguageCount() > 0) {
          if (languageHelper.getSecondLanguage() != null&&!languageHelper.getSecondLanguage().equals("")){
            onlyPrimaryItem.setVisible(true);
            secondaryAliasItem.setVisible(true);
            primaryAliasItem.setVisible(true);


          }
          else{
            onlyPrimaryItem.setVisible(false);
            secondaryAliasItem.setVisible(false);
            primaryAliasItem.setVisible(false);

          }
        }
        else{
          onlyPrimaryItem.setVisible(false);
          secondaryAliasItem.setVisible(false);
          primaryAliasItem.setVisible(false);

        }

      }
      // Titles are rebuilt on every menu creation by joining localized words with the language
      // names. The primary language is always the literal "English".
      onlyPrimaryItem.setTitle(getActivity().getString(R.string.only) + secondaryLanguageName);
      exportMenuItem.setTitle(getActivity().getString(R.string.only) + "English");
      primaryAliasItem.setTitle(getActivity().getString(R.string.both) + "English" + getActivity().getString(R.string.and) + secondaryLanguageName);
      secondaryAliasItem.setTitle(secondaryLanguageName + getActivity().getString(R.string.and) + getActivity().getString(R.string.alias));
      exportMenuItem2.setTitle("English" + getActivity().getString(R.string.and) + getActivity().getString(R.string.alias));

      // In update mode the selection comes from the "template" argument, and a missing key or null
      // value falls back to only_primary. With no arguments at all, displayMode keeps its current
      // value, which is empty at first, and that reaches the default branch.
      if (mode.equals("update")) {
        if (getArguments() != null) {
          if (getArguments().containsKey("template")) {

            if (getArguments().getString("template") != null) {
              displayMode = getArguments().getString("template");
            } else {
              displayMode = "only_primary";
            }
          } else {
            displayMode = "only_primary";
          }


        }

        // Each case gives the select icon to exactly one item and the unselect icon to the other
        // four. The default case marks only_primary, the same as the "only_primary" case.
        switch (displayMode) {
          case "only_primary":
            exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));

            onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            break;
          case "only_secondary":
            onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
            exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            break;
          case "primary_secondary":
            primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
            onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            break;
          case "secondary_alias":
            secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
            onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            break;
          case "primary_alias":
            exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
            secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            break;
          default:
            exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
            onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
            break;
        }

      } else {
        // Outside update mode displayMode is reset only when the cart has no template. The icons
        // below always mark the only_primary item, whatever the saved template is.
        if (cartStore.getPurchaseTemplate() == null || cartStore.getPurchaseTemplate().equals("")) {
          displayMode = "only_primary";

        }
        exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));

        onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
      }

      // Once the toolbar is laid out, suppress the long-press handling of its menu buttons
      final Handler handler = new Handler();
      handler.post(new Runnable() {
        @Override
        public void run() {
          // Views are looked up on the activity through the static MainActivity.instance. Each
          // lookup is null-checked, so a toolbar without that item is skipped.
          View v = MainActivity.instance.findViewById(R.id.menu_overflow);
          if (v != null) {
            // The listener returns false, so the long press is reported as not consumed by this
            // callback.
            v.setOnLongClickListener(new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View v) {
                return false;
              }
            });
          }

          View help = MainActivity.instance.findViewById(R.id.help_guide);
          if (help != null) {
            help.setOnLongClickListener(new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View v) {
                return false;
              }
            });
          }

        }
      });


    }


}
