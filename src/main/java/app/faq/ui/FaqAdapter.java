/*
 * Binds FAQ items to RecyclerView rows whose answers expand and collapse, and handles editing,
 * deleting and text filtering. The adapter keeps two lists: allItems is the full set copied at
 * construction, and items is the visible subset that all positions refer to. filterItems rebuilds
 * items from allItems, and removeItem drops an entry from both lists after the delete dialog
 * succeeds. The edit and delete buttons share this adapter as their click listener and find their
 * row through the view holder stored in each button's tag.
 */
package app.faq.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import app.faq.model.FaqItem;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder>
        implements View.OnClickListener
{
    /**
     * Visible rows; every position-based lookup indexes this list.
     */
    private ArrayList<FaqItem> items;
    private Context ctx;
    private CatalogDatabaseHelper faqDatabase;
    /**
     * Full, unfiltered list that filterItems uses as its source.
     */
    private ArrayList<FaqItem> allItems;
    private AppUtils analyticsHelper;

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder
    {
        TextView questionText;
        TextView answerText;
        ImageButton editButton;
        ImageButton deleteButton;
        LinearLayout answerLayout;
        LinearLayout questionLayout;

        public FaqViewHolder(View view)
        {
            super(view);
            answerText = (TextView) view.findViewById(R.id.et_faq_ans_adapter);
            TextInputLayout answerTextILayout = (TextInputLayout) view.findViewById(R.id.txt_ans_layout);
            questionLayout = (LinearLayout) view.findViewById(R.id.ll_faq_que);
            answerLayout = (LinearLayout) view.findViewById(R.id.ll_faq_ans);
            RelativeLayout detailsLayout = (RelativeLayout) view.findViewById(R.id.rl_faq_que_detail);
            ImageView arrow = (ImageView) view.findViewById(R.id.iv_faq_right_arrow);
            questionText = (TextView) view.findViewById(R.id.tv_faq_que_adapter);
            deleteButton = (ImageButton) view.findViewById(R.id.btn_delete_faq);
            editButton = (ImageButton) view.findViewById(R.id.btn_edit_faq);
        }
    }

    /**
     * The tags let the shared onClick recover the holder, and so the row position, from the
     * clicked view.
     */
    private void setViewHolderTags(FaqViewHolder holder)
    {
        holder.editButton.setTag(holder);
        holder.deleteButton.setTag(holder);
        holder.questionLayout.setTag(holder);
    }

    @Override
    public void onClick(View view)
    {
        int viewId = view.getId();
        FaqViewHolder holder = (FaqViewHolder) view.getTag();
        // This position indexes items, the possibly filtered list, not allItems.
        int position = holder.getPosition();
        switch (viewId)
        {
            case R.id.btn_delete_faq:
                // The question, id and position are passed in so that the confirm handler can
                // delete the record and remove the same row.
                createDeleteDialog(items.get(position).getQuestion(), items.get(position).getId(), position).show();
                break;

            case R.id.btn_edit_faq:
                final String question = items.get(position).getQuestion();
                final String answer = items.get(position).getAnswer();

                Bundle bundle = new Bundle();
                bundle.putString("question_no", question);
                // A blank answer or the literal text "null" is sent as an empty string.
                if (answer == null || answer.equals("") || answer.equals("null"))
                {
                    bundle.putString("answer", "");
                } else
                {
                    bundle.putString("answer", answer);
                }
                bundle.putInt("id", items.get(position).getId());
                // The bundle carries the id, the question and the "Update" flag to the "Add New
                // FAQ" screen opened through openScreen.
                bundle.putString("flag", "Update");
                analyticsHelper.openScreen("Add New FAQ", bundle);
                break;
        }
    }

    public FaqAdapter(Context context, ArrayList<FaqItem> items)
    {
        this.ctx = context;
        this.analyticsHelper = new AppUtils(context);
        faqDatabase = new CatalogDatabaseHelper(context);
        // items and allItems become two separate ArrayList copies of the caller's list, while the
        // FaqItem objects themselves are shared.
        replaceItems(items);
        this.allItems = new ArrayList<FaqItem>();
        this.allItems.addAll(items);
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View itemLayout = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_faq, viewGroup, false);
        FaqViewHolder viewHolder = new FaqViewHolder(itemLayout);
        return viewHolder;
    }

    private void replaceItems(ArrayList<FaqItem> items)
    {
        this.items = new ArrayList<FaqItem>();
        this.items.addAll(items);
    }

    private void expandAnswer(LinearLayout questionLayout, LinearLayout answerLayout)
    {
        // Expanding and collapsing set the same gray background on the question row; only the
        // answer's visibility differs.
        answerLayout.setVisibility(View.VISIBLE);
        questionLayout.setBackgroundResource(R.color.gray_color);
    }

    private void collapseAnswer(LinearLayout questionLayout, LinearLayout answerLayout)
    {
        answerLayout.setVisibility(View.GONE);
        questionLayout.setBackgroundResource(R.color.gray_color);
    }

    @Override
    public void onBindViewHolder(final FaqViewHolder holder, int position)
    {
        // A new listener is set on every bind, and it toggles the answer according to its current
        // visibility.
        holder.questionLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.ll_faq_que:
                        if (holder.answerLayout.getVisibility() == View.VISIBLE)
                        {
                            collapseAnswer(holder.questionLayout, holder.answerLayout);
                        } else
                        {
                            expandAnswer(holder.questionLayout, holder.answerLayout);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The text comes from items at the bound position, so a filtered list shows only the
        // matching rows.
        holder.questionText.setText(items.get(position).getQuestion());
        holder.answerText.setText(items.get(position).getAnswer());
        setViewHolderTags(holder);
        setClickListeners(holder);
    }

    private void setClickListeners(FaqViewHolder holder)
    {
        holder.editButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
    }

    public void filterItems(final String query)
    {
        // Filtering runs on the shared filter thread and posts notifyDataSetChanged back to the UI thread
        // through MainActivity.instance. An empty query restores every item. Otherwise, a question
        // matches when its trimmed, lower-cased text contains the lower-cased query: for example,
        // "Ship" matches "How is shipping charged?".
        AppUtils.FILTER_THREAD.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final ArrayList<FaqItem> found = new ArrayList<>();
                synchronized (allItems)
                {
                if (TextUtils.isEmpty(query))
                {
                    found.addAll(allItems);
                } else
                {
                    for (FaqItem item : allItems)
                    {
                        if ((item.getQuestion() != null) && (item.getQuestion() != ""))
                        {
                            if (item.getQuestion().trim().toLowerCase().contains(query.toLowerCase()))
                            {
                                found.add(item);
                            }
                        }
                    }
                }
                }
                MainActivity.instance.runOnUiThread(new Runnable(){
                    @Override
                    public void run()
                    {
                        items.clear();
                        items.addAll(found);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Builds the confirm dialog without showing it; the caller calls show.
     */
    private AlertDialog createDeleteDialog(String question, final Integer id, final int position)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

        String deleteMsg = ctx.getResources().getString(R.string.dialog_delete_text);
        String deletebtnTxt = ctx.getResources().getString(R.string.dialog_delete_header);
        String cancelbtnTxt = ctx.getResources().getString(R.string.dialog_cancel_text);
        alertDialogBuilder.setMessage(deleteMsg);
        alertDialogBuilder.setIcon(R.drawable.delete_1);
        alertDialogBuilder.setPositiveButton(deletebtnTxt, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                long ab_row;
                faqDatabase = new CatalogDatabaseHelper(ctx);
                // The question is deleted by id, and then its answers are deleted using the id
                // read from items at the same position. ab_row holds the delete result for the
                // question.
                ab_row = faqDatabase.deleteFaqQuestion(id);
                faqDatabase = new CatalogDatabaseHelper(ctx);
                Integer idNew = items.get(position).getId();
                faqDatabase.deleteFaqAnswers(idNew);
                Log.d("ab_row", "" + ab_row);
                // Only a result of exactly 1 removes the row from the lists. Any other value
                // leaves both lists as they are and shows the failure toast.
                if (ab_row == 1)
                {
                    Toast.makeText(ctx, ctx.getString(R.string.faq_deleted), Toast.LENGTH_LONG)
                            .show();
                    removeItem(position);
                } else
                {
                    Toast.makeText(ctx, ctx.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(cancelbtnTxt,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
        //Create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // With cancel and outside touch disabled, only the two buttons close the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    private void removeItem(int position)
    {
        FaqItem removedItem = items.remove(position);
        // Tells the RecyclerView to animate the removal and rebind the rows after it so their
        // positions stay correct.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
        // The position refers to the (possibly filtered) visible list, so remove the same object from the full list
        synchronized (allItems)
        {
            allItems.remove(removedItem);
        }

        // When no visible items remain, the adapter calls openScreen with the "FAQ List" screen
        // name.
        if (items.size() == 0)
        {
            analyticsHelper.openScreen("FAQ List", null);
        }
    }
}
