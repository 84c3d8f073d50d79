/*
 * Lists units of measure in a row layout, each row showing a name and its sort-order count from a
 * NamedCount, with edit and delete icons. One click handler serves every icon: getView stores the
 * row position in each icon's tag, and onClick reads that tag back to find the entry. Editing
 * opens a form dialog that checks the name and an optional sort order, then writes through
 * CatalogDatabaseHelper. Deleting asks for confirmation first. After a successful write, each path
 * shows a toast and calls AppUtils.openScreen for the "Manage UOM" screen.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import app.order.shipping.NamedCount;

import java.util.ArrayList;

/**
 * Raw ArrayAdapter over the same list that uomList holds, since ArrayAdapter keeps the list it is
 * given rather than a copy of it.
 */
public class UomAdapter extends ArrayAdapter implements View.OnClickListener {
	private final Context context;

	private CatalogDatabaseHelper dataAccess;
	private AppUtils refresher;
	/**
	 * The positions stored in the icon tags are indexes into this list.
	 */
	private ArrayList<NamedCount> uomList = null;

	// Adapteer Cons
	public UomAdapter(Context con, int resource,
			ArrayList<NamedCount> objects) {
		super(con, resource, objects);
		context = con;
		uomList = objects;
		// The database helper and the AppUtils are built once per adapter and shared by every
		// row's dialogs.
		dataAccess = new CatalogDatabaseHelper(context);
		refresher = new AppUtils(context);
	}

	/**
	 * getview Method for initializing adapter view
	 */
	@Override
	public View getView(int pos, View parentView, ViewGroup parent) {
		// parentView is the row the ListView offers for recycling, and it is inflated only when
		// none is offered. Every field below is rebound either way, because a reused row still
		// holds the previous position's text and tags.
		if (parentView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			parentView = inflater.inflate(R.layout.adapter_uom, parent, false);
		}
		TextView uomLable = (TextView) parentView.findViewById(R.id.uom_lable);
		ImageView editIcon = (ImageView) parentView.findViewById(R.id.edit_uom);
		ImageView deleteIcon = (ImageView) parentView
				.findViewById(R.id.delete_uom);
		TextView sortorder = (TextView) parentView
				.findViewById(R.id.uom_sort_order);

		uomLable.setText(uomList.get(pos).getName());
		sortorder.setText(String.valueOf(uomList.get(pos).getCount()));
		// The adapter itself listens to both icons, and the tag set next is the only link from a
		// click back to its row. For example, tapping delete in the third row hands onClick tag 2.
		editIcon.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
		editIcon.setTag(pos);
		deleteIcon.setTag(pos);
		return parentView;
	}

	// Handling clickevent in the listview row of adapter
	@Override
	public void onClick(View v) {
		// The tag was stored as an Integer boxed from the int position, so the cast unboxes it.
		// The view id then tells edit from delete.
		int pos = (int) v.getTag();
		int lineNo = v.getId();
		switch (lineNo) {
		case R.id.edit_uom:
			// Show Edit dialog box for update uom and Sort order of uom
			String uom = uomList.get(pos).getName();
			int uom_sortorder = uomList.get(pos).getCount();
			showEditDialog(uom, uom_sortorder);
			break;
		// The confirmation dialog is built on each click and shown at once. The position and name
		// are captured now, so the confirm handler removes this same entry.
		case R.id.delete_uom:
			// show dialog box for complete procces of delete uom and refresh
			// adapter
			showDeleteDialog(pos, uomList.get(pos).getName()).show();
			break;
		default:
			break;
		}
	}

