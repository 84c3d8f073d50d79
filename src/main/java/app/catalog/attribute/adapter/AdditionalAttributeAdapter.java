/*
 * Backs a list of editable attribute rows on a product form. Each ItemDetail row shows its sku as
 * the label and its notes as the editable value, and every finished edit is recorded into
 * changedAttributes, which the constructor seeds with attributes that already have values. Rows
 * whose sku mentions "Image" get a browse button that opens a dialog to start a gallery pick or a
 * camera capture on MainActivity.instance. The result only arrives when the host forwards it to
 * onActivityResult. That method resolves a file path and appends it to the static image lists on
 * ProductFormFragment.
 */
package app.catalog.attribute.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model.ItemDetail;
import app.order.shipping.KeyValueEntry;

import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFormFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.FilePathUtil;
import com.elveren.advance_product_catalog.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdditionalAttributeAdapter extends ArrayAdapter {
    private Context context;
    /**
     * A new list holding the same ItemDetail objects as the caller's list, so the setNotes calls
     * in the constructor are visible through both.
     */
    private ArrayList<ItemDetail> attributes = null;
    private ArrayList<ProductAttribute> originalAttributes = null;
    /**
     * Output read by callers: one ProductAttribute per attribute name that has a value, matched to
     * rows by sku after lowercasing and trimming both sides.
     */
    public ArrayList<ProductAttribute> changedAttributes = null;
    public AdditionalAttributeAdapter(Context context, int resource, ArrayList<ItemDetail> attributes, ArrayList<ProductAttribute> originalList) {
        super(context, resource, attributes);
        this.context = context;
        changedAttributes = new ArrayList<>();
        this.attributes = new ArrayList<>();
        this.attributes.addAll(attributes);
        originalAttributes = new ArrayList<>();
        originalAttributes.addAll(originalList);
        // For each original attribute, the first row whose sku matches its name gets a copy in
        // changedAttributes and has its notes set to the value, which getView then shows in the
        // text box. The copy takes name, value and previous value from the original, and image and
        // type from the row's description and title. Example: name " Color " matches sku "color";
        // a name with no matching row produces nothing. The break means that when skus repeat,
        // only the first such row is prefilled.
        for (int i = 0; i < originalAttributes.size(); i++) {

            for (int j = 0; j < this.attributes.size(); j++) {
                if (originalAttributes.get(i).getAttributeName().toLowerCase().trim().equals(this.attributes.get(j).getSku().toLowerCase().trim())) {
                    ProductAttribute pAttribute = new ProductAttribute();
                    pAttribute.setAttributeName(originalList.get(i).getAttributeName());
                    pAttribute.setAttributeValue(originalList.get(i).getAttributeValue());
                    pAttribute.setPreviousValue(originalList.get(i).getPreviousValue());
                    pAttribute.setAttributeImage(this.attributes.get(j).getDescription());
                    pAttribute.setAttributeType(this.attributes.get(j).getTitle());
                    changedAttributes.add(pAttribute);
                    this.attributes.get(j).setNotes(originalList.get(i).getAttributeValue());
                    break;
                }
            }
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_additional_attributes, parent, false);

        }

        TextView attributeID = (TextView) view.findViewById(R.id.attributeID);
        EditText attributeValue = (EditText) view.findViewById(R.id.attributeValue);

        Button button = (Button) view.findViewById(R.id.btnBrowse);
        LinearLayout ll_layout = (LinearLayout) view.findViewById(R.id.llAttributeListLayout);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        View function_view=(View)view.findViewById(R.id.view);

        // Label and value text are set only when the sku or notes are non-empty.
        if (attributes.get(position).getSku() != null && !attributes.get(position).getSku().equals("")) {
            attributeID.setText(attributes.get(position).getSku().trim());
        }

        TextWatcher oldWatcher = (TextWatcher) attributeValue.getTag(R.id.attributeValue);
        if (oldWatcher != null) {
            attributeValue.removeTextChangedListener(oldWatcher);
        }
        if (attributes.get(position).getNotes() != null && !attributes.get(position).getNotes().equals("")) {
            attributeValue.setText(attributes.get(position).getNotes().trim());
        } else {
            attributeValue.setText("");
        }
        // Sku exactly "Image" shows the button and layout and hides the text box. Any other sku
        // containing "Image" shows only the button and hides the text box, layout and divider. If
        // that sku also contains "URL", the text box, layout and divider come back and the button
        // is hidden. Example: "Image URL" gets a text box instead of a button. Skus without
        // "Image" keep the inflated visibilities.
        if (attributes.get(position).getSku().equals("Image")) {
            button.setVisibility(View.VISIBLE);
            attributeValue.setVisibility(View.GONE);
            ll_layout.setVisibility(View.VISIBLE);
        } else if(attributes.get(position).getSku().contains("Image")){
            button.setVisibility(View.VISIBLE);
            attributeValue.setVisibility(View.GONE);
            ll_layout.setVisibility(View.GONE);
            function_view.setVisibility(View.GONE);
            if(attributes.get(position).getSku().contains("URL")){
                ll_layout.setVisibility(View.VISIBLE);
                attributeValue.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                function_view.setVisibility(View.VISIBLE);
            }
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showImageChooser();

            }
        });
        // The tag records the row position; the watcher below uses the position captured from this
        // call.
        attributeValue.setTag(position);
        // Each completed edit passes the whole current text of the box to updateAttributeValue, so
        // changedAttributes holds the latest text rather than a change.
        TextWatcher watcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {

                attributes.get(position).setNotes(s.toString());
                updateAttributeValue(position, s.toString());
                Log.d("afterTextChanged", ":::" + position);
                Log.d("afterTextChanged", "text" + s);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                Log.d("beforeTextChanged", ":::" + position);
                Log.d("beforeTextChanged", "text" + s);
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.d("onTextChanged", ":::" + position);
                Log.d("onTextChanged", "text" + s);
            }


        };
        attributeValue.addTextChangedListener(watcher);
        attributeValue.setTag(R.id.attributeValue, watcher);
        return view;
    }

    /**
     * The dialog is built on MainActivity.instance rather than the adapter's context. Cancel and
     * outside taps are disabled, so it closes only through its three buttons. Each choice starts
     * its activity and then dismisses the dialog.
     */
    private void showImageChooser() {

       final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_browse_product_image);
        TextView tv_select_from_gallery = (TextView) dialog.findViewById(R.id.tv_select_from_gallery);
        TextView tv_takePhoto = (TextView) dialog.findViewById(R.id.tv_takePhoto);
        ImageButton ib_cross = (ImageButton) dialog.findViewById(R.id.ib_cross);
        tv_select_from_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
                dialog.dismiss();
            }
        });

        tv_takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
                dialog.dismiss();

            }
        });

        ib_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Creating a file first serves as a storage check: on IOException a toast is shown and no
     * camera is started. The intent carries no output location, so the camera returns its picture
     * as a bitmap under the "data" extra, which onActivityResult reads.
     */
    private void launchCamera() {
        File photoFile = null;
        try {
            photoFile = createImageFile(context);
        } catch (IOException ex) {
            Toast.makeText(getContext(), "Photo file can't be created, please try again", Toast.LENGTH_SHORT).show();
            return;
        }

        if (photoFile != null) {
            Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // request code 2: camera capture
            ActivityCompat.startActivityForResult(MainActivity.instance, takePictureIntent, 2, null);

        }
    }
    /**
     * If an entry already has this row's sku (compared lowercased and trimmed), its value is
     * overwritten with the trimmed text, even an empty one, so clearing a box keeps the entry with
     * value "". Otherwise a new entry is added only for non-blank text. Example: typing "  red "
     * into sku "Color" stores "red"; clearing it afterwards leaves Color with "". With an empty
     * list, the else branch adds exactly as the not-found case would.
     */
    private void updateAttributeValue(int position, String attributeValue) {

        ProductAttribute pAttribute;
        if (changedAttributes.size() > 0) {
            Boolean isAttributeExist = false;
            for (int i = 0; i < changedAttributes.size(); i++) {
                if (attributes.get(position).getSku().toLowerCase().trim().equals(changedAttributes.get(i).getAttributeName().toLowerCase().trim())) {
                    changedAttributes.get(i).setAttributeValue(attributeValue.trim());
                    isAttributeExist = true;
                    break;
                }
            }
            if (!isAttributeExist) {
                if(!attributeValue.trim().equals("")){
                    pAttribute = new ProductAttribute();
                    pAttribute.setAttributeName(attributes.get(position).getSku());
                    pAttribute.setAttributeValue(attributeValue.trim());
                    pAttribute.setAttributeImage(attributes.get(position).getDescription());
                    pAttribute.setAttributeType(attributes.get(position).getTitle());
                    changedAttributes.add(pAttribute);
                }
            }
        } else {
            if(!attributeValue.trim().equals("")){
                pAttribute = new ProductAttribute();
                pAttribute.setAttributeName(attributes.get(position).getSku());
                pAttribute.setAttributeValue(attributeValue.trim());
                pAttribute.setAttributeImage(attributes.get(position).getDescription());
                pAttribute.setAttributeType(attributes.get(position).getTitle());
                changedAttributes.add(pAttribute);
            }

        }
    }


    /**
     * Fallback path lookup: queries the MediaStore DATA column for the uri and returns the first
     * row's value, or "" when the cursor has no rows.
     */
    private String queryImagePath(Uri selectedImage) {
        String[] projectionValue = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContext().getContentResolver().query(selectedImage, projectionValue, null, null, null);
        String imagePath="";
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            imagePath = cursor.getString(columnIndex);

        }
        cursor.close();
        return imagePath;
    }
    /**
     * This constructor leaves attributes, originalAttributes and changedAttributes null, so
     * getView and updateAttributeValue depend on the four-argument constructor having been used.
     */
    public AdditionalAttributeAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    /**
     * The name is "Camera_" plus a timestamp to the second. createTempFile inserts its own
     * generated characters before ".jpg", so two files created within the same second still get
     * different names.
     */
    private File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = "Camera_" + timeStamp;
        File storageDir = context.getExternalFilesDir("Advance Product Catalog");

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        String mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Opens a chooser over ACTION_PICK for any image type and logs the analytics event right away,
     * whether or not an image is later chosen.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // request code 1: gallery pick
        ActivityCompat.startActivityForResult(MainActivity.instance, Intent.createChooser(intent, "Select Picture"), 1, null);

        Analytics.getInstance().trackEvent("Products Attribute", "Set Image", "Add New Product", 1L);
    }

    /**
     * The host must forward its results here, and only RESULT_OK is acted on. For a gallery pick,
     * the returned uri is resolved through FilePathUtil, falling back to the MediaStore query when
     * that gives null or "". The path is then added with an empty key. Nothing is added when the
     * uri is null or the external files directory is not writable.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws IOException {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {

                Uri imageUri = data.getData();

                if (imageUri != null && getContext().getExternalFilesDir("Advance Product Catalog").canWrite()) {
                    String sourcePath = resolveImagePath(imageUri);
                    Log.d("SourcePath", "onActivityResult: " + sourcePath);
                    if(sourcePath==null || sourcePath.equals(""))
                        sourcePath = queryImagePath(imageUri);
                    addImageAttribute(sourcePath,"");
                }

            }

            // For a camera capture, the bitmap is recompressed as JPEG at quality 100 into a fresh
            // temp file. That file's uri then goes through the same path resolution as a gallery
            // pick.
            if (requestCode == 2) {

                if (data.getExtras() != null) {
                    Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    File f = new File(createImageFile(context).getAbsolutePath());
                    //write the bytes in file
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                    fo.close();

                    Uri imageUri = Uri.fromFile(f);

                    if (imageUri != null && getContext().getExternalFilesDir("Advance Product Catalog").canWrite()) {
                        String sourcePath = resolveImagePath(imageUri);
                        Log.d("SourcePath", "onActivityResult: " + sourcePath);
                        if(sourcePath==null || sourcePath.equals(""))
                            sourcePath = queryImagePath(imageUri);
                        addImageAttribute(sourcePath,"");
                    }


                }
            }
        }

    }

    /**
     * Appends one entry, tagged "Image" and holding the path as value, to both static lists on
     * ProductFormFragment. It then calls setupImageRecycler on a newly created
     * ProductFormFragment; the static lists are what carry the entry to the form.
     */
    private void addImageAttribute(String sourcePath, String key) {
        ProductFormFragment mProductFormFragment = new ProductFormFragment();
        KeyValueEntry keyValueEntry = new KeyValueEntry();
        keyValueEntry.setValue(sourcePath);
        keyValueEntry.setKey(key);
        keyValueEntry.setTag("Image");
        ProductFormFragment.productImages.add(keyValueEntry);
        ProductFormFragment.pendingImagePaths.add(keyValueEntry);
        mProductFormFragment.setupImageRecycler();
    }

    /**
     * FilePathUtil may yield null or an empty string here, and both callers check for that before
     * using the query fallback.
     */
    private String resolveImagePath(Uri selectedImage) {
        return FilePathUtil.getPath(getContext(), selectedImage);
    }
}
