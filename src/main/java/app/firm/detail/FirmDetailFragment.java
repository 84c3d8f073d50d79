/*
 * Lets the user create or edit a single firm profile: name, contact number, tax number, address
 * parts, email, tax type, logo and signature images. The profile is stored through DataGateway as
 * a CatalogEntry. onCreateView builds the form and reads the "add_firm" argument into formMode.
 * When that argument is not "add", it fills the form from the repository's current record.
 * Gallery, camera and contact-picker results come back through onActivityResult under request
 * codes 1, 2, 1313 and 3, and update shared path fields and form fields. On OK, saveFirm copies
 * any chosen images into a FirmImages folder and builds a fresh entry from the form, then inserts
 * or updates it. The delete buttons write the strings "delete Firm Image" or "delete Firm
 * signature" into those path fields, and the save steps compare against them.
 */
package app.firm.detail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import app.data.DataGateway;
import app.data.product.CatalogEntry;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FilePathUtil;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.TouchImageView;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Serves as the click listener for every button it binds and as the selection listener for the tax
 * spinner, so onClick and onItemSelected receive all UI events of the form.
 */
public class FirmDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
  private AppUtils navigator;
  private View rootView;

  private EditText firmNameField;
  private EditText contactNumberField;
  private EditText gstNumberField;
  private EditText addressField;
  private EditText stateField;
  private EditText countryField;
  private EditText cityField;
  private EditText zipCodeField;
  private EditText emailField;

  private Button okButton;
  private Button cancelButton;

  /**
   * Holds the text of the spinner's current item, set in onItemSelected and written to the entry's
   * summary. It starts as an empty string, so the trim calls in collectFormValues work even before
   * any selection arrives.
   */
  private String selectedTax = "";

  private ImageView firmImagePickerButton;
  private ImageView crossButton;
  private ImageView phoneBookButton;

  private LinearLayout imageLayout;
  private LinearLayout signatureLayout;
  private LinearLayout imageSignLayout;

  /**
   * Static, so the last computed preview size is shared by every instance; setDialogSize
   * overwrites both values before each preview.
   */
  public static int dialogHeight;
  public static int dialogWidth;
  private DataGateway firmRepository;
  private CatalogEntry firmModel;
  /**
   * Value of the "add_firm" argument: "add" selects the insert path and the Submit label, and any
   * other value selects the update path. populateForm and saveFirm call equals on it without a
   * null check, so the argument must be supplied.
   */
  private String formMode;
  private CatalogDatabaseHelper folderHelper;
  private Spinner taxSpinner;
  private ArrayList<String> taxOptions;

  private ImageView deleteImageView;
  private ImageView deleteSignatureView;
  private ImageView signatureView;
  private ImageView logoView;
  /**
   * Path of the picked or captured logo before it is copied. It can also hold the delete marker
   * set in onClick.
   */
  private String logoSourcePath = "";
  private String signatureSourcePath = "";
  private String cameraFileName = "";
  File cameraFile = null;
  /**
   * Destination path of the copied logo, or the delete marker. The signature and camera
   * counterparts below follow the same pattern.
   */
  private String logoFilePath = "";
  private String signatureFilePath = "";
  private String cameraFilePath = "";
  /**
   * Shared streams used only by saveCameraImage; the other copy methods use local streams.
   */
  InputStream myInput = null;
  OutputStream myOutput = null;
  private ImageDialogHelper imageLoader;
  private TextInputLayout nameLayout;
  private TextInputLayout emailLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    rootView =
        inflater.inflate(R.layout.fragment_add_firm_detail, container, false);
    initViews();
    return rootView;
  }

  /**
   * The order matters: helpers must exist before populateForm reads the repository, views must be
   * bound before listeners are attached, and readArguments must set formMode before populateForm
   * tests it. The spinner is set up last so that firmModel already holds the stored record whose
   * summary picks the initial item.
   */
  private void initViews() {
    setHasOptionsMenu(true);
    setupActionBar();
    initHelpers();
    bindViews();
    readArguments();
    bindClickListeners();
    populateForm();
    setupTaxSpinner();
  }

  private void setupTaxSpinner() {
    taxOptions = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.firm_array)));
    // The listener is attached before the adapter, so the selection made here (or the default
    // first item) reaches onItemSelected and fills selectedTax.
    taxSpinner.setOnItemSelectedListener(this);
    ArrayAdapter arrayAdapter =
        new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, taxOptions);

    arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    taxSpinner.setAdapter(arrayAdapter);
    if (firmModel != null && firmModel.getSummary() != null) {
      // getPosition looks the stored summary up by equality among the string-array items, so the
      // stored tax type text must match one of them exactly.
      int spinnerPosition = arrayAdapter.getPosition(firmModel.getSummary());
      taxSpinner.setSelection(spinnerPosition);
    }
  }

  private void setupActionBar() {
    //get action bar title
    String title = getActivity().getString(R.string.firm_details);

    // Uses the static MainActivity.instance rather than getActivity(), so that activity must
    // already be created when this fragment builds its view.
    final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setTitle(title);
  }

  private void initHelpers() {
    firmRepository = new DataGateway(getActivity());
    // Placeholder only; populateForm replaces it with the stored record, and saveFirm replaces it
    // again with a fresh entry.
    firmModel = new CatalogEntry();
    navigator = new AppUtils(getActivity());
    imageLoader = new ImageDialogHelper();
    folderHelper = new CatalogDatabaseHelper(getActivity());
  }

  private void readArguments() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      formMode = bundle.getString("add_firm");
    }
  }

  private void bindViews() {

    bindImageViews();
    bindLayouts();
    bindButtons();
    bindEditTexts();
    bindImageButtons();
    bindInputLayouts();
  }

  private void bindInputLayouts() {
    nameLayout = (TextInputLayout) rootView.findViewById(R.id.til_firm_name_layout);
    emailLayout = (TextInputLayout) rootView.findViewById(R.id.til_firm_email_layout);
    taxSpinner = (Spinner) rootView.findViewById(R.id.spinner_tax);
  }

  private void bindImageViews() {
    deleteImageView = (ImageView) rootView.findViewById(R.id.deleteImage);
    deleteSignatureView = (ImageView) rootView.findViewById(R.id.deleteSignature);
    logoView = (ImageView) rootView.findViewById(R.id.firm_logo);
    signatureView = (ImageView) rootView.findViewById(R.id.firm_signature);
  }

  private void bindLayouts() {
    signatureLayout = (LinearLayout) rootView.findViewById(R.id.ll_firm_signature);
    imageLayout = (LinearLayout) rootView.findViewById(R.id.ll_firm_image);
    imageSignLayout = (LinearLayout) rootView.findViewById(R.id.ll_img_sign);
  }

  private void bindButtons() {
    okButton = (Button) rootView.findViewById(R.id.btn_ok);
    cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
  }

  private void bindEditTexts() {
    firmNameField = (EditText) rootView.findViewById(R.id.et_dialog_firm_name);
    contactNumberField = (EditText) rootView.findViewById(R.id.et_dialog_firm_co_no);
    gstNumberField = (EditText) rootView.findViewById(R.id.firm_gst_tax);
    addressField = (EditText) rootView.findViewById(R.id.et_dialog_firm_address);
    stateField = (EditText) rootView.findViewById(R.id.et_dialog_firm_state);
    countryField = (EditText) rootView.findViewById(R.id.et_dialog_firm_country);
    zipCodeField = (EditText) rootView.findViewById(R.id.et_dialog_firm_zipCode);
    cityField = (EditText) rootView.findViewById(R.id.et_dialog_firm_city);
    emailField = (EditText) rootView.findViewById(R.id.et_dialog_firm_email);
  }

  private void bindImageButtons() {
    // The views are cast to ImageButton but stored as ImageView, which works because ImageButton
    // extends ImageView.
    crossButton = (ImageButton) rootView.findViewById(R.id.ib_cross);
    firmImagePickerButton = (ImageButton) rootView.findViewById(R.id.ib_firm_image_picker);
    phoneBookButton = (ImageButton) rootView.findViewById(R.id.phoneBook);
  }

  private void populateForm() {
    // The stored record is loaded in both modes, so the spinner preselects its tax type even when
    // adding.
    firmModel = firmRepository.getCurrentUom();
    if (formMode.equals("add")) {
      okButton.setText(getActivity().getString(R.string.submit_in_small_case));
    } else {
      okButton.setText(getActivity().getString(R.string.update_));
      // Only the update path copies stored values and images into the form; add mode leaves the
      // fields empty.
      refreshFirmViews(firmNameField, contactNumberField, gstNumberField,
          addressField, stateField, countryField, zipCodeField, cityField,
          emailField, logoView, signatureView, imageLayout, signatureLayout, imageSignLayout);
    }
  }

  private void bindClickListeners() {
    deleteImageView.setOnClickListener(this);
    deleteSignatureView.setOnClickListener(this);
    okButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    firmImagePickerButton.setOnClickListener(this);
    crossButton.setOnClickListener(this);
    phoneBookButton.setOnClickListener(this);
  }

  /**
   * Routes results by request code: 1 is the logo from the gallery (pickImage(1)), 2 the signature
   * (pickImage(2)), 1313 the camera (openCamera) and 3 the contact picker (the phoneBook click).
   * These numbers must stay in step with the callers.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The logo and signature handlers ignore resultCode and rely on the Intent being null or
    // carrying no Uri when nothing was picked.
    if (requestCode == 1) {
      handleLogoPick(requestCode, resultCode, data);
    } else if (requestCode == 1313) {
      // A cancelled capture skips preview handling, but logoSourcePath still points at the temp
      // file made in createImageFile.
      if (resultCode == Activity.RESULT_OK) {
        onCameraResult();
      }
    } else if (requestCode == 2) {
      handleSignaturePick(requestCode, resultCode, data);
    } else if (requestCode == 3 && data != null) {
      Uri contactData = data.getData();
      // This cursor is never read.
      Cursor cursor =
          getActivity().getContentResolver().query(contactData, null, null, null, null);
      if (cursor != null) {
        cursor.close();
      }
      String contactId = "";
      // Reads the _ID column of the picked contact's row; contactId stays empty when no row comes
      // back.
      Cursor cursor1 = getActivity().getContentResolver().query(contactData,
          new String[] { ContactsContract.CommonDataKinds.Phone._ID }, null, null, null);
      try {
        // A null cursor throws inside the try and is swallowed by the catch, so contactId simply
        // stays empty.
        if (cursor1.moveToFirst()) {
          contactId = cursor1.getString(
              cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursor1 != null) {
          cursor1.close();
        }
      }
      Log.d("", "Contact ID: " + contactId);
      String contactNumber = null;
      // Asks only for mobile-type numbers of that contact; if there are several, the first row is
      // used.
      Cursor cursorPhone = getActivity().getContentResolver()
          .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
              new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
              ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                  ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                  ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, new String[] { contactId },
              null);
      try {
        if (cursorPhone.moveToFirst()) {
          contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(
              ContactsContract.CommonDataKinds.Phone.NUMBER));
          // Keeps digits only, e.g. "+1 (555) 010-2345" becomes "15550102345", before the number
          // is put into the contact field.
          contactNumber = contactNumber.replaceAll("[\\D]", "");
          contactNumberField.setText(contactNumber);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (cursorPhone != null) {
          cursorPhone.close();
        }
      }
      Log.d("", "Contact Phone Number: " + contactNumber);
      Cursor emailCur = getActivity().getContentResolver()
          .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
              ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { contactId },
              null);
      String email1 = null;
      // Each row overwrites email1, so the contact's last email row is the one shown.
      while (emailCur.moveToNext()) {
        email1 = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
      }
      try {
        if (email1 == null || email1.equals("")) {
          emailField.setText("");
        } else {
          emailField.setText(email1);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        emailCur.close();
      }
      String cCity = null, cAddress = null, cCountry = null, cZip = null, state=null;
      Cursor addrCur = getActivity().getContentResolver()
          .query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
              ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?",
              new String[] { contactId }, null);
      try {
        // Like the email loop, every postal row overwrites the previous one, so the last stored
        // address wins.
        while (addrCur.moveToNext()) {
          cCity = addrCur.getString(
              addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
          cAddress = addrCur.getString(
              addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
          cCountry = addrCur.getString(addrCur.getColumnIndex(
              ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
          cZip = addrCur.getString(addrCur.getColumnIndex(
              ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
          state = addrCur.getString(addrCur.getColumnIndex(
              ContactsContract.CommonDataKinds.StructuredPostal.REGION));
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (addrCur != null) {
          addrCur.close();
        }
      }
      // If any of city, country or zip was found, all postal fields take the contact's values
      // (null shows as empty) and the street is replaced only when present. Otherwise the street
      // is set even if null and the other fields are cleared; e.g. a contact with only a street
      // fills the address and blanks city, country, zip and state.
      if (cCity != null || cCountry != null || cZip != null) {
        cityField.setText(cCity);
        countryField.setText(cCountry);
        cityField.setText(cCity);
        zipCodeField.setText(cZip);
        if (cAddress != null) {
          addressField.setText(cAddress);
        }
        zipCodeField.setText(cZip);
        stateField.setText(state);
      } else {
        addressField.setText(cAddress);
        cityField.setText("");
        countryField.setText("");
        cityField.setText("");
        zipCodeField.setText("");
        zipCodeField.setText("");
        stateField.setText("");
      }
      Cursor emailCur1 = getActivity().getContentResolver()
          .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
              ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { contactId },
              null);
      try {
        if (emailCur1 != null) {
          while (emailCur1.moveToNext()) {
            String email = emailCur1.getString(
                emailCur1.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (emailCur1 != null) {
          emailCur1.close();
        }
      }
    }
    Log.i("FFD:onActivityResult", "requestCode: " + requestCode);
  }

  /**
   * Called after the camera returns with a successful capture; the photo was written to the file
   * created in createImageFile, so the preview uses that path directly.
   */
  private void onCameraResult() {
    File imgFile1 = new File(this.logoSourcePath);
    // The camera wrote the photo into the file createImageFile created, so that path is shown
    // directly once it exists.
    if (imgFile1.exists()) {
      imageSignLayout.setVisibility(View.VISIBLE);
      imageLayout.setVisibility(View.VISIBLE);
      logoView.setImageURI(Uri.fromFile(imgFile1));

    }
    // A non-empty path is enough here, so showPickedLogo runs without checking the file contents.
    if (logoSourcePath != null && !logoSourcePath.equals("")) {
      showPickedLogo();
    } else {
      imageSignLayout.setVisibility(View.GONE);
      imageLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Reads the text from the spinner rather than from position. A stored summary is therefore the
    // visible label, and the hint switches between the GSTIN label and the generic tax label.
    selectedTax = taxSpinner.getSelectedItem().toString();
    if(selectedTax != null) {
      if(selectedTax.equals(getActivity().getString(R.string.gstin_No))) {
        gstNumberField.setHint(getActivity().getString(R.string.gstin_No));
      }else {
        gstNumberField.setHint(getActivity().getString(R.string.tax_No));
      }
    }
  }
  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  private void showPickedLogo() {
    imageLoader.loadImageWithFallback(logoSourcePath, logoView, MainActivity.instance);

    // The listener reads logoSourcePath when clicked, not when attached, so later changes to the
    // field (such as the delete marker) are what the preview receives.
    logoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openImagePreview("image", logoSourcePath);
      }
    });
    Analytics.getInstance().trackEvent("Firm", "Set Image",
        "firm_detail_page", 1);

    Toast.makeText(getActivity(), getResources().getString(R.string.firm_logo_added),
        Toast.LENGTH_SHORT).show();
  }

  /**
   * Copies the file at logoSourcePath into the FirmImages folder under the first free name among
   * CameraImage.jpg, CameraImage(1).jpg, and so on. It then previews the copy and stores its path
   * as the entry's code. saveFirm runs it after saveLogoFile, so when a source exists, the code
   * set here replaces the one set there.
   */
  private void saveCameraImage() {
    String destinationPath = getFirmImageFolder();
    Log.d("DestinationPath", "onActivityResult: " + destinationPath);
    File f = new File(this.logoSourcePath);

    if (logoSourcePath != null && !logoSourcePath.equals("")) {
      cameraFileName = "CameraImage.jpg";
      cameraFile = new File(destinationPath + "/" + cameraFileName);
      int i = 1;
      // If CameraImage.jpg and CameraImage(1).jpg exist, i=1 finds (1) taken, and i=2 yields
      // CameraImage(2).jpg.
      while (cameraFile.exists()) {
        cameraFileName = "CameraImage(" + i + ")" + ".jpg";
        cameraFile = new File(destinationPath + "/" + cameraFileName);
        i++;
      }
      try {
        // The input is opened before the output, so a missing source (for example the delete
        // marker used as a path) throws before any destination file is created. The catch only
        // logs it.
        myInput = new FileInputStream(f);
        myOutput = new FileOutputStream(cameraFile);
        byte[] buffer = new byte[1024];
        int read;
        while ((read = myInput.read(buffer)) > 0) {
          myOutput.write(buffer, 0, read);
          // The path is recorded only when at least one byte is read. For an empty source,
          // cameraFilePath keeps its earlier value, which may be the delete marker.
          cameraFilePath = cameraFile.getPath();
        }
        Uri uploadImageUri = Uri.fromFile(new File(cameraFilePath));

        RequestCreator picassoImageInstance = Picasso.get().load(uploadImageUri);
        // Picasso decodes the copy down to 200x200 for the thumbnail; the stored file keeps its
        // full size.
        picassoImageInstance.resize(200, 200);
        picassoImageInstance.into(logoView);

        if (cameraFilePath.equals("delete Firm Image")) {
          firmModel.setCode("");
        } else {
          firmModel.setCode(cameraFilePath);
        }
      } catch (IOException e) {
        Log.d("FAFD", "addFirmLogo_IOException5: " + e);
        e.printStackTrace();
      } finally {
        try {
          if (myInput != null) {
            myInput.close();
          }
          if (myOutput != null) {
            myOutput.close();
          }
        } catch (IOException e) {
          Log.d("FAFD", "addFirmLogo_IOException6: " + e);
          e.printStackTrace();
        }
      }
    } else {
      // Without a source, only the delete marker changes the entry, clearing its code.
      if (cameraFilePath.equals("delete Firm Image")) {
        firmModel.setCode("");
      }
    }
    Log.i("asdd", "pathadded3: " + cameraFilePath);
  }

  /**
   * createImageFile makes an empty file and sets logoSourcePath to it. The FileProvider Uri is
   * passed as EXTRA_OUTPUT so the camera writes the full photo into that file, and the result
   * returns under code 1313.
   */
  private void openCamera() {
    File photoFile = null;
    try {
      photoFile = createImageFile();
    }
    catch (IOException ex) {
      // Error occurred while creating the File
      Toast.makeText(getContext(), "Photo file can't be created, please try again",
          Toast.LENGTH_SHORT).show();
      return;
    }
    if (photoFile != null) {
      // The authority string must match a FileProvider declared by the app; otherwise
      // getUriForFile throws.
      Uri fileUri = FileProvider.getUriForFile(MainActivity.instance,
          "com.elveren.advance_product_catalog", photoFile);
      Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
      startActivityForResult(cameraIntent, 1313);
    }
  }

  /**
   * Order: fresh entry, form values, then logo, signature and camera copies, each followed by a
   * check for its delete marker that clears the path and hides its layout. Only then is the entry
   * inserted or updated. Any exception, including the IllegalStateException from a failed copy of
   * a non-empty image, is caught here, so nothing is stored and the form stays open.
   */
  private void saveFirm() {
    try {
      firmModel = new CatalogEntry();
      collectFormValues();
      saveLogoFile();
      if (logoFilePath.equals("delete Firm Image")) {
        firmModel.setCode("");
        imageLayout.setVisibility(View.GONE);
      }
      saveSignatureFile();
      if (signatureFilePath.equals("delete Firm signature")) {
        firmModel.setTitle("");
        signatureLayout.setVisibility(View.GONE);
      }
      // Runs after the logo copy, so a camera copy's path is the code that ends up on the entry.
      saveCameraImage();
      if (cameraFilePath.equals("delete Firm Image")) {
        firmModel.setCode("");
        imageLayout.setVisibility(View.GONE);
      }
      firmRepository = new DataGateway(getActivity());
      Log.d("mIsUpdate", "" + formMode);
      if (formMode.equals("add")) {
        addFirm();
      } else {
        updateFirm();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Entry fields map as brand=name, price=contact number, thumbnail=tax number, sku=address,
   * color=state, size=country, weight=zip, note=city, extra=email, summary=tax type.
   */
  private void collectFormValues() {
    if (new FormValidator(getActivity()).isInvalid(emailField.getText().toString().trim(),
        R.string.wrong_email_id)) {
      focusField(emailField);
    } else {
      if (contactNumberField.getText().toString().equals("")) {
        firmModel.setPrice("");
      } else {
        firmModel.setPrice(contactNumberField.getText().toString());
      }
      Log.e("aa_fd_ContNo", "add= " + contactNumberField.getText().toString());
      firmModel.setBrand(firmNameField.getText().toString().trim());
      firmModel.setThumbnail(gstNumberField.getText().toString().trim());
      firmModel.setSku(addressField.getText().toString().trim());
      firmModel.setColor(stateField.getText().toString().trim());
      firmModel.setSize(countryField.getText().toString().trim());
      firmModel.setWeight(zipCodeField.getText().toString().trim());
      firmModel.setNote(cityField.getText().toString().trim());
      firmModel.setExtra(emailField.getText().toString().trim());
      firmModel.setSummary(selectedTax.trim());
    }
    // Whatever the check above decides, these lines set every field again (contact number now
    // trimmed), so the entry always holds the form's values. Rejection of bad input happens later
    // in addFirm and updateFirm.
    Log.e("aa_fd_ContNo", "add= " + contactNumberField.getText().toString());
    firmModel.setBrand(firmNameField.getText().toString().trim());
    firmModel.setPrice(contactNumberField.getText().toString().trim());
    firmModel.setSummary(selectedTax.trim());
    firmModel.setThumbnail(gstNumberField.getText().toString().trim());
    firmModel.setSku(addressField.getText().toString().trim());
    firmModel.setColor(stateField.getText().toString().trim());
    firmModel.setSize(countryField.getText().toString().trim());
    firmModel.setWeight(zipCodeField.getText().toString().trim());
    firmModel.setNote(cityField.getText().toString().trim());
    firmModel.setExtra(emailField.getText().toString().trim());
    Log.e("aa_fd_Zip", "add= " + zipCodeField.getText().toString());
  }

  /**
   * Same copy scheme as saveCameraImage, using FirmLogo.jpg, FirmLogo(1).jpg and so on. The
   * resulting path becomes the entry's code.
   */
  private void saveLogoFile() {
    String destinationPath = getFirmImageFolder();
    Log.d("DestinationPath", "onActivityResult: " + destinationPath);
    File f = new File(this.logoSourcePath);

    if (logoSourcePath != null && !logoSourcePath.equals("")) {
      File destinationFile = new File(destinationPath + "/FirmLogo.jpg");
      int i = 1;
      while (destinationFile.exists()) {
        String logoName = "FirmLogo(" + i + ")" + ".jpg";
        destinationFile = new File(destinationPath + "/" + logoName);
        i++;
      }
      InputStream in = null;
      OutputStream out = null;
      try {
        in = new FileInputStream(f);
        out = new FileOutputStream(destinationFile);
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
          out.write(buffer, 0, read);
          logoFilePath = destinationFile.getPath();
        }
        if (logoFilePath.equals("delete Firm Image")) {
          firmModel.setCode("");
        } else {
          firmModel.setCode(logoFilePath);
        }
      } catch (IOException e) {
        Log.d("FAFD", "addFirmLogo_IOException1: " + e);
        e.printStackTrace();
        // length() is 0 for a missing or empty file, so those sources only log. An existing
        // non-empty file that fails to copy shows a toast and rethrows, which makes saveFirm
        // abandon the save; the finally block still closes both streams.
        if (f.length() > 0) {
          Toast.makeText(getActivity(), "Logo can't be saved, please try again",
              Toast.LENGTH_SHORT).show();
          throw new IllegalStateException(e);
        }
      } finally {
        try {
          if (in != null) {
            in.close();
          }
          if (out != null) {
            out.close();
          }
        } catch (IOException e) {
          Log.d("FAFD", "addFirmLogo_IOException2: " + e);
          e.printStackTrace();
        }
      }
    } else {
      if (logoFilePath.equals("delete Firm Image")) {
        firmModel.setCode("");
      }
    }
    Log.i("asdd", "pathadded1: " + logoFilePath);
  }

  /**
   * Builds external-storage/app-folder/FirmImages. mkdir creates only the last level, so the
   * folder from createAppFolder must already exist; the path is returned even when creation fails.
   */
  private String getFirmImageFolder() {
    File f = Environment.getExternalStorageDirectory();
    String folderPath = folderHelper.createAppFolder();
    File zofti = new File(f, folderPath);
    File FirmImages = new File(zofti, "FirmImages");
    try {
      boolean success = false;
      if (!FirmImages.exists()) {
        success = FirmImages.mkdir();
      }
      if (success) {
        Log.d("Created", " " + FirmImages);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return FirmImages.getPath();
  }

  private File createImageFile() throws IOException {
    // Create an image file name
    String imageFileName = "ZOFTINO_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

    File storageDir = Environment.getExternalStorageDirectory();

    // createTempFile adds random characters between prefix and suffix, so two captures in the same
    // second still get distinct files in the storage root.
    File image = File.createTempFile(imageFileName, ".jpg", storageDir);

    // Stored here because the camera result carries no path; onCameraResult and the save steps
    // read it from this field.
    logoSourcePath = image.getAbsolutePath();
    return image;
  }

  /**
   * A true return from either validator means the check failed. The name is checked first, then
   * the email, and a bad email is also cleared. On success the entry is inserted, this screen is
   * popped, and the form is reset.
   */
  private void addFirm() {
    FormValidator formValidator = new FormValidator(getActivity());

    if (formValidator.validateRequired(firmNameField.getText().toString().trim(),
        R.string.empty_firm_name, nameLayout)) {
      focusField(firmNameField);
    }
    else if (formValidator.validateEmail(emailField.getText().toString().trim(),
        R.string.wrong_email_id, emailLayout)) {
      focusField(emailField);
      emailField.setText("");
    }
    else {
      firmRepository.insertUom(firmModel);
      Bundle bundle = new Bundle();
      bundle.putString("add_firm", "add");
      MainActivity.instance.getSupportFragmentManager().popBackStack();
      Analytics.getInstance().trackEvent("Firm", "Add",
          "firm_detail_page", 1);
      Toast.makeText(getActivity(), getResources().getString(R.string.firm_name_added),
          Toast.LENGTH_LONG).show();

      clearForm();
    }
  }

  /**
   * Same validation as addFirm, except that a bad email is kept. Before updating, saveImagePaths
   * copies the stored id and any images left unchanged.
   */
  private void updateFirm() {
    FormValidator formValidator = new FormValidator(getActivity());
    try {
      Log.d("isUpdateValue1", "" + formMode);
      if (formValidator.validateRequired(firmNameField.getText().toString().trim(),
          R.string.empty_firm_name, nameLayout)) {

        focusField(firmNameField);
      }
      else if (formValidator.validateEmail(emailField.getText().toString().trim(),
          R.string.wrong_email_id, emailLayout)) {

        focusField(emailField);
      }
      else {
        Log.d("isUpdateValue2", "" + formMode);
        saveImagePaths();
        Log.d("updateFirmDetail", "updateFirmDetail");
        firmRepository.updateUom(firmModel);
        getActivity().getSupportFragmentManager().popBackStack();
        Analytics.getInstance().trackEvent("Firm", "Update",
            "firm_detail_page", 1);
        Toast.makeText(getActivity(), getActivity().getString(R.string.firm_name_updated),
            Toast.LENGTH_LONG).show();

        clearForm();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A non-zero position on the stored record is copied so that updateUom targets that record. The
   * stored logo is restored when logoFilePath or cameraFilePath is empty, and the stored signature
   * when signatureFilePath is empty. Editing only the city leaves all three paths empty, so both
   * images are kept. Deleting the logo with nothing newly picked sets logoFilePath and
   * cameraFilePath to the marker, so no restore runs and the code stays "".
   */
  private void saveImagePaths() {
    if (firmRepository.getCurrentUom().getPosition() != 0) {
      Log.d("ID", "" + firmRepository.getCurrentUom().getPosition());
      firmModel.setPosition(firmRepository.getCurrentUom().getPosition());
      if (logoFilePath == null || logoFilePath.equals("")) {
        firmModel.setCode(firmRepository.getCurrentUom().getCode());
      }
      if (signatureFilePath == null || signatureFilePath.equals("")) {
        firmModel.setTitle(firmRepository.getCurrentUom().getTitle());
      }
      if (cameraFilePath == null || cameraFilePath.equals("")) {
        firmModel.setCode(firmRepository.getCurrentUom().getCode());
      }
    }
    Log.i("asdd", "aa_path: " + logoFilePath);
    Log.i("asdd", "aa_pathSign: " + signatureFilePath);
    Log.i("asdd", "aa_pathCamera: " + cameraFilePath);
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.d("FFD", "aa_onResume ");
    Analytics.getInstance().trackScreen("firm_detail_page");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_ok:
        saveFirm();
        break;
      case R.id.btn_cancel:
        // Navigates to the settings screen through AppUtils; nothing entered here is saved.
        navigator.openScreen("Setting", null);
        break;
      case R.id.ib_firm_image_picker:
        showImagePicker();
        break;
      case R.id.phoneBook:
        // The contacts permission is only checked, never requested here; without it the user sees
        // just a toast.
        if (ContextCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED) {
          Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
              ContactsContract.Contacts.CONTENT_URI);
          startActivityForResult(contactPickerIntent, 3);
          Analytics.getInstance().trackEvent("Firm", "Get Contacts from Phone",
              "firm_detail_page", 1);
        } else {
          Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.permission_call),
              Toast.LENGTH_LONG).show();
        }
        break;
      case R.id.deleteImage:
        // With a picked or captured source, both branches put the marker into logoSourcePath, so
        // no copy happens. With no source, logoFilePath and cameraFilePath both get it, so
        // saveFirm clears the code and saveImagePaths skips restoring it.
        if (logoSourcePath != null && !logoSourcePath.equals("")) {
          logoSourcePath = "delete Firm Image";
        } else {
          logoFilePath = "delete Firm Image";
        }
        if (logoSourcePath != null && !logoSourcePath.equals("")) {
          this.logoSourcePath = "delete Firm Image";
        } else {
          this.cameraFilePath = "delete Firm Image";
        }
        imageLayout.setVisibility(View.GONE);
        break;
      case R.id.deleteSignature:
        // A picked signature is dropped by putting the marker into its source path; otherwise
        // signatureFilePath gets the marker, which saveFirm turns into an empty title.
        if (signatureSourcePath != null && !signatureSourcePath.equals("")) {
          signatureSourcePath = "delete Firm signature";
        } else {
          signatureFilePath = "delete Firm signature";
        }
        signatureLayout.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  /**
   * Resets the text fields and hides the image area, but leaves the spinner and the path fields
   * unchanged.
   */
  private void clearForm() {
    firmNameField.setText("");
    addressField.setText("");
    contactNumberField.setText("");
    stateField.setText("");
    countryField.setText("");
    zipCodeField.setText("");
    cityField.setText("");
    emailField.setText("");
    gstNumberField.setText("");
    imageSignLayout.setVisibility(View.GONE);
  }

  /**
   * Offers logo, signature or camera. Each choice starts its request before dismissing, and only
   * the cross button closes the dialog without a choice because outside touches and back presses
   * are disabled.
   */
  public void showImagePicker() {

    final Dialog dialog = new android.app.Dialog(MainActivity.instance);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_image_signature);

    TextView addLogoTextView = (TextView) dialog.findViewById(R.id.tv_add_logo);
    TextView addSignatureTextView = (TextView) dialog.findViewById(R.id.add_signature);
    TextView takePhotoTextView = (TextView) dialog.findViewById(R.id.tv_takePhoto);
    ImageButton cancelImageButton = (ImageButton) dialog.findViewById(R.id.ib_cross);

    addLogoTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pickImage(1);
        dialog.dismiss();
      }
    });

    addSignatureTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pickImage(2);
        dialog.dismiss();
      }
    });

    takePhotoTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openCamera();
        dialog.dismiss();
      }
    });

    cancelImageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  private void refreshFirmViews(EditText firmNameField, EditText firmNumber,
      EditText gstNumber, EditText addressField,
      EditText stateField, EditText countryField,
      EditText zipCodeField, EditText cityField,
      EditText emailField, ImageView imageView,
      ImageView signImageView, LinearLayout linearLayoutLogo,
      LinearLayout linearLayoutSignature, LinearLayout linearLayoutSign) {

    // The parameters are this fragment's own bound views, passed in from populateForm.
    fillFormFields(firmNameField, firmNumber, gstNumber,
        addressField, stateField, countryField, zipCodeField,
        cityField, emailField);

    showFirmLogo(imageView, linearLayoutLogo);
    showFirmSignature(signImageView, linearLayoutSignature);
    // This block sets all three layouts together and overrides the visibility chosen just above:
    // all are hidden only when both code and title are empty.
    if (firmModel.getCode().equals("") && firmModel.getTitle().equals("")) {
      linearLayoutLogo.setVisibility(View.GONE);
      linearLayoutSignature.setVisibility(View.GONE);
      linearLayoutSign.setVisibility(View.GONE);
    } else {
      linearLayoutLogo.setVisibility(View.VISIBLE);
      linearLayoutSignature.setVisibility(View.VISIBLE);
      linearLayoutSign.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Mirrors saveLogoFile with FirmSignature.jpg names, storing the copied path as the entry's
   * title and rethrowing when a non-empty source cannot be copied.
   */
  public void saveSignatureFile() {
    String destinationPath = getFirmImageFolder();
    Log.d("DestinationPath", "onActivityResult: " + destinationPath);
    File f = new File(this.signatureSourcePath);

    if (signatureSourcePath != null && !signatureSourcePath.equals("")) {
      File destinationFile = new File(destinationPath + "/FirmSignature.jpg");
      int i = 1;
      while (destinationFile.exists()) {
        String logoName = "FirmSignature(" + i + ")" + ".jpg";
        destinationFile = new File(destinationPath + "/" + logoName);
        i++;
      }
      InputStream in = null;
      OutputStream out = null;
      try {
        in = new FileInputStream(f);
        out = new FileOutputStream(destinationFile);
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
          out.write(buffer, 0, read);
          signatureFilePath = destinationFile.getPath();
        }
        if (signatureFilePath.equals("delete Firm signature")) {
          firmModel.setTitle("");
        } else {
          firmModel.setTitle(signatureFilePath);
        }
      } catch (IOException e) {
        Log.d("FAFD", "addFirmLogo_IOException3: " + e);
        e.printStackTrace();
        if (f.length() > 0) {
          Toast.makeText(getActivity(), "Signature can't be saved, please try again",
              Toast.LENGTH_SHORT).show();
          throw new IllegalStateException(e);
        }
      } finally {
        try {
          if (in != null) {
            in.close();
          }
          if (out != null) {
            out.close();
          }
        } catch (IOException e) {
          Log.d("FAFD", "addFirmLogo_IOException4: " + e);
          e.printStackTrace();
        }
      }
    } else {
      if (signatureFilePath.equals("delete Firm Image")) {
        firmModel.setTitle("");
      }
    }
    Log.i("asdd", "pathadded2: " + signatureFilePath);
  }

  private void showFirmSignature(ImageView signImageView, LinearLayout linearLayoutSignature) {
    try {
      // The title field of the entry holds the signature image path.
      if (firmModel.getTitle() != null && !firmModel.getTitle().equals("")) {
        linearLayoutSignature.setVisibility(View.VISIBLE);
        imageLoader.loadImageWithFallback(firmModel.getTitle(), signImageView,
            MainActivity.instance);
        signImageView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // Reads the title when clicked, so the preview follows the current entry.
            openImagePreview("sign", firmModel.getTitle());
          }
        });
      } else {
        linearLayoutSignature.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      Log.i("FAFD", "showFirmSignature" + e);
      e.printStackTrace();
    }
    Log.d("asdd", "showFirmSign: " + firmModel.getTitle());
  }

  /**
   * Null becomes an empty field; any other text is trimmed before being shown.
   */
  private void setTextSafe(EditText etElementForEditing, String text) {
    if (text == null) {
      etElementForEditing.setText("");
    } else {
      etElementForEditing.setText(text.trim());
    }
  }

  private void showFirmLogo(ImageView imageView, LinearLayout linearLayoutLogo) {
    try {
      // The code field of the entry holds the logo image path.
      if (firmModel.getCode() != null && !firmModel.getCode().equals("")) {
        linearLayoutLogo.setVisibility(View.VISIBLE);
        imageLoader.loadImageWithFallback(firmModel.getCode(), imageView, MainActivity.instance);
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            openImagePreview("logo", firmModel.getCode());
          }
        });
      } else {
        linearLayoutLogo.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      Log.i("FAFD", "Exception: " + e);
      e.printStackTrace();
    }
    Log.d("asdd", "showFirmLogo: " + firmModel.getCode());
  }

  /**
   * The three known types load the image the same way and differ only in the branch taken; an
   * unknown type shows an empty dialog. The layout set first is replaced by setDialogSize.
   */
  private void openImagePreview(String imageType, String imagePath) {
    //show the selected image in a dialog box
    Dialog productImagePreviewDialog = new Dialog(MainActivity.instance);
    productImagePreviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    productImagePreviewDialog.setContentView(R.layout.adapter_product_gallery);
    productImagePreviewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    setDialogSize(productImagePreviewDialog);

    TouchImageView imageView =
        (TouchImageView) productImagePreviewDialog.findViewById(R.id.imageView);
    switch (imageType) {
      case "logo":
        Uri uri = Uri.fromFile(new File(imagePath));
        RequestCreator picassoImageInstance = Picasso.get().load(uri);
        picassoImageInstance.resize(200, 200);
        picassoImageInstance.placeholder(R.drawable.no_image_not_available_sorry);
        picassoImageInstance.into(imageView);
        break;
      case "image":
        Uri uri1 = Uri.fromFile(new File(imagePath));
        RequestCreator picassoImageInstance1 = Picasso.get().load(uri1);
        picassoImageInstance1.resize(200, 200);
        picassoImageInstance1.placeholder(R.drawable.no_image_not_available_sorry);
        picassoImageInstance1.into(imageView);
        break;
      case "sign":
        Uri uri2 = Uri.fromFile(new File(imagePath));
        RequestCreator picassoImageInstance2 = Picasso.get().load(uri2);
        picassoImageInstance2.resize(200, 200);
        picassoImageInstance2.placeholder(R.drawable.no_image_not_available_sorry);
        picassoImageInstance2.into(imageView);
        break;
      default:
        break;
    }

    productImagePreviewDialog.show();
  }

  private void fillFormFields(EditText firmNameField, EditText firmNumber,
      EditText gstNumber, EditText addressField,
      EditText stateField, EditText countryField,
      EditText zipCodeField, EditText cityField,
      EditText emailField) {
    try {
      setTextSafe(firmNameField, firmModel.getBrand());

      // An empty stored number leaves the field untouched instead of clearing it.
      if (firmModel.getPrice() != null && !firmModel.getPrice().equals("")){
      setTextSafe(firmNumber, firmModel.getPrice());
        Log.e("aa_fd_ContNo", "set= " + firmModel.getPrice());
      }
      setTextSafe(gstNumber, firmModel.getThumbnail());
      setTextSafe(addressField, firmModel.getSku());
      setTextSafe(stateField, firmModel.getColor());
      setTextSafe(countryField, firmModel.getSize());
      setTextSafe(zipCodeField, firmModel.getWeight());
      setTextSafe(cityField, firmModel.getNote());
      Log.e("aa_fd_Zip", "set= " + firmModel.getWeight());
      // Skips the literal text "null" as well as a real null, so that string never appears in the
      // email field.
      if (firmModel.getExtra() != null && !firmModel.getExtra().equals("null")) {
        setTextSafe(emailField, firmModel.getExtra());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Resolves the picked Uri through FilePathUtil and falls back to the MediaStore DATA column. It
   * then previews the signature, and does nothing when the storage root is not writable.
   */
  private void handleSignaturePick(int requestCode, int resultCode, Intent data) {
    Uri imageUri = data != null ? data.getData() : null;
    if (imageUri != null) {
      if (Environment.getExternalStorageDirectory().canWrite()) {
        String signPath;
        signPath = resolvePath(imageUri);
        signatureSourcePath = signPath;
        Log.d("SourcePath", "onActivityResult: " + signatureSourcePath);
        // An empty or null result from FilePathUtil triggers the MediaStore lookup, which returns
        // "" when it finds nothing.
        if (signatureSourcePath == null || signatureSourcePath.equals("")) {
          signPath = getDataColumnPath(imageUri);
          signatureSourcePath = signPath;
        }
        if (signatureSourcePath != null && !signatureSourcePath.equals("")) {
          signatureLayout.setVisibility(View.VISIBLE);
          imageSignLayout.setVisibility(View.VISIBLE);
          imageLoader.loadImageWithFallback(signatureSourcePath, signatureView,
              MainActivity.instance);
          Log.i("FFD", "mSourcepathSign: " + signatureSourcePath);
          signatureView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              openImagePreview("sign", signatureSourcePath);
            }
          });
          Analytics.getInstance()
              .trackEvent("Firm", "Set Sign",
                  "firm_detail_page", 1);
          Toast.makeText(getActivity(), getResources().getString(R.string.firm_sign_added),
              Toast.LENGTH_SHORT).show();
        } else {
          signatureLayout.setVisibility(View.GONE);
          imageSignLayout.setVisibility(View.GONE);
        }
      }
    }
  }

  private void setDialogSize(Dialog productImagePreviewDialog) {
    //to change the popup size
    DisplayMetrics metrics = new DisplayMetrics();
    MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // setLayout takes width first, so the window width is heightPixels*340/600 and the height is
    // widthPixels*550/400; on a 1080x1920 screen that is 1088 wide and 1485 tall.
    dialogHeight = metrics.heightPixels * 340 / 600;
    dialogWidth = metrics.widthPixels * 550 / 400;
    productImagePreviewDialog.getWindow().setLayout(dialogHeight, dialogWidth);
    productImagePreviewDialog.getWindow().getAttributes().windowAnimations = R.style.animation;
  }

  private void focusField(View field) {
    // Only when the field accepts focus is the soft keyboard state set to hidden.
    if (field.requestFocus()) {
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
  }

  private String resolvePath(Uri imageUri) {
    return FilePathUtil.getFilePath(getContext(), imageUri);
  }

  /**
   * Returns "" when the query has no row or no DATA column, because getColumnIndexOrThrow's
   * IllegalArgumentException is caught; the cursor is closed in every case.
   */
  private String getDataColumnPath(Uri uri) {
    String path = "";
    String[] column = {MediaStore.Images.Media.DATA};
    Cursor cursor = getContext().getContentResolver().query(uri, column, null, null, null);

    try {
      if (cursor.moveToFirst()) {
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        path = cursor.getString(index);
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return path;
  }

  private void pickImage(int index) {
    if (ContextCompat.checkSelfPermission(MainActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
        PackageManager.PERMISSION_GRANTED) {
      Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
      galleryIntent.setType("*/*");
      startActivityForResult(galleryIntent, index);
      Analytics.getInstance()
          .trackEvent("Firm", "Set Image", "firm_detail_page", 1);
    } else {
      Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.permission_storage),
          Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Same flow as handleSignaturePick, but for the logo view and its layout. The preview click
   * reads logoSourcePath at click time.
   */
  private void handleLogoPick(int requestCode, int resultCode, Intent data) {
    Uri imageUri = data != null ? data.getData() : null;
    if (imageUri != null) {
      if (Environment.getExternalStorageDirectory().canWrite()) {
        String logoPath;
        logoPath = resolvePath(imageUri);
        logoSourcePath = logoPath;
        Log.d("SourcePath", "onActivityResult: " + logoSourcePath);
        if (logoSourcePath == null || logoSourcePath.equals("")) {
          logoPath = getDataColumnPath(imageUri);
          logoSourcePath = logoPath;
        }
        if (logoSourcePath != null && !logoSourcePath.equals("")) {
          imageLayout.setVisibility(View.VISIBLE);
          imageSignLayout.setVisibility(View.VISIBLE);
          imageLoader.loadImageWithFallback(logoSourcePath, logoView, MainActivity.instance);
          Log.i("FFD", "mSourcePathImage: " + logoSourcePath);
          logoView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              openImagePreview("logo", logoSourcePath);
            }
          });
          Analytics.getInstance()
              .trackEvent("Firm", "Set Image",
                  "firm_detail_page", 1);
          Toast.makeText(getActivity(), getResources().getString(R.string.firm_logo_added),
              Toast.LENGTH_SHORT).show();
        } else {
          imageLayout.setVisibility(View.GONE);
          imageSignLayout.setVisibility(View.GONE);
        }
      }
    }
  }
}
