/*
 * Turns the row a Cursor currently points at into catalog model objects by fixed column positions,
 * so each reader depends on the column order of the query that produced the cursor. Every reader
 * except readOptions reads one row and leaves the cursor where it is; readOptions walks forward to
 * the end. appendCustomerRow reads a wide row, with columns 0 to 15 as a Product and 16 to 23 as
 * one ProductInfo option. It folds consecutive rows with the same brand into one Product that
 * holds all their options.
 */
package app.data.cursor;

import android.content.Context;
import android.database.Cursor;

import app.catalog.model.CategoryInfo;
import app.catalog.model.ItemDetail;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.order.shipping.CountedItem;

import java.util.ArrayList;

public class CursorMapper {

	public CursorMapper(Context Context) {

	}

	/**
	 * Reads the option part of the wide rows handled by appendCustomerRow, which follows the
	 * product's columns 0 to 15.
	 */
	private ProductInfo readOption(Cursor c) {
		ProductInfo option = new ProductInfo();
		option.setBrand(c.getString(16));
		option.setImageUrl(c.getString(17));
		option.setCategory(c.getString(18));
		option.setPrice(c.getString(19));
		option.setThumbUrl(c.getString(20));
		option.setUnit(c.getString(21));
		option.setQuantity(c.getInt(22));
		option.setName(c.getString(23));
		return option;
	}

	public CategoryInfo readAttributeDetail(Cursor c) {
		CategoryInfo attributeDetail = new CategoryInfo();
		attributeDetail.setId(c.getInt(0));
		attributeDetail.setName(c.getString(1));
		attributeDetail.setSlug(c.getString(2));
		// imageUrl comes from column 3; AdditionalAttributeAdapter matches it against an
		// ItemDetail sku.
		attributeDetail.setImageUrl(c.getString(3));
		attributeDetail.setLabel(c.getString(4));
		return attributeDetail;
	}

	/**
	 * The do-while reads before it checks, so the cursor must already sit on a valid row, for
	 * example after moveToFirst returned true. It returns with the cursor moved past the last row.
	 */
	public ArrayList<ProductInfo> readOptions(Cursor c) {
		ArrayList<ProductInfo> options = new ArrayList<ProductInfo>();
		do {
			ProductInfo option = new ProductInfo();
			option.setCode(c.getInt(0));
			option.setName(c.getString(1));
			option.setBrand(c.getString(2));
			option.setCategory(c.getString(3));
			option.setImageUrl(c.getString(4));
			option.setThumbUrl(c.getString(5));
			option.setPrice(c.getString(6));
			option.setUnit(c.getString(7));
			option.setQuantity(c.getInt(8));
			options.add(option);

		} while (c.moveToNext());
		return options;
	}

	/**
	 * Fills only name, brand and barcode, from columns 1, 4 and 11 of the same layout readCustomer
	 * uses.
	 */
	public Product readCustomerSummary(Cursor c) {
		Product p = new Product();
		p.setName(c.getString(1));
		p.setBrand(c.getString(4));
		p.setBarcode(c.getString(11));
		return p;
	}

	public Product readCustomer(Cursor c) {
		Product p = new Product();
		p.setStock(c.getInt(0));
		p.setName(c.getString(1));
		p.setCode(c.getString(2));
		p.setDiscount(c.getString(3));
		p.setBrand(c.getString(4));
		p.setUnit(c.getString(5));
		p.setColor(c.getString(6));
		p.setImageUrl(c.getString(7));
		p.setSize(c.getString(8));
		p.setMaterial(c.getString(9));
		p.setOrigin(c.getString(10));
		p.setBarcode(c.getString(11));
		p.setNote(c.getString(12));
		p.setId(c.getInt(13));
		p.setUrl(c.getString(14));
		p.setSummary(c.getString(15));
		return p;
	}

	public CountedItem readCategory(Cursor c) {
		CountedItem tag = new CountedItem();
		tag.setQuantity(c.getInt(0));
		tag.setLabel(c.getString(1));
		return tag;
	}

	public ItemDetail readAttributeValue(Cursor c) {
		new ItemDetail();
		ItemDetail group = new ItemDetail();
		group.setQuantity(c.getInt(0));
		// Column 1 becomes the sku that AdditionalAttributeAdapter shows as the row id and uses as
		// its match key.
		group.setSku(c.getString(1));
		group.setPriority(c.getInt(2));
		group.setDescription(c.getString(3));
		group.setTitle(c.getString(4));
		return group;
	}

	public ArrayList<Product> appendCustomerRow(Cursor c,
			ArrayList<Product> customers) {
		Product mainOption = new Product();
		mainOption.setStock(c.getInt(0));
		mainOption.setName(c.getString(1));
		mainOption.setCode(c.getString(2));
		mainOption.setDiscount(c.getString(3));
		mainOption.setBrand(c.getString(4));
		mainOption.setUnit(c.getString(5));
		mainOption.setColor(c.getString(6));
		mainOption.setImageUrl(c.getString(7));
		mainOption.setSize(c.getString(8));
		mainOption.setMaterial(c.getString(9));
		mainOption.setOrigin(c.getString(10));
		mainOption.setBarcode(c.getString(11));
		mainOption.setNote(c.getString(12));
		mainOption.setId(c.getInt(13));
		mainOption.setUrl(c.getString(14));
		mainOption.setSummary(c.getString(15));
		// With an empty list the first row always starts a new Product.
		if (customers.size() == 0) {
			ArrayList<ProductInfo> options = new ArrayList<ProductInfo>();
			ProductInfo option = readOption(c);
			options.add(option);
			mainOption.setAttributes(options);
			customers.add(mainOption);
		} else {
			// Only the last Product is compared, ignoring case, so rows must arrive grouped by
			// brand. Brands A, a, B, A give three Products: A with two options, B with one, and A
			// with one.
			if (customers.get(customers.size() - 1).getBrand()
					.equalsIgnoreCase(mainOption.getBrand())) {
				// When rows are merged, the Product fields just read from this row are dropped and
				// only its option is kept.
				mainOption = customers.get(customers.size() - 1);
				ProductInfo option = readOption(c);
				ArrayList<ProductInfo> options = mainOption.getAttributes();
				options.add(option);
				mainOption.setAttributes(options);
			} else {
				ArrayList<ProductInfo> options = new ArrayList<ProductInfo>();
				ProductInfo option = readOption(c);
				options.add(option);
				mainOption.setAttributes(options);
				customers.add(mainOption);
			}
		}
		// The same list is changed in place and returned.
		return customers;
	}
}
