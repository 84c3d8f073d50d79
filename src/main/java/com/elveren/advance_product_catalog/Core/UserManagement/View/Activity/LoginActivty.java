/*
 * Sets up the login screen. onCreate inflates the login layout, creates the helper managers, and
 * wires the login toolbar and navigation drawer. On a fresh start it adds the login fragment to
 * the frame container. Drawer items open secondary screens by name through the navigator, open a
 * user guide in an external viewer, or ask before exiting. onBackPressed decides whether to pop a
 * secondary fragment or finish the activity. Every touch hides the soft keyboard before normal
 * dispatch. The static activeInstance and drawerToggle fields are cleared in onDestroy only when
 * this instance is still the recorded one.
 */
package com.elveren.advance_product_catalog.Core.UserManagement.View.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.catalog.database.LanguagePreferences;
import app.ui.fragment.AboutAppFragment;
import app.ui.fragment.PrimaryLanguageFragment;
import app.ui.fragment.RequestFeatureFragment;
import app.ui.fragment.TermsConditionFragment;
import app.prefs.PrefsManager;
import app.account.password.ForgotPasswordFragment;
import app.account.password.LoginFragment;

import com.google.android.material.navigation.NavigationView;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

/**
 * Hosts the login screen with a navigation drawer; the login fragment is added on top of the
 * layout container when the activity is first created.
 */
public class LoginActivty extends AppCompatActivity implements
		NavigationView.OnNavigationItemSelectedListener
{
	/**
	 * Set in onCreate and cleared in onDestroy; it holds the most recently
	 * created instance, which need not be this one.
	 */
	public static LoginActivty activeInstance;
	/**
	 * Static, so it is shared across instances. setupDrawer and createDrawerToggle replace it, and
	 * onDestroy nulls it only from the recorded instance.
	 */
	public static ActionBarDrawerToggle drawerToggle;
	Toolbar toolbar;
	DrawerLayout drawerLayout;
	LoginFragment loginFragment;
	AppUtils navigator;
	/**
	 * Used only by the exit dialog, which calls setLogout(false) before finishing.
	 */
	private PrefsManager sessionManager;
	/**
	 * Read by updateMenuTitles to choose the language menu title.
	 */
	private LanguagePreferences languageManager;
	private boolean aboutTitleSet = false;
	

	/**
	 * Must run before setupDrawer, because updateMenuTitles reads languageManager there and
	 * onNavigationItemSelected later uses navigator.
	 */
	private void initManagers()
	{
		navigator = new AppUtils(this);
		languageManager = new LanguagePreferences(this);
		sessionManager = new PrefsManager(this);
	}

	/**
	 * The toolbar found here is replaced when setupDrawer assigns the field to the
	 * R.id.toolbar_login view.
	 */
	private void initViews()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		FrameLayout mContentFram = (FrameLayout) findViewById(R.id.frame);
	}

	/**
	 * The URL is passed to whichever installed app handles ACTION_VIEW for it.
	 */
	private void openUserGuide()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/viewerng/viewer?url=http://www.catalog-vendor.example/wp-content/uploads/2016/11/Sales-Assist_User-Guide_1.pdf&hl"));
		startActivity(intent);
	}

	private void showLoginFragment()
	{
		// This local shadows the loginFragment field. The field is set only when onBackPressed
		// looks the fragment up by tag.
		LoginFragment loginFragment = new LoginFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag "Login" is what onBackPressed uses to find this fragment.
        transaction.add(R.id.frame, loginFragment, "Login");
		// Because this add is on the back stack, onBackPressed finishes the activity while the
		// login fragment is visible instead of popping it.
		transaction.addToBackStack("Login");
		transaction.show(loginFragment);
		transaction.commit();
	}

	/**
	 * Runs for every touch event, including down, move and up. Whenever a view has focus it hides
	 * the keyboard, then always hands the event to super so views still receive it. Any exception
	 * is printed and swallowed, so dispatch is never skipped.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		try
		{
			if (null != LoginActivty.this.getCurrentFocus())
			{
				InputMethodManager imm = null;
				try
				{
					View v = LoginActivty.this.getWindow().getCurrentFocus();
					if (v != null)
					{
						imm = (InputMethodManager) LoginActivty.this
								.getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Builds the toggle with overridden callbacks. Opening or closing the drawer invalidates the
	 * options menu so onPrepareOptionsMenu runs again. Sliding hides the keyboard and fades the
	 * toolbar.
	 */
	public void createDrawerToggle()
	{
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close)
		{

			public void onDrawerOpened(View view)
			{
				super.onDrawerOpened(view);

				if (Build.VERSION.SDK_INT >= 11)
				{
					invalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()

				}
			}

			public void onDrawerClosed(View drawerView)
			{
				super.onDrawerClosed(drawerView);

				if (Build.VERSION.SDK_INT >= 11)
				{
					invalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()
				}
			}

			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				super.onDrawerSlide(drawerView, slideOffset);

				hideKeyboard(true, LoginActivty.this);

				if (Build.VERSION.SDK_INT >= 11)
				{
					// For example, a closed drawer (offset 0) gives alpha 1, half open (0.5) gives
					// 0.75, and fully open (1) gives 0.5.
					toolbar.setAlpha(1 - (slideOffset / 2));
				}
			}
		};

		// Set the drawer toggle as the DrawerListener
		drawerLayout.setDrawerListener(drawerToggle);

		// Posting defers syncState until after onCreate returns, so the hamburger indicator
		// matches the drawer state as it is laid out or restored.
		drawerLayout.post(new Runnable()
		{

			@Override
			public void run()
			{
				drawerToggle.syncState();

			}
		});
	}

	/**
	 * Must follow setContentView, since it looks up toolbar_login, drawer_layout_login and
	 * nav_view_login in the inflated layout.
	 */
	private void setupDrawer()
	{
		String fragmentTitle = (String) getString(R.string.app_name);

		toolbar = (Toolbar) findViewById(R.id.toolbar_login); // Attaching the
		// layout to the
		// toolbar
		setSupportActionBar(toolbar);
		// setSupportActionBar just above makes getSupportActionBar non-null here.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(fragmentTitle);
		toolbar.setTitleTextColor(getResources().getColor(R.color.c_black));

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_login);
		
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

