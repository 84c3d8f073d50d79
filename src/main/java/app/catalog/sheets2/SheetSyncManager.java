/*
 * Runs spreadsheet operations through SheetSyncer off the main thread and hands each result to a
 * callback on the main thread. A caller first configures the manager through its setters,
 * including the callback for the call it will make, then invokes one public method. That method
 * builds a deferred Observable, subscribes it on the io scheduler, observes it on the Android main
 * thread and adds the subscription to the shared CompositeSubscription. Each deferred body creates
 * a fresh SheetSyncer and reads the manager's fields when it runs, so it uses the values present
 * when the io subscription starts, not when the chain was built. Checked failures travel as
 * Observable errors rather than thrown exceptions.
 */
package app.catalog.sheets2;

import android.content.Context;

import app.order.db.OrderDbHandler;
import app.sheets.SheetSyncer;
import sales.order.sheets.OrderSheetManager;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.model.Spreadsheet;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

import rx.schedulers.Schedulers;
import androidx.core.util.Pair;
import app.sheets.ApiException;

// SOF Class Definition
public class SheetSyncManager {
    private CompositeSubscription view;

    /**
     * Plain settable state that holds Java's null or zero until set; the deferred bodies read
     * these fields and the constructor never does.
     */
    private String accountName;
    private String orderSheetName;
    private String sheetName;
    private String spreadsheetId;
    private String requestType;
    private String tabId;

    /**
     * These five ints reach both uploadOrders and runPercentUpdate in the same argument order,
     * along with sheetName, tabId and sheetKey, so both calls receive the same values.
     */
    private int rowCount;
    private int columnCount;
    private int startRow;
    private int sheetIndex;
    private int rowIndex;

    /**
     * orderType is filled by unboxing in setOrderType, so passing null there throws
     * NullPointerException, while orderTypeId stays boxed and may be null; appendRowsObservable
     * passes both.
     */
    private int orderType;
    private Integer orderTypeId;
    private String sheetKey;
    private String orderNo;
    private String orderDate;
    private String range;

    /**
     * Read only by loadSpreadsheetObservable: headers go to SheetSyncer.setHeaders and sheetData
     * to createSpreadsheet.
     */
    private ArrayList<String> sheetData;
    private ArrayList<String> headers;

    /**
     * Each callback field is read when its public call builds the chain, unlike the other fields,
     * so it has to be set before that call; detailIdCallback serves two branches of
     * syncOrderSheet.
     */
    private OrderSheetManager.StringCallback stringCallback;
    private OrderSheetManager.IntegerCallback integerCallback;
    private OrderSheetManager.PairCallback pairCallback;
    private OrderSheetManager.DoubleCallback doubleCallback;
    private OrderSheetManager.SpreadsheetCallback spreadsheetCallback;
    private OrderSheetManager.DetailIdCallback detailIdCallback;

    // SOF Constructors
    public SheetSyncManager(CompositeSubscription view, Context context) {
        // Unlike the other fields, view is fixed at construction. Every public call passes its
        // chain to view.add.
        this.view = view;
        // The handler is created but not kept
        new OrderDbHandler(context);
    }
    // EOF Constructors

