/*
 * Shows a settings screen of on/off switches that control what shared sales orders, purchase
 * orders, PDF/CSV exports and inventory handling include, and writes each change back through
 * DataFacade. onCreateView builds everything in a fixed order: it inflates the layout, loads the
 * current ConfigRecord, binds every switch, seeds some switches from the record, attaches this
 * fragment as the listener, reads the arguments, sets the title and visible sections, and then
 * seeds the remaining switches. onCheckedChanged is the single callback for every switch and
 * routes by view id to a storage key. shareSettings is read only while the screen is built; the
 * toggle handlers write to the store and never update it.
 */
package app.firm.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

public class SalesOrderShareConfigFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Inflated once in onCreateView; every findViewById in the bind methods goes through it, so
     * those methods must not run before inflation.
     */
    private View rootView;
    //set visibility of share layout
    private String salesShareConfig;
    /**
     * These four strings come from the fragment arguments in readShareArguments. A section counts
     * as requested only when its string equals its exact marker (for example "purchaseShare"), and
     * a null or any other value means not requested.
     */
    private String purchaseShareConfig;
    private String pdfCsvShareConfig;
    private String inventoryShareConfig;
    /**
     * Bound in bindLayouts. updateShareLayoutVisibility only ever sets these to VISIBLE, so a
     * section not requested keeps whatever visibility the layout XML gives it.
     */
    private LinearLayout salesShareLayout;
    private LinearLayout purchaseShareLayout;
    private LinearLayout pdfCsvShareLayout;
    private LinearLayout inventoryShareLayout;
    // slding toggle in share config settings
    private SwitchCompat salesOrderIdSwitch;
    /**
     * Sales switches, bound in bindSalesSwitches; each one's id is a case in onCheckedChanged.
     */
    private SwitchCompat categorySwitch;
    private SwitchCompat productSortOrderSwitch;
    private SwitchCompat totalWeightSwitch;
    private SwitchCompat totalAmountSwitch;
    private SwitchCompat totalQtySwitch;
    private SwitchCompat rowAmountSwitch;
    private SwitchCompat uomSwitch;
    private SwitchCompat volumeSwitch;
    private SwitchCompat commissionSwitch;
    private SwitchCompat defaultRateSwitch;
    /**
     * Purchase-order switches, bound in bindPurchaseSwitches. purchaseDefaultRateSwitch writes the
     * same storage key as defaultRateSwitch.
     */
    private SwitchCompat purchaseOrderIdSwitch;
    private SwitchCompat purchaseSortOrderSwitch;
    private SwitchCompat purchaseTotalQtySwitch;
    private SwitchCompat purchaseUomSwitch;
    private SwitchCompat purchaseVolumeSwitch;
    private SwitchCompat purchaseRowAmountSwitch;
    private SwitchCompat purchaseTotalWeightSwitch;
    private SwitchCompat purchaseTotalAmountSwitch;
    private SwitchCompat purchaseDefaultRateSwitch;
    //product switch
    private SwitchCompat productCodeSwitch;
    /**
     * Product switches; most are saved through a separate DataFacade per toggle and not through
     * settingsStore, as onCheckedChanged shows.
     */
    private SwitchCompat barcodeSwitch;
    private SwitchCompat productDescriptionSwitch;
    private SwitchCompat firmSignSwitch;
    private SwitchCompat autoPopulateProductCodeSwitch;
    private SwitchCompat autoPopulateCustomerCodeSwitch;
    //inventory
    private SwitchCompat manageInventorySwitch;
    /**
     * Inventory switches; each of these is saved through its own new DataFacade in
     * onCheckedChanged.
     */
    private SwitchCompat addStockSwitch;
    private SwitchCompat stockDeductSwitch;
    private SwitchCompat allowPreOrderSwitch;
    /**
     * Created first in onCreateView; onCheckedChanged uses its booleanToFlag to turn a switch
     * state into the value handed to the store, so no listener may fire before it is set.
     */
    private AppUtils settingsHelper;
    /**
     * Shared store created in initDependencies; it supplies shareSettings and receives most
     * updateSession writes from onCheckedChanged.
     */
    private DataFacade settingsStore;


        /**
         * Snapshot returned by settingsStore.getCurrentSession in initDependencies; every
         * update*Switch method reads from it, so it must be loaded before any of them runs.
         */
        private ConfigRecord shareSettings = null;

    @Override
    public void onClick(View v) {


    }


    /**
     * Called from loadSwitchStates, after listeners are attached. If shareSettings or the switch
     * is null, the catch prints the trace and the switch keeps its layout default.
     */
    private void updateBarcodeSwitch() {
        try{
            if ((shareSettings.isShowBarcode())) {
                barcodeSwitch.setChecked(true);
            } else {
                barcodeSwitch.setChecked(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //update order  by sort order switch off/on
    private void updateProductSortOrderSwitch() {
        // The record's boolean maps directly to the switch; any exception leaves the switch as it
        // was.
        try{
            if ((shareSettings.isShowProductBySortOrder())) {
                productSortOrderSwitch.setChecked(true);
            } else {
                productSortOrderSwitch.setChecked(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //Update purchase sortorder switch on/off
    private void updatePurchaseSortOrderSwitch() {
      // Runs from loadSwitchStates; the value read here is written back under
      // "show_product_by_sort_order_for_purchase" when the switch fires.
      try {
          if (shareSettings.isShowPurchaseProductBySortOrder()) {
              purchaseSortOrderSwitch.setChecked(true);
          } else {
              purchaseSortOrderSwitch.setChecked(false);
          }
      }catch (Exception e){
          e.printStackTrace();
      }

    }

    //update product code switch on/off
    private void updateProductCodeSwitch() {
       // Mirrors the record's product-code flag onto the switch; failures are caught and only
       // logged.
       try {
           if (shareSettings.isShowProductCode()) {
               productCodeSwitch.setChecked(true);
           } else {
               productCodeSwitch.setChecked(false);
           }
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    //update product description.
    private void updateProductDescriptionSwitch() {
        // Mirrors the product-description flag; this runs after listeners are attached, so a state
        // change here also calls onCheckedChanged.
        try {
            if (shareSettings.isShowProductDescription()) {
                productDescriptionSwitch.setChecked(true);
            } else {
                productDescriptionSwitch.setChecked(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Called from onCreateView before attachAllListeners, so these setChecked calls do not trigger
     * onCheckedChanged. The order-id and default-rate purchase switches are set by other methods.
     */
    private void updatePurchaseSwitches() {

     // All six switches share one try block, so an exception on an early switch leaves every later
     // switch in this block unset.
     try {
         if (shareSettings.isPurchaseTotalQtyVisible()) {
             purchaseTotalQtySwitch.setChecked(true);
         } else {
             purchaseTotalQtySwitch.setChecked(false);

         }

         if (shareSettings.isPurchaseVolumeVisible()) {
             purchaseVolumeSwitch.setChecked(true);
         } else {
             purchaseVolumeSwitch.setChecked(false);
         }
         if (shareSettings.isPurchaseUnitOfMeasurement()) {
             purchaseUomSwitch.setChecked(true);
         } else {
             purchaseUomSwitch.setChecked(false);
         }
         if (shareSettings.isPurchaseRowAmountVisible()) {
             purchaseRowAmountSwitch.setChecked(true);
         } else {
             purchaseRowAmountSwitch.setChecked(false);
         }
         if (shareSettings.isPurchaseTotalAmountVisible()) {
             purchaseTotalAmountSwitch.setChecked(true);
         } else {
             purchaseTotalAmountSwitch.setChecked(false);

         }

         // The total-weight flag is written back by onCheckedChanged through its own DataFacade
         // and not through settingsStore.
         if (shareSettings.isPurchaseTotalWeight()) {
             purchaseTotalWeightSwitch.setChecked(true);
         } else {
             purchaseTotalWeightSwitch.setChecked(false);
         }
     }catch (Exception e){
         e.printStackTrace();
     }
    }

    /**
     * Runs from loadSwitchStates. salesOrderIdSwitch here is the view bound in bindSalesSwitches,
     * which replaced the instance made in initDependencies.
     */
    private void updateSalesOrderIdSwitch() {

        try {
            if (shareSettings.isSalesOrderId()) {
                salesOrderIdSwitch.setChecked(true);

            } else {
                salesOrderIdSwitch.setChecked(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Needs readShareArguments to have run first, or all four strings are still null and nothing
     * is shown. Unlike setShareTitle, every matching section is shown, so several arguments can
     * reveal several sections at once.
     */
    private void updateShareLayoutVisibility() {
      try {
          // The null check comes before equals so that a missing argument does not throw inside
          // the block and stop the checks that follow.
          if (salesShareConfig != null && salesShareConfig.equals("salesShare")) {
              salesShareLayout.setVisibility(View.VISIBLE);

          }
          if (purchaseShareConfig != null && purchaseShareConfig.equals("purchaseShare")) {
              purchaseShareLayout.setVisibility(View.VISIBLE);

          }
          if (pdfCsvShareConfig != null && pdfCsvShareConfig.equals("pdfCsvShare")) {
              pdfCsvShareLayout.setVisibility(View.VISIBLE);

          }
          if (inventoryShareConfig != null && inventoryShareConfig.equals("inventoryShare")) {
              inventoryShareLayout.setVisibility(View.VISIBLE);
              inventoryShareLayout.setVisibility(View.VISIBLE);
          }
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    // set order share configuration
    private void setShareTitle(ActionBar actionBar) {
        // Checks run in a fixed priority, and only the first match sets the title. For example,
        // with both "salesShare" and "inventoryShare" passed, the title is the sales one while
        // both layouts become visible. With no match the title is left unchanged. getActivity must
        // be non-null, so this runs only while attached.
        if (salesShareConfig != null && salesShareConfig.equals("salesShare")) {
            actionBar.setTitle(getActivity().getString(R.string.sales_order_share));
        } else if (purchaseShareConfig != null && purchaseShareConfig.equals("purchaseShare")) {
            actionBar.setTitle(getActivity().getString(R.string.purchase_order_share));
        } else if (pdfCsvShareConfig != null && pdfCsvShareConfig.equals("pdfCsvShare")) {
            actionBar.setTitle(getActivity().getString(R.string.pdf_csv_share));
        } else if (inventoryShareConfig != null && inventoryShareConfig.equals("inventoryShare")) {
            actionBar.setTitle(getActivity().getString(R.string.inventory_share));
        }
    }

    /**
     * Registers this fragment as the checked-change listener; from then on any state change,
     * including one made by setChecked in code, calls onCheckedChanged.
     */
    private void attachInventorySwitchListeners() {
        manageInventorySwitch.setOnCheckedChangeListener(this);
        addStockSwitch.setOnCheckedChangeListener(this);
        stockDeductSwitch.setOnCheckedChangeListener(this);
        allowPreOrderSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Product switches get the same single listener; onCheckedChanged tells them apart only by
     * view id.
     */
    private void attachProductSwitchListeners() {
        productCodeSwitch.setOnCheckedChangeListener(this);
        barcodeSwitch.setOnCheckedChangeListener(this);
        productDescriptionSwitch.setOnCheckedChangeListener(this);
        firmSignSwitch.setOnCheckedChangeListener(this);
        autoPopulateProductCodeSwitch.setOnCheckedChangeListener(this);
        autoPopulateCustomerCodeSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * All nine purchase switches, including the default-rate one that shares its storage key with
     * the sales default-rate switch.
     */
    private void attachPurchaseSwitchListeners() {
        purchaseOrderIdSwitch.setOnCheckedChangeListener(this);
        purchaseSortOrderSwitch.setOnCheckedChangeListener(this);
        purchaseTotalQtySwitch.setOnCheckedChangeListener(this);
        purchaseUomSwitch.setOnCheckedChangeListener(this);
        purchaseVolumeSwitch.setOnCheckedChangeListener(this);
        purchaseRowAmountSwitch.setOnCheckedChangeListener(this);
        purchaseTotalWeightSwitch.setOnCheckedChangeListener(this);
        purchaseTotalAmountSwitch.setOnCheckedChangeListener(this);
        purchaseDefaultRateSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * All eleven sales switches; a null switch (id missing from the layout) throws here, and this
     * method has no catch.
     */
    private void attachSalesSwitchListeners() {
        salesOrderIdSwitch.setOnCheckedChangeListener(this);
        categorySwitch.setOnCheckedChangeListener(this);
        productSortOrderSwitch.setOnCheckedChangeListener(this);
        totalWeightSwitch.setOnCheckedChangeListener(this);
        totalAmountSwitch.setOnCheckedChangeListener(this);
        totalQtySwitch.setOnCheckedChangeListener(this);
        rowAmountSwitch.setOnCheckedChangeListener(this);
        uomSwitch.setOnCheckedChangeListener(this);
        volumeSwitch.setOnCheckedChangeListener(this);
        commissionSwitch.setOnCheckedChangeListener(this);
        defaultRateSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Runs after attachAllListeners, so every setChecked here that changes a switch's state also
     * runs onCheckedChanged, which writes the same value back to storage. A setChecked that
     * matches the current state fires nothing.
     */
    private void loadSwitchStates() {
        this.updateAutoPopulateSwitches();
        this.updateProductSortOrderSwitch();
        this.updatePurchaseSortOrderSwitch();
        this.updateCommissionSwitch();
        this.updateInventorySwitches();
        this.updatePurchaseOrderIdSwitch();

        this.updateSalesOrderIdSwitch();
        this.updateProductDescriptionSwitch();
        this.updateProductCodeSwitch();
        this.updateBarcodeSwitch();
        this.updateFirmSignSwitch();
    }

    /**
     * A null bundle leaves all four config strings null, which later means no title change and no
     * section revealed.
     */
    private void readShareArguments() {
        Bundle args = getArguments();
        if (args != null) {
            salesShareConfig = args.getString("sales_share_config");
            purchaseShareConfig = args.getString("purchase_share_config");
            pdfCsvShareConfig = args.getString("pdf_csv_share_config");
            inventoryShareConfig = args.getString("inventory_share_config");
        }
    }

    /**
     * Binds the four section containers that updateShareLayoutVisibility may reveal.
     */
    private void bindLayouts() {
        salesShareLayout = (LinearLayout) rootView.findViewById(R.id.ll_sales_order_share_setting);
        purchaseShareLayout = (LinearLayout) rootView.findViewById(R.id.ll_po_share_layout);
        pdfCsvShareLayout = (LinearLayout) rootView.findViewById(R.id.ll_pdfcsv_share_layout);
        inventoryShareLayout = (LinearLayout) rootView.findViewById(R.id.ll_inventory_share_layout);
        LinearLayout salesSettings = (LinearLayout) rootView.findViewById(R.id.ll_sales_order_share_config);
        LinearLayout purchaseOrderSetting = (LinearLayout) rootView.findViewById(R.id.ll_purchase_order_config);
        LinearLayout pdfCsvSetting = (LinearLayout) rootView.findViewById(R.id.ll_pdf_csv_share_config);
        LinearLayout inventorySetting = (LinearLayout) rootView.findViewById(R.id.ll_inventory_share_config);
    }

    /**
     * Must run before any update*Switch method because it loads shareSettings. The ConfigRecord
     * built first is replaced at once by the stored session record.
     */
    private void initDependencies() {
        settingsStore = new DataFacade(getActivity());
        shareSettings = new ConfigRecord();
        shareSettings = settingsStore.getCurrentSession();
        //initialise toggle on/of
        salesOrderIdSwitch = new SwitchCompat(getActivity());
    }

    /**
     * findViewById returns null when an id is not in the inflated layout; the cast then succeeds
     * and the null only shows up later as an exception in an attach or update method.
     */
    private void bindInventorySwitches() {
        manageInventorySwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_manage_inventory);
        addStockSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_add_stock);
        stockDeductSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_stock_deduct);
        allowPreOrderSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_allow_preOrder);
    }

    /**
     * Ids for the six product switches; each must match a case in onCheckedChanged, or toggling it
     * saves nothing.
     */
    private void bindProductSwitches() {
        productCodeSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch1_pro_code);
        barcodeSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch1_pro_barcodecode);
        productDescriptionSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch1_pro_description);
        firmSignSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch1_firm_sign);
        autoPopulateProductCodeSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch1_autoP_pro_code);
        autoPopulateCustomerCodeSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch1_autoP_cust_code);
    }

    /**
     * Note the two amount switches: the "pro_total_amt_po" id binds the row-amount switch, while
     * "total_amt_po" binds the total-amount switch.
     */
    private void bindPurchaseSwitches() {
        purchaseOrderIdSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_Switch_order_id_po);
        purchaseSortOrderSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_Switch_prosortorder_po);
        purchaseTotalQtySwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_Switch_show_total_qty_po);
        purchaseUomSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_Switch_show_uom_po);
        purchaseVolumeSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_Switch_show_total_volume_po);
        purchaseRowAmountSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_Switch_pro_total_amt_po);
        purchaseTotalWeightSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_Switch_total_weight_po);
        purchaseTotalAmountSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_Switch_total_amt_po);
        purchaseDefaultRateSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_Switch_default_rate_po);
    }

    /**
     * Binds the eleven sales switches by id; this overwrites the salesOrderIdSwitch instance
     * created in initDependencies.
     */
    private void bindSalesSwitches() {
        salesOrderIdSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch1_order_id);
        categorySwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch2_category);
        productSortOrderSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch3_pSort_order);
        totalWeightSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch4_total_weight);
        totalAmountSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch5_total_amt);
        totalQtySwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch6_total_qty);
        rowAmountSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch7_pro_totl_amt);
        uomSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch8_show_uom);
        volumeSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch9_show_volume);
        commissionSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch10_show_commision);
        defaultRateSwitch = (SwitchCompat) rootView.findViewById(R.id.sliding_toggle_switch11_default_rate);
    }

    /**
     * Binds sales, purchase, product and inventory switches in that order; the order does not
     * matter because each binding only reads rootView.
     */
    private void bindAllViews() {
        // item switches here
        bindSalesSwitches();

        // purches order toggle=====================================================
        bindPurchaseSwitches();

        // product toggles======================================
        bindProductSwitches();

        // inventory settings toggle
        bindInventorySwitches();
    }

    /**
     * Switches are bound before layouts; both need rootView, which onCreateView sets before
     * calling this.
     */
    private void initViews() {
        bindAllViews();
        bindLayouts();
    }

    /**
     * Reads the action bar from the static MainActivity.instance, so that activity must already
     * exist. The home icon is shown without up navigation, and the title is left for
     * setShareTitle.
     */
    private ActionBar createActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        return actionBar;
    }

    //update auto  populate toggle on off
    private void updateAutoPopulateSwitches() {
       // Both auto-populate switches are in one try, so a failure on the product-code switch skips
       // the customer-code one.
       try {
           if (shareSettings.isAutoPopulateProductCode()) {
               autoPopulateProductCodeSwitch.setChecked(true);

           } else {
               autoPopulateProductCodeSwitch.setChecked(false);
           }
           if (shareSettings.isAutoPopulateCustomerCode()) {
               autoPopulateCustomerCodeSwitch.setChecked(true);

           } else {
               autoPopulateCustomerCodeSwitch.setChecked(false);

           }
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    //Update commission switch
    private void updateCommissionSwitch() {
        // Sets the commission switch from the record; written back under "is_commission_module".
        try {
            if (shareSettings.isCommissionModule()) {
                commissionSwitch.setChecked(true);
            } else {
                commissionSwitch.setChecked(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //update sales details switch class
    private void updateSalesSwitches() {
       // Runs before updateSalesDetailSwitches, which sets uomSwitch again from a different
       // getter, so the later value decides the switch's final state.
       try {
           if (shareSettings.isCategoryVisible()) {
               categorySwitch.setChecked(true);
           } else {
               categorySwitch.setChecked(false);
           }

           if (shareSettings.isUnitOfMeasurement()) {
               uomSwitch.setChecked(true);
           } else {
               uomSwitch.setChecked(false);
           }
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    /**
     * Reads isDefaultRate, the same flag updatePurchaseDefaultRateSwitch reads, so both switches
     * start in the same state.
     */
    private void updateDefaultRateSwitch() {
      try {
          if (shareSettings.isDefaultRate()) {
              defaultRateSwitch.setChecked(true);
          } else {
              defaultRateSwitch.setChecked(false);
          }
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    /**
     * Shares the isDefaultRate source and the "is_default_rate" write key with the sales
     * default-rate switch, so changing either one changes what both show on the next load.
     */
    private void updatePurchaseDefaultRateSwitch() {
      try {
          if (shareSettings.isDefaultRate()) {
              purchaseDefaultRateSwitch.setChecked(true);
          } else {
              purchaseDefaultRateSwitch.setChecked(false);
          }
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    /**
     * Sets the firm-signature switch; saved through its own DataFacade under "show firm
     * signature".
     */
    private void updateFirmSignSwitch() {
      try {
          if (shareSettings.isShowFirmSignature()) {
              firmSignSwitch.setChecked(true);
          } else {
              firmSignSwitch.setChecked(false);
          }
      }catch (Exception e){
          e.printStackTrace();
      }
              }
    //update inventory switches
    private void updateInventorySwitches() {
        // Unlike the other update methods, this one has no try/catch, so an exception here goes up
        // through loadSwitchStates into onCreateView.
        if (shareSettings.isAllowPreOrder()) {
            allowPreOrderSwitch.setChecked(true);
        } else {
            allowPreOrderSwitch.setChecked(false);
        }
        if (shareSettings.isManageInventory()) {
            manageInventorySwitch.setChecked(true);
        } else {
            manageInventorySwitch.setChecked(false);
        }
        if (shareSettings.isDeductStockOnOrderCreate()) {
            stockDeductSwitch.setChecked(true);
        } else {
            stockDeductSwitch.setChecked(false);
        }
        if (shareSettings.isAddStockOnPurchaseOrder()) {
            addStockSwitch.setChecked(true);
        } else {
            addStockSwitch.setChecked(false);
        }
    }


    /**
     * Must come after the bind methods, which supply the switches, and after settingsHelper and
     * settingsStore are set, since the callback uses both.
     */
    private void attachAllListeners() {
        //  shared toggle listeners
        attachSalesSwitchListeners();

        // attach listeners for purchase toggle
        attachPurchaseSwitchListeners();

        // attache listener for product setting switch
        attachProductSwitchListeners();

        //Inventory Setting Switch
        this.attachInventorySwitchListeners();
    }

    /**
     * Runs from loadSwitchStates. The purchase order-id value is saved back under "is_order_id"
     * through a separate DataFacade.
     */
    private void updatePurchaseOrderIdSwitch() {
     try {
         if (shareSettings.isPurchaseOrderId()) {
             purchaseOrderIdSwitch.setChecked(true);
         } else {
             purchaseOrderIdSwitch.setChecked(false);
         }
     }catch (Exception e){
         e.printStackTrace();
     }
    }

    /**
     * Called from onCreateView before listeners are attached, so these setChecked calls write
     * nothing back.
     */
    private void updateSalesDetailSwitches() {
     try {
         if (shareSettings.isRowAmountVisible()) {
             rowAmountSwitch.setChecked(true);

         } else {
             rowAmountSwitch.setChecked(false);
         }


         if (shareSettings.isTotalQtyVisible()) {
             totalQtySwitch.setChecked(true);

         } else {
             totalQtySwitch.setChecked(false);
         }

         if (shareSettings.isTotalAmountVisible()) {
             totalAmountSwitch.setChecked(true);
         } else {
             totalAmountSwitch.setChecked(false);
         }

         if (shareSettings.isTotalWeightVisible()) {
             totalWeightSwitch.setChecked(true);
         } else {
             totalWeightSwitch.setChecked(false);
         }

         // Overrides the uomSwitch state set by updateSalesSwitches a moment earlier, so
         // isUnitOfMeasurementVisible is what the user finally sees.
         if (shareSettings.isUnitOfMeasurementVisible()) {
             uomSwitch.setChecked(true);
         } else {
             uomSwitch.setChecked(false);
         }

         if (shareSettings.isVolumeVisible()) {
             volumeSwitch.setChecked(true);

         } else {
             volumeSwitch.setChecked(false);
         }
     }catch (Exception e){
         e.printStackTrace();
     }    }

    /**
     * Single handler for every switch, keyed on view id; an id with no case is ignored. Cases
     * write through one of three routes: settingsStore.updateSession(key, booleanToFlag(state)),
     * settingsStore.saveFlag(key, boolean), or a new DataFacade given the key by setUsername and
     * the flag by setPassword, followed by saveLogin.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, final boolean isChecked) {

        // Any exception from the store or helper is printed and swallowed, so the switch stays at
        // its new state even if the write failed.
        try {
            Log.d("view", "view");
            switch (view.getId()) {

                // For example, turning the volume switch on hands booleanToFlag(true) to
                // updateSession under "is_volume_visible", and turning it off hands
                // booleanToFlag(false).
                case R.id.sliding_toggle_switch9_show_volume:
                    if (isChecked) {

                        settingsStore.updateSession("is_volume_visible", settingsHelper.booleanToFlag(true));

                    } else {
                        settingsStore.updateSession("is_volume_visible", settingsHelper.booleanToFlag(false));
                    }
                    break;
                case R.id.sliding_toggle_switch8_show_uom:
                    if (isChecked) {

                        // Both branches pass isChecked through, so the stored flag always matches
                        // the switch's new state.
                        settingsStore.updateSession("is_unit_of_measurement", settingsHelper.booleanToFlag(isChecked));

                    } else {
                        settingsStore.updateSession("is_unit_of_measurement", settingsHelper.booleanToFlag(isChecked));
                    }

                    break;
                case R.id.sliding_toggle_switch7_pro_totl_amt:
                    if (isChecked) {

                        settingsStore.updateSession("is_row_amount_visible", settingsHelper.booleanToFlag(isChecked));


                    } else {
                        settingsStore.updateSession("is_row_amount_visible", settingsHelper.booleanToFlag(isChecked));
                    }

                    break;

                case R.id.sliding_toggle_switch6_total_qty:
                    if (isChecked) {

                        settingsStore.updateSession("is_total_qty_visible", settingsHelper.booleanToFlag(isChecked));

                    } else {
                        settingsStore.updateSession("is_total_qty_visible", settingsHelper.booleanToFlag(isChecked));
                    }
                    break;
                case R.id.sliding_toggle_switch5_total_amt:
                    if (isChecked) {

                        settingsStore.updateSession("is_total_amount_visible", settingsHelper.booleanToFlag(isChecked));
                    } else {
                        settingsStore.updateSession("is_total_amount_visible", settingsHelper.booleanToFlag(isChecked));
                    }
                    break;
                case R.id.sliding_toggle_switch4_total_weight:
                    Log.d("onToggle3", "onToggle3");
                    if (isChecked) {
                        settingsStore.updateSession("is_total_weight_visible", settingsHelper.booleanToFlag(isChecked));

                    } else {
                        settingsStore.updateSession("is_total_weight_visible", settingsHelper.booleanToFlag(isChecked));


                    }
                    break;
                case R.id.sliding_toggle_switch3_pSort_order:
                    Log.d("onToggle3", "onToggle3");
                    if (isChecked) {
                        settingsStore.updateSession("show_product_by_sort_order", settingsHelper.booleanToFlag(isChecked));

                    } else {
                        settingsStore.updateSession("show_product_by_sort_order", settingsHelper.booleanToFlag(isChecked));
                    }

                    break;
                case R.id.sliding_toggle_switch2_category:
                    Log.d("onToggle2", "onToggle2");
                    if (isChecked) {
                        settingsStore.updateSession("is_category_visible", settingsHelper.booleanToFlag(isChecked));
                    } else {
                        settingsStore.updateSession("is_category_visible", settingsHelper.booleanToFlag(isChecked));
                    }
                    break;
                // The order-id value itself is written by updateSession under "is_sales_orde_id";
                // that key must stay as spelled to match existing stored data.
                case R.id.sliding_toggle_switch1_order_id:
                    Log.d("onToggle", "onToggle");
                    DataFacade facade = new DataFacade(getActivity());
                    facade.setUsername("is_sales_orde_id");

                    if (isChecked) {
                        settingsStore.updateSession("is_sales_orde_id", settingsHelper.booleanToFlag(isChecked));
                    } else {
                        settingsStore.updateSession("is_sales_orde_id", settingsHelper.booleanToFlag(isChecked));
                    }
                    break;

                case R.id.sliding_toggle_switch10_show_commision:
                    if (isChecked) {
                        settingsStore.updateSession("is_commission_module", settingsHelper.booleanToFlag(isChecked));
                    } else {
                        settingsStore.updateSession("is_commission_module", settingsHelper.booleanToFlag(isChecked));
                    }
                    break;

                case R.id.sliding_toggle_switch11_default_rate:
                    if (isChecked) {

                        settingsStore.updateSession("is_default_rate", settingsHelper.booleanToFlag(isChecked));
                    } else {
                        settingsStore.updateSession("is_default_rate", settingsHelper.booleanToFlag(isChecked));
                    }
                    break;
                // Same key as the sales default-rate case above, so both switches control one
                // stored value.
                case R.id.sliding_toggle_Switch_default_rate_po:
                    if (isChecked) {
                        settingsStore.updateSession("is_default_rate", settingsHelper.booleanToFlag(isChecked));
                    } else {
                        settingsStore.updateSession("is_default_rate", settingsHelper.booleanToFlag(isChecked));
                    }
                    break;

                //                put product toggle here++++++++++++++++++++++++++
                case R.id.sliding_toggle_switch1_pro_code:
                    // A fresh DataFacade is built per toggle: setUsername supplies the key "show
                    // product code", setPassword supplies the converted flag, and saveLogin is
                    // then called, so all three steps must stay in that order.
                    DataFacade facadeShowProCode = new DataFacade(getActivity());
                    facadeShowProCode.setUsername("show product code");

                    if (isChecked) {
                        facadeShowProCode.setPassword(settingsHelper.booleanToFlag(true));
                    } else {
                        facadeShowProCode.setPassword(settingsHelper.booleanToFlag(false));

                    }
                    // register  with facade.
                    facadeShowProCode.saveLogin();

                    break;

                case R.id.sliding_toggle_switch1_pro_barcodecode:
                    DataFacade facadeShowBarcode = new DataFacade(getActivity());
                    facadeShowBarcode.setUsername("show barcode");

                    if (isChecked) {
                        facadeShowBarcode.setPassword(settingsHelper.booleanToFlag(true));
                    } else {
                        facadeShowBarcode.setPassword(settingsHelper.booleanToFlag(false));

                    }
                    // register  with facade.
                    facadeShowBarcode.saveLogin();
                    break;

                case R.id.sliding_toggle_switch1_pro_description:
                    DataFacade facadeShowProDescrp = new DataFacade(getActivity());
                    facadeShowProDescrp.setUsername("show product description");

                    if (isChecked) {
                        facadeShowProDescrp.setPassword(settingsHelper.booleanToFlag(true));
                    } else {
                        facadeShowProDescrp.setPassword(settingsHelper.booleanToFlag(false));

                    }
                    // register  with facade.
                    facadeShowProDescrp.saveLogin();
                    break;
                case R.id.sliding_toggle_switch1_firm_sign:
                    DataFacade facadeShowFirmSign = new DataFacade(getActivity());
                    facadeShowFirmSign.setUsername("show firm signature");
                    if (isChecked) {
                        facadeShowFirmSign.setPassword(settingsHelper.booleanToFlag(true));
                    } else {
                        facadeShowFirmSign.setPassword(settingsHelper.booleanToFlag(false));
                    }
                    // register  with facade.
                    facadeShowFirmSign.saveLogin();

                    break;
                // This toggle alone uses saveFlag with a raw boolean instead of a booleanToFlag
                // value.
                case R.id.sliding_toggle_switch1_autoP_pro_code:
                    if (isChecked) {
                        settingsStore.saveFlag("auto_populate_product_code", true);
                    } else {
                        settingsStore.saveFlag("auto_populate_product_code", false);
                    }
                    break;

                // The customer-code counterpart goes through updateSession like most sales keys,
                // not saveFlag.
                case R.id.sliding_toggle_switch1_autoP_cust_code:
                    if (isChecked) {
                        settingsStore.updateSession("auto_populate_customer_code", settingsHelper.booleanToFlag(isChecked));
                    } else {
                        settingsStore.updateSession("auto_populate_customer_code", settingsHelper.booleanToFlag(isChecked));
                    }
                    break;

                // put purchase setting share config======================================================================

                case R.id.sliding_toggle_Switch_order_id_po:
                    // Purchase order id is keyed "is_order_id" and saved through its own facade,
                    // not settingsStore.
                    DataFacade facadePurchaseOrid = new DataFacade(getActivity());
                    facadePurchaseOrid.setUsername("is_order_id");

                    if (isChecked) {
                        facadePurchaseOrid.setPassword(settingsHelper.booleanToFlag(true));
                    } else {
                        facadePurchaseOrid.setPassword(settingsHelper.booleanToFlag(false));

                    }
                    // register  with facade.
                    facadePurchaseOrid.saveLogin();

                    break;

                //Pro sort order po
                case R.id.sliding_toggle_Switch_prosortorder_po:
                    if (isChecked) {

                        settingsStore.updateSession("show_product_by_sort_order_for_purchase", settingsHelper.booleanToFlag(isChecked));
                    } else {
                        settingsStore.updateSession("show_product_by_sort_order_for_purchase", settingsHelper.booleanToFlag(isChecked));
                    }

                    break;

                // total qty toggle
                case R.id.sliding_toggle_Switch_show_total_qty_po:
                    if (isChecked) {

                        settingsStore.updateSession("is_purchase_total_qty_visible", settingsHelper.booleanToFlag(isChecked));

                    } else {
                        settingsStore.updateSession("is_purchase_total_qty_visible", settingsHelper.booleanToFlag(isChecked));
                    }
                    break;

                // total cbm volume po
                case R.id.sliding_toggle_Switch_show_total_volume_po:
                    if (isChecked) {
                        settingsStore.updateSession("is_purchase_volume_visible", settingsHelper.booleanToFlag(isChecked));
                    } else {
                        settingsStore.updateSession("is_purchase_volume_visible", settingsHelper.booleanToFlag(isChecked));
                    }

                    break;

                // uom visbility toggle po
                case R.id.sliding_toggle_Switch_show_uom_po:
                    if (isChecked) {
                        settingsStore.updateSession("is_purchase_unit_of_measurement", settingsHelper.booleanToFlag(isChecked));

                    } else {
                        settingsStore.updateSession("is_purchase_unit_of_measurement", settingsHelper.booleanToFlag(isChecked));
                    }
                    break;

                //total amount
                case R.id.sliding_toggle_Switch_pro_total_amt_po:
                    if (isChecked) {

                        // The purchase row-amount switch writes under "isPurchaseRowAmount", a
                        // camelCase key unlike the sales keys.
                        settingsStore.updateSession("isPurchaseRowAmount", settingsHelper.booleanToFlag(isChecked));

                    } else {
                        settingsStore.updateSession("isPurchaseRowAmount", settingsHelper.booleanToFlag(isChecked));
                    }

                    break;

                //total weight po
                case R.id.sliding_toggle_Switch_total_weight_po:
                    // Total weight for purchases uses the facade route with key
                    // "isPurchaseTotalWeight".
                    DataFacade facadePurchaseTotalweight = new DataFacade(getActivity());
                    facadePurchaseTotalweight.setUsername("isPurchaseTotalWeight");

                    if (isChecked) {
                        facadePurchaseTotalweight.setPassword(settingsHelper.booleanToFlag(true));
                    } else {
                        facadePurchaseTotalweight.setPassword(settingsHelper.booleanToFlag(false));

                    }
                    // register  with facade.
                    facadePurchaseTotalweight.saveLogin();
                    break;

                //total amount po
                case R.id.sliding_toggle_Switch_total_amt_po:
                    // Here no if/else is needed: isChecked goes straight through booleanToFlag.
                    settingsStore.updateSession("isPurchaseTotalAmount", settingsHelper.booleanToFlag(isChecked));
                    break;



                // inventory settings ords here======================================================================================
                case R.id.sliding_toggle_stock_deduct:
                    // All four inventory cases follow the facade pattern, each with its own key,
                    // for example "deduct_stock_order_create" here.
                    DataFacade deductStock = new DataFacade(getActivity());
                    deductStock.setUsername("deduct_stock_order_create");
                    if (isChecked) {
                        deductStock.setPassword(settingsHelper.booleanToFlag(true));
                    } else {
                        deductStock.setPassword(settingsHelper.booleanToFlag(false));
                    }
                    deductStock.saveLogin();
                    break;

                case R.id.sliding_toggle_manage_inventory:
                    DataFacade manageInventoryStore = new DataFacade(getActivity());
                    manageInventoryStore.setUsername("manage_inventory");
                    if (isChecked) {
                        manageInventoryStore.setPassword(settingsHelper.booleanToFlag(true));
                    } else {
                        manageInventoryStore.setPassword(settingsHelper.booleanToFlag(false));
                    }
                    manageInventoryStore.saveLogin();
                    break;

                case R.id.sliding_toggle_allow_preOrder:
                    DataFacade preorderStore = new DataFacade(getActivity());
                    preorderStore.setUsername("allow_pre_order");
                    if (isChecked) {
                        preorderStore.setPassword(settingsHelper.booleanToFlag(true));
                    } else {
                        preorderStore.setPassword(settingsHelper.booleanToFlag(false));
                    }
                    preorderStore.saveLogin();
                    break;
                case R.id.sliding_toggle_add_stock:
                    DataFacade addStockStore = new DataFacade(getActivity());
                    addStockStore.setUsername("add_stock_purchase_order");
                    if (isChecked) {
                        addStockStore.setPassword(settingsHelper.booleanToFlag(true));
                    } else {
                        addStockStore.setPassword(settingsHelper.booleanToFlag(false));
                    }
                    addStockStore.saveLogin();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The call order is part of correctness: data and views first, then the pre-listener seeding,
     * then listeners, then arguments and title, and finally the seeding that runs with listeners
     * live.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_sales_order_share_config, container, false);

        // Created before anything else because onCheckedChanged needs its booleanToFlag as soon as
        // any listener can fire.
        settingsHelper = new AppUtils(getActivity());
        settingsHelper.onStateChangeStart(getActivity());
        // Loads shareSettings before initViews and every update method that reads it.
        this.initDependencies();
        this.initViews();
        // These seeding calls run before attachAllListeners, so setting these switches does not
        // write anything back.
        this.updateDefaultRateSwitch();
        this.updatePurchaseDefaultRateSwitch();
        this.updateSalesSwitches();
        this.updateSalesDetailSwitches();
        this.updatePurchaseSwitches();
        // From here on, setChecked calls that change state also reach onCheckedChanged.
        this.attachAllListeners();

        // Arguments are read only now, after the switches are set up, but before setShareTitle and
        // updateShareLayoutVisibility, which both depend on them.
        this.readShareArguments();
        setHasOptionsMenu(true);

        // Needs MainActivity.instance; the returned bar is passed on to setShareTitle.
        ActionBar actionBar = this.createActionBar();

        this.setShareTitle(actionBar);
        this.updateShareLayoutVisibility();

        // now update the switch state
        this.loadSwitchStates();

        // The same rootView the bind methods searched; the fragment manager attaches it to
        // container.
        return rootView;
    }

    @Override
    public void onResume() {
        // Must call through to Fragment.onResume first, as the framework requires.
        super.onResume();
        // Logs a screen view each time the fragment resumes, so returning to this screen counts
        // again.
        Analytics.getInstance().trackScreen("order_share_configuration");
    }
 }
