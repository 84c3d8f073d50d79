/*
 * Feeds a RecyclerView from the shared list of CustomerPayment objects. Payments marked received
 * show as header rows with the address and follow-up note; the rest show as item rows with the
 * name, the amount, a details button and a call button. Item rows pass their holder to the click
 * and check listeners through view tags, and those listeners look up the position again when the
 * event fires. A long press turns on selection mode, which shows a checkbox on every item row and
 * keeps selectedIds in step with each payment's selected flag. showReceivedDialog marks a payment
 * received through BeatService and removes it from the list.
 */
package app.payment.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.beat.service.BeatService;
import app.data.DataGateway;
import app.payment.model.CustomerPayment;
import app.payments.ui.PaymentListFragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class PaymentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Used only by the received dialog, to write the payment after its mode is changed.
     */
    private BeatService paymentUpdater;

    /**
     * Payment ids of the checked rows, with no duplicates; onCheckedChanged adds and removes ids
     * and recreates the list if it has been set to null.
     */
    public ArrayList<Integer> selectedIds;

    /**
     * When true, every item row shows its delete checkbox on bind. Only the long-press handler
     * sets it in this class, and nothing here sets it back to false.
     */
    public boolean selectionMode = false;

    private Context context;

    /**
     * RecyclerView positions index straight into this list, so any removal must be followed by the
     * matching notify calls, as the received dialog does.
     */
    public ArrayList<CustomerPayment> payments;

    private AppUtils helper;

    /**
     * getSettings is called on every bind and every dialog for the currency symbol; no copy of the
     * value is kept here.
     */
    private DataGateway currencySettings;

    public PaymentListAdapter(Context context, ArrayList<CustomerPayment> payments) {
        this.context = context;
        this.payments = payments;
        helper = new AppUtils(context);
        paymentUpdater = new BeatService(context);
        currencySettings = new DataGateway(context);
        selectedIds = new ArrayList<>();
    }

    /**
     * getReceived boxes a primitive, so this never unboxes null.
     */
    private boolean isReceived(int pos) {
        return payments.get(pos).getReceived();
    }

    /**
     * Builds a new full-width dialog on each call, showing the name, city, formatted date, amount
     * and comment of the row at pos.
     */
    private void showPaymentDetails(int pos) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_payment_layout);
        dialog.getWindow().setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        Button btnClose = dialog.findViewById(R.id.btn_close_details);
        ImageView imgClose = dialog.findViewById(R.id.btn_close_pre);
        TextView txtCustomer = dialog.findViewById(R.id.customer_name);
        TextView txtDate = dialog.findViewById(R.id.payment_date);
        TextView txtAmount = dialog.findViewById(R.id.amount);
        TextView txtComment = dialog.findViewById(R.id.comment);
        TextView txtCity = dialog.findViewById(R.id.payment_city);
        RelativeLayout dateLayout = dialog.findViewById(R.id.date_layout);
        RelativeLayout commentLayout = dialog.findViewById(R.id.comment_layout);

        txtCustomer.setText(payments.get(pos).getCustomerName());
        txtCity.setText(payments.get(pos).getCity());
        // The date string passes through reformatDateSlash first; the raw date is shown only when
        // the result is null or empty.
        String date = helper.reformatDateSlash(String.valueOf(payments.get(pos).getPaymentDate()));
        if (date != null && !date.equals("")) {
            txtDate.setText(date);
            dateLayout.setVisibility(View.VISIBLE);
        } else {
            dateLayout.setVisibility(View.GONE);
            txtDate.setText(String.valueOf(payments.get(pos).getPaymentDate()));
        }

        String currency = currencySettings.getSettings().getCurrencySymbol();
        // getAmount gives 0 for a missing amount, so String.valueOf yields text such as "0.0"
        // before formatPrice. The symbol and the formatted amount are joined by one space.
        txtAmount.setText(currency + " " + helper.formatPrice(String.valueOf(payments.get(pos).getAmount())));

        // getComment never returns null, so a missing comment has length 0 and hides the whole
        // comment layout.
        if (payments.get(pos).getComment().length() != 0) {
            commentLayout.setVisibility(View.VISIBLE);
            txtComment.setText(payments.get(pos).getComment());
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        // One listener serves both the close button and the close image.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        btnClose.setOnClickListener(close);
        imgClose.setOnClickListener(close);

        // With both flags false, the back key and touches outside leave the dialog open, so the
        // two close controls are the only way to close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * pos is fixed when the dialog is built, so both buttons act on whichever payment sits at that
     * index when they are pressed.
     */
    private AlertDialog buildReceivedDialog(int pos) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_update_payment_status))
                .setIcon(context.getResources().getDrawable(R.drawable.recieved_icon))
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The mode is set to "Received" before the write and restored if the
                        // write fails.
                        String previousMode = payments.get(pos).getPaymentMode();
                        payments.get(pos).setPaymentMode("Received");
                        long res = paymentUpdater.updatePayment(payments.get(pos).getPaymentId(), payments.get(pos));
                        // Only a result of exactly 1 counts as success; 0, a negative number or
                        // anything above 1 takes the else branch and restores the previous mode.
                        if (res == 1) {
                            Toast.makeText(context, context.getString(R.string.payment_received), Toast.LENGTH_LONG).show();
                            // Removes the item from payments before signalling the removal.
                            payments.remove(pos);
                            notifyItemRemoved(pos);
                            // Rows from pos onward are rebound, so their last-row divider state is
                            // recomputed after the list shrinks.
                            notifyItemRangeChanged(pos, payments.size());
                            // After a successful update, opens the screen named "Payment Followup
                            // List" with no arguments.
                            new AppUtils(context).openScreen("Payment Followup List", (Bundle) null);
                        } else {
                            payments.get(pos).setPaymentMode(previousMode);
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        }
                        d.dismiss();
                    }
                }).setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        // Cancel changes no data and only rebinds the rows from pos onward.
                        notifyItemRangeChanged(pos, payments.size());
                    }
                }).create();
        // Like the details dialog, this one closes only through one of its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * Received payments become type 0 and render as headers; all others become type 1 and render
     * as item rows. onCreateViewHolder inflates layouts by the same numbers.
     */
    @Override
    public int getItemViewType(int pos) {
        if (isReceived(pos)) return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The holder, not pos, is stored as the tag, so listeners read the holder's position
            // when the event fires rather than the position at bind time.
            itemHolder.detailsButton.setTag(holder);
            itemHolder.detailsButton.setOnClickListener(this);
            // The call button is shown only for rows with a phone and hidden otherwise.
            if (payments.get(pos).getPhone() != null && !payments.get(pos).getPhone().equals("")) {
                itemHolder.callButton.setVisibility(View.VISIBLE);
                itemHolder.callButton.setTag(holder);
                itemHolder.callButton.setOnClickListener(this);
            } else {
                itemHolder.callButton.setVisibility(View.GONE);
            }
            itemHolder.nameText.setText(payments.get(pos).getCustomerName());
            String currency = currencySettings.getSettings().getCurrencySymbol();
            itemHolder.priceText.setText(currency + " " + helper.formatPrice(String.valueOf(payments.get(pos).getAmount())));

            // The divider is hidden only on the last row: with five payments, pos 4 is set
            // INVISIBLE and pos 0 to 3 VISIBLE. INVISIBLE keeps the row's height.
            if (payments.size() - 1 == pos) itemHolder.viewLayout.setVisibility(View.INVISIBLE);
            else itemHolder.viewLayout.setVisibility(View.VISIBLE);
            itemHolder.nameLayout.setTag(holder);
            // Entering selection mode works on the fragment's static views directly: it shows the
            // delete-all layout, clears select-all, then rebinds every row so all item rows show
            // checkboxes. Returning false leaves the long click unconsumed.
            itemHolder.nameLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PaymentListFragment.deleteAllLayout.setVisibility(View.VISIBLE);
                    PaymentListFragment.selectAllCheckBox.setChecked(false);
                    selectionMode = true;
                    itemHolder.deleteCheckBox.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                    return false;
                }
            });
            // In selection mode the checkbox mirrors the payment's selected flag, which
            // getSelected never returns as null.
            if (selectionMode) {
                if (payments.get(pos).getSelected() != null) {
                    if (payments.get(pos).getSelected()) {
                        itemHolder.deleteCheckBox.setChecked(true);
                    } else {
                        itemHolder.deleteCheckBox.setChecked(false);
                    }
                } else {
                    itemHolder.deleteCheckBox.setChecked(false);
                }
                itemHolder.deleteCheckBox.setVisibility(View.VISIBLE);
            } else itemHolder.deleteCheckBox.setVisibility(View.GONE);
            // The tag and listener let onCheckedChanged find this row's payment.
            itemHolder.deleteCheckBox.setTag(holder);
            itemHolder.deleteCheckBox.setOnCheckedChangeListener(this);
        } else {
            // Header rows show the address and follow-up note; getCustomerAddress can return null,
            // while getFollowUpNote gives an empty string instead.
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.headingText.setText(payments.get(pos).getCustomerAddress());
            headerHolder.amountText.setText(payments.get(pos).getFollowUpNote());
        }
    }

    /**
     * Keeps selectedIds in step with the payment's selected flag. Checking adds the id once and
     * sets the flag; unchecking removes the id if it is present and clears the flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        int pos = ((ItemViewHolder) buttonView.getTag()).getPosition();
        if (isChecked) {
            if (selectedIds != null && !selectedIds.contains(payments.get(pos).getPaymentId())) {
                selectedIds.add(payments.get(pos).getPaymentId());
                payments.get(pos).setSelected(true);
            } else {
                // Reached when the id is already listed or the list is null. Only the null case
                // recreates the list, and an id already listed is not added twice.
                if (selectedIds == null) {
                    selectedIds = new ArrayList<>();
                    selectedIds.add(payments.get(pos).getPaymentId());
                }
                payments.get(pos).setSelected(true);
            }
        } else {
            if (selectedIds != null && selectedIds.contains(payments.get(pos).getPaymentId())) {
                // Removes by index: with selectedIds [7, 12], unchecking payment 12 finds index 1
                // and leaves [7].
                int index = selectedIds.indexOf(payments.get(pos).getPaymentId());
                selectedIds.remove(index);
            }
            payments.get(pos).setSelected(false);
        }
    }

    /**
     * Serves the details and call buttons, dispatching on the clicked view's id; other ids do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int pos = ((ItemViewHolder) v.getTag()).getPosition();
        switch (id) {
            case R.id.btnDetails:
                showPaymentDetails(pos);
                break;
            case R.id.btn_Call:
                String phone = String.valueOf(payments.get(pos).getPhone());
                // getPhone returns "" for a missing phone, so such a click does nothing.
                if (phone.length() > 0) {
                    if (phone.equals("0")) {
                        Toast.makeText(context, context.getString(R.string.contact_no_not_available), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + phone));
                            // Without the CALL_PHONE grant, a toast is shown and no call starts;
                            // the toast text comes from MainActivity.instance rather than this
                            // context.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(context, MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                                return;
                            }
                            context.startActivity(callIntent);
                        } catch (Exception e) {
                            // Any exception from building the intent or from startActivity ends in
                            // a failure toast.
                            Toast.makeText(context, context.getString(R.string.failed_calling_toast), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 inflates an item row; every other value, including 0 for received payments,
        // inflates a header.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_list, parent, false);
            holder = new ItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_payment_list, parent, false);
            holder = new HeaderViewHolder(itemView);
        }
        return holder;
    }

    /**
     * Packs the row's fields into a Bundle with flag "update" and opens the "Payment Followup"
     * screen; the "payment_status" key carries the payment mode. Any exception is printed and
     * swallowed, so the screen then does not open.
     */
    public void openPaymentEditor(int pos) {
        try {
            Bundle params = new Bundle();
            params.putString("flag", "update");
            params.putInt("payment_id", payments.get(pos).getPaymentId());
            params.putString("customer_name", payments.get(pos).getCustomerName());
            params.putString("payment_date", payments.get(pos).getPaymentDate());
            params.putFloat("payment_amt", payments.get(pos).getAmount());
            params.putString("comment", payments.get(pos).getComment());
            params.putString("currency_symbol", currencySettings.getSettings().getCurrencySymbol());
            params.putString("payment_status", payments.get(pos).getPaymentMode());
            new AppUtils(context).openScreen("Payment Followup", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new dialog is built on every call, so each one captures the pos passed here.
     */
    public void showReceivedDialog(int pos) {
        buildReceivedDialog(pos).show();
    }

    /**
     * Holds the views of one item row; onBindViewHolder wires them up and stores this holder as
     * their tag.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView priceText;
        private LinearLayout nameLayout;
        private Button detailsButton;
        private LinearLayout viewLayout;
        private CheckBox deleteCheckBox;
        private ImageButton callButton;

        public ItemViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.customer_name);
            detailsButton = view.findViewById(R.id.btnDetails);
            priceText = view.findViewById(R.id.price);
            callButton = view.findViewById(R.id.btn_Call);
            viewLayout = view.findViewById(R.id.view_layout);
            deleteCheckBox = view.findViewById(R.id.checkbox_delete_paymentList);
            nameLayout = view.findViewById(R.id.customer_name_layout);
        }
    }

    /**
     * Holds the two text views of a header row, which is used for received payments.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headingText;
        TextView amountText;
        public HeaderViewHolder(View view) {
            super(view);
            amountText = (TextView) view.findViewById(R.id.today_payment_amt);
            headingText = (TextView) view.findViewById(R.id.today_heading);
        }
    }
}
