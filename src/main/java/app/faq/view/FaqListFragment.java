/*
 * Lists the stored FAQs, lets the user filter them from a search box placed in the action bar, and
 * opens the add form from the menu. onCreateView creates the database helper, sets the title and
 * loads the list. The menu callback then shows the add item and, when at least one FAQ exists, the
 * search item. Choosing search puts a custom search view in the action bar and passes its text to
 * the adapter's filterItems; its cancel button brings back the menu items. The menu captured in
 * onCreateOptionsMenu and the adapter created in loadFaqList are shared by these later handlers.
 */
package app.faq.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.R;
import app.faq.model.FaqItem;
import app.faq.ui.FaqAdapter;

import java.util.ArrayList;

public class FaqListFragment extends Fragment {

    private RecyclerView rvFaqList;
    private TextView tvNofaqList;
    private View fragmentView;
    /**
     * Holds whatever getFaqs returns, which may be null or empty; in either case the adapter is
     * created with an empty list.
     */
    private ArrayList<FaqItem> FaqItems;
    private CatalogDatabaseHelper faqManager;
    /**
     * Holds an empty list when loadFaqList finds nothing to show, as the search handlers call it directly.
     */
    private FaqAdapter faqAdapter;
    /**
     * Set in onCreateOptionsMenu and needed by showSearchBar and the cancel button to toggle item
     * visibility, so search works only after the menu callback has run.
     */
    private Menu menu;
    private DateRangeHelper helper;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // No menu is inflated here, so the add and search items come from the host's menu; this
        // fragment only changes their visibility.
        menu.findItem(R.id.add_payment).setVisible(true);


        // Search is shown only when the database holds at least one FAQ; otherwise its visibility
        // is left as it was.
        if (faqManager.countFaqQuestions() > 0)
            menu.findItem(R.id.search).setVisible(true);

        this.menu = menu;

        // Posting defers the lookup until after the current message, by which time the menu item's
        // view may exist in the toolbar. The null check covers the case where it still does not.
        // The listener returns false, so a long press is not consumed and default handling still
        // runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View targetView = MainActivity.instance.findViewById(R.id.add_payment);
                if (targetView != null) {
                    targetView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });

                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        fragmentView = inflater.inflate(R.layout.fragment_faq_list, container, false);
        faqManager = new CatalogDatabaseHelper(getActivity());
        helper = new DateRangeHelper(getActivity());
        helper.setActivity(getActivity());

        ActionBar mActionBar = MainActivity.instance.getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(getString(R.string.Business_faq));

        // setHasOptionsMenu makes the host call onCreateOptionsMenu and onOptionsItemSelected on
        // this fragment.
        setHasOptionsMenu(true);
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.Business_faq));
        // setupView runs last so that faqManager already exists when loadFaqList queries it.
        setupView();

        return fragmentView;
    }

    private void setupView() {
        findViews();
        loadFaqList();
    }


    /**
     * Reached only from the search menu item, so it relies on menu being set and on faqAdapter
     * having been created by loadFaqList.
     */
    private void showSearchBar() {
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.add_payment).setVisible(false);
        final ActionBar mActionBar;
        mActionBar = MainActivity.instance.getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setCustomView(R.layout.search_layout);
        mActionBar.setDisplayShowTitleEnabled(false);
        // edtSearch, searchlayout and cancelbtn are all read from the action bar's custom view
        // rather than from fragmentView.
        final EditText edtSearch = (EditText) mActionBar.getCustomView().findViewById(R.id.edtSearch);
        edtSearch.setHint(getActivity().getString(R.string.search_ques));

        LinearLayout searchlayout = (LinearLayout) mActionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelbtn = (ImageView) mActionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelbtn.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;

        Log.d("windowWidth", windowWidth + "");
        // The search box takes three quarters of the screen width
        int searchBoxWidth = windowWidth * 333 / 444;
        final Toolbar.LayoutParams lp = new Toolbar.LayoutParams(searchBoxWidth,
                Toolbar.LayoutParams.WRAP_CONTENT);

        // The text field is 75 pixels narrower than its row, for example 810 - 75 = 735 on that
        // screen, leaving space for the rest of the row.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(searchBoxWidth - 75, Toolbar.LayoutParams.WRAP_CONTENT);
        edtSearch.setLayoutParams(params1);
        searchlayout.setLayoutParams(lp);

        // Focus is requested before the keyboard call so that typed input lands in edtSearch.
        edtSearch.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        edtSearch.setCursorVisible(true);

        // Each callback filters with the text it receives. beforeTextChanged gets the text from
        // before the edit, so one keystroke filters with both old and new text, and the final
        // call, from afterTextChanged, decides what is shown.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Log.d("after", "" + s.toString());
                faqAdapter.filterItems(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("before", "" + s.toString());
                faqAdapter.filterItems(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChange", "" + s.toString());
                faqAdapter.filterItems(s.toString());
            }
        });

        // Reverses showSearchBar by restoring both menu items. Clearing the text fires the watcher
        // before the field is hidden, and filterItems("") is then called once more directly.
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mActionBar.setDisplayHomeAsUpEnabled(false);
                mActionBar.setDisplayShowTitleEnabled(true);
                cancelbtn.setVisibility(View.GONE);
                menu.findItem(R.id.add_payment).setVisible(true);
                menu.findItem(R.id.search).setVisible(true);
                edtSearch.setText("");
                mActionBar.getCustomView().setVisibility(View.GONE);
                faqAdapter.filterItems("");
            }
        });

        // Returning false leaves the action to default handling; toggleSoftInput shows or hides
        // the keyboard depending on its current state.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
                return false;
            }
        });

    }


    /**
     * Returns true for every item, including ids this switch ignores, which reports them all as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.add_payment:
                // No bundle is passed, so no question data or flag travels with this request.
                helper.openFragment("Add New FAQ", null);
                break;
            case R.id.search:
                showSearchBar();
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreenView("FAQ List");
    }

    private void loadFaqList() {
        try {

            // The empty list assigned first is replaced at once, so FaqItems ends up as exactly
            // what getFaqs returns, including null.
            FaqItems = new ArrayList<>();
            FaqItems = this.faqManager.getFaqs();

            if (FaqItems != null && FaqItems.size() > 0) {

                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setAutoMeasureEnabled(true);
                rvFaqList.setLayoutManager(layoutManager);
                // setHasFixedSize tells RecyclerView that adapter changes do not alter its own
                // size, so it can skip a full relayout for them.
                rvFaqList.setHasFixedSize(true);

                faqAdapter = new FaqAdapter(getActivity(), FaqItems);
                rvFaqList.setAdapter(faqAdapter);


            } else {
                // When there is nothing to show, the empty-state text is revealed and no layout
                // manager is set; the adapter is left empty for the search handlers.
                tvNofaqList.setVisibility(View.VISIBLE);
                faqAdapter = new FaqAdapter(getActivity(), new ArrayList<FaqItem>());
            }

        } catch (Exception e) {
            e.printStackTrace();
            tvNofaqList.setVisibility(View.VISIBLE);
            faqAdapter = new FaqAdapter(getActivity(), new ArrayList<FaqItem>());
        }
    }

    private void findViews() {

        rvFaqList = (RecyclerView) fragmentView.findViewById(R.id.rv_faq_list);
        tvNofaqList = (TextView) fragmentView.findViewById(R.id.tv_no_Faq_list);

    }
}
