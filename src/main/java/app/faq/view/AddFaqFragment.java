/*
 * Shows a form for entering an FAQ question and its answer, and either inserts a new pair or
 * updates an existing one in the catalog database. onCreateView inflates the layout, creates the
 * database and helper objects, looks up the views and then reads any arguments. A bundle carrying
 * "question_no" switches the form into edit mode: it fills the fields and relabels the save
 * button. Tapping save runs getVal, which checks the question and then goes to saveData when flag
 * is null, or to updateData when flag is "Update". The id field is set only from the arguments and
 * ties the edited question to the rows being changed.
 */
package app.faq.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.R;
import app.faq.model.FaqItem;

import java.util.ArrayList;

public class AddFaqFragment extends Fragment implements View.OnClickListener {

    private DateRangeHelper helper;
    View rootView;
    CatalogDatabaseHelper faqManager;
    private TextView tvSave;
    /**
     * flag stays null for a new entry. Only the value "Update" from the arguments selects the edit
     * path in getVal; any other value makes the save button do nothing.
     */
    private String questionNo, answerText, flag = null;
    private EditText etAddQue, etAddAns;
    /**
     * Holds 0 unless the arguments supply an "id", because getInt returns 0 for a missing key.
     */
    private int id;

    /**
     * Must run after rootView is inflated, since findView reads from it and setListeners needs
     * tvSave already assigned.
     */
    private void initViews() {
        findView();
        setListeners();
    }

    private void setListeners() {
        tvSave.setOnClickListener(this);
    }

    /**
     * The labels and input layouts are looked up into locals and dropped; only the two text fields
     * and the save button are kept in fields for later use.
     */
    private void findView() {

        TextView tvQue = (TextView) rootView.findViewById(R.id.tv_que);
        TextView tvAns = (TextView) rootView.findViewById(R.id.tv_ans);
        etAddQue = (EditText) rootView.findViewById(R.id.et_add_que);
        etAddAns = (EditText) rootView.findViewById(R.id.et_add_ans);
        TextInputLayout txtQue = (TextInputLayout) rootView.findViewById(R.id.txt_que);
        TextInputLayout txtAns = (TextInputLayout) rootView.findViewById(R.id.txt_ans);
        tvSave = (TextView) rootView.findViewById(R.id.tv_save);
    }

