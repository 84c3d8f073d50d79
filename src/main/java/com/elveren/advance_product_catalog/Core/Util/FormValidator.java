/*
 * Three private predicates decide failure: blank for null or whitespace, nullText for the literal
 * word null, and badEmail for the platform e-mail pattern. The public checks combine them and pass
 * the flag to a show overload. That overload updates the passed widget's error text and returns
 * the flag unchanged, so a form can OR several checks into one answer. Many of the public names
 * share the same body.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Input checks for the entry forms. Every check returns true when the value FAILS it; the message
 * (a string resource) is then shown on the TextInputLayout or EditText that is passed, and a
 * passing value clears that error. The two-argument forms only answer.
 */
public class FormValidator {

    /**
     * Used only to resolve the message string resources.
     */
    private Context context;

    public FormValidator(Context context) {
        this.context = context;
    }

    private static boolean blank(String value) {
        // Trims first, so "   " counts as blank; a null is blank as well.
        return value == null || value.trim().isEmpty();
    }

    private static boolean nullText(String value) {
        // Case-insensitive after trimming, so "NULL" and " null " both match. A null reference
        // does not match, which is why the checks below pair this with blank.
        return value != null && value.trim().equalsIgnoreCase("null");
    }

    private static boolean badEmail(String value) {
        // The value is trimmed before matching, so surrounding spaces do not fail it; null always
        // fails.
        return value == null || !Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
    }

    private boolean show(boolean failed, int message, TextInputLayout layout) {
        // A null layout skips the display, but the flag is still returned.
        if (layout != null) {
            if (failed) {
                layout.setError(context.getString(message));
            } else {
                layout.setError(null);
                // Turns off the layout's error display as well as clearing the text.
                layout.setErrorEnabled(false);
            }
        }
        return failed;
    }

    private boolean show(boolean failed, int message, EditText editText) {
        if (editText != null) {
            // A null error removes both the message and the error icon from the field.
            editText.setError(failed ? context.getString(message) : null);
        }
        return failed;
    }

    // Empty (blank) value
    public boolean checkEmpty(String value, int message, TextInputLayout layout) {
        return show(blank(value), message, layout);
    }

    public boolean isEmpty(String value, int message, TextInputLayout layout) {
        return show(blank(value), message, layout);
    }

    public boolean isEmptyField(String value, int message, TextInputLayout layout) {
        return show(blank(value), message, layout);
    }

    public boolean isEmptyInput(String value, int message, TextInputLayout layout) {
        return show(blank(value), message, layout);
    }

    public boolean isFieldEmpty(String value, int message, TextInputLayout layout) {
        return show(blank(value), message, layout);
    }

    public boolean validateEmpty(String value, int message, TextInputLayout layout) {
        return show(blank(value), message, layout);
    }

    public boolean validateRequired(String value, int message, TextInputLayout layout) {
        return show(blank(value), message, layout);
    }

    public boolean validate(String value, int message, TextInputLayout layout) {
        return show(blank(value), message, layout);
    }

    public boolean validateField(String value, int message, TextInputLayout layout) {
        return show(blank(value), message, layout);
    }

    public boolean hasError(String value, int message, TextInputLayout layout) {
        return show(blank(value), message, layout);
    }

    public boolean isBlank(String value, int message) {
        return blank(value);
    }

    public boolean isBlank(String value, int message, EditText editText) {
        return show(blank(value), message, editText);
    }

    public boolean isTextInvalid(String value, int message) {
        return blank(value);
    }

    // A value that is missing or holds no usable text
    public boolean isInvalid(String value, int message) {
        // For example, "", "  " and "null" fail, while "nullable" passes because the whole trimmed
        // text must equal null.
        return blank(value) || nullText(value);
    }

    public boolean isInvalid(String value, int message, TextInputLayout layout) {
        return show(blank(value) || nullText(value), message, layout);
    }

    public boolean isFieldInvalid(String value, int message, TextInputLayout layout) {
        return show(blank(value) || nullText(value), message, layout);
    }

    public boolean isInvalidInput(String value, int message, TextInputLayout layout) {
        return show(blank(value) || nullText(value), message, layout);
    }

    // The literal text "null"
    public boolean isNullField(String value, int message, TextInputLayout layout) {
        return show(nullText(value), message, layout);
    }

    public boolean isNullValue(String value, int message, TextInputLayout layout) {
        return show(nullText(value), message, layout);
    }

    public boolean validateNull(String value, int message, TextInputLayout layout) {
        return show(nullText(value), message, layout);
    }

    // A series must hold at least one letter or digit
    public boolean validateNumber(String value, int message, TextInputLayout layout) {
        // The regex needs one ASCII letter or digit anywhere. "A-12" passes, while "---", "" and
        // null all fail.
        return show(value == null || !value.matches(".*[A-Za-z0-9].*"), message, layout);
    }

    // E-mail address and URL
    public boolean isEmailInvalid(String value, int message, TextInputLayout layout) {
        return show(badEmail(value), message, layout);
    }

    public boolean isInvalidEmail(String value, int message, TextInputLayout layout) {
        return show(badEmail(value), message, layout);
    }

    public boolean validateEmail(String value, int message, TextInputLayout layout) {
        return show(badEmail(value), message, layout);
    }

    public boolean isInvalidUrl(String value, int message, EditText editText) {
        // Matched against the platform web-URL pattern after trimming. Null fails, and the result
        // shows on an EditText rather than a layout.
        return show(value == null || !Patterns.WEB_URL.matcher(value.trim()).matches(), message, editText);
    }
}
