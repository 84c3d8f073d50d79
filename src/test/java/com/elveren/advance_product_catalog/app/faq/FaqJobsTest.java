package com.elveren.advance_product_catalog.app.faq;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Business FAQ: add, list, edit, delete. */
public class FaqJobsTest extends PartiesTest {

    private void addFaq(String question, String answer) {
        Fragment form = open("Add New FAQ", null);
        type(form, R.id.et_add_que, question);
        type(form, R.id.et_add_ans, answer);
        tap(form, R.id.tv_save);
    }

    private String faqs() {
        return rows("SELECT q.question||'='||IFNULL(a.answer,'') FROM osc_faq_question q LEFT JOIN osc_faq_answer a ON a.question_id = q.id ORDER BY q.id").toString();
    }

    // F2: a question with its answer is stored; a blank or repeated question is not.
    @Test
    public void addFaq() {
        addFaq("Delivery time?", "Two days");
        addFaq("  ", "nothing");
        addFaq("Delivery time?", "again");
        assertEquals("[Delivery time?=Two days]", faqs());
    }

    // F1: the list shows the FAQs; a row's edit opens the form filled in and saves the change; delete removes it.
    @Test
    public void listEditDeleteFaqs() {
        addFaq("Delivery time?", "Two days");
        addFaq("Payment terms?", "30 days");
        RecyclerView list = view(open("FAQ List", null), R.id.rv_faq_list);
        assertEquals(2, count(list));
        row(list, 0).findViewById(R.id.btn_edit_faq).performClick();
        idle();
        Fragment form = main.getSupportFragmentManager().findFragmentByTag("Add New FAQ");
        assertEquals("Delivery time?", shown(form, R.id.et_add_que));
        type(form, R.id.et_add_ans, "Three days");
        tap(form, R.id.tv_save);
        assertEquals("[Delivery time?=Three days, Payment terms?=30 days]", faqs());
        list = view(open("FAQ List", null), R.id.rv_faq_list);
        row(list, 1).findViewById(R.id.btn_delete_faq).performClick();
        confirm();
        assertEquals("[Delivery time?=Three days]", faqs());
    }
}
