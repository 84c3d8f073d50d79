/*
 * Builds a form for recording one dated price entry, made of a customer, a product, a unit, a
 * price and a note, and stores it through CatalogDatabaseHelper. onCreateView binds the views,
 * sets today's date and fills the three spinners; each spinner starts with a hint entry at index
 * 0. The add button runs validateAndSave, which stops at the first failing check and otherwise
 * calls saveRate. saveRate reads the spinners, the price and note fields, and the
 * selectedYear/selectedMonth/selectedDay fields that setDefaultDate and the date picker share.
 * After a successful insert the form returns to its hint entries and the current date.
 */
package app.ui.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;
import app.data.DataGateway;
import app.data.product.ProductDetail;
import app.store.records.model.ConfigRecord;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PriceHistoryFragment extends Fragment implements View.OnClickListener {
	EditText noteEdit, perValueEdit, priceEdit, quantityEdit, newUnitEdit;
	TextView dateText;
	CatalogDatabaseHelper rateDatabase;
	/**
	 * Calendar-style date parts shared by setDefaultDate, the date picker and saveRate;
	 * selectedMonth is zero-based, as Calendar.MONTH and DatePicker return it.
	 */
	int selectedYear, selectedMonth, selectedDay;
	Button addButton;
	ImageButton minusButton, plusButton, calendarButton;
	TextInputLayout newUnitLayout, priceLayout;
	Spinner productSpinner, unitSpinner, customerSpinner;
	ArrayAdapter unitAdapter;
	AppUtils prefsHelper;
	View rootView;
	private DataGateway userStore;
	/**
	 * Stays null until onCreateView loads the config, so loadUnits and the date picker callback
	 * must only run after that.
	 */
	private ConfigRecord appSettings = null;

	/**
	 * Maps form values onto ProductDetail setters as they are named: the formatted date goes to
	 * setPrice, the price text to setSize and the note to setMaterial, while color and model are
	 * always "1". Any exception is printed and swallowed, so a failed save shows no message and
	 * leaves the form filled.
	 */
	private void saveRate() {
		try {
			// Step 1: Build ProductDetail with form data
			ProductDetail rateData = new ProductDetail();

			// Extract and format date for database storage
			String day = String.valueOf(selectedDay);
			// The stored month is zero-based, so one is added; selectedDay 5 and selectedMonth 2
			// give "5/3/" followed by the year, before convertDmyDate converts it.
			String month = String.valueOf(selectedMonth + 1);
			String year = String.valueOf(selectedYear);
			String dateString = day + "/" + month + "/" + year;
			String dbPriceDate = prefsHelper.convertDmyDate(dateString);

			// Set form values
			rateData.setName(customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()).toString());
			rateData.setBrand(productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()).toString());
			rateData.setPrice(dbPriceDate);
			rateData.setSize(priceEdit.getText().toString().trim());
			rateData.setColor("1");
			rateData.setMaterial(noteEdit.getText().toString().trim());
			rateData.setModel("1");
			rateData.setCount(userStore.getSettings().getCount());

			// Step 2: Determine unit and handle unit creation if needed
			String selectedUnit = unitSpinner.getItemAtPosition(unitSpinner.getSelectedItemPosition()).toString();
			// The "add unit" entry means the user typed a new unit, so the weight comes from
			// newUnitEdit instead of the spinner text.
			if (selectedUnit.equals(getString(R.string.add_unit))) {
				rateData.setWeight(newUnitEdit.getText().toString().trim());
				// Insert new unit if it doesn't exist
				String newUnitName = newUnitEdit.getText().toString().trim();
				// A new unit is placed after the existing ones; with a last sort order of 4 it is
				// inserted with 5, and only when no unit of that name exists yet, so repeated
				// saves do not add duplicates.
				int getSortOrderValue = rateDatabase.getLastUnitSortOrder();
				if (!rateDatabase.unitNameExists(newUnitName)) {
					rateDatabase.insertUnitOfMeasurement(newUnitName, getSortOrderValue + 1);
				}
			} else {
				rateData.setWeight(unitSpinner.getItemAtPosition(unitSpinner.getSelectedItemPosition()).toString());
			}

			// Step 3: Insert price history record
			long rowId = rateDatabase.insertRate(rateData);
			// The form is cleared and the toast shown only for a row id other than -1; otherwise
			// the entry stays on screen with no message.
			if (rowId != -1) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.rate_added_sucefully), Toast.LENGTH_LONG).show();
				resetForm();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Installs the listener before the adapter, so the selection made when the adapter is set
	 * already toggles the new-unit field. The list is expected to hold the "select unit" and "add
	 * unit" entries built by loadUnits.
	 */
	private void setupUnitSpinner(ArrayList<String> unitList) {
		try {
			unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					String selected = parent.getItemAtPosition(position).toString();
					// Picking "add unit" reveals and focuses the text field for a new unit name;
					// any other pick hides it again.
					if (selected.equals(getActivity().getString(R.string.add_unit))) {
						newUnitLayout.setVisibility(View.VISIBLE);
						newUnitEdit.setVisibility(View.VISIBLE);
						newUnitEdit.requestFocus();
					} else {
						unitSpinner.setVisibility(View.VISIBLE);
						newUnitLayout.setVisibility(View.GONE);
						newUnitEdit.setVisibility(View.GONE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			unitAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, unitList);
			unitAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

			unitSpinner.setAdapter(unitAdapter);
			// Preselects the "Kg" entry, which loadUnits creates when the unit table is empty.
			int spinnerPosition = unitAdapter.getPosition("Kg");
			unitSpinner.setSelection(spinnerPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupProductSpinner() {
		try {
			ArrayList<String> getProductCodes = new ArrayList<>();
			getProductCodes = rateDatabase.getProductCodes();
			// The hint is placed at index 0 so resetForm can return to it with setSelection(0) and
			// validateAndSave can detect that no product was chosen.
			getProductCodes.add(0, getActivity().getString(R.string.please_select_product));

			// Product spinner click listener
			productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// On selecting a spinner item
					String item = parent.getItemAtPosition(position).toString();

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, getProductCodes);
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

			productSpinner.setAdapter(dataAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the sort_order column when the config asks for ordering by sort order, otherwise
	 * sorting by name. Both branches put "select unit" first and "add unit" second.
	 */
	private void loadUnits() {
		try {

			ArrayList<String> unitsAList = new ArrayList<>();
			String getSortBy = "";
			if (appSettings.isSortByOrder()) {
				getSortBy = "sort_order";
			} else {
				getSortBy = "name";
			}
			unitsAList = rateDatabase.getUnitNames(getSortBy);
			if (unitsAList.size() > 0) {
				unitsAList.add(0, getActivity().getString(R.string.select_unit));
				unitsAList.add(1, getActivity().getString(R.string.add_unit));
				setupUnitSpinner(unitsAList);
			} else {
				unitsAList.add(getActivity().getString(R.string.select_unit));
				unitsAList.add(getActivity().getString(R.string.add_unit));

				// No units stored yet: create a default one
				rateDatabase.insertUnit("Kg");
				unitsAList.add("Kg");
				setupUnitSpinner(unitsAList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the '.' characters in the price text: "12" gives 0, "12.50" gives 1 and "1.2.3" gives
	 * 3. validateAndSave accepts only 0 or 1.
	 */
	private int countDecimalPoints() {
		String priceValue = priceEdit.getText().toString();
		int i, j = 0;
		for (i = 0; i < priceValue.length(); i++) {
			if (priceValue.charAt(i) == '.') {
				j++;
			}
		}
		return j;
	}

	private void bindViews() {
		noteEdit = (EditText) rootView.findViewById(R.id.note_rate);
		perValueEdit = (EditText) rootView.findViewById(R.id.per_value);
		priceEdit = (EditText) rootView.findViewById(R.id.price_value);
		minusButton = (ImageButton) rootView.findViewById(R.id.minus_icon);
		plusButton = (ImageButton) rootView.findViewById(R.id.plus_icon);
		customerSpinner = (Spinner) rootView.findViewById(R.id.customer_spinner);
		productSpinner = (Spinner) rootView.findViewById(R.id.product_spinner);
		unitSpinner = (Spinner) rootView.findViewById(R.id.unit_spinner);
		dateText = (TextView) rootView.findViewById(R.id.date_value);
		addButton = (Button) rootView.findViewById(R.id.add_rate_btn);
		quantityEdit = (EditText) rootView.findViewById(R.id.order_qty_et);
		newUnitLayout = (TextInputLayout) rootView.findViewById(R.id.input_new_unit_value);
		newUnitEdit = (EditText) rootView.findViewById(R.id.new_unit);
		TextInputLayout priceLayout1 = (TextInputLayout) rootView.findViewById(R.id.input_per_value);
		priceLayout = (TextInputLayout) rootView.findViewById(R.id.input_price);
		calendarButton = (ImageButton) rootView.findViewById(R.id.calender);
		RelativeLayout priceLayout = (RelativeLayout) rootView.findViewById(R.id.price_layout);
		RelativeLayout perLayout = (RelativeLayout) rootView.findViewById(R.id.per_layout);
	}

	/**
	 * Index 0 of each spinner is its hint entry, so this returns every choice to the unselected
	 * state; quantity goes back to "1" and the date back to today.
	 */
	private void resetForm() {
		customerSpinner.setSelection(0, true);
		productSpinner.setSelection(0, true);
		unitSpinner.setSelection(0);
		quantityEdit.setText("1");
		priceEdit.setText("");
		perValueEdit.setText("");
		noteEdit.setText("");
		setDefaultDate();
		prefsHelper.openScreen("Price History", null);
	}

	private void setClickListeners() {
		addButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		calendarButton.setOnClickListener(this);
	}

	/**
	 * Stores today's year, month and day for saveRate and the picker. The label shows today
	 * formatted with DateFormats.DISPLAY_DATE, while a picked date is written by the picker
	 * callback instead.
	 */
	private void setDefaultDate() {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.set(Calendar.HOUR_OF_DAY, 11);
			selectedYear = calendar.get(Calendar.YEAR);
			selectedMonth = calendar.get(Calendar.MONTH);
			selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
			Date date = new Date();
			Format formatter = new SimpleDateFormat(DateFormats.DISPLAY_DATE);
			String selectedDate = formatter.format(date);
			dateText.setText(selectedDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks run in a fixed order: customer, product, unit, new unit name (only when "add unit" is
	 * picked), price, then decimal points. The first failure shows a toast or focuses the field
	 * and nothing is saved.
	 */
	private void validateAndSave() {
		FormValidator validator = new FormValidator(getActivity());
		// Each spinner check compares the selected text with that spinner's hint string from index
		// 0.
		if (customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.hint_customer_spinner))) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
		} else if (productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.please_select_product))) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_product) + ".", Toast.LENGTH_LONG).show();
		} else if (unitSpinner.getItemAtPosition(unitSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.select_unit))) {
			Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_unit), Toast.LENGTH_LONG).show();
		} else if ((unitSpinner.getItemAtPosition(unitSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.add_unit))) && validator.hasError(newUnitEdit.getText().toString().trim(), R.string.please_enter_valid_unit, newUnitLayout) == true) {
			focusView(newUnitEdit);
		} else if (validator.hasError(priceEdit.getText().toString().trim(), R.string.please_enter_price, priceLayout) == true) {
			focusView(priceEdit);
		} else if ((countDecimalPoints() == 0) || (countDecimalPoints() == 1)) {

			if (priceEdit.getText().toString().trim().equals(".")) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.please_enter_valid_price), Toast.LENGTH_LONG).show();
			} else {
				saveRate();
			}
		} else {
			Toast.makeText(getActivity(), getActivity().getString(R.string.please_enter_valid_price), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_rate_btn:
				validateAndSave();
				break;
			// The quantity is lowered only while it is above zero; at 0 or when empty a toast asks
			// for a quantity instead.
			case R.id.minus_icon:
				if (!quantityEdit.getText().toString().trim().equals("")) {
					Integer qty = Integer.parseInt(quantityEdit.getText().toString().trim());
					if (qty != 0) {
						qty--;
						quantityEdit.setText(String.valueOf(qty));
					} else {
						Toast.makeText(getActivity(), getActivity().getString(R.string.please_enter_qty), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), getActivity().getString(R.string.please_enter_qty), Toast.LENGTH_LONG).show();
				}
				break;
			// An empty quantity becomes "1" instead of being incremented.
			case R.id.plus_icon:
				if (!quantityEdit.getText().toString().trim().equals("")) {
					Integer qty = Integer.parseInt(quantityEdit.getText().toString().trim());
					qty++;
					quantityEdit.setText(String.valueOf(qty));
				} else {
					quantityEdit.setText("1");
				}
				break;
			case R.id.calender:
				// The displayed text is day-first in both branches, as the form shows today's date,
				// while the stored parts stay in Calendar form for saveRate.
				DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (appSettings.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
							dateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
						} else {
							dateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
						}
						selectedYear = year;
						selectedMonth = monthOfYear;
						selectedDay = dayOfMonth;
					}
				};

				// The picker opens on the last chosen or default date.
				DatePickerDialog dialog = new DatePickerDialog(getContext(), date, selectedYear, selectedMonth, selectedDay);
				dialog.show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.findItem(R.id.action_search).setVisible(false);
		menu.findItem(R.id.help_guide).setVisible(true);
		// The help_guide view is looked up in a posted runnable, so the lookup happens after the
		// current menu setup finishes; the listener returns false, so a long press is not
		// consumed.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				View overFlowButton = MainActivity.instance.findViewById(R.id.help_guide);
				if (overFlowButton != null)
					overFlowButton.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							return false;
						}
					});
			}
		});
	}

	/**
	 * Order matters here: helpers and appSettings must exist before loadUnits, and bindViews must
	 * run before any method that touches the views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_price_history, container, false);
		setHasOptionsMenu(true);
		prefsHelper = new AppUtils(getActivity());
		prefsHelper.onStateChangeStart(getActivity());
		rateDatabase = new CatalogDatabaseHelper(getActivity());
		userStore = new DataGateway(getActivity());
		appSettings = new ConfigRecord();
		appSettings = prefsHelper.loadCurrentFirmSettings();
		ActionBar actionBar = MainActivity.instance.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getString(R.string.add_rate));
		MainActivity.instance.getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.add_rate));
		bindViews();
		setClickListeners();
		setDefaultDate();
		setupProductSpinner();
		setupCustomerSpinner();
		loadUnits();
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.help_guide) {
			Bundle param = new Bundle();
			param.putString("flag", "price_history_guide");
			prefsHelper.openScreen("Help Document", param);
		}
		// Returns true for every item, so no selection is passed on for further handling, even
		// those that are not help_guide.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.getInstance().trackScreen("Price History");
	}

	/**
	 * The keyboard is set to stay hidden only when the view actually accepted focus.
	 */
	private void focusView(View view) {

		if (view.requestFocus()) {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}

	/**
	 * Party names from the database follow the hint entry at index 0; validateAndSave compares the
	 * selected text with that hint to require a customer.
	 */
	private void setupCustomerSpinner() {
		try {
			ArrayList<String> partyNames = new ArrayList<>();
			partyNames = rateDatabase.getPartyNames();
			partyNames.add(0, getActivity().getString(R.string.hint_customer_spinner));

			// Customer spinner click listener
			customerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// On selecting a spinner item
					String item = parent.getItemAtPosition(position).toString();

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, partyNames);
			dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

			customerSpinner.setAdapter(dataAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
