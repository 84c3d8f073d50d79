/*
 * Drives the Business FAQ screens through the main activity's UI, using helpers and the `main`
 * field inherited from PartiesTest. Forms opened from a tile, the list's toolbar menu or a row's
 * edit button are filled and saved by `fill`, and `faqs` reads the list back as one flat string to
 * compare. A refused save shows up as the form still being added. `slide` pumps the looper and the
 * drawer's scroll so drawer state is settled before it is asserted.
 */
package com.elveren.advance_product_catalog.app.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment.FragmentDrawer;
import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Business FAQ (F1-F2), through the module's tiles, the list's toolbar items and its rows. */
public class FaqJobsTest extends PartiesTest {

    /**
     * Types the question, then the answer, then taps save; it checks nothing itself, so each
     * caller asserts the outcome.
     */
    private void fill(Fragment form, String question, String answer) {
        type(form, R.id.et_add_que, question);
        type(form, R.id.et_add_ans, answer);
        tap(form, R.id.tv_save);
    }

    private RecyclerView faqList() {
        return view(tile("Business FAQ", "FAQ list"), R.id.rv_faq_list);
    }

    /**
     * Builds "question=answer;" per row in list order, e.g. "Delivery time?=Two days;Payment
     * terms?=30 days;". It returns an empty string when the list has no rows.
     */
    private static String faqs(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count(list); i++) s.append(text(row(list, i), R.id.tv_faq_que_adapter)).append('=').append(text(row(list, i), R.id.et_faq_ans_adapter)).append(';');
        return s.toString();
    }

    /** The toolbar's drawer button shows and opens the drawer; then the drawer is closed again. */
    private void drawerButtonOpensDrawer() {
        View nav = null;
        // Keeps the last ImageButton child of the title bar, taken here to be the drawer toggle.
        for (int i = 0; i < main.getTitleBar().getChildCount(); i++) if (main.getTitleBar().getChildAt(i) instanceof ImageButton) nav = main.getTitleBar().getChildAt(i);
        assertTrue("the drawer button shows", nav != null);
        tap(nav);
        slide();
        assertTrue("the drawer button opens the drawer", FragmentDrawer.drawerLayout.isDrawerOpen(GravityCompat.START));
        main.closeDrawer();
        slide();
    }

    /** The drawer's slide runs on the frames a device draws (computeScroll), which Robolectric doesn't draw. */
    private static void slide() {
        // Twenty rounds of 50 ms give one second of looper time, each followed by a computeScroll
        // to advance the slide by hand.
        for (int i = 0; i < 20; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            FragmentDrawer.drawerLayout.computeScroll();
        }
    }

    // F2: two FAQs from the add tile; a blank and a repeated question are refused.
    @Test
    public void addFaqs() {
        fill(tile("Business FAQ", "Add FAQ"), "Delivery time?", "Two days");
        Fragment form = tile("Business FAQ", "Add FAQ");
        // A question of spaces only: a refused save leaves the form added.
        fill(form, "  ", "nothing");
        assertTrue("blank question refused", form.isAdded());
        // Repeats the first question exactly, so the save should be refused as a duplicate.
        fill(form, "Delivery time?", "again");
        assertTrue("repeated question refused", form.isAdded());
        fill(form, "Payment terms?", "30 days");
        // Only the two accepted FAQs are listed, in the order they were added.
        assertEquals("Delivery time?=Two days;Payment terms?=30 days;", faqs(faqList()));
    }

    // F1, F2: the list's toolbar add makes one; its search narrows the list; a row expands, edits (question and answer, with
    // the message) and deletes.
    @Test
    public void listSearchEditDeleteFaqs() throws Exception {
        fill(tile("Business FAQ", "Add FAQ"), "Delivery time?", "Two days");
        // Opens the list first so the toolbar's add item is the list screen's own.
        tile("Business FAQ", "FAQ list");
        fill(menu(R.id.add_payment), "Payment terms?", "30 days");
        Fragment screen = tile("Business FAQ", "FAQ list");
        RecyclerView list = view(screen, R.id.rv_faq_list);
        assertEquals(2, count(list));
        tap(main.findViewById(R.id.search));
        EditText box = main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        tap(box);
        box.setText("payment");
        // Five real sleeps with idle between give the search filter time to run before the rows
        // are read.
        for (int i = 0; i < 5; i++) { Thread.sleep(100); idle(); }
        assertEquals("Payment terms?=30 days;", faqs(list));
        tap(main.getSupportActionBar().getCustomView().findViewById(R.id.cancelbtn));
        for (int i = 0; i < 5; i++) { Thread.sleep(100); idle(); }
        assertEquals(2, count(list));
        assertFalse("the search bar closes", main.getSupportActionBar().getCustomView().isShown());
        View title = null;
        // Keeps the last TextView child of the title bar, checked below to be the restored title.
        for (int i = 0; i < main.getTitleBar().getChildCount(); i++) if (main.getTitleBar().getChildAt(i) instanceof TextView) title = main.getTitleBar().getChildAt(i);
        assertTrue("the title shows again", title.isShown() && title.getWidth() > 0 && ((TextView) title).getText().toString().equals("Business FAQ"));
        drawerButtonOpensDrawer();

        View delivery = shownRow(list, 0); // as the window lays it out
        assertEquals("Delivery time? on a row as wide as the list", "Delivery time? " + list.getWidth(), text(delivery, R.id.tv_faq_que_adapter) + " " + delivery.getWidth());
        // Tapping the question header expands the row to show its answer.
        tap(delivery.findViewById(R.id.ll_faq_que));
        assertEquals(View.VISIBLE, delivery.findViewById(R.id.ll_faq_ans).getVisibility());
        tap(delivery.findViewById(R.id.btn_edit_faq));
        Fragment form = shown();
        assertEquals("Delivery time?", shown(form, R.id.et_add_que));
        // Checks the drawer button again while the edit form is the shown screen.
        drawerButtonOpensDrawer();
        fill(form, "Delivery days?", "Three days");
        assertEquals(main.getString(R.string.faq_updated_successfully), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The edit replaced the screen, so the list is reopened and the row is found by its
        // question text.
        tap(row(faqList(), R.id.tv_faq_que_adapter, "Payment terms?").findViewById(R.id.btn_delete_faq));
        confirm();
        assertEquals("Delivery days?=Three days;", faqs(faqList()));
    }

    // F2: editing a FAQ's answer while its own question text keeps a trailing space; the edit is saved.
    @Test
    public void editKeepsOwnQuestionWithTrailingSpace() {
        fill(tile("Business FAQ", "Add FAQ"), "Delivery time?", "Two days");
        tap(shownRow(faqList(), 0).findViewById(R.id.btn_edit_faq));
        // The row's own question with a trailing space must not count as a repeat; the assertion
        // below shows it is stored without the space.
        fill(shown(), "Delivery time? ", "Three days");
        assertEquals(main.getString(R.string.faq_updated_successfully), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("Delivery time?=Three days;", faqs(faqList()));
    }
}
