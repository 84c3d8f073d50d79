/*
 * Settings screen that serves two modes from one layout: general configuration (currency,
 * language, date format, unit-of-measure sort) and user management (login requirement, passcode,
 * username and password screens). onCreateView inflates the view, loads the session config through
 * DataFacade, binds the views, sets widgets from the stored values and only then attaches
 * listeners, and picks the mode from the "usermanagement_config" argument. The fragment handles
 * its own switch changes and clicks, writing flags through DataFacade.updateSession and opening
 * dialogs for date format, password and passcode. The login and passcode switches refuse to turn
 * on while the other is on. Many steps go through the static MainActivity.instance, so it must be
 * set while the fragment is shown.
 */
package app.firm.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.Core.Util.r.ClickableFrame;
import com.elveren.advance_product_catalog.R;
import app.data.DataGateway;
import app.data.product.TaxClass;
import app.facade.DataFacade;
import app.prefs.PrefsManager;
import app.session.model.Session2;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import app.account.repository.UserRepository;
import shared.modules.catalog.app.vendor.repository.VendorRepository;

import java.util.ArrayList;

public class GeneralSettingsFragment extends Fragment implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        ClickableFrame.ItemClickCallback {

	private SwitchCompat loginSwitch;
	private SwitchCompat pinLockSwitch;
	private SwitchCompat uomSortSwitch;

	private DataFacade settingsManager;
	/**
	 * Snapshot of the session config, read in initManagers and read again in showDateTimeFormat
	 * and showPinDialog, so it can lag behind updateSession writes made between those reads.
	 */
	private ConfigRecord appSettings = null;
	private DataGateway currencyManager;

	private TextView datetimeConfigView;
	private TextView chooseDatetimeView;
	private TextView chooseLanguageView;
	private TextView chooseCurrencyView;
	private TextView currencyNameView;
	private TextView changePasswordView;
	private TextView forgetPasswordView;
	private TextView usernameView;
	private TextView changeUserView;

	private LinearLayout userManagementLayout;
	private LinearLayout generalSettingsLayout;
	private LinearLayout editUserNameLayout;
	private LinearLayout changeUserLayout;
	private LinearLayout forgotPassLayout;
	private LinearLayout changePassLayout;
	private ImageButton submitUserNameButton;
	private EditText userNameInput;

	private View rootView;
	private UserRepository userRepository;
	/**
	 * Starts empty and is replaced from the arguments, where Bundle.getString returns null for a
	 * missing key; that is why every test checks null before equals.
	 */
	private String configType = "";

