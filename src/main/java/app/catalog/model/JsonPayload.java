/*
 * Pairs a title string with a JSON array of items. The title getter and setter turn null into an
 * empty string, while the array is stored and returned as given. The filter-style getters are
 * aliases: getFilterName returns the raw title field, which can be null, and getValues returns
 * items.
 */
package app.catalog.model;

import org.json.JSONArray;

public class JsonPayload {
    JSONArray items;
    String title;

    public JsonPayload(String title, JSONArray items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        if (this.title == null) {
            return "";
        }
        return this.title;
    }

    public JSONArray getItems() {
        return this.items;
    }

    public void setTitle(String title) {
        if (title == null) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    // Leaves both fields at their defaults; the host is not used.
    public JsonPayload(androidx.fragment.app.FragmentActivity host) {
        this.title = this.title;
        this.items = this.items;
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }

    private String filterName;
    private String filterType;
    private JSONArray values;

    public String getFilterName() {
        return title;
    }

    public String getFilterType() {
        return filterType;
    }

    public JSONArray getValues() {
        return items;
    }
}
