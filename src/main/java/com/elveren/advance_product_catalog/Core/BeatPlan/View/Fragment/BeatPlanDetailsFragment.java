/*
 * Shows one beat plan with its customers and offers edit and delete. onCreateView sets up the
 * navigator and BeatDatabase, configures the shared action bar and calls initViews. initViews
 * binds views, loads the beat whose id arrives in the arguments, then attaches the click
 * listeners. Loading fills the name, date, zone and locality texts from getBeatPlan and the
 * customer list from getCustomers, and keeps the loaded BeatPlan in a field that openEditBeat
 * reads later. Edit passes the plan's values to the New Beat Plan screen with an Update flag.
 * Delete confirms in a dialog, removes the plan's rows and opens the Beat List.
 */
package com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beat.adapter.BeatCustomerAdapter;
import app.beat.model.BeatPlan;
import app.catalog.model.Product;
import app.customer.sync.CustomerSyncManager;
import app.catalog.core.modules.beat.database.BeatDatabase;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class BeatPlanDetailsFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	/**
	 * Set only by showBeatDetails, so it stays null when the fragment has no arguments, and
	 * openEditBeat dereferences it.
	 */
	private BeatPlan beatPlan;
	private TextView nameText;
	private TextView zoneText;
	private TextView dateText;
	private TextView localityText;
	private Button editButton;
	private Button deleteButton;
	private AppUtils navigator;
	private BeatDatabase beatDb;
	/**
	 * Id of the shown beat, read from the arguments; it is also the id passed to both deletes.
	 */
	int beatId;

	RecyclerView customerList;
	private BeatCustomerAdapter customerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_beat_details, container, false);
		navigator = new AppUtils(getActivity());
		beatDb = new BeatDatabase(getActivity());
		CustomerSyncManager syncManager = new CustomerSyncManager(getActivity());
		navigator.onStateChangeStart(getActivity());
		setHasOptionsMenu(true);
		ActionBar ab = MainActivity.instance.getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		ab.setTitle(getString(R.string.beat_details));
		MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.beat_details));
		initViews();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.getInstance().trackScreen("Beat Plan Details");
	}

	private void setClickListeners() {
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void loadBeat() {
		try {
			// Without arguments nothing is loaded and the views keep their layout text.
			if (getArguments() != null) {
				// Bundle.getInt returns 0 when the key is absent, so a missing id reads as beat 0.
				beatId = getArguments().getInt("id");
				// The details are filled before the customers; if this throws, the catch below
				// also skips the customer list, since both share one try.
				showBeatDetails();
				ArrayList<Product> localityCustomers = new ArrayList<Product>();
				localityCustomers = beatDb.getCustomers(beatId);
				showCustomers(localityCustomers);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		nameText = rootView.findViewById(R.id.tv_beat_name);
		dateText = rootView.findViewById(R.id.tv_beat_date);
		zoneText = rootView.findViewById(R.id.tv_beat_zone);
		editButton = rootView.findViewById(R.id.btn_edit_beat);
		deleteButton = rootView.findViewById(R.id.btn_delete_beat);
		localityText = rootView.findViewById(R.id.tv_beat_locality);

		TextView beatDetailCustomerTitle = rootView.findViewById(R.id.tv_beat_detail_customers);
		customerList = rootView.findViewById(R.id.rv_beat_detail_customers);
		RelativeLayout beatDetailCustomerLayout = rootView.findViewById(R.id.rl_beat_detail_customers);
	}

	private void showCustomers(ArrayList<Product> localityCustomers) {
		try {
			// A null or empty list leaves the RecyclerView without an adapter, so nothing is drawn
			// there.
			if (localityCustomers != null && localityCustomers.size() > 0) {
				RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
				layoutManager.setAutoMeasureEnabled(true);
				customerList.setLayoutManager(layoutManager);
				customerList.setHasFixedSize(true);
				customerAdapter = new BeatCustomerAdapter(getActivity(), localityCustomers,"beat_details");
				customerList.setAdapter(customerAdapter);
			}
			Log.d("fbd", "aa_localityName " + localityCustomers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		// Views are bound before loadBeat writes to them and before setClickListeners attaches to
		// the buttons.
		bindViews();
		setUpDataActions();
		loadBeat();
		setClickListeners();
	}

	private void setUpDataActions() {

	}

	private void showBeatDetails() {
		beatPlan = beatDb.getBeatPlan(beatId);
		nameText.setText(beatPlan.getName());
		dateText.setText(beatPlan.getDate());
		zoneText.setText(beatPlan.getZoneName());
		localityText.setText(beatPlan.getLocalityName());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_edit_beat:
				openEditBeat();
				break;
			case R.id.btn_delete_beat:
				// A new dialog is built on each click, carrying the beatId current at that moment.
				AlertDialog dialog = createDeleteDialog(beatId);
				dialog.show();
				break;
		}
	}

	private AlertDialog createDeleteDialog(final int id) {
		AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.instance)
			.setMessage(MainActivity.instance.getResources().getString(R.string.dialog_delete_text))
			.setPositiveButton(MainActivity.instance.getResources().getString(R.string.delete_), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					long ab_rowId, ab_row;
					BeatDatabase beatDatabase = new BeatDatabase(MainActivity.instance);
					// The same id is used for the beat_details row and the beat_to_customer rows,
					// so the plan and its customer links are deleted together.
					ab_rowId = beatDatabase.delete("beat_details", id);
					ab_row = beatDatabase.delete("beat_to_customer", id);
					Log.d("fbd", "ab_row " + ab_rowId);
					Log.d("fbd", "ab_rowId " + ab_row);
					// Only the beat_details count decides the outcome: exactly one row removed is
					// success. The beat_to_customer count is only logged.
					if (ab_rowId == 1) {
						Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.beat_deleted), Toast.LENGTH_LONG).show();
						// Pops this screen off the back stack; the Beat List is then opened below
						// in either branch.
						getActivity().getSupportFragmentManager().popBackStack();
					} else {
						Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
					}
					navigator.openScreen("Beat List", null);
					dialog.dismiss();
				}
			})
			.setNegativeButton(MainActivity.instance.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
		// The dialog closes only through its delete or cancel buttons, not by back or an outside
		// tap.
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		return alertDialog;
	}

	private void openEditBeat() {
		Bundle bundle = new Bundle();
		bundle.putString("beat_name", beatPlan.getName());
		bundle.putString("beat_date", beatPlan.getDate());
		bundle.putString("beat_zone_name", beatPlan.getZoneName());
		bundle.putString("beat_locality_name", beatPlan.getLocalityName());
		// The id and the Update flag are what set this bundle apart from the bundle-less call used
		// to start a new plan.
		bundle.putInt("id", beatId);
		bundle.putString("flag", "Update");
		Analytics.getInstance().trackScreen("New Beat Plan");
		navigator.openScreen("New Beat Plan", bundle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This item opens New Beat Plan with no bundle, so no beat fields or Update flag are
		// passed.
		if (item.getItemId() == R.id.add_payment) {
			navigator.openScreen("New Beat Plan", null);
		}
		// True is returned for every item, so any selection counts as handled.
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// findItem's result is used without a null check, so the activity's menu must contain
		// add_payment.
		menu.findItem(R.id.add_payment).setVisible(true);
		final Handler handler = new Handler();
		// The lookup is posted so it runs after the current pass of the main thread's queue; the
		// view is null when the item is not shown as a view.
		handler.post(new Runnable() {
			@Override
			public void run() {
				View viewMain = MainActivity.instance.findViewById(R.id.add_payment);
				if (viewMain != null) {
					viewMain.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Returning false leaves the long press unconsumed, so the default
							// long-press handling still runs.
							return false;
						}
					});
				}
			}
		});
	}

}
