package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import sales.order.sheets.OrderSheetManager;

/** Quote share (jobs.md §2.6 S17) from the quote detail screen. */
public class QuoteShareJobsTest extends AppTest {

    /** S17: a stored quote of 2 x Tea at 10, shared as text: the text carries the line and the quote's total in its currency. */
    @Test
    public void shareQuoteAsText() {
        MediaItem q = new MediaItem();
        q.setSlug("2026/12/18 10:00:00"); q.setSource("Asha Traders"); q.setHost(""); q.setRegion("2.0");
        q.setToken("20.0"); q.setTag("2.0"); q.setSubtitle("Rs"); q.setHeading("2.0"); q.setName("C1"); q.setKey("");
        CatalogNode line = new CatalogNode();
        line.setLabel("Tea"); line.setRatio(10.0); line.setScale(2.0); line.setKeyword("20.0");
        line.setWidth(1.0); line.setAlias("P1"); line.setHeight(1.0); line.setName("Kg");
        ArrayList<CatalogNode> lines = new ArrayList<>(); lines.add(line);
        Product customer = new Product(); customer.setBrand("C1"); customer.setAttributes(new ArrayList<ProductInfo>());
        assertTrue(new OrderSheetManager(main).insertWithItems(q, lines, customer) > 0);
        Bundle b = new Bundle();
        b.putInt("quote_id", 1);
        Fragment detail = open("quote_detail", b);
        view(detail, R.id.ll_fab_share).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_as_text).performClick();
        idle();
        Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Tea") && text.contains(main.getString(R.string.grand_amount_share) + "Rs 20"));
    }
}
