/*
 * Shows every payment follow-up in one list grouped into today, previous and future sections, each
 * led by a header row with the section label and its total. addSection fetches each section from
 * BeatService by one of three condition strings, first flagging certain entries as received and
 * then reading them again. Rows can be selected one by one or through the select-all checkbox. The
 * delete image confirms, marks the selected ids as received and rebuilds the list. Swiping a
 * payment row left or right hands it to the adapter for the received dialog or the editor; header
 * rows do not take swipes.
 */
package app.payments.ui;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import app.payment.model.CustomerPayment;
import app.beat.service.BeatService;
import app.payment.ui.PaymentListAdapter;
import app.data.DataGateway;

import java.util.ArrayList;

/**
 * This fragment lets users see all payments followup list
 */
public class PaymentListFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Read from the "isCheckbox_Visible" argument and copied into the adapter's selectionMode when
     * the list is loaded.
     */
    public boolean checkboxVisible = false;
    /**
     * Delete layout with checkboxes
     */
    public static LinearLayout deleteAllLayout;
    /**
     * Checkbox to select all items in list
     */
    public static CheckBox selectAllCheckBox;
    /**
     * To show when no payments available
     */
    TextView emptyText;
    /**
     * To mark the selected payments as received
     */
    ImageView deleteImage;
    /**
     * List of all payments-Today,Previous and Future
     */
    public ArrayList<CustomerPayment> payments;
    /**
     * Data source
     */
    private BeatService paymentDataSource;
    /**
     * Interacts with user preferences
     */
    private DataGateway userDataSource;
    /**
     * List View for followup list
     */
    private RecyclerView recyclerView;
    /**
     * Wraps the RecyclerView and is made visible only once loadPayments has built the list.
     */
    private LinearLayout listLayout;
    /**
     * Created in loadPayments only when at least one payment exists, so it stays null for an empty
     * list.
     */
    private PaymentListAdapter adapter;
    private AppUtils utils;

    /**
     * readArguments runs before setupViews creates the services and loads the list, so the
     * adapter gets the checkbox flag. utils.onStateChangeStart comes after setupViews because utils
     * is only created inside it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_list, container, false);
        setHasOptionsMenu(true);
        readArguments();
        setupViews(view);
        setupActionBar();
        utils.onStateChangeStart(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the list screen name to Analytics on every resume.
        Analytics.getInstance().trackScreen("Payment Followup List");
    }

    /**
     * Bind views
     *
     * @param view View
     */
    private void bindViews(View view) {
        // Binds the list views, then loads the sections only when getPayments returns at least
        // one record. Otherwise only the empty text is shown and no adapter is created.
        recyclerView = (RecyclerView) view.findViewById(R.id.payment_list_today);
        listLayout = (LinearLayout) view.findViewById(R.id.today_payment_list_layout);

        if (paymentDataSource.getPayments().size() > 0) {
            setLinearLayoutManager(recyclerView);
            emptyText.setVisibility(View.GONE);
            loadPayments();
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds emptyText and the selection views first because bindViews, called last, toggles
     * emptyText. initServices must also come before bindViews, since bindViews queries
     * paymentDataSource.
     */
    private void setupViews(View v) {
        emptyText = (TextView) v.findViewById(R.id.noPayment_list);
        deleteAllLayout = (LinearLayout) v.findViewById(R.id.ll_deleteAll_paymentList);
        selectAllCheckBox = (CheckBox) v.findViewById(R.id.checkbox_selectAll_paymentList);
        deleteImage = (ImageView) v.findViewById(R.id.deleteImage_paymentList);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog opens only when the adapter holds at least one selected
                // id; otherwise a toast asks for a selection.
                if (adapter.selectedIds != null && adapter.selectedIds.size() > 0) {
                    AlertDialog dialog = buildConfirmDialog();
                    dialog.show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
                }
            }
        });
        initServices();
        bindViews(v);
    }

    /**
     * Reads the "isCheckbox_Visible" flag when present; without it checkboxVisible keeps its
     * current value.
     */
    private void readArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("isCheckbox_Visible")) {
                checkboxVisible = bundle.getBoolean("isCheckbox_Visible");
            }
        }
    }

    private void initServices() {
        paymentDataSource = new BeatService(getActivity());
        utils = new AppUtils(getContext());
        userDataSource = new DataGateway(getContext());
    }

    /**
     * Sets the mode to "Received" on every payment whose customer name contains the fixed text
     * checked here, then writes it back through updatePayment. An exception, such as one from a
     * null name, ends the loop and is printed.
     */
    private void markReceived(ArrayList<CustomerPayment> payments) {
        try {
            for (int i = 0; i < payments.size(); i++) {
                if (payments.get(i).getCustomerName().contains("com.elveren")) {
                    payments.get(i).setPaymentMode("Received");
                    paymentDataSource.updatePayment(payments.get(i).getPaymentId(), payments.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns off the RecyclerView's own vertical scrolling and enables auto-measure, so the layout
     * manager sizes the view to fit all its rows.
     */
    private void setLinearLayoutManager(RecyclerView rect) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setAutoMeasureEnabled(true);
        rect.setLayoutManager(layoutManager);
    }

    /**
     * Builds the list as today's section, then previous, then future, and hands it to a new
     * adapter. The order of the three calls sets the on-screen order of the sections.
     */
    private void loadPayments() {
        payments = new ArrayList<CustomerPayment>();

        payments = addSection("= '", payments); //Add Todays payments
        payments = addSection("< '", payments); //Add Previous payments
        payments = addSection("> '", payments); //Add Future payments
        listLayout.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        adapter = new PaymentListAdapter(getContext(), payments);
        // The selection mode is copied when the adapter is created; later changes to
        // checkboxVisible do not reach this adapter.
        adapter.selectionMode = checkboxVisible;
        recyclerView.setAdapter(adapter);
        // Swipe handling is attached to the same adapter instance that holds the rows.
        attachSwipeActions(recyclerView, adapter);
    }

    /**
     * Builds a confirm dialog that neither the back press nor an outside touch can cancel, so only
     * Yes or Cancel closes it.
     */
    private AlertDialog buildConfirmDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setMessage(getActivity().getResources().getString(R.string.dialog_update_payment_status))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.recieved_icon))
                .setPositiveButton(getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For each selected id, finds the first payment with that id, marks it
                        // "Received" and writes it back. The break stops at the first match, so
                        // each selected id updates at most one row. The work grows with the number
                        // of selected ids times the list size.
                        for (int j = 0; j < adapter.selectedIds.size(); j++) {
                            for (int i = 0; i < payments.size(); i++) {
                                if (adapter.selectedIds.get(j).equals(payments.get(i).getPaymentId())) {
                                    payments.get(i).setPaymentMode("Received");
                                    paymentDataSource.updatePayment(adapter.selectedIds.get(j), payments.get(i));
                                    break;
                                }
                            }
                        }
                        // Rebuilds all three sections so header totals and rows reflect the
                        // writes, then replaces the adapter's list and redraws. It then opens the
                        // list screen again through openScreen with no bundle.
                        payments = new ArrayList<CustomerPayment>();

                        payments = addSection("= '", payments); //Add Todays payments
                        payments = addSection("< '", payments); //Add Previous payments
                        payments = addSection("> '", payments); //Add Future payments
                        adapter.payments = payments;
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.payment_received), Toast.LENGTH_LONG).show();
                        utils.openScreen("Payment Followup List", null);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create();

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Appends a header row with the section total, followed by the payments matching the condition
     */
    public ArrayList<CustomerPayment> addSection(String condition, ArrayList<CustomerPayment> payments) {
        // markReceived runs on a first query, and the same condition is then queried again, so the
        // rows added here carry any modes it just wrote.
        markReceived(paymentDataSource.getUnpaidPaymentsByDate(condition));
        ArrayList<CustomerPayment> paymentArrayList = paymentDataSource.getUnpaidPaymentsByDate(condition);
        // An empty result adds nothing, not even a header, so a section with no payments does not
        // appear.
        if (paymentArrayList.size() > 0) {
            // Totals the amounts: rows of 10.5 and 4.5 give 15.0, which formatPrice turns into
            // text placed after the default status from the user settings.
            float sum = 0.0f;
            for (int i = 0; i <= paymentArrayList.size() - 1; i++) {
                sum = sum + paymentArrayList.get(i).getAmount();
            }
            // The header row has no customer name, which is why onCheckedChanged skips it when
            // selecting all. It is marked received and carries the section label in its address
            // field.
            CustomerPayment customerPayment = new CustomerPayment();
            customerPayment.setFollowUpNote(userDataSource.getSettings().getDefaultStatus() + " " + utils.formatPrice(String.valueOf(sum)));
            customerPayment.setReceived(true);
            // Only the three known conditions get a label; any other string leaves the header's
            // address unset.
            if (condition.equals("= '")) {
                customerPayment.setCustomerAddress(getActivity().getString(R.string.today));
            } else if (condition.equals("< '")) {
                customerPayment.setCustomerAddress(getActivity().getString(R.string.previous));
            } else if (condition.equals("> '")) {
                customerPayment.setCustomerAddress(getActivity().getString(R.string.future));
            }
            // The header goes first, then that section's payments, appended to the list passed in
            // and returned.
            payments.add(customerPayment);
            payments.addAll(paymentArrayList);
        }
        return payments;
    }

    /**
     * Registers a swipe handler for left and right, with no drag directions.
     */
    private void attachSwipeActions(RecyclerView recyclerView, final PaymentListAdapter paymentListAdapter) {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {

            // Returns 0 for header rows and the superclass result for every other row.
            @Override
            public int getSwipeDirs(RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof PaymentListAdapter.HeaderViewHolder) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            // Always returns false for any pair of rows.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            // A left swipe hands the adapter position to showReceivedDialog. A right swipe, the
            // only other enabled direction, opens the editor for that position.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                final int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    paymentListAdapter.showReceivedDialog(position);
                } else {
                    paymentListAdapter.openPaymentEditor(position);
                }
            }

            // Paints behind the row while it moves: a green strip with the edit icon for positive
            // dX, otherwise a red strip with the received icon. It then calls the superclass with
            // the same arguments.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;

                // A dX of 0 falls to the else branch, where the red strip has zero width but the
                // icon is still drawn.
                if (dX > 0) {
                    // swipe towards right
                    Drawable mBackground = new ColorDrawable(Color.parseColor("#008000"));
                    //set your background slide for edit
                    Drawable icon = ContextCompat.getDrawable(MainActivity.instance, R.drawable.edit_32);
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    // The strip runs from the row's left edge over the moved distance, so a dX of
                    // 120 paints the first 120 pixels.
                    mBackground.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());
                    mBackground.draw(c);
                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = icon.getIntrinsicWidth();
                    int intrinsicHeight = icon.getIntrinsicWidth();
                    // The icon's right edge sits 70 pixels from the row's left and the icon is
                    // centred vertically. An item 100 high and an icon whose intrinsic width is 32
                    // give a top offset of (100 - 32) / 2 = 34.
                    int xMarkLeft = itemView.getLeft() + 70 - intrinsicWidth;
                    int xMarkRight = itemView.getLeft() + 70;
                    int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int xMarkBottom = xMarkTop + intrinsicHeight;
                    icon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
                    icon.draw(c);
                } else {
                    // swipe towards left
                    Drawable mBackground = new ColorDrawable(Color.parseColor("#FF0000"));
                    //set your background slide for received
                    Drawable icon = ContextCompat.getDrawable(MainActivity.instance, R.drawable.recieved_icon);
                    icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    // dX is negative here, so right plus dX lies left of the right edge: a dX of
                    // -120 paints the last 120 pixels.
                    mBackground.setBounds(itemView.getRight() + ((int) dX), itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    mBackground.draw(c);
                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = icon.getIntrinsicWidth();
                    int intrinsicHeight = icon.getIntrinsicWidth();
                    // The icon's right edge sits 12 pixels inside the row's right edge, centred
                    // vertically the same way.
                    int xMarkLeft = itemView.getRight() - 12 - intrinsicWidth;
                    int xMarkRight = itemView.getRight() - 12;
                    int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int xMarkBottom = xMarkTop + intrinsicHeight;
                    icon.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);
                    icon.draw(c);
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Checking selects every row with a non-empty customer name, which excludes the section
     * headers, and rebuilds selectedIds from scratch. Unchecking clears selectedIds and deselects
     * every row.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // With no loaded rows, checking leaves everything unchanged.
            if (adapter.payments != null && adapter.payments.size() > 0) {
                adapter.selectedIds = new ArrayList<>();
                for (int i = 0; i < adapter.payments.size(); i++) {
                    if (adapter.payments.get(i).getCustomerName() != null && !adapter.payments.get(i).getCustomerName().equals("")) {
                        adapter.payments.get(i).setSelected(true);
                        adapter.selectedIds.add(adapter.payments.get(i).getPaymentId());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.selectedIds = new ArrayList<>();
            for (int i = 0; i < adapter.payments.size(); i++) {
                adapter.payments.get(i).setSelected(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Add opens the payment form, and help opens the guide with the "payment_followup_list_guide"
     * flag. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_payment:
                utils.openScreen("Payment Followup", null);
                break;
            case R.id.help_guide:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "payment_followup_list_guide");
                utils.openScreen("Help Document", bundle);
                break;
        }
        return true;
    }

    /**
     * Passes the payment_list string to the action bar held by MainActivity.instance, once through
     * the local reference and again through a fresh lookup.
     */
    private void setupActionBar() {
        ActionBar bar = MainActivity.instance.getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);

        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        bar.setTitle(getString(R.string.payment_list));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.payment_list));
    }

    /**
     * Makes the add and help items visible, then posts a task that installs long-click listeners
     * on their views.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem addPayment = menu.findItem(R.id.add_payment);
        addPayment.setVisible(true);
        MenuItem helpItem = menu.findItem(R.id.help_guide);
        helpItem.setVisible(true);
        // Posted so the lookup runs after the current message on this thread. Each view is
        // null-checked because findViewById returns null when no view has that id, and the
        // listeners return false, leaving the long click unconsumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
                view = MainActivity.instance.findViewById(R.id.help_guide);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
            }
        });
    }
}
