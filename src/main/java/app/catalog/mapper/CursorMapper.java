/*
 * Turns rows of Android Cursor results into the catalog's model objects. Each method reads fixed
 * column positions, so it must be paired with a query that returns its columns in that order.
 * Single-row methods read only the current row and leave moving the cursor to the caller. The list
 * and add methods use do-while loops, so the cursor must already sit on a valid row, and it is
 * left past the last one. For a "copy" source, toFilterHolder and toCartEntry fetch the current
 * session and the last stored order through MainActivity.instance to number a new order, while
 * addProductWithPages is fed one row per call and groups consecutive rows into products with
 * pages.
 */
package app.catalog.mapper;

import android.database.Cursor;

import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.FilterHolder;
import app.catalog.model3.Group;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.catalog.model3.OptionItem;
import app.catalog.model3.ProductItem;
import app.store.records.model.ConfigRecord;
import app.facade.DataFacade;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class CursorMapper {
	/**
	 * Replaced by a new OrderSheetManager on every toFilterHolder call and only read within that
	 * call.
	 */
	private OrderSheetManager database;
	/**
	 * Null until toFilterHolder or a "copy" toCartEntry runs; afterwards it holds the session
	 * fetched by the latest such call.
	 */
	private ConfigRecord preferences = null;
	
	/**
	 * Reads columns 0 to 2 of the current row as id, name and count; the cursor is not moved.
	 */
	public Group toBrand(Cursor cursor) {
		Group Brand = new Group();
		Brand.setId(Integer.valueOf(cursor.getInt(0)));
		Brand.setName(cursor.getString(1));
		Brand.setCount(Integer.valueOf(cursor.getInt(2)));
		return Brand;
	}

	/**
	 * Uses a different column layout from toProductDetail: here source is column 3 and sort is
	 * column 2, read as integers together with size from column 0.
	 */
	public MediaItem toProduct(Cursor cursor) {
		MediaItem product = new MediaItem();
		product.setSize(Integer.valueOf(cursor.getInt(0)));
		product.setSlug(cursor.getString(1));
		product.setSort(Integer.valueOf(cursor.getInt(2)));
		product.setSource(cursor.getString(3));
		product.setToken(cursor.getString(4));
		product.setSubtitle(cursor.getString(5));
		product.setHost(cursor.getString(6));
		product.setLabel(cursor.getString(7));
		product.setKey(cursor.getString(8));
		return product;
	}
	
	/**
	 * One orders row (SELECT * FROM orders); addProductWithPages reads the orders part of its
	 * joined rows through this too.
	 */
	public MediaItem toProductDetail(Cursor cursor) {
		MediaItem product = new MediaItem();
		// Column 0 fills both id and size, so the two agree for any row read here; the integer
		// columns are 0, 3, 19, 29 and 33, and index from column 29 is what addProductWithPages
		// groups on.
		product.setId(Integer.valueOf(cursor.getInt(0)));
		// The orders columns in table order, read into the fields OrderDatabase.getAllOrders uses
		// for the same row and the order list, detail and next order number read.
		product.setSize(Integer.valueOf(cursor.getInt(0)));
		product.setSlug(cursor.getString(1));
		product.setSource(cursor.getString(2));
		product.setLevel(Integer.valueOf(cursor.getInt(3)));
		product.setHost(cursor.getString(4));
		product.setRegion(cursor.getString(5));
		product.setToken(cursor.getString(6));
		product.setTag(cursor.getString(7));
		product.setSubtitle(cursor.getString(8));
		product.setPrefix(cursor.getString(9));
		product.setNote(cursor.getString(10));
		product.setComment(cursor.getString(11));
		product.setHash(cursor.getString(12));
		product.setCover(cursor.getString(13));
		product.setThumbnail(cursor.getString(14));
		product.setGenre(cursor.getString(15));
		product.setTitle(cursor.getString(16));
		product.setReason(cursor.getString(17));
		product.setHeading(cursor.getString(18));
		product.setSort(Integer.valueOf(cursor.getInt(19)));
		product.setAlias(cursor.getString(20));
		product.setRef(cursor.getString(21));
		product.setData(cursor.getString(22));
		product.setKind(cursor.getString(23));
		product.setAuthor(cursor.getString(24));
		product.setCategory(cursor.getString(25));
		product.setName(cursor.getString(26));
		product.setKey(cursor.getString(27));
		product.setContent(cursor.getString(28));
		product.setIndex(Integer.valueOf(cursor.getInt(29)));
		product.setCode(cursor.getString(30));
		product.setSummary(cursor.getString(31));
		product.setStatus(cursor.getString(32));
		product.setVersion(Integer.valueOf(cursor.getInt(33)));
		product.setFormat(cursor.getString(34));

		return product;
	}
	
	/**
	 * The first row is read before any moveToNext, so the caller must already have moved the
	 * cursor onto a row; each banner takes columns 0 to 9 and the loop stops when moveToNext
	 * returns false.
	 */
	public ArrayList<BannerText> toBannerList(Cursor cursor) {
		ArrayList<BannerText> banners = new ArrayList<BannerText>();
		do {
             BannerText banner = new BannerText();
			 banner.setId(cursor.getInt(0));
			 banner.setParentId(Integer.valueOf(cursor.getInt(1)));
			 banner.setHeadline(cursor.getString(2));
			 banner.setSubhead(cursor.getString(3));
			 banner.setCaption(cursor.getString(4));
			 banner.setFooter(cursor.getString(5));
			 banner.setTrailer(cursor.getString(6));
			 banner.setBanner(cursor.getString(7));
			 banner.setBadge(cursor.getString(8));
			 banner.setNotes(cursor.getString(9));
			 banners.add(banner);
		 } while (cursor.moveToNext());
		return banners;
	}
	

	/**
	 * Only column 1 is read, into name; every other field keeps its default.
	 */
	public MediaItem toProductWithName(Cursor cursor) {
        MediaItem book = new MediaItem();
		book.setName(cursor.getString(1));
		return book;
	}
	
	/**
	 * Columns 0, 3, 4 and 13 to 16 are not read; quantity is stored as text made from a double, so
	 * a stored 3 becomes "3.0".
	 */
	public CatalogNode toCatalogNode(Cursor cursor) {
		CatalogNode item = new CatalogNode();
		item.setName(cursor.getString(1));
		item.setCode(cursor.getString(2));
		item.setId(Integer.valueOf(cursor.getInt(5)));
		item.setProductId(Integer.valueOf(cursor.getInt(6)));
		item.setUnit(cursor.getString(7));
		item.setPrice(Double.valueOf(cursor.getDouble(8)));
		item.setDiscount(Double.valueOf(cursor.getDouble(9)));
		item.setQuantity(String.valueOf(cursor.getDouble(10)));
		item.setTax(Double.valueOf(cursor.getDouble(11)));
		item.setCurrency(cursor.getString(12));
		item.setDate(cursor.getString(17));

		return item;
	}

	/**
	 * One row of the customer order-item join (OrderDatabase.getCustomerOrderItems): order date (url),
	 * item (label), qty (scale), rate (ratio), amount (keyword), code (alias), uom (name), category (code).
	 */
	public CatalogNode toProductVariant(Cursor cursor) {
		CatalogNode item = new CatalogNode();
		item.setUrl(cursor.getString(1));
		item.setLabel(cursor.getString(7));
		item.setScale(cursor.getDouble(8));
		item.setRatio(cursor.getDouble(9));
		item.setKeyword(cursor.getString(10));
		item.setAlias(cursor.getString(12));
		item.setName(cursor.getString(14));
		item.setCode(cursor.getString(17));
		return item;
	}

	/**
	 * Returns column 8 of the current row, the same column toCatalogNode reads as price.
	 */
	public double readStock(Cursor cursor) {
		double stock = 0;
		stock = cursor.getDouble(8);
		return stock;
	}

	/**
	 * Reads columns 0 to 13 in order, whereas toCatalogNode finds the same fields from column 5
	 * on; quantity again goes through String.valueOf, so 2.5 becomes "2.5" and 4 becomes "4.0".
	 */
	public CatalogNode toCatalogNodeDetail(Cursor cursor) {
		CatalogNode item = new CatalogNode();
		item.setId(Integer.valueOf(cursor.getInt(0)));
		item.setProductId(Integer.valueOf(cursor.getInt(1)));

		item.setUnit(cursor.getString(2));
		item.setPrice(Double.valueOf(cursor.getDouble(3)));
		item.setDiscount(Double.valueOf(cursor.getDouble(4)));
		item.setQuantity(String.valueOf(cursor.getDouble(5)));
		item.setTax(Double.valueOf(cursor.getDouble(6)));
		item.setCurrency(cursor.getString(7));
		item.setTotal(Double.valueOf(cursor.getDouble(8)));
		item.setStatus(cursor.getString(9));
		item.setWeight(Double.valueOf(cursor.getDouble(10)));
		item.setNote(cursor.getString(11));
		item.setDescription(cursor.getString(12));
		item.setSortOrder(Integer.valueOf(cursor.getInt(13)));
		return item;
	}
	
	/**
	 * Collects every row from the current one to the end; columns 20 to 27 are not read, stock,
	 * sort order and minimum quantity come from columns 28 to 30, and price, weight, discount and
	 * stock stay as text.
	 */
	public ArrayList<MediaItem> toProductList(Cursor cursor) {
		ArrayList<MediaItem> products = new ArrayList<MediaItem>();
		do {
			MediaItem product = new MediaItem();
			product.setId(Integer.valueOf(cursor.getInt(0)));
			product.setTitle(cursor.getString(1));
			product.setQuantity(Integer.valueOf(cursor.getInt(2)));
			product.setSku(cursor.getString(3));
			product.setBrand(cursor.getString(4));
			product.setDescription(cursor.getString(5));
			product.setPrice(cursor.getString(6));
			product.setWeightTotal(cursor.getString(7));
			product.setColor(cursor.getString(8));
			product.setDimensions(cursor.getString(9));
			product.setMaterial(cursor.getString(10));
			product.setTag(cursor.getString(11));
			product.setKeywords(cursor.getString(12));
			product.setUnit(cursor.getString(13));
			product.setBarcode(cursor.getString(14));
			product.setNotes(cursor.getString(15));
			product.setStatus(cursor.getString(16));
			product.setCategoryId(Integer.valueOf(cursor.getInt(17)));
			product.setDiscount(cursor.getString(18));
			product.setCategoryName(cursor.getString(19));
			product.setStock(cursor.getString(28));
			product.setSortOrder(Integer.valueOf(cursor.getInt(29)));
			product.setMinQuantity(cursor.getString(30));
			products.add(product);
		} while (cursor.moveToNext());
		return products;
	}

	public OptionItem toOption(Cursor cursor) {
		OptionItem contact = new OptionItem();
		contact.setId(cursor.getInt(0));
		contact.setName(cursor.getString(1));
		contact.setValue(cursor.getString(2));
		contact.setType(cursor.getString(3));
		return contact;
	}
	
	/**
	 * Column 0 is not read; source through region come from columns 1 to 7.
	 */
	public MediaMetadata toMetadata(Cursor cursor){
		MediaMetadata location= new MediaMetadata();
		location.setSource(cursor.getString(1));
		location.setLanguage(cursor.getString(2));
		location.setDescription(cursor.getString(3));
		location.setCategory(cursor.getString(4));
		location.setFormat(cursor.getString(5));
		location.setName(cursor.getString(6));
		location.setRegion(cursor.getString(7));
		return location;
		
	}
	
	/**
	 * Starts at column 1, so the row's column 0 is skipped and id comes from column 1.
	 */
	public DisplayStyle toDisplayStyle(Cursor cursor) {
		DisplayStyle oReview = new DisplayStyle();
		oReview.setId(cursor.getInt(1));
		oReview.setName(cursor.getString(2));
		oReview.setFontFamily(cursor.getString(3));
		oReview.setFontSize(cursor.getString(4));
		oReview.setTextColor(cursor.getString(5));
		oReview.setBackgroundColor(cursor.getString(6));
		oReview.setBorderColor(cursor.getString(7));
		oReview.setAlignment(cursor.getString(8));
		oReview.setPadding(cursor.getString(9));
		oReview.setMargin(cursor.getString(10));
		return oReview;
	}
	
	/**
	 * Reads columns 0 to 13, with column 0 going into orderId rather than id.
	 */
	public MediaItem toOrderProduct(Cursor cursor) {
		MediaItem order = new MediaItem();
		order.setOrderId(Integer.valueOf(cursor.getInt(0)));
		order.setName(cursor.getString(1));
		order.setTitle(cursor.getString(2));
		order.setSku(cursor.getString(3));
		order.setBrand(cursor.getString(4));
		order.setDescription(cursor.getString(5));
		order.setModelNumber(cursor.getString(6));
		order.setPrice(cursor.getString(7));
		order.setStatus(cursor.getString(8));
		order.setCategoryName(cursor.getString(9));
		order.setTax(cursor.getString(10));
		order.setCurrency(cursor.getString(11));
		order.setUpdatedAt(cursor.getString(12));
		order.setCreatedAt(cursor.getString(13));
		return order;
	}

	/**
	 * Fills the summary through setSummaryText, so getSummaryText returns column 4 while
	 * getSummary stays empty; the ProductItem setters turn null strings into "".
	 */
	public ArrayList<ProductItem> toProductItemList(Cursor cursor){
		ArrayList<ProductItem> items = new ArrayList<ProductItem>();
		do {
			ProductItem item = new ProductItem();
			item.setPosition(cursor.getInt(0));
			item.setBrandName(cursor.getString(1));
			item.setColor(cursor.getString(2));
			item.setUnit(cursor.getString(3));
			item.setSummaryText(cursor.getString(4));
			item.setImageUrl(cursor.getString(5));
			item.setCategory(cursor.getString(6));
			item.setSubtitle(cursor.getString(7));
			item.setCode(cursor.getString(8));
			item.setSize(cursor.getString(9));
			items.add(item);
		} while (cursor.moveToNext());
		return items;

	}

	/**
	 * source must not be null, since equals is called on it; the session and the order store are
	 * fetched anew on each call.
	 */
	public FilterHolder toFilterHolder(Cursor cursor, String source) {
		FilterHolder item = new FilterHolder();
		 preferences = new ConfigRecord();
		 preferences = new DataFacade(MainActivity.instance).getCurrentSession();
		 database = new OrderSheetManager(MainActivity.instance);
		// Only "copy" builds a number and index for a new order; any other value reads them from
		// columns 1 and 2 of the row.
		if(source.equals("copy")) {
			// A copy takes its number and index from the session, or continues after the last order
			String oNo = "";
			// The session order number is trimmed; with none stored, oNo stays empty.
			if (preferences.getOrderNumber() != null && !preferences.getOrderNumber().equals(""))
				oNo = preferences.getOrderNumber().trim();
			    Integer oIndex = 0;
			// A session index is parsed with Integer.valueOf, so a non-numeric value throws
			// NumberFormatException.
			if (preferences.getOrderIndex() != null && !preferences.getOrderIndex().equals("")) {
                  oIndex = Integer.valueOf(preferences.getOrderIndex());
			} else {
				// Without a session index, the next index follows the last stored order: index 41
				// gives 42, a null index with size 12 gives 13, and with both null it is 1.
				MediaItem pi = database.getLastOrder();
				if (pi.getIndex() != null && !pi.getIndex().equals("")) {
					Integer sort = Integer.valueOf(pi.getIndex().intValue() + 1);
					oIndex = sort;

				} else if (pi.getSize() != null && !pi.getSize().equals("")) {
					Integer sort = Integer.valueOf(pi.getSize().intValue() + 1);
					oIndex = sort;

				} else {
					oIndex = Integer.valueOf(1);
				}

			}
			item.setOrderIndex(oIndex);
			item.setOrderNumber(oNo);
			// Customer name, date, customer id and status come from columns 3 to 6 in both
			// branches.
			item.setCustomerName(cursor.getString(3));
			item.setDate(cursor.getString(4));
			item.setCustomerId(Integer.valueOf(cursor.getInt(5)));
			item.setStatus(Integer.valueOf(cursor.getInt(6)));
		} else {
			item.setOrderIndex(Integer.valueOf(cursor.getInt(1)));
			item.setOrderNumber(cursor.getString(2));
			item.setCustomerName(cursor.getString(3));
			item.setDate(cursor.getString(4));
			item.setCustomerId(Integer.valueOf(cursor.getInt(5)));
			item.setStatus(Integer.valueOf(cursor.getInt(6)));
		}
		return item;
	}
	
	/**
	 * One osc_order_attribute_DETAIL row (id, orderId_no, orderId_series, key, value, sort_order).
	 * For a "copy" the row is given the series and number of the order being made, found as in
	 * toFilterHolder; any other source keeps the stored order.
	 */
	public Attachment toCartEntry(Cursor cursor, String source) {
		Attachment entry = new Attachment();
		// Key and path both take column 3, and value and label both take column 4.
		entry.setKey(cursor.getString(3));
		entry.setValue(cursor.getString(4));
		entry.setPath(cursor.getString(3));
		entry.setLabel(cursor.getString(4));
		entry.setSortOrder(cursor.getString(5));
		// The number is kept as a string: a session index "7" is used as is; otherwise last index
		// 8 gives "9", a null index with size 4 gives "5", and both null give "1".
		if (source.equals("copy")) {
			preferences = new DataFacade(MainActivity.instance).getCurrentSession();
			String series = preferences.getOrderNumber() != null ? preferences.getOrderNumber().trim() : "";
			String number;
			if (preferences.getOrderIndex() != null && !preferences.getOrderIndex().equals("")) {
				number = preferences.getOrderIndex();
			} else {
				MediaItem last = new OrderSheetManager(MainActivity.instance).getLastOrder();
				number = String.valueOf(last.getIndex() != null ? last.getIndex() + 1 : (last.getSize() != null ? last.getSize() + 1 : 1));
			}
			entry.setOrderIdSeries(series);
			entry.setOrderIdNo(number);
		} else {
			entry.setOrderIdNo(cursor.getString(1));
			entry.setOrderIdSeries(cursor.getString(2));
		}
		return entry;
	}

	/**
	 * Appends to the caller's list and returns that same list; the cursor must be on a row first,
	 * and the loop reads to the end.
	 */
	public ArrayList<BannerText> addBanners(Cursor cursor, ArrayList<BannerText> descriptions) {
		do {
             BannerText description = new BannerText();
			description.setId(cursor.getInt(0));
			description.setGroupId(Integer.valueOf(cursor.getInt(1)));
			description.setType(cursor.getString(2));
			description.setTitle(cursor.getString(3));
			description.setText(cursor.getString(4));
			description.setImageUrl(cursor.getString(5));
			description.setLinkUrl(cursor.getString(6));
			description.setColor(cursor.getString(7));
			description.setFontSize(cursor.getString(8));
			descriptions.add(description);
		} while (cursor.moveToNext());
		return descriptions;
	}

	public ArrayList<MediaItem> addProductWithPages(Cursor cursor, ArrayList<MediaItem> products) {
		// The row is read as a full order before it is known whether it starts a product; when it
		// only adds a page, this object is dropped.
		MediaItem product = toProductDetail(cursor);
		
		// Rows with the same index as the last product add a page to it instead of a new product
		if(products.size() == 0) {
			// Pages come from columns 37 to 42, past the orders columns toProductDetail reads; a
			// product that starts a group gets a fresh list holding this first page.
			ArrayList<BannerText> pages = new ArrayList<BannerText>();
			BannerText page = new BannerText();
			page.setTitle(cursor.getString(37));
			page.setSubhead(cursor.getString(38));
			page.setCaption(cursor.getString(39));
			page.setFooter(cursor.getString(40));
			page.setTrailer(cursor.getString(41));
			page.setBanner(cursor.getString(42));
			pages.add(page);
			product.setPages(pages);
			products.add(product);
		} else {
     	  // Only the last product is compared, so rows must arrive sorted with equal indexes
     	  // adjacent, and Objects.equals also counts two null indexes as a match; for example,
     	  // indexes 5, 5, 6 give two products, the first holding two pages.
     	  if(Objects.equals(products.get(products.size()-1).getIndex(), product.getIndex())) {
     		  MediaItem last = products.get(products.size()-1);
     		 BannerText page = new BannerText();
 			page.setTitle(cursor.getString(37));
 			page.setSubhead(cursor.getString(38));
 			page.setCaption(cursor.getString(39));
 			page.setFooter(cursor.getString(40));
 			page.setTrailer(cursor.getString(41));
 			page.setBanner(cursor.getString(42));
 			// Products added by this method always have a page list, which is extended in place;
 			// setPages then stores the same list back.
 			ArrayList<BannerText> pages  = last.getPages();
 			pages.add(page);
 			last.setPages(pages);
     	  } else {
	    	  ArrayList<BannerText> pages = new ArrayList<BannerText>();
				BannerText page = new BannerText();
				page.setTitle(cursor.getString(37));
				page.setSubhead(cursor.getString(38));
				page.setCaption(cursor.getString(39));
				page.setFooter(cursor.getString(40));
				page.setTrailer(cursor.getString(41));
				page.setBanner(cursor.getString(42));
				pages.add(page);
				product.setPages(pages);
				products.add(product);
     	  }
     	  }
		
		
		return products;
	}
	
	
	/**
	 * Appends rows from the current one to the end onto the caller's list; keyword goes through
	 * String.valueOf of a double, so 2 becomes "2.0".
	 */
	public ArrayList<CatalogNode> addCatalogNodes(Cursor cursor, ArrayList<CatalogNode> items) {
        do {
			 CatalogNode item = new CatalogNode();
			 // One quote_item row, into the fields the quote insert writes them from and the quote
			 // detail, its share text and the quote-to-cart copy read.
			 item.setStockId(Integer.valueOf(cursor.getInt(0)));
			 item.setHolderId(Integer.valueOf(cursor.getInt(1)));
			 item.setLabel(cursor.getString(2));
			 item.setScale(Double.valueOf(cursor.getDouble(3)));
			 item.setRatio(Double.valueOf(cursor.getDouble(4)));
			 item.setKeyword(String.valueOf(cursor.getDouble(5)));
			 item.setWidth(Double.valueOf(cursor.getDouble(6)));
			 item.setAlias(cursor.getString(7));
			 item.setHeight(Double.valueOf(cursor.getDouble(8)));
			 item.setName(cursor.getString(9));

			 items.add(item);
		 } while (cursor.moveToNext());
		return items;
	}
	
	
	/**
	 * Adds one summary node per call from the current row and does not move the cursor; column 5
	 * is parsed from text by Double.valueOf, so null throws NullPointerException and non-numeric
	 * text throws NumberFormatException.
	 */
	public void addCatalogNodeTotal(ArrayList<CatalogNode> items, Cursor rs) { 
		 CatalogNode stockHolderDetails = new CatalogNode();
		 stockHolderDetails.setOrderId(Integer.valueOf(rs.getInt(0)));
		 stockHolderDetails.setUrl(rs.getString(1));
		 stockHolderDetails.setPrefix(rs.getString(2));
		 stockHolderDetails.setSummary(rs.getString(4));
		 // DecimalFormat uses US symbols, so the decimal separator is a point whatever the
		 // device locale.
		 DecimalFormat decimalFormat = new DecimalFormat();
		 decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		 decimalFormat.setDecimalSeparatorAlwaysShown(false);
		  // Suffix is column 9 times column 5: 2.5 and "4" give 10.0, written "10" because the
		  // separator is not forced for whole numbers.
		  String total = decimalFormat.format(rs.getDouble(9) *  Double.valueOf(rs.getString(5)));
		 stockHolderDetails.setSuffix(total);
		 stockHolderDetails.setAlias(rs.getString(6));
		 stockHolderDetails.setLabel(rs.getString(8));
		 stockHolderDetails.setScale(Double.valueOf(rs.getDouble(9)));
		items.add(stockHolderDetails);
	}
}
