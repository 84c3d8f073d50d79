/*
 * Presents a list of attribute entries, each as a fixed id (the entry's sku) beside an editable
 * value, and records edits in modifiedAttributes, a public list of CategoryInfo records that
 * callers read back. The constructor pairs each original attribute with the first entry whose sku
 * equals its imageUrl, ignoring case and outer spaces. For each pair it builds a merged record and
 * copies the attribute's label into that entry's notes. getView shows the notes in an EditText
 * whose watcher writes each change back to notes and, through updateAttribute, into the record
 * with the same sku, adding one when none exists.
 */
package app.catalog.adapter2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import app.catalog.model.CategoryInfo;
import app.catalog.model.ItemDetail;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class AdditionalAttributeAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<ItemDetail> attributeValues;
    private ArrayList<CategoryInfo> originalAttributes;
    public ArrayList<CategoryInfo> modifiedAttributes;

    public AdditionalAttributeAdapter(Context context, int textViewResourceId, ArrayList<ItemDetail> attributeValues
            ,ArrayList<CategoryInfo> originalAttributes) {
        // ArrayAdapter's count comes from the list passed to super, while getView reads the copy
        // in attributeValues; both start with the same elements.
        super(context, textViewResourceId, attributeValues);

        //initialize elements
        this.context = context;
        modifiedAttributes = new ArrayList<CategoryInfo>();
        this.attributeValues = new ArrayList<ItemDetail>();
        // addAll copies references, so the setNotes calls on these entries also change the
        // ItemDetail objects the caller holds.
        this.attributeValues.addAll(attributeValues);
        this.originalAttributes = new ArrayList<CategoryInfo>();
        this.originalAttributes.addAll(originalAttributes);

        //copy each original attribute with a matching entry into the modified list and show its value
        for (int i = 0; i < this.originalAttributes.size(); i++) {
            for (int j = 0; j < this.attributeValues.size(); j++) {
                // Both sides are lowercased and trimmed, so an imageUrl of " Size" matches a sku
                // of "size ". The break keeps only the first matching entry per attribute, and
                // entries with no matching attribute get no record until they are edited.
                if (originalAttributes.get(i).getImageUrl().toLowerCase().trim().equals(this.attributeValues.get(j).getSku().toLowerCase().trim()))
                {
                    CategoryInfo info = new CategoryInfo();

                    info.setImageUrl(originalAttributes.get(i).getImageUrl());
                    info.setLabel(originalAttributes.get(i).getLabel());
                    info.setSlug(originalAttributes.get(i).getSlug());
                    info.setName(originalAttributes.get(i).getName());

                    // Description and color come from the entry; imageUrl, label, slug and name
                    // come from the attribute.
                    info.setDescription(this.attributeValues.get(j).getDescription());
                    info.setColor(this.attributeValues.get(j).getTitle());

                    modifiedAttributes.add(info);

                    // Seeding notes with the label is what lets getView show the stored value in
                    // the EditText.
                    this.attributeValues.get(j).setNotes(originalAttributes.get(i).getLabel());

                    break;
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.adapter_additional_attributes, parent, false);
        }

        TextView attributeID = (TextView) convertView.findViewById(R.id.attributeID);
        EditText attributeValue = (EditText) convertView.findViewById(R.id.attributeValue);

        if (attributeValues.get(position).getSku() != null && !attributeValues.get(position).getSku().equals("")) {
            attributeID.setText(attributeValues.get(position).getSku().trim());
        }
        // The watcher from an earlier bind is detached before the text is replaced, and an empty
        // note clears any text from a recycled view.
        TextWatcher previousWatcher = (TextWatcher) attributeValue.getTag(R.id.attributeValue);
        if (previousWatcher != null) {
            attributeValue.removeTextChangedListener(previousWatcher);
        }
        // The old watcher is gone and the new one is added only after this, so neither setText
        // call reaches updateAttribute or notes.
        if (attributeValues.get(position).getNotes() != null && !attributeValues.get(position).getNotes().equals("")) {
            attributeValue.setText(attributeValues.get(position).getNotes().trim());
        } else {
            attributeValue.setText("");
        }
        attributeValue.setTag(position);
        // A new watcher is added on every bind and removed on the next bind, so a recycled EditText
        // notifies only the watcher for the position it currently shows.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged receives the text before the edit, so the record briefly holds
                // the old value until the two later callbacks overwrite it. Typing 5 after 1
                // stores "1", then "15", then "15".
                updateAttribute(position,s.toString());
                Log.d("beforeTextChanged",":::"+position);
                Log.d("beforeTextChanged","text"+s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateAttribute(position,s.toString());
                Log.d("onTextChanged",":::"+position);
                Log.d("onTextChanged","text"+s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only this callback saves notes, and untrimmed, so a rebind restores exactly what
                // was typed; the record's label gets the trimmed form.
                attributeValues.get(position).setNotes(s.toString());
                updateAttribute(position,s.toString());
                Log.d("afterTextChanged",":::"+position);
                Log.d("afterTextChanged","text"+s);
            }
        };
        attributeValue.setTag(R.id.attributeValue, watcher);
        attributeValue.addTextChangedListener(watcher);
        return convertView;
    }

    /**
     * Keeps modifiedAttributes at one record per sku. It updates the label of the first record
     * whose imageUrl matches the entry's sku, under the same lowercase-and-trim rule as the
     * constructor, and otherwise appends a record.
     */
    private void updateAttribute(int position, String value) {
        if (modifiedAttributes.size() > 0) {
            Boolean addNew = false;

            for (int i = 0; i < modifiedAttributes.size(); i++) {
                if (attributeValues.get(position).getSku().toLowerCase().trim().equals(modifiedAttributes.get(i).getImageUrl().toLowerCase().trim())){
                    modifiedAttributes.get(i).setLabel(value.trim());
                    // addNew is set once a matching record has been updated, so the append below
                    // runs only when none matched.
                    addNew = true;
                    break;
                }
            }

            if (!addNew) {
                // Records added here carry imageUrl, label, description and color but no slug or
                // name, unlike those built in the constructor.
                CategoryInfo info = new CategoryInfo();
                info.setImageUrl(attributeValues.get(position).getSku());
                info.setLabel(value.trim());
                info.setDescription(attributeValues.get(position).getDescription());
                info.setColor(attributeValues.get(position).getTitle());

                modifiedAttributes.add(info);
            }

        } else {
            // An empty list cannot hold a match, so the record is appended directly, with the same
            // fields as in the branch above.
            CategoryInfo info = new CategoryInfo();
            info.setImageUrl(attributeValues.get(position).getSku());
            info.setLabel(value.trim());
            info.setDescription(attributeValues.get(position).getDescription());
            info.setColor(attributeValues.get(position).getTitle());

            modifiedAttributes.add(info);
        }
    }
}
