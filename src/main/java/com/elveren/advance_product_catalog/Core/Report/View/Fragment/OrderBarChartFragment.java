/*
 * Draws a bar chart of daily order counts, from a start date supplied by AppUtils up to today, for
 * either sales or purchase orders as chosen by the "Graph" argument. onCreateView binds the views
 * and creates the two order stores and the utility object, then reads the argument and runs one of
 * two parallel pipelines. Each pipeline loads orders into a field list and counts orders per date
 * while the slugs still hold the stored format. It then rewrites the slugs into chart format,
 * matches them against each day of the range to make one bar per day with orders, and maps each
 * bar's day-of-month to its label position. Errors are printed and swallowed, so a failure leaves
 * the chart partly set up or empty.
 */
package com.elveren.advance_product_catalog.Core.Report.View.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.catalog.repository2.CatalogRepository;
import sales.order.sheets.OrderSheetManager;
import app.catalog.model3.MediaItem;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OrderBarChartFragment extends Fragment{

    //global variable declaration
    private BarChart barChart;
    /**
     * Data last handed to barChart; whichever populate method runs rebuilds it.
     */
    private BarData chartData;
    /**
     * Gives the pending orders and the per-date lookups for the sales chart; bindViews creates it
     * with the host activity.
     */
    private OrderSheetManager salesDatabase;
    /**
     * Gives all orders and the per-date lookups for the purchase chart.
     */
    private CatalogRepository purchaseDatabase;
    private AppUtils appUtils;
    /**
     * Shared by the sales steps: loaded in setupSalesChart, then changed in place (count, then
     * slug) and finally read by collectSalesEntries.
     */
    private ArrayList<MediaItem> salesOrders;
    /**
     * Shared by the purchase steps in the same way as salesOrders.
     */
    private ArrayList<MediaItem> purchaseOrders;
    private TextView horizontalTitle, verticalTitle;
    private Bundle arguments;
    /**
     * "sales" or "purchase" selects a chart; any other value draws nothing.
     */
    private String graphType;
    //View
    private View rootView;

    public OrderBarChartFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindViews must come before appUtils.onStateChangeStart because it creates appUtils.
        // readGraphArgument must come after, since the date range reads the last date from
        // appUtils.
        rootView = inflater.inflate(R.layout.fragment_bar_chart, container, false);
        // The action bar comes from the static MainActivity.instance rather than from
        // getActivity(), so that activity must already exist when this view is created.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.graph));
        actionBar.setDisplayShowHomeEnabled(true);
        bindViews();
        appUtils.onStateChangeStart(getActivity());
        readGraphArgument();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //report changed the screen
        Analytics.getInstance().trackScreen("graph_report");
    }

    //set gui compornents
    private void bindViews() {
        horizontalTitle = rootView.findViewById(R.id.tvHorizontalTitle);
        verticalTitle = rootView.findViewById(R.id.tvVerticalTitle);
        barChart = rootView.findViewById(R.id.barChart);
        salesDatabase = new OrderSheetManager(getActivity());
        purchaseDatabase = new CatalogRepository(getActivity());
        appUtils = new AppUtils(getActivity());
        verticalTitle.setText(R.string.order_pdf);
        verticalTitle.setRotation(270);
        horizontalTitle.setText(R.string.date_header);
    }

    //read graph parameter
    private void readGraphArgument() {
        // Without arguments or without the "Graph" key, no chart is set up and the BarChart stays
        // empty.
        if (getArguments() != null) {
            arguments = getArguments();
            if (arguments != null && arguments.containsKey("Graph")) {
                graphType = arguments.getString("Graph");
                setupChartForGraph();
            }
        }
    }

    //draw chart based on the parameter
    private void setupChartForGraph() {
        switch (graphType) {
            case "sales":
                setupSalesChart();
                break;
            case "purchase":
                drawPurchaseChart();
                break;
        }
    }

    //draw sales chart
    private void setupSalesChart() {
        try {
            ArrayList<String> xVals = new ArrayList<>();
            ArrayList<BarEntry> yVals = new ArrayList<>();
            salesOrders = new ArrayList<>();
            // The loaded list replaces the one just created; the later steps change these items in
            // place.
            salesOrders = salesDatabase.getPendingOrders();
            ArrayList<String> inBetweenDated = buildDateRange();
            // The range is built first; then counting, matching, reindexing and setData must run
            // in this order, since each step reads what the previous one wrote.
            prepareSalesOrders();
            collectSalesEntries(xVals, inBetweenDated, yVals);
            assignSalesIndices(xVals, yVals);
            populateSalesChart(xVals, yVals);
            // Axis styling is applied after setData; both y axes get red labels drawn outside the
            // chart.
            final XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(10f);
            xAxis.setDrawGridLines(true);
            xAxis.setDrawAxisLine(true);
            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setTextColor(Color.RED);
            YAxis leftXAxis = barChart.getAxis(YAxis.AxisDependency.LEFT);
            leftXAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftXAxis.setTextSize(10f);
            barChart.setDescription("");

            YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setTextColor(Color.RED);
            YAxis rightXAxis = barChart.getAxis(YAxis.AxisDependency.RIGHT);
            rightXAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            rightXAxis.setTextSize(10f);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //gather date and setup x axis
    private ArrayList<String> buildDateRange() {
        // Builds today's date as a year/month/day string so it can be parsed with the same pattern
        // as the start date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        // Month is offset by one because Calendar months start at zero. Fields are not
        // zero-padded, which the numeric parse of "yyyy/MM/dd" still accepts.
        String str_date = (calendar.get(Calendar.YEAR)) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" +(calendar.get(Calendar.DATE));
        // Start of the range, parsed with the "yyyy/MM/dd" pattern; appUtils must already be
        // created, as onCreateView arranges.
        String last_date = appUtils.getStartMonthDate();
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<Date> considerationDateList = new ArrayList<>();
        DateFormat formatter;
        formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date start_date = null;
        Date end_date = null;
        try {
            start_date = formatter.parse(last_date);
            end_date = formatter.parse(str_date);
        } catch (ParseException e) {
            Log.d("xceptiongetDates", "" + e.getMessage());
            e.printStackTrace();
        }
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(start_date);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(end_date);
        // The loop is inclusive at both ends: a start on day 1 and today on day 3 give three
        // strings ending "/01", "/02" and "/03". A start after today gives an empty list, so no
        // bars or labels are added.
        while (!startDate.after(endDate)) {
            Date result = startDate.getTime();
            // Locale.US keeps the digits ASCII, so the strings compare equal to converted slugs
            // and parse with Integer.parseInt later.
            dates.add(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(startDate.getTime()));
            considerationDateList.add(result);
            startDate.add(Calendar.DATE, 1);
        }
        return dates;
    }
    /************************SALES CHART**********************************************************/
    //prepare sales orders
    private void prepareSalesOrders() {
        // Counting must come first: formatSalesDates overwrites each slug with the chart format,
        // which the ORDER_DATE_FORMAT parse in countSalesOrders would then reject.
        countSalesOrders();
        formatSalesDates();
    }

    //from orders collect and add count to them for y axis
    private void countSalesOrders() {
        try {
            if (salesOrders.size() > 0) {
                for (int i = 0; i < salesOrders.size(); i++) {
                    Log.d("orderDate", "" + salesOrders.get(i).getSlug());
                    String finalDate = "";
                    try {
                        // The slug holds the order date in ORDER_DATE_FORMAT; it is turned into
                        // the chart format to serve as the lookup key.
                        Date date = new SimpleDateFormat(DateFormats.ORDER_DATE_FORMAT)
                                .parse(salesOrders.get(i).getSlug());
                        finalDate = new SimpleDateFormat(DateFormats.CHART_DATE_FORMAT)
                                .format(date);
                        Log.d("finalDate", "" + finalDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The count is the number of orders stored under that day, so all orders on
                    // one day carry the same count; three orders on a day each get 3.
                    salesOrders.get(i).setCount(salesDatabase.getOrdersByKey(finalDate).size());
                    Log.d("orderDates::", "" + salesDatabase.getOrdersByKey(salesOrders.get(i).getSlug()));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    //create proper date foramt for sales graph
    private void formatSalesDates() {
        try {
            for (int i = 0; i < salesOrders.size(); i++) {
                String orderDate = salesOrders.get(i).getSlug();
                Log.d("orderDate", "" + orderDate);
                String finalDate = "";
                try {
                    Date date = new SimpleDateFormat(DateFormats.ORDER_DATE_FORMAT)
                            .parse(orderDate);
                    finalDate = new SimpleDateFormat(DateFormats.CHART_DATE_FORMAT).format(date);
                    Log.d("finalDate", "" + finalDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // After this, slugs can be compared directly with the strings from buildDateRange,
                // wherever CHART_DATE_FORMAT yields the same text as "yyyy/MM/dd".
                salesOrders.get(i).setSlug(finalDate);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    //collect entry for barchart
    private void collectSalesEntries(
            ArrayList<String> xVals, ArrayList<String> inBetweenDated, ArrayList<BarEntry> yVals) {
        try {
            if (inBetweenDated.size() > 0) {
                // One label is made per day in the range, whether or not that day has orders.
                for (int i = 0; i < inBetweenDated.size(); i++) {
                    int totalOrder = 0;
                    // Splits the day into year, month and day; partsOrderData[2] is the
                    // zero-padded day of month, such as "07".
                    String[] partsOrderData = inBetweenDated.get(i).split("/");
                    for (int j = 0; j < salesOrders.size(); j++) {
                        Log.d("OrderListDate", "" + salesOrders.get(j).getSlug());
                        Log.d("inBetweenDated", "" + inBetweenDated.get(i));
                        // Only the first order matching the day is used (break below). Since every
                        // order on that day has the same count, this gives one bar per day with
                        // height equal to that count.
                        if (!inBetweenDated.get(i).equals(salesOrders.get(j).getSlug())) {
                            continue;
                        } else {
                            if (partsOrderData.length == 3) {
                                Log.d("ResultOrderData", "" + Integer.parseInt(partsOrderData[2]));
                                Log.d("OrderListId", "" + salesOrders.get(j).getCount().toString());
                                // The day of month is used as a temporary x index, which
                                // assignSalesIndices later replaces: a count of 3 on "07" becomes
                                // BarEntry(3f, 7).
                                yVals.add(new BarEntry(Float.parseFloat(salesOrders.get(j).getCount().toString()),
                                        Integer.parseInt(partsOrderData[2])));
                            }
                            totalOrder = 1;
                            break;
                        }
                    }
                    if (totalOrder == 0) {
                        barChart.animateXY(100, 100);
                    }
                    // Adding a label for every day keeps label positions equal to positions in the
                    // date range.
                    xVals.add(partsOrderData[2]);
                }
            }
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
    }
    //create order for chart axis
    private void assignSalesIndices(ArrayList<String> xVals, ArrayList<BarEntry> yVals) {
        try {
            // Replaces each entry's day-number x index with that day's position in the labels.
            // With labels "30","31","01","02", an entry at index 1 matches "01" and gets index 2.
            // entry_id is read once and the loop does not break, so if a day number appears twice
            // the last position wins. The purchase chart reuses this method.
            for (int i = 0; i < yVals.size(); i++) {
                Entry entry = yVals.get(i);
                int entry_id = entry.getXIndex();
                for (int j = 0; j < xVals.size(); j++)
                    if (entry_id == Integer.parseInt(xVals.get(j)))
                        entry.setXIndex(j);
            }
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
    }
    //show chart based on the entries
    private void populateSalesChart(ArrayList<String> xVals, ArrayList<BarEntry> yVals) {
        try {
            // BarData pairs the labels with the entries; each bar is drawn at the label position
            // given by its x index.
            BarDataSet set1 = new BarDataSet(yVals, "Sales Order");
            chartData = new BarData(xVals, set1);
            set1.setColors(ColorTemplate.COLORFUL_COLORS);
            // Leaves half of each bar slot empty as spacing between bars.
            set1.setBarSpacePercent(50f);
            barChart.setData(chartData);
            barChart.animateY(3000);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    //draw the chart
    private void drawPurchaseChart() {
        try {
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            ArrayList<String> labels = new ArrayList<>();
            purchaseOrders = new ArrayList<>();
            // The purchase chart counts all orders from purchaseDatabase, not just pending ones.
            purchaseOrders = purchaseDatabase.getAllOrders();
            ArrayList<String> inBetweenDates = buildDateRange();
            // As with sales, counting must precede the slug rewrite, because it parses the stored
            // format.
            countPurchaseOrders();
            formatPurchaseDates();
            assignPurchaseIndices(inBetweenDates, barEntries, labels);
            // Same remapping of day numbers to label positions as the sales chart.
            assignSalesIndices(labels, barEntries);
            populatePurchaseChart(barEntries, labels);
            final XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(10f);
            xAxis.setTextColor(Color.RED);
            // Unlike the sales chart, the purchase chart drops the vertical grid lines and colours
            // the x labels red.
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);
            barChart.setDescription("");
            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setTextColor(Color.RED);
            YAxis leftXAxis = barChart.getAxis(YAxis.AxisDependency.LEFT);
            leftXAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftXAxis.setTextSize(10f);
            // The right axis line and labels are hidden, so only the left axis shows values.
            AxisBase rightAxis = barChart.getAxisRight();
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawLabels(false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    //create proper date format for showing the date
    private void formatPurchaseDates() {
        try {
            for (int i = 0; i < purchaseOrders.size(); i++) {
                String orderDate = purchaseOrders.get(i).getSlug();
                Log.d("orderDate", "" + orderDate);
                String finalDate = "";
                try {
                    Date date = new SimpleDateFormat(DateFormats.ORDER_DATE_FORMAT)
                            .parse(orderDate);
                    finalDate = new SimpleDateFormat(DateFormats.CHART_DATE_FORMAT).format(date);
                    Log.d("finalDate", "" + finalDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Slugs now match the day strings compared in assignPurchaseIndices.
                purchaseOrders.get(i).setSlug(finalDate);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    //from purchase order this is the method to make count
    private void countPurchaseOrders() {
        try {
            if (purchaseOrders.size() > 0) {
                for (int i = 0; i < purchaseOrders.size(); i++) {
                    String orderDate = purchaseOrders.get(i).getSlug();
                    Log.d("orderDate", "" + orderDate);
                    String finalDate = "";
                    try {
                        Date date = new SimpleDateFormat(DateFormats.ORDER_DATE_FORMAT)
                                .parse(orderDate);
                        finalDate = new SimpleDateFormat(DateFormats.CHART_DATE_FORMAT)
                                .format(date);
                        Log.d("finalDate", "" + finalDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The count is the number of purchase orders stored under that day's
                    // chart-format key, shared by all orders on that day.
                    purchaseOrders.get(i).setCount(purchaseDatabase.findOrdersByKey(finalDate).size());
                    Log.d("dates", "" + purchaseOrders);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    //add the entries for the chart
    private void assignPurchaseIndices(ArrayList<String> inBetweenDates, ArrayList<BarEntry> barEntries, ArrayList<String> labels) {
        // Builds the purchase bars and labels as collectSalesEntries does: one label per day and
        // one bar per day with a matching order, with the day of month as a temporary x index.
        try {
            if (inBetweenDates.size() > 0) {
                for (int i = 0; i < inBetweenDates.size(); i++) {
                    int totalOrder = 0;
                    String[] partsOrderData = inBetweenDates.get(i).split("/");
                    for (int j = 0; j < purchaseOrders.size(); j++) {
                        if (!inBetweenDates.get(i).equals(purchaseOrders.get(j).getSlug())) {
                            continue;
                        } else {
                            if (partsOrderData.length == 3) {
                                barEntries.add(new BarEntry(Float.parseFloat(purchaseOrders.get(j).getCount().toString()),
                                        Integer.parseInt(partsOrderData[2])));
                            }
                            totalOrder = 1;
                            break;
                        }
                    }
                    if (totalOrder == 0) {
                        int length = partsOrderData.length;
                    }
                    // Adding a label for every day keeps label positions equal to positions in the
                    // date range.
                    labels.add(partsOrderData[2]);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    //show chart
    private void populatePurchaseChart(ArrayList<BarEntry> barEntries, ArrayList<String> labels) {
        try {
            // "Purchase Order" is the legend text for this data set.
            BarDataSet set1 = new BarDataSet(barEntries, "Purchase Order");
            chartData = new BarData(labels, set1);
            set1.setColors(ColorTemplate.COLORFUL_COLORS);
            set1.setBarSpacePercent(50f);
            barChart.setData(chartData);
            barChart.animateY(3000);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