// Replaces the toggle built just above. The setDrawerListener and syncState calls below then apply
// to the replacement.
createDrawerToggle();

		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();

		NavigationView nvDrawer = (NavigationView) findViewById(R.id.nav_view_login);
		updateMenuTitles(nvDrawer);
		// Assumes the navigation view has a header at index 0 that contains user_name_value.
		TextView userNameValueTV = (TextView) nvDrawer.getHeaderView(0)
				.findViewById(R.id.user_name_value);
		userNameValueTV.setText(getString(R.string.user));
		nvDrawer.setNavigationItemSelectedListener(this);
	}

	/**
	 * Checks fragments by tag in a fixed order, and the first visible secondary fragment gets its
	 * back stack entry popped. Each tag must match the one that fragment was added under, and each
	 * cast assumes the fragment under that tag has that type, or a ClassCastException is thrown.
	 */
	@Override
	public void onBackPressed()
	{
		loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("Login");

		Fragment fragmentForgotPassword = (ForgotPasswordFragment) getSupportFragmentManager().findFragmentByTag("Forgot Password");

		Fragment fragmentAboutApp = (AboutAppFragment) getSupportFragmentManager().findFragmentByTag("About App");

		Fragment fragmentChooseLangugage = (PrimaryLanguageFragment) getSupportFragmentManager().findFragmentByTag("Choose Language");

		Fragment fragmentRequestFeature = (RequestFeatureFragment) getSupportFragmentManager().findFragmentByTag("Request New Feature");

		Fragment fragmentTermsCondition = (TermsConditionFragment) getSupportFragmentManager().findFragmentByTag("Terms And Condition");

		if (fragmentForgotPassword!= null && fragmentForgotPassword.isVisible())
		{
			getSupportFragmentManager().popBackStack();
		} else if (fragmentAboutApp != null && fragmentAboutApp.isVisible())
		{
			Log.d("fragmentAboutApp",fragmentAboutApp+"");
			getSupportFragmentManager().popBackStack();
		}else if (fragmentTermsCondition != null && fragmentTermsCondition.isVisible())
		{
			Log.d("fragmentTermsCondition",fragmentTermsCondition+"");
			getSupportFragmentManager().popBackStack();
		} else if (fragmentChooseLangugage != null && fragmentChooseLangugage.isVisible())
		{
			Log.d("fragmentAboutApp",fragmentAboutApp+"");
			getSupportFragmentManager().popBackStack();
		} else if (fragmentRequestFeature != null && fragmentRequestFeature.isVisible())
		{
			Log.d("fragmentAboutApp",fragmentAboutApp+"");
			getSupportFragmentManager().popBackStack();
		} else  if (loginFragment != null && loginFragment.isVisible())
		{
			finish();
		} else
		{
			// super pops the top back stack entry, or finishes if the stack is empty, and finish
			// then ends the activity either way.
			super.onBackPressed();
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activeInstance = this;
		setContentView(R.layout.login);
		initManagers();
		initViews();
		setupDrawer();

		// On recreation the fragment manager restores the login fragment itself, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null)
		{
			showLoginFragment();
		}
	}

	@Override
	protected void onDestroy()
	{
		// A newer instance created before this one is destroyed keeps its static references,
		// because they are cleared only when this is the recorded instance.
		if (activeInstance == this)
		{
			activeInstance = null;
			drawerToggle = null;
		}
		super.onDestroy();
	}

	/**
	 * Item ids without a case fall to default and do nothing. Every path closes the drawer and
	 * returns true, which marks the tapped item as selected.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.about_app_login:
			navigator.openScreen("About App", null);
			break;

		case R.id.language_support_login:
			navigator.openScreen("Choose Primary Language", null);
			break;

		case R.id.request_feature_login:
			navigator.openScreen("Request New Feature", null);
			break;

		case R.id.exit_app:
			showExitConfirmation();
			break;

		case R.id.user_guide_login:
			openUserGuide();
			break;

		default:
			break;
		}

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_login);
		drawer.closeDrawer(Gravity.START);

		return true;
	}

	/**
	 * The dialog is not cancelable, so only its buttons close it. Cancel just dismisses it. Exit
	 * updates the session flag, sends a "Close App" event with value 1, and finishes this
	 * activity.
	 */
	public void showExitConfirmation()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				this);
		dialog.setMessage(getString(R.string.EXIST_CONFIRMATION));
		dialog.setNegativeButton(getString(R.string.dialog_cancel_text),
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

		dialog.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				sessionManager.setLogout(false);
				Analytics.getInstance().trackEvent(
						"Close App", "User Exit", "App Exit", 1);
				finish();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The toggle returns true for taps on the home icon, which open or close the drawer.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	
	private void updateMenuTitles(NavigationView nvDrawer)
	{
		try
		{
			getPackageManager().getPackageInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		Menu menu = nvDrawer.getMenu();
		MenuItem aboutAppMenuItem = menu.findItem(R.id.about_app_login);
		MenuItem languageSupportLogoutMenuItem = menu
				.findItem(R.id.language_support_login);
		aboutTitleSet = true;
		if (aboutTitleSet == true)
		{
			// The About title is set to the about_app string.
			aboutAppMenuItem.setTitle(getResources().getString(
					R.string.about_app));
		}

		// A stored language of "" or "en_US" gets the plain title. Any other value, such as
		// "fr_FR", gets select_language followed by "/Choose Language".
		if (languageManager.getLanguage().equals("")
				|| languageManager.getLanguage().equals("en_US"))
		{
			languageSupportLogoutMenuItem.setTitle(getString(R.string.select_language));
		}
		else 
		{
			languageSupportLogoutMenuItem.setTitle(getString(R.string.select_language)+ "/Choose Language");
		}
	}

	/**
	 * The parameter shadows the static activeInstance field. With no focused view, getWindowToken
	 * throws on null; the exception is caught and printed, so nothing is hidden. With hideKeyboard
	 * false the method does nothing.
	 */
	private void hideKeyboard(final boolean hideKeyboard,
			LoginActivty activeInstance)
	{
		try
		{
			View focusView = activeInstance.getWindow().getCurrentFocus();
			if (hideKeyboard)
			{
				InputMethodManager inputManager = (InputMethodManager) activeInstance.getSystemService(INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
