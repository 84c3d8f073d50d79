/*
 * Holds one selectable option whose index, title, mode and caption can also be reached through
 * generic names such as setId, setName, setType and setValue. Its own setters substitute defaults
 * ("1" for mode, "" for text), while the generic setters store values unchanged.
 */
package app.catalog.model3;

public class OptionItem {
    private Integer index;
    private String mode;
    private String title;
    private String subtitle;
    private String caption;

    /**
     * An unset index unboxes as 0, so this int return gives 0 instead of failing on null.
     */
    public int getIndex() {
        return index != null ? index : 0;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setMode(String mode) {
        if (mode == null) {
            this.mode = "1";
        } else {
            this.mode = mode;
        }
    }

    public String getMode() {
        return mode != null ? mode : "1";
    }

    public String getCaption() {
        return caption != null ? caption : "";
    }

    public void setSubtitle(String subtitle) {
        if (subtitle == null) {
            this.subtitle = "";
        } else {
            this.subtitle = subtitle;
        }
    }

    public void setCaption(String caption) {
        if (caption == null) {
            this.caption = "";
        } else {
            this.caption = caption;
        }
    }

    public String getSubtitle() {
        return subtitle != null ? subtitle : "";
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        if (title == null) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    public String getKey() {
        // Reads title as stored, so after setName(null) getKey returns null while getTitle returns
        // "".
        return title;
    }

    public String getSortOrder() {
        // Sort order is the stored mode, so setType(null) leaves it null while getMode reports
        // "1".
        return mode;
    }

    public String getType() {
        return caption;
    }

    public void setId(int value) {
        this.index = value;
    }

    public void setName(String value) {
        this.title = value;
    }

    public void setType(String value) {
        this.mode = value;
    }

    public void setValue(String value) {
        this.caption = value;
    }
}