	private AppUtils preferenceHelper;
	private PrefsManager loginStatusManager;
	// Set when a switch is turned back programmatically, so its next change event is skipped
	private Boolean ignoreLoginToggle = false;
	private Boolean ignorePinToggle = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated first because every bind and show step below looks views up through rootView.
		rootView = inflater.inflate(R.layout.fragment_usermanagement,
				container, false);
		preferenceHelper = new AppUtils(getActivity());
		preferenceHelper.onStateChangeStart(getActivity());
		// Must run before the sync steps, which read appSettings, and before showUserSection and
		// showActiveCurrency, which use the repositories set here.
		initManagers();
		readScreenMetrics();
		bindViews();
		// Switch states are set from storage before setListeners, so these setChecked calls fire
		// no handler and open no dialog or login screen.
		syncSwitchStates();
		syncLoginSwitch();
		showUserSection();
		showActiveCurrency();
		showDateTimeFormat();
		setListeners();
		// configType is filled only here, after the view setup, and is read just below for the
		// title and for showConfigLayout.
		readArguments();
		setHasOptionsMenu(true);
		ActionBar actionBar = MainActivity.instance
				.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);

		// Example: arguments with "usermanagement_config" = "userManagement" give the
		// user-management title and layout; no arguments, null or any other value give the general
		// configuration ones.
		if (configType != null && configType.equals("userManagement")) {
			actionBar.setTitle(getActivity().getString(R.string.user_management));
		} else
			actionBar.setTitle(getActivity().getString(R.string.general_config));

		showConfigLayout();
		return rootView;
	}

	private void initManagers() {
		settingsManager = new DataFacade(getActivity());
		appSettings = new ConfigRecord();
		// The ConfigRecord made on the line above is replaced at once by the stored session.
		appSettings = settingsManager.getCurrentSession();
		// These two are constructed without keeping a reference; only the objects assigned to
		// fields are used later.
		new CatalogDatabaseHelper(getActivity());
		new VendorRepository(getActivity());
		userRepository = new UserRepository(getActivity());
		currencyManager = new DataGateway(getActivity());
		loginStatusManager = new PrefsManager(getActivity());
	}

	private void bindTextViews() {
		datetimeConfigView = (TextView) rootView
				.findViewById(R.id.datetime_config);
		chooseDatetimeView = (TextView) rootView
				.findViewById(R.id.choose_datetime);
		chooseLanguageView = (TextView) rootView
				.findViewById(R.id.choose_langauge);
		chooseCurrencyView = (TextView) rootView
				.findViewById(R.id.choose_currency);
		currencyNameView = (TextView) rootView.findViewById(R.id.currency_name);
		changePasswordView = (TextView) rootView
				.findViewById(R.id.changePassword);
		forgetPasswordView = (TextView) rootView
				.findViewById(R.id.forgetPassword);
		usernameView = (TextView) rootView.findViewById(R.id.tv_username);
		changeUserView = (TextView) rootView.findViewById(R.id.tv_change_user);
	}

	private void bindViews() {
		bindSwitches();
		bindUserNameInput();
		bindSubmitButton();
		bindLayouts();
		bindTextViews();
	}

	private void bindLayouts() {
		changeUserLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_chnge_user);
		changePassLayout = (LinearLayout) rootView.findViewById(R.id.chnge_pass);
		forgotPassLayout = (LinearLayout) rootView.findViewById(R.id.forgot_pass);
		userManagementLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_user_management);
		generalSettingsLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_genral_settings);
		editUserNameLayout = (LinearLayout) rootView
				.findViewById(R.id.rl_edit_user_name);
	}

	private void bindSwitches() {
		loginSwitch = (SwitchCompat) rootView
				.findViewById(R.id.login_configuration);
		pinLockSwitch = (SwitchCompat) rootView
				.findViewById(R.id.pin_lock_configuration);
		uomSortSwitch = (SwitchCompat) rootView
				.findViewById(R.id.switch_uom_sort_orde);
	}

	/**
	 * The line shows name plus code, for example a name "Euro" with code "EUR" gives "Euro EUR".
	 * When the code is null, a fixed label is shown instead. A null currency object itself is not
	 * handled.
	 */
	private void showActiveCurrency() {
		TaxClass activeCurrency = currencyManager.getActiveCurrency();
		Log.d("activeCurrency", activeCurrency + "");
		if (activeCurrency.getCode() != null)
			currencyNameView.setText(activeCurrency.getName() + " "
					+ activeCurrency.getCode());
		else
			currencyNameView.setText("India Rupee ₹");
	}

	private void showDateTimeFormat() {
		// Reads the session through a new DataFacade so the label shows what was just stored by
		// the save methods, and refreshes the shared appSettings as a side effect.
		appSettings = new DataFacade(getActivity()).getCurrentSession();
		// A null or empty stored format falls back to the R.string.datetime_1 label.
		if (appSettings.getDateFormat() != null
				&& !appSettings.getDateFormat().equals(""))
			datetimeConfigView.setText(appSettings.getDateFormat());
		else
			datetimeConfigView
					.setText(getActivity().getString(R.string.datetime_1));
	}

	private void syncLoginSwitch() {
		if (appSettings.isLoginEnabled())
			loginSwitch.setChecked(true);
		else
			loginSwitch.setChecked(false);
	}

	/**
	 * Wrapped in try/catch so a failure reading the stored flags leaves the switches as inflated,
	 * and the screen still opens.
	 */
	private void syncSwitchStates() {
		try {
			if (appSettings.isLoginEnabled())
				loginSwitch.setChecked(true);
			else
				loginSwitch.setChecked(false);

			if (appSettings.isPinEnabled())
				pinLockSwitch.setChecked(true);
			else
				pinLockSwitch.setChecked(false);
			// Set before setListeners, like the other two, so no session write is repeated here.
			uomSortSwitch.setChecked(appSettings.isSortByOrderEnabled());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used after a correct password in the login dialog; the switch is already off by then, so
	 * only the stored flag changes.
	 */
	private void disableLoginFlag() {
		settingsManager.updateSession(
				"is_login_enable",
				preferenceHelper.booleanToFlag(false));
	}

	/**
	 * Must follow syncSwitchStates; attaching these earlier would let the initial setChecked calls
	 * start the login or passcode flow.
	 */
	private void setListeners() {
		loginSwitch.setOnCheckedChangeListener(this);
		pinLockSwitch.setOnCheckedChangeListener(this);
		uomSortSwitch.setOnCheckedChangeListener(this);

		chooseCurrencyView.setOnClickListener(this);
		chooseLanguageView.setOnClickListener(this);
		chooseDatetimeView.setOnClickListener(this);
		changeUserView.setOnClickListener(this);
		submitUserNameButton.setOnClickListener(this);
		changePasswordView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		datetimeConfigView.setOnClickListener(this);
		currencyNameView.setOnClickListener(this);
	}

	private void showConfigLayout() {

		// Only one of the two sections is made visible here; the other keeps whatever visibility
		// the layout gives it.
		if (configType != null && configType.equals("userManagement"))
			userManagementLayout.setVisibility(View.VISIBLE);
		else
			generalSettingsLayout.setVisibility(View.VISIBLE);
	}

	private void showDateTimeDialog() {
		final Dialog dialog = new Dialog(MainActivity.instance);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.datetime_config_layout);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		Button closeDialog = (Button) dialog.findViewById(R.id.close_dialog);
		final AppCompatRadioButton dateTime1 = (AppCompatRadioButton) dialog
				.findViewById(R.id.datetime_1);
		final AppCompatRadioButton dateTime2 = (AppCompatRadioButton) dialog
				.findViewById(R.id.datetime_2);

		// The first radio is preselected unless the stored format equals the lbl_datetime_2
		// string, so a null or unknown stored value selects the first one. This runs before the
		// listeners are attached, so it saves nothing.
		if (!getActivity().getString(R.string.lbl_datetime_2).equals(
				appSettings.getDateFormat()))
			dateTime1.setChecked(true);
		else
			dateTime2.setChecked(true);

		closeDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dateTime1
				.setOnCheckedChangeListener(new AppCompatRadioButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean b) {
						// The radio's own label text is stored as date_format, and
						// showDateTimeFormat later compares that stored text with lbl_datetime_2.
						String dateFormat1 = dateTime1.getText().toString();
						saveDateFormatDMY(dateFormat1);
						dialog.dismiss();

					}
				});
		dateTime2
				.setOnCheckedChangeListener(new AppCompatRadioButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton,
							boolean b) {
						String dateFormat2 = dateTime2.getText().toString();
						saveDateFormatUS(dateFormat2);
						dialog.dismiss();
					}
				});

		// Not cancelable by back or outside touch; only the close button or choosing a format
		// dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void showLoginPasswordDialog() {
		// Read once when the dialog opens; the password check in setupPasswordSubmit compares
		// against the first user in this list.
		final ArrayList<Session2> allUsers = userRepository
				.getAllUsers();
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_login);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		Button submitButton = (Button) dialog
				.findViewById(R.id.btn_submit_password);
		Button cancelButton = (Button) dialog
				.findViewById(R.id.btn_close_password);
		ImageView logCloseDialog = (ImageView) dialog
				.findViewById(R.id.btnClose_login_config);

		// The close icon, cancel button and submit handlers are wired by the three setupPassword
		// helpers below; close and cancel both restore the switch to on.
		setupPasswordClose(dialog, logCloseDialog);

		final EditText passwordInput = (EditText) dialog
				.findViewById(R.id.etPassword);

		setupPasswordCancel(dialog, cancelButton);
		setupPasswordSubmit(allUsers, dialog, submitButton, passwordInput);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isOnToggle) {
		int itemId = button.getId();

		switch (itemId) {
		case R.id.login_configuration:
			// Login can change only while the passcode switch is off; otherwise an attempt to turn
			// it on is reversed below and explained in an alert.
			if (!pinLockSwitch.isChecked()) {
				// True only just after a login-dialog cancel or close set the switch back on; the
				// flag is cleared and that echo event does nothing else.
				if (!ignoreLoginToggle) {
					if (isOnToggle) {
						// Turning login on stores the flag, marks the user logged out, opens the
						// login screen and ends MainActivity, clearing its static instance first.
						settingsManager.updateSession(
								"is_login_enable",
								preferenceHelper.booleanToFlag(true));
						loginStatusManager.setLogout(true);
						Log.d("", "setting" + loginStatusManager.isLogout());
						Intent i = new Intent(MainActivity.instance,
								LoginActivty.class);
						startActivity(i);
						MainActivity.instance = null;
						getActivity().finish();

					} else {
						// Turning login off asks for the password of the first stored user. With
						// no users, no dialog appears and the stored login flag is left as it was.
						if (userRepository.getAllUsers().size() > 0)
							showLoginPasswordDialog();
					}
				} else {
					ignoreLoginToggle = false;
				}

			} else if (isOnToggle) {
				// This revert runs the handler again with isOnToggle false while pinLockSwitch is
				// still checked, which matches neither branch, so no loop occurs.
				loginSwitch.setChecked(false);
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
				builder.setMessage(R.string.passcode_sc_on);
				builder.setPositiveButton("OK", null);
				builder.show();
			}
			break;
		case R.id.pin_lock_configuration:
			if (!loginSwitch.isChecked()) {
				// Turning the passcode switch on opens the set dialog and turning it off opens the
				// remove dialog; an echo from a restoring cancel is skipped by ignorePinToggle.
				if (!ignorePinToggle) {
					if (isOnToggle)
						showPinDialog("set");
					else
						showPinDialog("remove");
				} else {
					ignorePinToggle = false;
				}

			} else if (isOnToggle) {
				pinLockSwitch.setChecked(false);
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.instance);
				builder.setMessage(R.string.login_sc_on);
				builder.setPositiveButton("OK", null);
				builder.show();
			}
			break;
		case R.id.switch_uom_sort_orde:
			if (isOnToggle) {
				// The sort option is stored at once as a flag from booleanToFlag, with no
				// confirmation dialog.
				settingsManager.updateSession(
						"Show UOM by Sort Order",
						preferenceHelper.booleanToFlag(true));
			} else {
				settingsManager.updateSession(
						"Show UOM by Sort Order",
						preferenceHelper.booleanToFlag(false));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every click, whatever the view, first starts a preferenceHelper SyncTask before the
		// click is handled.
		preferenceHelper.new SyncTask().execute();
		int itemId = v.getId();
		switch (itemId) {
		// The label and its value view share one case, so either opens the currency list;
		// datetime_config and choose_datetime are paired the same way.
		case R.id.choose_currency:
		case R.id.currency_name:
			preferenceHelper.openScreen("Currency List", null);
			break;
		case R.id.choose_langauge:
			preferenceHelper.openScreen("Choose Language", null);
			break;
		case R.id.choose_datetime:
		case R.id.datetime_config:
			showDateTimeDialog();
			break;
		case R.id.ibtn_submit_user_name:
			FormValidator formValidator = new FormValidator(getActivity());
			focusInput(userNameInput);
			// Stops at a blank entry, leaving the edit row open; any message shown is up to
			// FormValidator.
			if (formValidator.isBlank(userNameInput.getText().toString(), R.string.empty_username, userNameInput))
				break;
			ArrayList<Session2> users = userRepository
					.getAllUsers();
			// The new name is saved under the first user's id only when a user exists; with none,
			// just the label below changes.
			if (users.size() > 0) {
				userRepository.saveLoginWithId(userNameInput.getText()
						.toString().trim(), users.get(0).getId());
			}
			usernameView.setText(userNameInput.getText().toString().trim());
			editUserNameLayout.setVisibility(View.GONE);
			Analytics
					.getInstance()
					.trackEvent("User", "Add (UserName)", "Setting", 1);
			Toast.makeText(getActivity(),
					getActivity().getString(R.string.user_name_added),
					Toast.LENGTH_LONG).show();

			submitUserNameButton.setVisibility(View.VISIBLE);

			break;
		case R.id.tv_change_user:
			editUserNameLayout.setVisibility(View.VISIBLE);
			ArrayList<Session2> allUsers = userRepository
					.getAllUsers();
			// Prefills the edit field with the first user's current name so it can be edited.
			if (allUsers.size() > 0) {
				userNameInput.setText(allUsers.get(0).getUsername());
			}
			break;
		case R.id.changePassword:

			preferenceHelper.openScreen("Change Password", null);

			break;
		case R.id.forgetPassword:
			preferenceHelper.openScreen("Forgot Password", null);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.getInstance().trackScreen("usermanagement_general_setting");
	}

	private void showUserSection() {
		ArrayList<Session2> allUsers = userRepository.getAllUsers();
		// With at least one user, the change-user, forgot-password and change-password rows are
		// shown and the first user's name is displayed; with none, the layout's own visibility
		// stays.
		if (allUsers.size() > 0) {
			changeUserLayout.setVisibility(View.VISIBLE);
			forgotPassLayout.setVisibility(View.VISIBLE);
			changePassLayout.setVisibility(View.VISIBLE);
			usernameView.setText(allUsers.get(0).getUsername());
		}
	}

	private void readArguments() {
		Bundle data = getArguments();
		if (data != null)
			configType = data
					.getString("usermanagement_config");
	}

	private void bindUserNameInput() {
		userNameInput = (EditText) rootView.findViewById(R.id.user_name);
	}

	private void bindSubmitButton() {
		submitUserNameButton = (ImageButton) rootView
				.findViewById(R.id.ibtn_submit_user_name);
	}

	/**
	 * dialogType is "set" or "remove". A "set" dialog is always shown, but a "remove" dialog
	 * appears only when the freshly read session has the passcode enabled. Otherwise nothing is
	 * shown, and the switch stays off.
	 */
	private void showPinDialog(final String dialogType) {
		final Dialog pinDialog = new Dialog(MainActivity.instance);
		pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pinDialog.setContentView(R.layout.dialog_pin_code);
		pinDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		Button submitButton = (Button) pinDialog.findViewById(R.id.btn_submit);
		Button cancelButton = (Button) pinDialog.findViewById(R.id.btn_cancel);
		ImageButton closeDialog = (ImageButton) pinDialog
				.findViewById(R.id.ib_cross);

		TextView dialogTitle = (TextView) pinDialog
				.findViewById(R.id.tv_sales_order_id_series);

		final EditText pinInput = (EditText) pinDialog
				.findViewById(R.id.etPinLock);

		final TextInputLayout pinInputLayout = (TextInputLayout) pinDialog
				.findViewById(R.id.til_pin_lock_number);

		if (dialogType.equals("set")) {

			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FormValidator validator = new FormValidator(getActivity());
					// The trimmed entry is checked; an empty one keeps the dialog open and focuses
					// the field.
					if (validator.isEmptyField(pinInput.getText().toString().trim(),
							R.string.empty_passcode, pinInputLayout))
						focusInput(pinInput);
					else {
						ArrayList<ConfigRecord> settings = new ArrayList<ConfigRecord>();
						ConfigRecord prefs = new ConfigRecord();
						prefs.setKey("Set Pass Code");
						prefs.setValue(pinInput.getText().toString().trim());
						settings.add(prefs);
						RecordStore sessionManager = new RecordStore(
								getActivity());
						// A first passcode is added as a new entry; an existing "Set Pass Code"
						// entry is overwritten through setKey, setLabel and saveRecord.
						if (!sessionManager.containsKey("Set Pass Code")) {
							sessionManager.setEntries(settings);
							sessionManager.saveEntries();
						} else {
							sessionManager.setKey("Set Pass Code");
							sessionManager.setLabel(pinInput.getText()
									.toString().trim());
							sessionManager.saveRecord();
						}
						settingsManager
								.updateSession(
										"is_pin_enable",
										preferenceHelper.booleanToFlag(true));
						Analytics
								.getInstance()
								.trackEvent("User", "Set (PassCode)",
										"Setting", 1);
						Toast.makeText(getActivity(),
								R.string.passcode_set_success,
								Toast.LENGTH_LONG).show();
						pinDialog.dismiss();
					}
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// setChecked(false) runs onCheckedChanged, which calls
					// showPinDialog("remove"). That call shows nothing unless the stored pin flag
					// is already on, and the flag is written false right after.
					pinLockSwitch.setChecked(false);
					settingsManager.updateSession(
							"is_pin_enable",
							preferenceHelper.booleanToFlag(false));
					pinDialog.dismiss();
				}
			});
			closeDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					pinLockSwitch.setChecked(false);
					settingsManager.updateSession(
							"is_pin_enable",
							preferenceHelper.booleanToFlag(false));
					pinDialog.dismiss();
				}
			});

			pinDialog.setCancelable(false);
			pinDialog.setCanceledOnTouchOutside(false);
			pinDialog.show();
		}

		// Reloaded for both dialog types; the remove check below relies on the pin flag stored at
		// this moment.
		appSettings = new ConfigRecord();
		appSettings = settingsManager.getCurrentSession();

		if (appSettings.isPinEnabled()
				&& dialogType.equals("remove")) {
			dialogTitle.setText("Remove Passcode");
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The stored passcode comes from the session read when the dialog was built.
					// The entry is compared without trimming, although the set dialog trims what
					// it stores.
					String savedPassCode = appSettings.getPassCode();
					String enteredPassCode = pinInput.getText().toString();

					if (!enteredPassCode.equals("")) {

						if (enteredPassCode.equals(savedPassCode)) {

							// The switch is already off when this dialog runs, so this call
							// changes nothing and starts no handler.
							pinLockSwitch.setChecked(false);

							settingsManager
									.updateSession(
											"is_pin_enable",
											preferenceHelper
													.booleanToFlag(false));

							Toast.makeText(getActivity(),
									R.string.passcode_remove_success,
									Toast.LENGTH_LONG).show();

							pinDialog.dismiss();

						} else {
							Toast.makeText(getActivity(),
									R.string.enter_valid_pass,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getActivity(),
								R.string.empty_passcode,
								Toast.LENGTH_LONG).show();
					}
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pinDialog.dismiss();
					// Set before turning the switch back on, so the resulting change event is
					// consumed instead of opening the set dialog.
					ignorePinToggle = true;
					pinLockSwitch.setChecked(true);
				}
			});
			closeDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pinDialog.dismiss();
					ignorePinToggle = true;
					pinLockSwitch.setChecked(true);
				}
			});

			pinDialog.setCancelable(false);
			pinDialog.setCanceledOnTouchOutside(false);
			pinDialog.show();
		}
	}

	private void readScreenMetrics() {
		// Reads the current display size through MainActivity.instance, so that static reference
		// must be non-null when onCreateView runs.
		DisplayMetrics metrics = new DisplayMetrics();
		MainActivity.instance.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int deviceHeight = metrics.heightPixels;
		int deviceWidth = metrics.widthPixels;
	}

	private void saveDateFormatUS(String dateFormat) {
		// The static patterns are set before storing, so dates formatted from then on use
		// month/day/year without a restart.
		useDateFormatUS();
		settingsManager.updateSession(
				"date_format", dateFormat);
		showDateTimeFormat();
	}

	/** The month/day/year patterns; MainActivity sets them at each start when they are the stored choice. */
	public static void useDateFormatUS() {
		DateFormats.dateTimePattern = "MM/dd/yyyy HH:mm";
		DateFormats.datePattern = "MM/dd/yyyy";
		DateFormats.shortDatePattern = "MM/dd/yyyy";
		DateFormats.monthNameDatePattern = "MMM.dd.yyyy";
	}

	private void setupPasswordSubmit(final ArrayList<Session2> allUsers,
			final Dialog loginDialog, Button submitButton,
			final EditText passwordInput) {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Compares the trimmed entry with the first user's stored password; a wrong entry
				// leaves the dialog open with a toast.
				if (passwordInput.getText().toString().trim()
						.equals(allUsers.get(0).getPassword())) {
					Analytics
							.getInstance()
							.trackEvent("LogIn/Logout", "Enable (PassWord)",
									"Setting", 1);
					Toast.makeText(getActivity(),
							MainActivity.instance.getString(R.string.login_config),
							Toast.LENGTH_LONG).show();
					// Hides the keyboard before dismissing so it does not stay over the settings
					// screen.
					InputMethodManager imm = (InputMethodManager) MainActivity.instance
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					loginDialog.dismiss();
					disableLoginFlag();
				} else {
					Toast.makeText(
							getActivity(),
							getActivity().getString(R.string.valid_password),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void setupPasswordCancel(final Dialog loginDialog, Button cancelButton) {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager cancelImm = (InputMethodManager) MainActivity.instance
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				cancelImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				loginDialog.dismiss();
				// Set before setChecked(true), so the echo event clears it instead of turning
				// login on and restarting into the login screen.
				ignoreLoginToggle = true;
				// Login is written back on, since the password was not confirmed.
				settingsManager.updateSession("is_login_enable",
						preferenceHelper.booleanToFlag(true));
				loginSwitch.setChecked(true);
			}
		});
	}

	private void setupPasswordClose(final Dialog loginDialog, ImageView logCloseDialog) {
		logCloseDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager closeImm = (InputMethodManager) MainActivity.instance
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				closeImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				loginDialog.dismiss();
				// Same restore as the cancel button: the flag stays on, the switch returns to on,
				// and the echo event is skipped.
				ignoreLoginToggle = true;
				settingsManager.updateSession("is_login_enable",
						preferenceHelper.booleanToFlag(true));
				loginSwitch.setChecked(true);
			}
		});
	}

	private void focusInput(EditText editText) {
		editText.requestFocus();
		editText.setCursorVisible(true);
	}

	private void saveDateFormatDMY(String dateFormat) {
		// Day/month/year patterns written into the shared static DateFormats fields, the
		// counterpart of useDateFormatUS.
		DateFormats.dateTimePattern = "dd/MM/yyyy HH:mm";
		DateFormats.datePattern = "dd/MM/yyyy";
		DateFormats.shortDatePattern = "dd/MM/yyyy";
		DateFormats.monthNameDatePattern = "ddMMMyyyy";
		// Stores the radio's label text; showDateTimeFormat then reloads and displays it.
		settingsManager.updateSession(
				"date_format", dateFormat);
		showDateTimeFormat();
	}

}
