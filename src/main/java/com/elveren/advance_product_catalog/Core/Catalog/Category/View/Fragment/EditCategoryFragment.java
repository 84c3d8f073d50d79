/*
 * Runs a dialog that edits an existing category's name and image. onCreateView inflates the
 * layout, then initViews looks up views, builds helpers, fills the form from the "categoryName"
 * and "image" arguments and wires the click listeners, in that order. Browsing starts a content
 * picker; onActivityResult turns the returned Uri into a file path held in selectedImagePath,
 * while the delete icon clears both that path and the stored imagePath. Submitting writes the new
 * name and chosen image through the repository, renames the category on its products, then returns
 * to the category list and dismisses the dialog.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.catalog.repository.CatalogRepository;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.FilePathUtil;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.TouchImageView;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * One instance serves as the click listener for every button and icon, and onClick dispatches on
 * the view id.
 */
public class EditCategoryFragment extends DialogFragment implements View.OnClickListener {
    private Button submitButton;
    private Button closeButton;
    private Button browseButton;
    private ImageView categoryImageView;
    private EditText categoryNameEdit;
    private CatalogRepository categoryRepository;
    private AppUtils navigationHelper;
    /**
     * Used by loadImage for any path without "http", so it must exist before populateFromArguments
     * runs.
     */
    private ImageDialogHelper imageLoader;

    private ImageView deleteImageView;
    private ImageView closeTaxImageView;
    /**
     * Static, so these hold the values from the last preview opened by any instance;
     * showImageDialog overwrites both each time.
     */
    public static int dialogHeight;
    public static int dialogWidth;
    /**
     * Path picked during this dialog; empty means nothing was picked, and saveCategory then falls
     * back to imagePath.
     */
    private String selectedImagePath = "";
    String newCategoryName;
    /**
     * Name passed in the arguments; saveCategory uses it to find the category to update, even
     * after the field is edited.
     */
    private String categoryName;
    View rootView;
    private LinearLayout categoryImageContainer, categoryImageLayout;
    /**
     * Stored image path from the arguments; both "" and the text "null" mean no image.
     */
    private String imagePath;

