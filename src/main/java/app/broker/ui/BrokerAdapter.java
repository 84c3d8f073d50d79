/*
 * Shows broker records in a RecyclerView and handles every row action through one click listener
 * and one checked-change listener, each finding its row from the view holder stored in the tapped
 * view's tag. Tapping a name opens a preview dialog that can start a phone call; edit opens the
 * add-broker screen with the record in a Bundle; delete asks for confirmation, removes the broker
 * through BrokerRepository, then drops the row. A long press switches the whole list to selection
 * mode, where checkboxes record picked ids in selectedIds. filterBrokers narrows the shown list
 * and rebuilds it from the full copy kept in allBrokers.
 */
package app.broker.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import app.broker.data2.BrokerRepository;
import app.broker.model.BrokerRecord;
import app.broker.ui2.BrokerFragment;

import java.util.ArrayList;

public class BrokerAdapter extends RecyclerView.Adapter<BrokerAdapter.BrokerViewHolder>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The list that is shown and indexed by holder positions; filterBrokers rebuilds it, while
     * allBrokers keeps the full set from setBrokers so a cleared query can restore every record.
     */
    public ArrayList<BrokerRecord> brokers;
    private Context context;
    /**
     * These dialog view fields are looked up again by bindDialogViews each time a preview opens,
     * so they always refer to the most recently shown dialog.
     */
    private TextView nameTitle;
    private TextView cityTitle;
    private TextView nameView;
    private TextView cityView;
    private Button closeButton;
    private TextView phoneTitle;
    private RelativeLayout cityLayout;
    private TextView contactView;
    private TextView commentTitle;
    private TextView commentView;
    private LinearLayout commentLayout;
    private RelativeLayout contactLayout;
    public ArrayList<BrokerRecord> allBrokers;
    /**
     * Ids of checked brokers in selection mode; starts null and is created by the first check.
     */
    public ArrayList<Integer> selectedIds;
    /**
     * When true, checkboxes stay hidden even in selection mode, and row 0 keeps its header while
     * the delete-all bar is visible.
     */
    private boolean hideActions = false;
    private AppUtils tracker;
    /**
     * Turned on by a long press on any row; while true, bound rows show a checkbox that reflects
     * the record's selected flag.
     */
    public boolean selectionMode = false;

    public BrokerAdapter(Context cnx, ArrayList<BrokerRecord> list) {
        this.context = cnx;
        setBrokers(list);
        tracker = new AppUtils(context);
    }

    /**
     * The caller passes a trimmed comment from getComment, which is never null; an empty comment
     * or the literal text "null" hides the comment row.
     */
    private void showComment(String commentText) {
        if (commentText.equals("") || commentText.equals("null")) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            commentView.setText(commentText);
        }
    }

    /**
     * The value comes from getContact, which already maps null and "0" to "", so "" is the only
     * case that hides the row.
     */
    private void showContact(String contactnum) {
        if (!contactnum.equals("")) {
            contactView.setText(contactnum);
            contactLayout.setVisibility(View.VISIBLE);
        } else {
            contactLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes bindDialogViews has already run for the same dialog, since it writes to the fields
     * that call fills in.
     */
    private void bindDialogLabels(String name) {
        nameTitle.setText(context.getString(R.string.broker_name));
        nameView.setText(name);
        cityTitle.setText(context.getString(R.string.city_));
        phoneTitle.setText(context.getString(R.string.contact_no));
        commentTitle.setText(context.getString(R.string.comment));
    }

    @Override
    public int getItemCount() {
        return brokers.size();
    }

    /**
     * Keeps selectedIds and each record's selected flag in step with a row checkbox, using the
     * holder that onBindViewHolder stored as the checkbox tag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        BrokerViewHolder holder = (BrokerViewHolder) buttonView.getTag();
        int position = holder.getPosition();


        // On check, the id is added only if the list exists and lacks it; a null list is created
        // holding this id; an id already present only sets the flag, so ids never repeat.
        if (isChecked) {
            if (selectedIds != null && !selectedIds.contains(brokers.get(position).getId())) {
                selectedIds.add(brokers.get(position).getId());
                brokers.get(position).setSelected(true);
            } else {
                if (selectedIds == null) {
                    selectedIds = new ArrayList<>();
                    selectedIds.add(brokers.get(position).getId());
                }
                brokers.get(position).setSelected(true);
            }

        } else {
            if (selectedIds != null && selectedIds.contains(brokers.get(position).getId())) {
                // Integer.valueOf makes ArrayList remove the matching value rather than an index;
                // for id 7 the entry 7 is removed, not the eighth element.
                selectedIds.remove(Integer.valueOf(brokers.get(position).getId()));
            }
            brokers.get(position).setSelected(false);
        }
    }


    /**
     * Shared by the name, edit and delete views of every row. The view id picks the action, and
     * the holder from the tag gives the position into brokers.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        BrokerViewHolder holder = (BrokerViewHolder) v.getTag();
        final int position = holder.getPosition();

        switch (id) {
            case R.id.brokerName:
                showPreviewDialog(position);
                break;
            case R.id.delete_broker_name:
                // The repository delete works on the record id, while the position is kept to
                // remove the row from the list after success.
                int brokerId = brokers.get(position).getId();
                createDeleteDialog(brokerId, position).show();
                break;
            case R.id.edit_broker_name: {
                String name, city;
                name = brokers.get(position).getName();
                city = brokers.get(position).getCity();

                Bundle bundle2 = new Bundle();
                bundle2.putString("broker_name", name);
                // An empty city or the text "null" is sent as "". These keys, together with flag
                // "Update", go to the "Add New Broker" screen through tracker.openScreen.
                if (city != null && !city.equals("") && !city.equals("null")) {
                    bundle2.putString("city", city);
                } else {
                    bundle2.putString("city", "");
                }
                bundle2.putInt("id", brokers.get(position).getId());
                bundle2.putString("contact_no", brokers.get(position).getContact());
                bundle2.putString("broker_comment", brokers.get(position).getComment());
                bundle2.putString("flag", "Update");
                tracker.openScreen("Add New Broker", bundle2);
            }
            break;
        }

    }

    @Override
    public BrokerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.adapter_broker, parent, false);
        final BrokerViewHolder brokerViewHolder = new BrokerViewHolder(view);

        return brokerViewHolder;
    }

    /**
     * Both lists become separate copies of the input, so clearing and refilling brokers during
     * filtering never touches allBrokers or the caller's list.
     */
    public void setBrokers(ArrayList<BrokerRecord> list) {
        brokers = new ArrayList<>();
        brokers.addAll(list);

        allBrokers = new ArrayList<>();
        allBrokers.addAll(list);
    }

    /**
     * Builds a fresh, untitled, full-width dialog on each tap. Views are looked up first, then
     * captions and values are filled, then listeners are attached, so every helper works on this
     * dialog's views.
     */
    private void showPreviewDialog(int position) {
        String name = brokers.get(position).getName().trim();
        String city = brokers.get(position).getCity().trim();
        // getContact never returns null, so this yields the same text; the final copy is captured
        // by the call listener below.
        final String contact = String.valueOf(brokers.get(position).getContact());
        String comment = brokers.get(position).getComment().trim();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.broker_preview_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindDialogViews(dialog);
        bindDialogLabels(name);
        showCity(city);
        showContact(contact);
        showComment(comment);

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty number starts a call. Without the CALL_PHONE permission a toast
                // is shown and no intent is sent, and any exception while starting the call is
                // reported by a different toast.
                if (contact.length() > 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + contact));
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(context, MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                            return;
                        }
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.failed_calling_toast), Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog can be closed only with its close button, not with back or a touch outside.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onBindViewHolder(final BrokerViewHolder holder, final int position) {

        // Only row 0 shows the header and divider; other rows hide both, so a recycled holder that
        // was once row 0 loses them.
        if (position == 0) {
            if (((BrokerFragment)null).deleteAllLayout.getVisibility() == View.VISIBLE) {
                if (!hideActions) {
                    holder.headerLayout.setVisibility(View.GONE);
                } else {
                    holder.headerLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.headerLayout.setVisibility(View.VISIBLE);
            }
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }


        holder.nameText.setText(brokers.get(position).getName());
        // An empty city or the literal "null" is shown as blank text.
        if (brokers.get(position).getCity() != null && !brokers.get(position).getCity().equals("") &&
                !brokers.get(position).getCity().equals("null")) {
            holder.cityText.setText(brokers.get(position).getCity());
        } else {
            holder.cityText.setText("");
        }


        if (brokers.get(position).getCity() != null && !brokers.get(position).getCity().equals("") &&
                !brokers.get(position).getCity().equals("null")) {
            holder.cityText.setText(brokers.get(position).getCity());
        } else {
            holder.cityText.setText("");
        }
        // Tags must be in place before any tap, because onClick and onCheckedChanged read the
        // holder back from the tapped view's tag.
        attachTags(holder);


        attachClickListeners(holder);
        holder.rowLayout.setTag(holder);

        // A long press switches on selection mode and rebinds every row so each shows its
        // checkbox; returning false leaves the long press unconsumed.
        holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((BrokerFragment)null).deleteAllLayout.setVisibility(View.VISIBLE);
                BrokerFragment.selectAllCheckbox.setChecked(false);
                holder.headerLayout.setVisibility(View.GONE);
                selectionMode = true;
                notifyDataSetChanged();
                return false;
            }
        });

        // Checkboxes appear only in selection mode, and a record whose selected flag was never set
        // counts as unchecked.
        if (!hideActions) {
            if (selectionMode) {
                if (brokers.get(position).getSelected() != null) {
                    if (brokers.get(position).getSelected()) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            BrokerFragment.deleteAllLayout.setVisibility(View.GONE);
            BrokerFragment.selectAllCheckbox.setChecked(false);
        }
        // Tag and listener are set again on every bind so a recycled checkbox points at its
        // current holder.
        holder.checkBox.setTag(holder);
        holder.checkBox.setOnCheckedChangeListener(this);
    }

    /**
     * Uses the same rule as the comment row: "" or "null" hides the city row.
     */
    private void showCity(String city) {
        if (city.equals("") || city.equals("null")) {
            cityLayout.setVisibility(View.GONE);
        } else {
            cityLayout.setVisibility(View.VISIBLE);
            cityView.setText(city);
        }
    }

    private void attachClickListeners(BrokerViewHolder holder) {
        holder.deleteButton.setOnClickListener(this);
        holder.editButton.setOnClickListener(this);
        holder.nameText.setOnClickListener(this);
    }

    private void bindDialogViews(Dialog dialog) {
        closeButton = dialog.findViewById(R.id.btn_close_broker);
        cityLayout = dialog.findViewById(R.id.city_layout);
        phoneTitle = dialog.findViewById(R.id.broker_phone_title);
        cityTitle = dialog.findViewById(R.id.broker_city_title);
        nameTitle = dialog.findViewById(R.id.broker_name_title);
        nameView = dialog.findViewById(R.id.broker_name);
        contactView = dialog.findViewById(R.id.broker_contact);
        cityView = dialog.findViewById(R.id.broker_city);
        commentView = dialog.findViewById(R.id.broker_comment);
        commentTitle = dialog.findViewById(R.id.broker_comment_title);
        commentLayout = dialog.findViewById(R.id.ll_comment_layout);
        contactLayout = dialog.findViewById(R.id.contact_layout);
    }

    /**
     * The positive button deletes by id through BrokerRepository. A return value of 1 counts as
     * success and removes the row at pos; any other value shows the failure toast. The broker list
     * screen is reopened in both cases.
     */
    private AlertDialog createDeleteDialog(final Integer id, final int pos) {
        AlertDialog alert = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(R.drawable.delete_1)
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                long returnId = new BrokerRepository(context).removeBroker(id.intValue());
                                tracker.openScreen("Broker List", null);
                                if (returnId == 1) {
                                    Toast.makeText(context, context.getString(R.string.broker_deleted),
                                            Toast.LENGTH_LONG).show();
                                    removeItem(pos);
                                } else {
                                    Toast.makeText(context, context.getString(R.string.failed_msg),
                                            Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                            }
                        }).create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        return alert;
    }

    /**
     * Positions from the removed index onward are refreshed, so later taps, which read holder
     * positions, index the right record; removing index 2 from 5 records leaves 4 and notifies
     * from index 2. An empty list reopens the broker list screen.
     */
    private void removeItem(int position) {
        brokers.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, brokers.size());
        if (brokers.size() == 0)
            tracker.openScreen("Broker List", null);
    }

    private void attachTags(BrokerViewHolder holder) {
        holder.deleteButton.setTag(holder);
        holder.editButton.setTag(holder);
        holder.nameText.setTag(holder);
    }

    /**
     * Matching runs on the shared filter thread. brokers is rebuilt from allBrokers, keeping records whose
     * trimmed, lowercased name or city contains the lowercased query; for example, query "GR"
     * keeps city "Agra". A null or empty query restores every record. Since getCity never returns
     * null, only records with a null name are skipped.
     */
    public void filterBrokers(final String query) {
        AppUtils.FILTER_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<BrokerRecord> found = new ArrayList<>();
                if (TextUtils.isEmpty(query)) {
                    found.addAll(allBrokers);
                } else {
                    for (BrokerRecord br : allBrokers) {
                        if (br.getName() != null && br.getCity() != null) {
                            if (br.getName().trim().toLowerCase().contains(query.toLowerCase()) ||
                                    br.getCity().trim().toLowerCase().contains(query.toLowerCase())) {
                                found.add(br);
                            }
                        }
                    }
                }

                // Adapter notifications must run on the main thread, so the refresh and the
                // empty-result message are posted through MainActivity.instance.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        brokers.clear();
                        brokers.addAll(found);
                        notifyDataSetChanged();
                        if (brokers.size() == 0) {
                            ((BrokerFragment)null).noBrokerName.setVisibility(View.VISIBLE);
                        } else {
                            ((BrokerFragment)null).noBrokerName.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Caches a row's views once per inflated layout; headerLayout and divider are shown only on
     * row 0, and checkBox only in selection mode.
     */
    public class BrokerViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView cityText;
        private ImageView deleteButton;
        private ImageView editButton;
        private LinearLayout headerLayout;
        private View divider;
        private CheckBox checkBox;
        private RelativeLayout rowLayout;

        public BrokerViewHolder(final View view) {
            super(view);

            nameText = view.findViewById(R.id.brokerName);
            cityText = view.findViewById(R.id.broker_cityName);
            editButton = view.findViewById(R.id.edit_broker_name);
            deleteButton = view.findViewById(R.id.delete_broker_name);
            headerLayout = view.findViewById(R.id.header_layout_broker);
            divider = view.findViewById(R.id.horz_line);
            rowLayout = view.findViewById(R.id.rl_broker_layout);
            checkBox = view.findViewById(R.id.checkbox_delete_broker);
        }
    }
}
