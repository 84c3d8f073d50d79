package app.catalog.common;

/**
 * Stand-in for the app's R.styleable.SearchableSpinner: the attribute array the searchable
 * spinner views pass to obtainStyledAttributes. They read index 0 as their hint/prompt text, so
 * index 0 is the framework's android:prompt attribute.
 */
public final class SearchableSpinnerAttrs {

    public static final int[] SearchableSpinner = {android.R.attr.prompt};

    private SearchableSpinnerAttrs() {
    }
}
