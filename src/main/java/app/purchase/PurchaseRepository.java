/*
 * Serves purchase orders by handing each request to one of two local database helpers:
 * OrderDatabase for date-based order lists, and PurchaseOrderDbHandler for single orders, their
 * items and addresses, and saving. Each query method first reads the boolean resource
 * isDataBringFromWeb. Only when it is false does the call reach a helper; otherwise the method
 * returns the value it started with. Both helpers are created once in the constructor from the
 * same Context, which is kept for the resource lookups.
 */
package app.purchase;

import android.content.Context;
import android.util.Log;

import app.data.cache.model.Listing;
import app.purchase.database.OrderDatabase;
import app.purchase.database.PurchaseOrderDbHandler;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class PurchaseRepository{
   private OrderDatabase database;
	private Context context;
	private PurchaseOrderDbHandler localSource;
	public PurchaseRepository(Context context) {
		this.context=context;
		localSource=new PurchaseOrderDbHandler(context);
		database=new OrderDatabase(context);
	}

	/**
	 * startDate reaches OrderDatabase as its delivery_date selector, and endDate and dateType fill
	 * its other two parameters, so any startDate other than po_delivery_date returns an empty
	 * list.
	 */
	public ArrayList<MediaItem> getOrdersInRange(String startDate, String endDate,
												 String dateType)
	{
		ArrayList<MediaItem> orderItemList=new ArrayList<>();
		// In web mode the helper is skipped and this empty list is returned.
		if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){

			orderItemList=database.getOrdersByDeliveryDate(startDate,endDate,dateType);
		}

		return orderItemList;
	}

	public BannerText getOrderSummary(String orderId, int dob) {

		BannerText objToCustomer=new BannerText();
		if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){

			objToCustomer=localSource.getOrderAddresses(orderId,dob);
		}
		return objToCustomer;
	}

	/**
	 * Yields the distinct order dates from thirty days ago up to today, one per MediaItem hash.
	 */
	public ArrayList<MediaItem> getPurchaseDates() {

		ArrayList<MediaItem> orderItemList=new ArrayList<>();
		if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){

			orderItemList=database.getPurchaseDates();
		}

		return orderItemList;

	}

	/**
	 * tableRowSelected is treated as one day; see OrderDatabase.getOrdersOnDate for the bounds it
	 * gets.
	 */
	public ArrayList<MediaItem> getFilteredOrders(String tableRowSelected) {

		ArrayList<MediaItem> orderItemList=new ArrayList<>();
		if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){

			orderItemList=database.getOrdersOnDate(tableRowSelected);
		}

		return orderItemList;
	}

	/**
	 * Returns the number of address rows deleteOrderAddresses removed, or 0 in web mode.
	 */
	public int deleteOrderAddresses(String orderSeries, Integer orderNo) {

		int count=0;
		if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){

			count=localSource.deleteOrderAddresses(orderSeries, orderNo);
		}

		return count;
	}

	public ArrayList<CatalogNode> getOrderItems(String orderId, Integer shipId) {

        ArrayList<CatalogNode> orderItemList=new ArrayList<>();
		if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){

			orderItemList= localSource.getPurchaseOrderItems(orderId, shipId);
		}
		Log.d("orderItemList",""+orderItemList);
		return orderItemList;
	}

	/**
	 * In web mode, getDefaultOrder and getLatestOrder both give a new empty MediaItem, not null.
	 */
	public MediaItem getDefaultOrder() {

        MediaItem orderObj=new MediaItem();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){

           orderObj= localSource.getLastRowId();
        }
        return orderObj;
	}

	public MediaItem getLatestOrder() {
        MediaItem orderObj=new MediaItem();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){

            orderObj= localSource.getLastPurchaseOrder2();
        }
        return orderObj;
	}

	/**
	 * Saves the order, items, addresses and notification entries through one handler call and
	 * returns the id it reports; web mode returns an empty string.
	 */
	public String buildOrderReport(MediaItem poObj, ArrayList<CatalogNode> purchaseOrderItemsList, ArrayList<InvoiceItem> orderAddressList, ArrayList<InvoiceHeader> notifyList)
	{
		String orderId = "";

		if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
			orderId = localSource.savePurchaseOrder(poObj,purchaseOrderItemsList,orderAddressList, notifyList);
		}
		return orderId;
	}

	/**
	 * Returns the response string from updateOrder, or an empty string when no local update runs.
	 */
	public String buildShipmentReport(ArrayList<CatalogNode> porderItemsList, ArrayList<InvoiceItem> notifyOrderItemList, ArrayList<InvoiceHeader> notifyList, Listing notifyFromPreference, String dbId, int pendingOrdersQty)
	{
		String response="";
		if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
			response=localSource.updateOrder(porderItemsList,notifyOrderItemList,notifyList,notifyFromPreference,dbId, pendingOrdersQty);
		}
		return response;
	}

	/**
	 * Gives false in web mode without any lookup.
	 */
	public Boolean isItemAvailable(String productCode, Integer productNace)
	{
		Boolean poStatus = false;
		if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
			poStatus = localSource.isOrderExists(productCode,productNace);
		}
		return poStatus;
	}

	public MediaItem findOrder(String pDate,int pType){

		MediaItem mediaOrderObj=new MediaItem();

		if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){

			mediaOrderObj=localSource.getPurchaseOrder(pDate,pType);
		}

		return mediaOrderObj;
	}
}
