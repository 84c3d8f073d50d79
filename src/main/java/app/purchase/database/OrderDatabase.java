/*
 * Reads the local purchase_order table for three date-based views: the orders of one day, the
 * distinct order dates of the last thirty days, and orders whose delivery_date runs up to today.
 * Each query wraps its read in a transaction. In finally, that transaction is marked successful
 * and ended, and then the database and cursor are closed. On an exception the method logs and
 * returns the list as it stood, which is empty unless rows had already been added.
 */
package app.purchase.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.data.catalog.cursor.CursorMapper;
import app.catalog.model3.MediaItem;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OrderDatabase extends LocalDataStore {
	private CursorMapper mapper = new CursorMapper();
	private DateRangeHelper dateObj;
	/**
	 * Overwritten with today's date by each call to getPurchaseDates.
	 */
	private String endDate;

	public OrderDatabase(Context context) {
		super(context);
		dateObj = new DateRangeHelper(context);
	}

	/**
	 * The bounds are the day string as given and the same string plus 24:00:00 and a trailing
	 * space. Rows strictly between them or equal to either bound match, so for a day D the value D
	 * 09:30:00 sorts after D and before D 24:00:00 and is returned.
	 */
	public ArrayList<MediaItem> getOrdersOnDate(String date) {
		ArrayList<MediaItem> hashmapArrayList = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		String filterQuery = " SELECT * FROM purchase_order WHERE " +
				"(date> ? " +
				"AND date< ?) OR " +
				"(date= ? OR date= ?)";
		String dayStart = String.valueOf(date);
		String dayEnd = date + " 24:00:00 ";
		db.beginTransaction();
		Cursor cursor = db.rawQuery(filterQuery, new String[]{dayStart, dayEnd, dayStart, dayEnd});

		try {
			// No rows leaves the starting empty list; the mapper is only handed a cursor already
			// on its first row.
			if (cursor.moveToFirst()) {
				hashmapArrayList = new ArrayList<>();
				hashmapArrayList = mapper.toOrderItemList(cursor);
			}
		} catch (Exception e) {
			Log.d("OrderCollectionDb", "getFilteredOrder" + e);
			e.printStackTrace();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			cursor.close();
		}
		return hashmapArrayList;
	}

	public ArrayList<MediaItem> getPurchaseDates() {

		ArrayList<MediaItem> itemArrayList = new ArrayList<>();

		String currentDate = dateObj.thirtyDaysAgoDate();
		endDate = dateObj.getCurrentDbDate();

		SQLiteDatabase db = getReadableDatabase();
		// The bounds are joined into the SQL text itself, with 00:00:00 and 24:00:00 plus a
		// trailing space appended to each.
		String sqlQuery = " SELECT DISTINCT date FROM purchase_order " +
				"WHERE (date> '" + currentDate + " 00:00:00 ' " +
				"AND date< '" + endDate + " 24:00:00 ') OR " +
				"(date= '" + currentDate + " 00:00:00 ' OR date= '" + endDate + " 24:00:00 ')";
		db.beginTransaction();
		Cursor cursor = db.rawQuery(sqlQuery, null);
		try {
			// On a fresh cursor moveToNext lands on the first row, so the do-while visits each row
			// once and stores its date in a MediaItem hash.
			if (cursor.moveToNext()) {
				itemArrayList = new ArrayList<>();
				do {

					MediaItem poAddressObj = new MediaItem();
					poAddressObj.setHash(cursor.getString(0));
					itemArrayList.add(poAddressObj);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d("PurchaseCollectionDb", "getPurchaseAddresses" + e);
			e.printStackTrace();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			cursor.close();
		}
		return itemArrayList;
	}

	public ArrayList<MediaItem> getOrdersByDeliveryDate(String delivery_date, String dateType, String scheduledOn) {
		ArrayList<MediaItem> itemArrayList =new ArrayList<>();
		// Today's date comes from a DateRangeHelper built on the static MainActivity.instance,
		// while FDate comes from the helper held in the field.
		String todayFormatted = new DateRangeHelper(MainActivity.instance).getCurrentDbDate();
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 11);
		int year = calendar.get(Calendar.YEAR);
		int mnth = calendar.get(Calendar.MONTH);
		int dt = calendar.get(Calendar.DATE);
		// Calendar.MONTH counts from 0, so the +1 writes the third month as 3 in the
		// day/month/year string given to formatDateUs.
		String from = ""+dt+"/"+(mnth + 1)+"/"+year;
		String FDate = dateObj.formatDateUs(from);
		String getFilterQuery = null;

		int switchInteger = -1;
		if (delivery_date != null  && !delivery_date.equals("")) {
			// switchInteger becomes 0 only when the hash equals the case constant and equals then
			// confirms the exact text po_delivery_date.
			switch (delivery_date.hashCode()) {
				case 1676532441:
					if (delivery_date.equals("po_delivery_date")) {
						switchInteger = 0;
					}
					break;
			}
			switch (switchInteger) {
				case 0:
					// Selects orders from FDate to the end of today, latest delivery first.
					String dfQuery=" SELECT * FROM purchase_order " +
							"WHERE ((delivery_date> '" + FDate + "' " +
							"AND delivery_date< '" + todayFormatted + " 24:00:00 ') OR " +
							"(delivery_date= '" + FDate + "' OR delivery_date= '" + todayFormatted + " 24:00:00 '))" +
							" ORDER BY delivery_date DESC";
					getFilterQuery = dfQuery;
					break;
			}
		}

		// For any other delivery_date, or null or empty, getFilterQuery stays null and the empty
		// list is returned.
		if (getFilterQuery == null) {
			return itemArrayList;
		}
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.rawQuery(getFilterQuery, null);

		try {
			if (cursor.moveToFirst()) {
				itemArrayList = new ArrayList<>();
				itemArrayList = mapper.toOrderItemList(cursor);
			}
		} catch (Exception e) {
			Log.d("OrderCollectionDb", "getOrderAddresses" + e);
			e.printStackTrace();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			cursor.close();
		}
		return itemArrayList;
	}

}
