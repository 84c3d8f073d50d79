/*
 * Shows a list of month names and lets the user delete every stored order dated within one of
 * those months. A row's delete tap passes its adapter position to deleteMonthOrders as a 0-based
 * month index. That call runs computeStartDate and computeEndDate, which fill the shared startDate
 * and endDate fields with the first and last day of that month in the current year. Those two
 * strings drive OrderSheetManager's count, which chooses between a toast and a confirmation
 * dialog, and they drive the dialog's delete button, which reads the fields again when clicked.
 * Both compute calls must therefore run before either step reads the range.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import sales.order.sheets.OrderSheetManager;

public class CleanOutMonthAdapter extends RecyclerView.Adapter<CleanOutMonthAdapter.MonthViewHolder> {
    private Context context;
    private AppUtils analytics;
    private ArrayList<String> months;
    private OrderSheetManager orderDao;

    /**
     * Fixed to Locale.US so the "yyyy/MM/dd" strings use ASCII digits whatever the device locale.
     * These strings are the only range handed to OrderSheetManager's count and delete calls.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Hold the range of the most recent delete tap and stay null until the first one. The dialog's
     * click handler reads them when it runs, not when the dialog is built.
     */
    private String startDate;
    private String endDate;

    public CleanOutMonthAdapter(Context context, ArrayList<String> months) {
        this.context = context;
        // The row at position 0 always deletes January, position 1 February, and so on, whatever
        // text the row shows. This list must therefore be in calendar order starting at January.
        this.months = months;
        dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        initDependencies();
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    private void initDependencies() {
        orderDao = new OrderSheetManager(context);
        analytics = new AppUtils(context);
    }

    private void deleteMonthOrders(int monthIndex) {
        // Both bounds are computed before counting. For example, a tap on position 4 sets the
        // range to "<current year>/05/01" through "<current year>/05/31".
        computeStartDate(monthIndex);
        computeEndDate(monthIndex);

        int orderCount = orderDao.countMatches(startDate, endDate);
        Log.d("ordercleancount", "" + orderCount);

        // An empty month only gets a toast, so the dialog never offers to delete zero orders.
        if (orderCount == 0) {
            Toast.makeText(context, MainActivity.instance.getString(R.string.no_orders_available), Toast.LENGTH_LONG).show();
        } else {
            showDeleteDialog();
        }
    }

    // Calendar set to the first day of the given month (0-based) in the current year
    private static Calendar getMonthCalendar(int m) {
        Calendar cal = GregorianCalendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Converts to a 1-based month and zero-pads values below 10. For example, m = 2 builds
        // "01/03/" followed by the current year.
        int month = m + 1;

        String dayMonthYear = "01/";

        if (month < 10)
            dayMonthYear = dayMonthYear + "0" + month;
        else
            dayMonthYear = dayMonthYear + month;
        dayMonthYear += "/" + year;

        // Parsed with the default locale and SimpleDateFormat's default lenient mode. A value of m
        // above 11 would give month 13 and roll over into the next year rather than fail.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        try {
            cal.setTime(df.parse(dayMonthYear));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_clean_out, parent, false);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, final int position) {
        // Both branches set visibility explicitly because holders are recycled and would otherwise
        // keep the header and divider of a previous row. Only the first row shows them.
        if (position == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        holder.monthName.setText(months.get(position));

        tagHolder(holder);
        // The listener captures the position at bind time. If months changes without the rows
        // being rebound, a tap would act on the old index.
        bindClickListener(holder, position);
    }

    private void bindClickListener(MonthViewHolder holder, final int position) {
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMonthOrders(position);
            }
        });
    }

    public void computeStartDate(int monthIndex) {
        Calendar cal = getMonthCalendar(monthIndex);
        // The Gregorian minimum day is always 1, so this keeps the first of the month that
        // getMonthCalendar already set. The time of day from parsing does not matter because only
        // the date is formatted.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date convertedDate = cal.getTime();
        startDate = dateFormat.format(convertedDate.getTime());
        Log.d("startMonthDate", "" + startDate);
    }

    private void showDeleteDialog() {
        // Built on MainActivity.instance rather than the adapter's context; the toasts below take
        // their strings from the same instance.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_order_clean_out);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final RelativeLayout r1 = (RelativeLayout) dialog.findViewById(R.id.rl_series);

        ImageView mClose = (ImageView) dialog.findViewById(R.id.img_close_order);
        TextView mDelete = (TextView) dialog.findViewById(R.id.btn_Delete);
        TextView mainMsg = (TextView) dialog.findViewById(R.id.tv_main_message);

        // Counted again here so the message shows the number for the current startDate and
        // endDate. For example, "(12)" appears between the two string resources.
        final int orderCount = orderDao.countMatches(startDate, endDate);

        mainMsg.setText(context.getString(R.string.delete_message_co) + " (" + orderCount + ") "
                + context.getString(R.string.delete_oc_permenantly));

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The related order data is deleted first and the orders themselves last. The
                // toast outcome depends only on the string that deleteOrdersByDate returns.
                orderDao.deleteOrderAttributesByDate(startDate, endDate);
                orderDao.deleteOrderItemsByDate(startDate, endDate);
                orderDao.deleteOrderTotalsByDate(startDate, endDate);
                orderDao.deleteOrderAddressesByDate(startDate, endDate);
                orderDao.deleteOrderTotalItemsByDate(startDate, endDate);

                String orderIds = orderDao.deleteOrdersByDate(startDate, endDate);

                // A non-empty result from deleteOrdersByDate is treated as success, and an empty
                // string as failure.
                if (!orderIds.equals("")) {
                    Toast.makeText(context, MainActivity.instance.getString(R.string.orders_deleted_monthly), Toast.LENGTH_LONG).show();
                    // Logged only on the success path.
                    analytics.openScreen("Clean Out", null);
                } else {
                    Toast.makeText(context, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        // With both cancel paths turned off, the dialog closes only through the close icon or
        // after the delete button runs.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void computeEndDate(int monthIndex) {
        Calendar cal = getMonthCalendar(monthIndex);
        // getActualMaximum gives the month's real length. It is 30 for m = 3, and 28 or 29 for m =
        // 1 depending on whether the current year is a leap year.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date convertedDate = cal.getTime();
        endDate = dateFormat.format(convertedDate.getTime());
        Log.d("endMonthDate", "" + endDate);
    }

    private void tagHolder(MonthViewHolder holder) {
        holder.deleteButton.setTag(holder);
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {
        private ImageView deleteButton;
        private TextView monthName;
        public LinearLayout headerLayout;
        private View divider;

        public MonthViewHolder(View view) {
            super(view);

            monthName = (TextView) view.findViewById(R.id.month_name);
            deleteButton = (ImageView) view.findViewById(R.id.delete_month_order);
            headerLayout = (LinearLayout) view.findViewById(R.id.header_layout_month);
            RelativeLayout linAllItems = (RelativeLayout) view.findViewById(R.id.rl_month_layout);
            divider = (View) view.findViewById(R.id.horz_line);
        }
    }
}
