/*
 * Shows a list of SettingEntry values as radio buttons inside a dialog. A row starts checked when
 * its value equals the static ProductLanguageFragment.selectedLanguage. When a row becomes
 * checked, that entry becomes the selected language, the dialog is dismissed, and the "Product
 * Language List" screen opens through AppUtils with the constructor's Bundle marked "update". The
 * adapter is itself the checked-change and click listener for every row. Each radio button's tag
 * holds its view holder, so the shared handlers can find the row's position.
 */
package app.product.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.data.product.SettingEntry;
import app.language.product.ui.ProductLanguageFragment;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder> implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {


    private ArrayList<SettingEntry> languages;
    private Bundle extras;
    private AppUtils navigator;
    private Dialog dialog;

    public LanguageListAdapter(Context context, int textViewResourceId,ArrayList<SettingEntry> language,Dialog dialog,Bundle extras) {
        new ProductLanguageFragment();
        this.languages = new ArrayList<>();
        this.languages = language;
        this.extras = extras;
        this.navigator = new AppUtils(context);
        this.dialog = dialog;
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        holder.radioButton.setText(languages.get(position).getValue());
        // Requires selectedLanguage to be set with a non-null value. Each row is unchecked first,
        // so a recycled row does not stay checked.
        holder.radioButton.setOnCheckedChangeListener(null);
        holder.radioButton.setChecked(false);
        // An empty selected value leaves every row unchecked. Otherwise only a row whose value is
        // exactly equal is checked: a selected "fr" checks the "fr" row and not one labelled "FR".
        if(!ProductLanguageFragment.selectedLanguage.getValue().equals("")){
            if(ProductLanguageFragment.selectedLanguage.getValue().equals(languages.get(position).getValue()))
                holder.radioButton.setChecked(true);

        }
        // The listener is attached again only after the checked state is set. Otherwise the
        // setChecked calls above would run onCheckedChanged during binding, which would dismiss
        // the dialog and open a new screen.
        holder.radioButton.setOnCheckedChangeListener(this);
        holder.radioButton.setTag(holder);
        holder.radioButton.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        LanguageViewHolder holder =(LanguageViewHolder)buttonView.getTag();
        int position = holder.getPosition();
        // Only a change to checked does anything; a row being unchecked is ignored.
        if (isChecked) {
            dialog.dismiss();
            ProductLanguageFragment.selectedLanguage=new SettingEntry();
            ProductLanguageFragment.selectedLanguage=languages.get(position);
            // putString writes into the Bundle given to the constructor, so the caller's own
            // Bundle also gets flag "update".
            extras.putString("flag","update");
            navigator.openScreen("Product Language List", extras);
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on a row that is already checked causes no checked change, so this dismissal is
        // the only thing that happens then.
        dialog.dismiss();
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_language_list, parent, false);

        return new LanguageViewHolder(view);
    }

    public class LanguageViewHolder extends  RecyclerView.ViewHolder{
        private RadioButton radioButton;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            radioButton =(RadioButton) itemView.findViewById(R.id.language_item);
        }
    }
}