    @Override
    public void onClick(View view) {

        // Only the save button registers this fragment as its listener, so other ids fall through
        // the switch with no effect.
        switch (view.getId()) {
            case R.id.tv_save:
                getVal();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        faqManager = new CatalogDatabaseHelper(getActivity());
        helper = new DateRangeHelper(getActivity());
        helper.setActivity(getActivity());
        setHasOptionsMenu(true);


        ActionBar mActionBar = MainActivity.instance.getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(getActivity().getString(R.string.add_faq));

        // initViews must come before updateArguments, because fillData and the button relabel
        // write to views that findView looks up.
        initViews();
        updateArguments();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreenView("Add New FAQ");
    }

    private void updateArguments() {

        try {

            // With no bundle at all the add title is applied again. A bundle without "question_no"
            // leaves the title set in onCreateView and keeps add mode.
            if (getArguments() != null) {

                Bundle bundle = getArguments();

                // Arguments are only passed when an existing question is edited
                if (bundle.containsKey("question_no")) {

                    questionNo = bundle.getString("question_no");
                    answerText = bundle.getString("answer");
                    flag = bundle.getString("flag");
                    id = bundle.getInt("id");

                    fillData();
                    tvSave.setText(getActivity().getString(R.string.update));

                    ActionBar mActionBar = MainActivity.instance.getSupportActionBar();
                    mActionBar.setDisplayHomeAsUpEnabled(false);
                    mActionBar.setDisplayShowHomeEnabled(true);
                    mActionBar.setDisplayShowTitleEnabled(true);
                    mActionBar.setTitle(getString(R.string.edit_question));
                    MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.edit_question));
                }

            } else {

                ActionBar mActionBar = MainActivity.instance.getSupportActionBar();
                mActionBar.setDisplayHomeAsUpEnabled(false);
                mActionBar.setDisplayShowHomeEnabled(true);
                mActionBar.setDisplayShowTitleEnabled(true);
                mActionBar.setTitle(getString(R.string.add_faq));
                MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_faq));

            }
        } catch (Exception e) {
            // Any failure here, for example a null MainActivity.instance, is only printed. The
            // fragment still shows, and flag keeps whatever value it had reached.
            e.printStackTrace();
        }
    }

    private void fillData() {
        etAddQue.setText(questionNo);
        etAddAns.setText(answerText);
    }

    /**
     * Inserts in two steps: first the question alone, then the answer keyed by the returned row
     * id. When that id is 0 or negative, nothing after the question insert runs, so there is no
     * answer row, toast or fragment-manager call.
     */
    private void saveData() {
        try {

            // This local id shadows the field, so an insert never changes the edit-mode id.
            long id;
            ArrayList<FaqItem> faqItemList = new ArrayList<>();

            FaqItem question = new FaqItem();
            question.setQuestion(etAddQue.getText().toString().trim());

            faqItemList.add(question);

            // The answer is stored against the id of the newly inserted question
            if ((id = faqManager.insertFaqQuestions(faqItemList)) > 0) {
                ArrayList<FaqItem> answerList = new ArrayList<>();
                FaqItem answer = new FaqItem();
                answer.setAnswer(etAddAns.getText().toString().trim());
                // setId takes an int, so the long row id is cast down here.
                answer.setId((int) id);
                answerList.add(answer);

                faqManager.insertFaqAnswers(answerList);

                this.getActivity().getSupportFragmentManager().popBackStack();

                // An empty answer still inserts an answer row. Only the message differs, and the
                // analytics event is sent only when some answer text was typed.
                if (!etAddAns.getText().toString().trim().equals("")) {

                    Analytics.getInstance().trackEvent("FAQ", "Add", "Add New FAQ", 1);

                    Toast.makeText(this.getActivity(), getString(R.string.faq_added_successfully), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this.getActivity(), getString(R.string.que_added), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only the answer text, matched by the id field that came from the arguments.
     */
    private void update() {
        FaqItem FaqItemNew = new FaqItem();
        FaqItemNew.setAnswer(etAddAns.getText().toString().trim());
        FaqItemNew.setId(id);
        faqManager.updateFaqAnswer(FaqItemNew);
    }

    /**
     * The question row with the id field is updated with the edited text. The answer and the
     * success message follow only when updateFaqQuestion reports more than zero rows changed.
     */
    private void updateData() {
        try {

            FaqItem question = new FaqItem();
            question.setQuestion(etAddQue.getText().toString().trim());
            question.setId(id);
            if (faqManager.updateFaqQuestion(question) > 0) {

                update();

                this.getActivity().getSupportFragmentManager().popBackStack();

                Analytics.getInstance().trackEvent("FAQ", "Update", "Add New FAQ", 1);

                Toast.makeText(this.getActivity(), getString(R.string.faq_updated_successfully), Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the save button. Question text that is blank or only whitespace stops here with a
     * prompt, while the answer may be empty. For a new entry, a question whose trimmed text is
     * already stored is rejected before saveData runs.
     */
    private void getVal() {
        try {

            if (etAddQue.getText().toString().trim().equals("")) {

                Toast.makeText(getActivity(), getString(R.string.faq_question), Toast.LENGTH_LONG).show();

            } else {

                if (flag == null) {

                    if (faqManager.faqQuestionExists(etAddQue.getText().toString().trim())) {

                        Toast.makeText(getActivity(), getString(R.string.que_exist), Toast.LENGTH_LONG).show();

                    } else {

                        saveData();

                    }

                } else if (flag.equals("Update")) {

                    // An existing question text may only be kept when it belongs to the edited entry
                    Boolean isRecordExists = faqManager.faqQuestionExists(etAddQue.getText().toString().trim());
                    long questionId = faqManager.getFaqIdByQuestion(etAddQue.getText().toString().trim());
                    // For example, editing entry 5 and keeping its own text gives questionId 5,
                    // which matches id and allows the update. Text that belongs to entry 7 is
                    // refused. Text that is not stored yet goes straight to updateData.
                    if (isRecordExists) {
                        if (questionId == id) {
                            updateData();
                            update();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.faq_unable_to_update), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        updateData();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