    // SOF Private Helpers
    private Observable<Spreadsheet> loadSpreadsheetObservable() {
        // A new SheetSyncer is made per call, and the checked failures are passed back through
        // Observable.error rather than thrown. UserRecoverableAuthIOException gets its own catch because it
        // is not among the multi-catch types.
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    SheetSyncer syncer = new SheetSyncer();
                    syncer.setHeaders(headers);
                    // createSpreadsheet receives requestType as its first argument, so
                    // setSheetTitle also shapes this request.
                    return Observable.just(syncer.createSpreadsheet(requestType, sheetData));
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                } catch (UserRecoverableAuthIOException e2){
                    return Observable.error(e2);
                }
            }
        });
    }

    /**
     * range is captured when the chain is built while the other arguments come from fields at
     * subscription; syncOrderSheet and syncSalesSheet pass a fixed label string here, not the
     * range field.
     */
    private Observable<Integer> countRowsObservable(final String range) {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    SheetSyncer syncer = new SheetSyncer();
                    return Observable.just(syncer.uploadOrders(sheetName, tabId, sheetKey, rowCount, range, columnCount, startRow, sheetIndex, rowIndex));
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }


    /**
     * ordrTypeId and rows are fixed when the chain is built, while the account, order and sheet
     * details are read from fields at subscription; the emitted Pair goes to pairCallback.
     */
    private Observable<Pair<String,Integer>> appendRowsObservable(final int ordrTypeId, final ArrayList<Pair<String,Integer>> rows) {
        return Observable.defer(new Func0<Observable<Pair<String,Integer>>>() {
            @Override
            public Observable<Pair<String,Integer>> call() {
                try {
                    SheetSyncer syncer = new SheetSyncer();
                        return Observable.just(syncer.postOrderRequest(accountName, orderType, orderNo, orderDate, orderSheetName, requestType, ordrTypeId, rows, orderTypeId));
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * exportRange passes requestType as value and the range field as range, both captured at build
     * time; spreadsheetId is read from its field when the body runs.
     */
    private Observable<String> fetchRangeObservable(final String value, final String range) {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                try {
                    SheetSyncer syncer = new SheetSyncer();
                    return Observable.just(syncer.fetchSheetContent(spreadsheetId, value, range));
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Takes the same field arguments as countRowsObservable but calls runPercentUpdate and emits a
     * Double for doubleCallback.
     */
    private Observable<Double> sumValuesObservable(final String range) {
        return Observable.defer(new Func0<Observable<Double>>() {
            @Override
            public Observable<Double> call() {
                try {
                    SheetSyncer syncer = new SheetSyncer();
                    return Observable.just(syncer.runPercentUpdate(sheetName, tabId, sheetKey, rowCount, range, columnCount, startRow, sheetIndex, rowIndex));
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }
    // EOF Private Helpers

    // SOF Chained Method Callers
    public void syncOrderSheet()
    {
        // requestType must be set through setSheetTitle first, or equals throws
        // NullPointerException; a value matching none of the three labels subscribes nothing, so
        // no callback runs.
        if(requestType.equals("OrderSpreadsheetId")) {
            // This branch and the next both send their Integer to detailIdCallback; only the label
            // passed as range differs.
            view.add(countRowsObservable("OrderSpreadsheetId")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(detailIdCallback));
        } else if(requestType.equals("OrderProductDetail")){
            view.add(countRowsObservable("OrderProductDetail")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(detailIdCallback));
        } else if(requestType.equals("UserDefinedOrder")){
            // Only this label routes to runPercentUpdate and doubleCallback.
            view.add(sumValuesObservable("UserDefinedOrder")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(doubleCallback));
        }

    }

    public void syncSalesSheet() {
        // Uses the fixed label SalesOrderSpreadSheet and reports to integerCallback rather than
        // detailIdCallback.
        view.add(countRowsObservable("SalesOrderSpreadSheet")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integerCallback));
    }

    public void exportRange() {
        // requestType and range are read here at build time, so setter calls made after this do
        // not change the request.
        view.add(fetchRangeObservable(requestType, range)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stringCallback));
    }

    public void appendRows(int ordrTypeId, ArrayList<Pair<String,Integer>> rows) {
        view.add(appendRowsObservable(ordrTypeId, rows)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pairCallback));
    }

    public void loadSheet() {
        // Needs headers, sheetData and requestType set beforehand; a failed create reaches the
        // subscriber as an error rather than as a Spreadsheet.
        view.add(loadSpreadsheetObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spreadsheetCallback));
    }
    // EOF Chained Method Callers

    // SOF Setters
    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setDetailIdCallback(OrderSheetManager.DetailIdCallback detailIdCallback) {
        this.detailIdCallback = detailIdCallback;
    }

    public void setSheetKey(String sheetKey) {
        this.sheetKey = sheetKey;
    }

    public void setTabId(String tabId) {this.tabId = tabId;}

    public void setOrderSheetName(String orderSheetName) {
        this.orderSheetName = orderSheetName;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setAccountName(String accountName) { this.accountName = accountName; }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderTypeId(Integer orderTypeId) { this.orderTypeId = orderTypeId; }
    public void setIntegerCallback(OrderSheetManager.IntegerCallback integerCallback) {
        this.integerCallback = integerCallback;
    }

    public void setPairCallback(OrderSheetManager.PairCallback pairCallback) {
        this.pairCallback = pairCallback;
    }

    public void setStartRow(int startRow) { this.startRow = startRow; }

    public void setStringCallback(OrderSheetManager.StringCallback stringCallback) {
        this.stringCallback = stringCallback;
    }
    public void setDoubleCallback(OrderSheetManager.DoubleCallback doubleCallback) {
        this.doubleCallback = doubleCallback;
    }
    public void setColumnCount(int columnCount) { this.columnCount = columnCount; }
    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public void setSheetData(ArrayList<String> sheetData) {
        this.sheetData = sheetData;
    }

    public void setHeaders(ArrayList<String> headers) {
        this.headers = headers;
    }
    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }
    /**
     * Despite its name, this sets requestType. That field chooses the branch in syncOrderSheet,
     * and loadSpreadsheetObservable, appendRowsObservable and fetchRangeObservable pass it on.
     */
    public void setSheetTitle(String requestType) {
        this.requestType = requestType;
    }
    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }
    public void setSpreadsheetId(String spreadsheetId) {
        this.spreadsheetId = spreadsheetId;
    }
    public void setSpreadsheetCallback(OrderSheetManager.SpreadsheetCallback spreadsheetCallback) {
        this.spreadsheetCallback = spreadsheetCallback;
    }
    // EOF Setters

}
// EOF Class Definition
