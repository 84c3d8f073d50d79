/*
 * Shows a dialog with a search field over a list of customers loaded from CustomerSyncManager.
 * Typing filters the list through the adapter's filter. Tapping a row reports the customer and its
 * index in the unfiltered list to the ItemSelectListener, then closes the dialog. setSource and
 * setItemSelectListener must be called before showing, because setupViews calls equals on
 * sourceScreen and the click handler calls the listener without a null check. An "add new
 * customer" row is put first unless the source is "Order History" or the Payment Followup or Order
 * History fragment is added in MainActivity.instance.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import app.catalog.model.Product;
import app.customer.sync.CustomerSyncManager;
import app.catalog.adapter2.CustomerNameAdapter;
import app.payments.ui.PaymentFollowupFragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderHistoryFragment;
import com.elveren.advance_product_catalog.R;

import java.io.Serializable;
import java.util.ArrayList;

public class PartyNameDialogFragment extends DialogFragment implements
		SearchView.OnQueryTextListener, SearchView.OnCloseListener
{
	private SearchView searchView;
	private ImageView closeButton;
	/**
	 * Public so callers can reach the list passed to onItemSelected.
	 */
	public ListView partyList;
	private CustomerSyncManager customerDatabase;
	private CustomerNameAdapter adapter;
	/**
	 * The three source checks compare it with "Order History", so a null value throws on the first
	 * check in setupViews.
	 */
	private String sourceScreen;
	/**
	 * Raw type; the click handler passes it a Product taken from the adapter's filtered list.
	 */
	public ItemSelectListener itemSelectListener;
	private QueryListener queryListener;

	public static PartyNameDialogFragment newInstance()
	{
		return new PartyNameDialogFragment();
	}

	public void setSource(String source)
	{
		sourceScreen = source;
	}

	/**
	 * Recreated by the system (rotation), the dialog has lost its source and listener, which only the
	 * spinner sets before showing it, so it closes; a tap on the spinner opens it again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
		{
			setShowsDialog(false);
			dismiss();
		}
	}

	/**
	 * setupViews runs here, so the dialog's view is fully built before the dialog is returned.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View dialogView = inflater.inflate(R.layout.party_name_layout, null);
		ArrayList<String> partyLists = new ArrayList<String>();
		// Must be assigned before setupViews, which loads the customer items from it.
		customerDatabase = new CustomerSyncManager(getActivity());
		setupViews(dialogView);
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		// Keeps the keyboard hidden when the dialog first opens.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// safety check
		Dialog dialog = getDialog();
		if (dialog != null)
		{
			// Applied in onStart, once the dialog's window exists, so the dialog fills the screen
			// width instead of wrapping its content.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private void setupViews(View view)
	{
		SearchManager manager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) view.findViewById(R.id.party_name_text);

		// Finds the SearchView's internal search plate by name so its underline background can be
		// cleared. getIdentifier returns 0 if the id is absent, findViewById then gives null, and
		// the check below skips it.
		int searchPlateId = searchView.getContext().getResources()
				.getIdentifier("android:id/search_plate", null, null);
		View searchPlate = searchView.findViewById(searchPlateId);
		if (searchPlate != null)
		{
			searchPlate.setBackgroundColor(Color.TRANSPARENT);
		}

		// Takes the searchable configuration registered for the hosting activity's component.
		searchView.setSearchableInfo(manager.getSearchableInfo(this
				.getActivity().getComponentName()));
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		searchView.clearFocus();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

		ArrayList<Product> customerItems = this.customerDatabase.loadCustomerItems();
		// Both branches apply the same rule, so an empty result can end up holding only the label
		// row.
		if (customerItems.size() > 0)
		{
			Product addNewItemLabel = new Product();
			// The label keeps no name for "Order History", and insertAddNewItem does not insert it
			// in that case either.
			if (!sourceScreen.equals("Order History"))
				addNewItemLabel.setName(MainActivity.instance.getString(R.string.add_new_customer));
			PaymentFollowupFragment paymentFollowupFragment = (PaymentFollowupFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Payment Followup");
			SalesOrderHistoryFragment orderHistoryFragment = (SalesOrderHistoryFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Order History");

			// If either fragment is added to MainActivity, the label is left out.
			if ((paymentFollowupFragment != null)&& paymentFollowupFragment.isAdded() == true
			    || (orderHistoryFragment != null) && orderHistoryFragment.isAdded() == true)
			{
				// do not insert add new Customer
			}
			else
			{
				insertAddNewItem(customerItems, addNewItemLabel);
			}
		} 
		else 
		{			
			    //No customers found in the list
				Product addNewItemLabel = new Product();
				if (!sourceScreen.equals("Order History"))
					addNewItemLabel.setName(getActivity().getString(R.string.add_new_customer));
				PaymentFollowupFragment paymentFollowupFragment = (PaymentFollowupFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Payment Followup");
				SalesOrderHistoryFragment orderHistoryFragment = (SalesOrderHistoryFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("Order History");

				if ((paymentFollowupFragment != null) && paymentFollowupFragment.isAdded() == true
				    || (orderHistoryFragment != null) && orderHistoryFragment.isAdded() == true) 
				{
					// do not insert add new customer
				} 
				else 
				{
					insertAddNewItem(customerItems, addNewItemLabel);
				}    
		}

		partyList = (ListView) view.findViewById(R.id.party_list);
		closeButton = (ImageView) view.findViewById(R.id.btnClose_iv);
		closeButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				PartyNameDialogFragment.this.getDialog().dismiss();
			}
		});
		// The adapter receives the same list the label was inserted into, so an inserted label
		// becomes the first row.
		adapter = new CustomerNameAdapter(MainActivity.instance,
				R.layout.adapter_customer_name, customerItems);
		partyList.setTextFilterEnabled(true);
		partyList.setAdapter(adapter);
		partyList.setTextFilterEnabled(true);

		partyList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id)
			{
				Log.d("OnItemClickPosition", position+"");
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(partyList.getWindowToken(), 0);
				// position indexes the adapter's filtered customers list. indexOf maps that row
				// back to its place in allCustomers using equals, and gives -1 if the row is
				// absent. For example, if a query narrows the list to one row that sits fourth in
				// the full list, the listener receives 3.
				itemSelectListener.onItemSelected(
						PartyNameDialogFragment.this.adapter.customers
								.get(position),
						PartyNameDialogFragment.this.adapter.allCustomers
								.indexOf(PartyNameDialogFragment.this.adapter.customers
										.get(position)),
						partyList);
				PartyNameDialogFragment.this.getDialog().dismiss();
			}
		});
	}

	@Override
	public boolean onQueryTextSubmit(String arg0)
	{
		// Submitting only drops focus, because filtering already runs on each text change.
		searchView.clearFocus();
		return true;
	}

	/**
	 * Inserts at index 0 so the label is the first row, except when the source is "Order History".
	 */
	private void insertAddNewItem(ArrayList<Product> items, Product label)
	{
		if (!sourceScreen.equals("Order History"))
			items.add(0, label);
	}

	public void setItemSelectListener(ItemSelectListener listener)
	{
		itemSelectListener = listener;
	}

	public static interface ItemSelectListener<T> extends Serializable
	{
		void onItemSelected(T item, int position, ListView listView);
	}
	
	public void setQueryListener(QueryListener listener)
	{
		this.queryListener = listener;
	}
	
	public interface QueryListener
	{
		void onQueryChanged(String query);
	}

	/**
	 * An empty query clears the filter. Filtering runs asynchronously, so the count is checked
	 * once it has finished.
	 */
	@Override
	public boolean onQueryTextChange(String newText)
	{
		if (TextUtils.isEmpty(newText))
		{
			((CustomerNameAdapter) partyList.getAdapter()).getFilter().filter(
					null);
		} 
		else 
		{
			((CustomerNameAdapter) partyList.getAdapter()).getFilter().filter(
					newText, new Filter.FilterListener()
			{
				@Override
				public void onFilterComplete(int count)
				{
					// Reads the adapter's count rather than the count argument. The getActivity
					// check skips the toast once the fragment is detached.
					if (partyList.getAdapter().getCount() == 0 && getActivity() != null)
					{
						Toast.makeText(MainActivity.instance,getActivity().getString(R.string.no_result_found) , Toast.LENGTH_LONG).show();

						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(partyList.getWindowToken(), 0);
					}
				}
			});
		}
		
		if (queryListener != null) 
		{
			queryListener.onQueryChanged(newText);
			// The count is read right after the filter request, before that filter completes, so
			// it reflects the list as it was last filtered.
			if (partyList.getAdapter().getCount() == 0) 
			{
				Toast.makeText(MainActivity.instance,getActivity().getString(R.string.no_result_found) , Toast.LENGTH_LONG).show();
				
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(partyList.getWindowToken(), 0);
			}
			
		}
		
		return true;
	}

	/**
	 * Returning false lets SearchView run its default close handling.
	 */
	@Override
	public boolean onClose()
	{

		return false;
	}

	public void onQueryReset(String query)
	{
	}
}