	/**
	 * This Method show the View for edit Uom and Uom sort Order // @param Uom
	 * name // @param Uom sort order
	 */
	private void showEditDialog(final String uom_name,
			final int uom_sortorder) {
		final String EDIT = MainActivity.instance
				.getString(R.string.update_unit_measurement);
		// The dialog uses MainActivity.instance as its context, not the adapter's context. It is
		// rebuilt on every edit tap from the add_uom layout, with the header and button text
		// swapped for update.
		final Dialog currencyFormDialog = new Dialog(MainActivity.instance);
		currencyFormDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		currencyFormDialog.setContentView(R.layout.add_uom);
		currencyFormDialog.getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final String ADD_SUBMIT_NAME = MainActivity.instance
				.getString(R.string.update);
		final TextView btnSubmit = (TextView) currencyFormDialog
				.findViewById(R.id.btn_submit_uom);
		final TextView btnClose = (TextView) currencyFormDialog
				.findViewById(R.id.btn_close_uom);
		ImageView btnClose1 = (ImageView) currencyFormDialog
				.findViewById(R.id.btnClose_uom);
		TextView header = (TextView) currencyFormDialog
				.findViewById(R.id.header_name);
		header.setText(EDIT);
		btnSubmit.setText(ADD_SUBMIT_NAME);

		final EditText unitmeasurement_lable = (EditText) currencyFormDialog
				.findViewById(R.id.et_unit_measurement);
		final EditText sortorder_uom_lable = (EditText) currencyFormDialog
				.findViewById(R.id.et_sort_order_uom);
		final TextInputLayout uomError = (TextInputLayout) currencyFormDialog
				.findViewById(R.id.input_uom);

		// set name of uom in edittext
		unitmeasurement_lable.setText(uom_name);
		// set sortorder of uom in edittext
		sortorder_uom_lable.setText(String.valueOf(uom_sortorder));
		// setOnclick Listener to Close Dialog Box

		btnClose1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) MainActivity.instance
						.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
				currencyFormDialog.dismiss();

			}
		});
		// Both close controls do the same thing: they hide the soft keyboard using the tapped
		// view's window token, then dismiss the dialog without saving.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) MainActivity.instance
						.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
				currencyFormDialog.dismiss();

			}
		});

		// OnClickListener to Update Uom
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View arg0) {
				// The name is checked first, and an invalid name shows a toast and writes nothing.
				// After that, the sort field sets the sort value: either a number parsed from the
				// field, or the original uom_sortorder when the field is empty. For example,
				// clearing a "5" keeps 5.
				long val_update;
				String UomLabel = unitmeasurement_lable.getText().toString()
						.trim();
				FormValidator formValidator = new FormValidator(
						MainActivity.instance);
				boolean checkUomName = formValidator.isFieldInvalid(UomLabel,
						R.string.add_uom_error_string, uomError);
				if (checkUomName) {
					Toast.makeText(MainActivity.instance,
							R.string.add_uom_error_string, Toast.LENGTH_LONG)
							.show();
				} else {
					// The sort value is trimmed like the name, so a field of only spaces counts as
					// empty.
					String sortValue = sortorder_uom_lable.getText().toString().trim();
					// check sort order edittext if is not empty
					if (!sortValue.equals("")) {
						// A non-numeric or out-of-int-range entry such as "99999999999" keeps the
						// dialog open with a message.
						int value_sort;
						try {
							value_sort = Integer.parseInt(sortValue);
						} catch (NumberFormatException e) {
							Toast.makeText(MainActivity.instance,
									R.string.sort_order_valid, Toast.LENGTH_LONG).show();
							return;
						}
						// A name equal to the old one ignoring case, such as "kg" edited to "KG",
						// skips unitNameExists and updates the row matched by the old name
						// directly.
						if (UomLabel.equalsIgnoreCase(uom_name)) {
							// same uom name update
							val_update = dataAccess.updateUnitOfMeasurement(
									UomLabel, value_sort, uom_name);
							// When updateUnitOfMeasurement returns -1, the dialog stays open with
							// no message. Any other value counts as success.
							if (val_update != -1) {
								Analytics.getInstance().trackEvent("Sales Order", "Update", "Manage UOM", 1);
								Toast.makeText(MainActivity.instance,
										R.string.toast_uom_updated,
										Toast.LENGTH_LONG).show();
								currencyFormDialog.dismiss();
								refresher.openScreen("Manage UOM",null);
							}
						} else {
							// new uom name update check uom if already exist
							boolean uomNameExists = dataAccess
									.unitNameExists(UomLabel);
							// uom is not inside the database
							if (!uomNameExists) {
								// This branch runs only when unitNameExists is false for the new
								// name. Otherwise the toast_uom_exist message is shown and the
								// dialog stays open.
								val_update = dataAccess
										.updateUnitOfMeasurement(UomLabel,
												value_sort, uom_name);
								if (val_update != -1) {
									Analytics.getInstance().trackEvent("Sales Order", "Update", "Manage UOM", 1);
									Toast.makeText(MainActivity.instance,
											R.string.toast_uom_updated,
											Toast.LENGTH_LONG).show();
									currencyFormDialog.dismiss();
									refresher.openScreen("Manage UOM",null);
								}
							} else {
								Toast.makeText(MainActivity.instance,
										R.string.toast_uom_exist,
										Toast.LENGTH_LONG).show();
							}
						}
					} else {
						// With an empty sort field, the same two branches apply as above, but the
						// row keeps its original sort order uom_sortorder.
						if (UomLabel.equalsIgnoreCase(uom_name)) {
							// same uom name update
							val_update = dataAccess.updateUnitOfMeasurement(
									UomLabel, uom_sortorder, uom_name);
							if (val_update != -1) {
								Analytics.getInstance().trackEvent("Sales Order", "Update", "Manage UOM", 1);
								Toast.makeText(MainActivity.instance,
										R.string.toast_uom_updated,
										Toast.LENGTH_LONG).show();
								currencyFormDialog.dismiss();
								refresher.openScreen("Manage UOM",null);
							}
						} else {
							// new uom name update check uom if already exist
							boolean uomNameExists = dataAccess
									.unitNameExists(UomLabel);
							// uom is not inside the database
							if (!uomNameExists) {
								val_update = dataAccess
										.updateUnitOfMeasurement(UomLabel,
												uom_sortorder, uom_name);
								if (val_update != -1) {
									Analytics.getInstance().trackEvent("Sales Order", "Update", "Manage UOM", 1);
									Toast.makeText(MainActivity.instance,
											R.string.toast_uom_updated,
											Toast.LENGTH_LONG).show();
									currencyFormDialog.dismiss();
									refresher.openScreen("Manage UOM",null);
								}
							} else {
								Toast.makeText(MainActivity.instance,
										R.string.toast_uom_exist,
										Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}
		});

		// With cancel and outside-touch both turned off, back presses and taps outside do nothing.
		// The dialog closes only through the two close controls or a successful update.
		currencyFormDialog.setCanceledOnTouchOutside(false);
		currencyFormDialog.setCancelable(false);
		currencyFormDialog.show();

	}

	/**
	 * This Method show Dialog Box For Delete Uom
	 * 
	 * @return AlertDialog
	 */
	private AlertDialog showDeleteDialog(final int pos,
			final String uomName) {
		// Builds the confirmation dialog without showing it, so the caller must call show(). Both
		// buttons dismiss it, and back or an outside touch cannot cancel it.
		AlertDialog alertDialog = null;
		alertDialog = new AlertDialog.Builder(context)
				.setMessage(
						context.getResources().getString(
								R.string.dialog_delete_text))
				.setIcon(
						context.getResources()
								.getDrawable(R.drawable.delete_1))
				.setPositiveButton(
						context.getResources().getString(
								R.string.dialog_delete_header),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only a return of exactly 1 counts as success. A result of 0 or
								// of several rows gives the failure toast and leaves the list
								// unchanged.
								if (dataAccess.deleteUnitOfMeasurement(uomName) == 1) {
									Toast.makeText(context,
											"UOM Deleted Successfully",
											Toast.LENGTH_SHORT).show();
									// The entry at the captured position is removed from the
									// shared list before a fresh AppUtils reopens the screen.
									uomList.remove(pos);
									AppUtils appUtils = new AppUtils(
											context);
									// refresh the screen
									appUtils.openScreen(
											"Manage UOM", null);
								} else {
									Toast.makeText(
											context,
											context.getString(R.string.failed_msg),
											Toast.LENGTH_LONG).show();
								}
								dialog.dismiss();

							}
						})
				.setNegativeButton(
						context.getResources().getString(
								R.string.dialog_cancel_text),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);

		return alertDialog;
	}
}
