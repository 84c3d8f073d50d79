/*
 * Pairs a drawable resource id with a title for one home-screen tile; a null title is stored and
 * read back as an empty string, and the icon id stays 0 until set.
 */
package app.catalog.model2;

public class HomeItem {
    private int iconId;
    private String title;

    public HomeItem() {
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setIconId(final int iid) {
        this.iconId = iid;
    }

    public void setTitle(String title) {
        if ( title == null)
            this.title = "";
        else
            this.title = title;
    }
}