    private void populateFromArguments() {
        // Any exception here, including one from a missing "image" argument leaving imagePath
        // null, is caught and printed, so the dialog still opens.
        try {
            Bundle arguments = getArguments();
            if (arguments != null) {
                categoryName = arguments.getString("categoryName");
                Log.d("name", categoryName + "");
                imagePath = arguments.getString("image");
                Log.d("image", imagePath + "");
                categoryNameEdit.setText(categoryName);
                if (!imagePath.equals("") && !imagePath.equals("null")) {
                    categoryImageContainer.setVisibility(View.VISIBLE);
                    categoryImageLayout.setVisibility(View.VISIBLE);
                    loadImage(imagePath, categoryImageView);
                } else {
                    categoryImageContainer.setVisibility(View.GONE);
                    categoryImageLayout.setVisibility(View.GONE);
                    // With no stored image the containers are hidden and the view is given the
                    // placeholder, scaled to its bounds by fit().
                    RequestCreator image = Picasso.get().load(R.drawable.no_image_available);
                    image.fit();
                    image.into(categoryImageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openImagePicker() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("*/*");
        // Request code 1 is the only code onActivityResult handles.
        startActivityForResult(photoPickerIntent, 1);
        Analytics.getInstance().trackEvent("Category", "Set Image", "fragment_edit_catrgory", 1L);
    }

    private void initHelpers() {
        categoryRepository = new CatalogRepository(getActivity());
        navigationHelper = new AppUtils(getActivity());
        imageLoader = new ImageDialogHelper();
    }

    private void findViews() {
        closeButton = rootView.findViewById(R.id.btn_close_category);
        submitButton = rootView.findViewById(R.id.btn_submit_category);
        browseButton = rootView.findViewById(R.id.btnBrowse);

        categoryImageContainer = rootView.findViewById(R.id.ll_category_image);
        categoryImageLayout = rootView.findViewById(R.id.category_image_layout);

        categoryNameEdit = rootView.findViewById(R.id.edit_Category);
        deleteImageView = rootView.findViewById(R.id.deleteImage);
        categoryImageView = rootView.findViewById(R.id.category_image);
        closeTaxImageView = rootView.findViewById(R.id.btnClose_tax);
    }

    /**
     * findViews must come first because every later step touches views, and initHelpers must
     * precede populateFromArguments since loadImage uses imageLoader.
     */
    private void initViews() {
        findViews();
        initHelpers();
        populateFromArguments();
        setClickListeners();
    }

    /**
     * Picks the image in this order: a newly selected path, else the stored imagePath unless it is
     * "" or "null", else "". For example, with nothing picked and imagePath "/a.jpg" the update
     * gets "/a.jpg"; after the delete icon clears both paths it gets "".
     */
    private void saveCategory() {
        newCategoryName = categoryNameEdit.getText().toString();
        if (!newCategoryName.equals("")) {
            if (selectedImagePath == null || selectedImagePath.equals("")) {
                if (!imagePath.equals("null") && !imagePath.equals("")) {
                    categoryRepository.updateCategory(categoryName, newCategoryName, imagePath);
                } else {
                    categoryRepository.updateCategory(categoryName, newCategoryName, "");
                }
            } else {
                categoryRepository.updateCategory(categoryName, newCategoryName, selectedImagePath);
            }
            // Runs after updateCategory and keys on the old name, so products under categoryName
            // move to newCategoryName.
            categoryRepository.updateCategoryWithProducts(categoryName, newCategoryName);
            Analytics.getInstance().trackEvent("Products", "Update", "category_list", 1L);
            Toast.makeText(getActivity(), getResources().getString(R.string.category_update_toast), Toast.LENGTH_LONG).show();
            navigationHelper.openFragment("category_list", null);
            dismiss();
        } else {
            // Uses the static MainActivity.instance for context and string rather than this
            // fragment's activity.
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.empty_category),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void setClickListeners() {
        submitButton.setOnClickListener(this);
        browseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);
        closeTaxImageView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (requestCode == 1) {
            // A cancelled picker can return a null intent or no data; either case leaves
            // selectedImagePath unchanged.
            final Uri selectedImage = imageReturnedIntent != null ? imageReturnedIntent.getData() : null;
            if (selectedImage == null) {
                return;
            }
            // Returns silently when the app's external files directory cannot be written.
            if (!getContext().getExternalFilesDir("Advance Product Catalog").canWrite()) {
                return;
            }
            // Resolution runs in two stages: FilePathUtil first, then the MediaStore DATA column
            // if that yields null or "".
            selectedImagePath = getPathFromUri(selectedImage);
            Log.d("SourcePath", "onActivityResult: " + selectedImagePath);
            if (selectedImagePath == null || selectedImagePath.equals("")) {
                selectedImagePath = queryDataPath(selectedImage);
                Log.d("sourcepathImage", "" + selectedImagePath);
            }
            // If both stages fail, selectedImagePath stays null or "", so saveCategory will fall
            // back to the stored image.
            if (selectedImagePath == null || selectedImagePath.equals("")) {
                categoryImageContainer.setVisibility(View.GONE);
                return;
            }
            Log.d("sourcepathImage", "" + selectedImagePath);
            categoryImageContainer.setVisibility(View.VISIBLE);
            loadImage(selectedImagePath, categoryImageView);
            // Only a newly picked image gets a tap-to-preview listener; a stored image loaded from
            // the arguments has none.
            categoryImageView.setOnClickListener(view -> showImageDialog(selectedImagePath));
            Analytics.getInstance().trackEvent("Category", "Set Image", "fragment_edit_catrgory", 1L);

            Toast.makeText(getActivity(), getResources().getString(R.string.category_image_added), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_category:
                saveCategory();
                break;
            // Both close buttons dismiss the dialog and return to the category list.
            case R.id.btn_close_category:
            case R.id.btnClose_tax:
                dismiss();
                navigationHelper.openFragment("category_list", null);
                break;
            case R.id.btnBrowse:
                openImagePicker();
                break;
            case R.id.deleteImage:
                // Clearing both fields makes saveCategory store "" as the image.
                imagePath = "";
                selectedImagePath = "";
                categoryImageContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the default dialog; the content comes from onCreateView.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_category_list, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("fragment_edit_catrgory");
    }

    /**
     * Any path containing "http" is loaded as a URL by Picasso with a placeholder; everything else
     * goes to the helper. The parameters shadow the fields of the same names.
     */
    private void loadImage(String imagePath, ImageView categoryImageView) {
        if (imagePath.contains("http")) {
            RequestCreator image = Picasso.get().load(imagePath);
            image.placeholder(R.drawable.no_image_not_available_sorry);
            image.into(categoryImageView);
        } else {
            imageLoader.loadImageWithFallback(imagePath, categoryImageView, MainActivity.instance);
        }
    }

    private void showImageDialog(String selectedImagePath) {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adapter_product_gallery);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Integer math, multiply before divide: a 1200-pixel-high screen gives 1200*340/600 = 680,
        // and a 720-pixel-wide screen gives 720*550/400 = 990.
        dialogHeight = (displaymetrics.heightPixels * 340) / 600;
        dialogWidth = (displaymetrics.widthPixels * 550) / 400;
        // Window.setLayout takes width then height, so this call receives dialogHeight as the
        // width and dialogWidth as the height.
        dialog.getWindow().setLayout(dialogHeight, dialogWidth); //Controlling height and width of dialog screen
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
        TouchImageView image = dialog.findViewById(R.id.imageView);
        // Uri.fromFile treats the argument as a local file path, so only picked files resolved to
        // a path can be previewed; the image is downscaled to 200 by 200.
        File file = new File(selectedImagePath);
        Uri myUri = Uri.fromFile(file);
        RequestCreator imageToShow = Picasso.get().load(myUri);
        imageToShow.resize(200, 200);
        imageToShow.placeholder(R.drawable.no_image_not_available_sorry);
        imageToShow.into(image);
        dialog.show();
    }

    private String getPathFromUri(Uri selectedImageURI) {
        return FilePathUtil.getPath(getContext(), selectedImageURI);
    }

    private String queryDataPath(Uri uri) {
        // Stays "" when the query returns no cursor, no rows, or lacks the DATA column.
        String result = "";
        String[] columnName = {MediaStore.Images.Media.DATA};
        Cursor contentResolverCursor = getContext().getContentResolver()
                .query(uri, columnName, null, null, null);
        if (contentResolverCursor == null) {
            return result;
        }
        if (contentResolverCursor.moveToFirst()) {
            // getColumnIndex returns -1 for a missing column, which the index check guards
            // against.
            int index = contentResolverCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index >= 0) {
                result = contentResolverCursor.getString(index);
            }
        }
        // Closed on every path past the null check; an exception from getString would skip the
        // close.
        contentResolverCursor.close();
        return result;
    }
}
