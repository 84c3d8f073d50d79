/*
 * Four independent boolean flags with is-getters and setters, all false on a new instance.
 */
package catalog.common.app.core.settings.data.model;

/**
 * Layout options of the sales-order print: item layout (detailed or extended), seller details, and whether notes are hidden.
 */
public class SalesOrderSettings {
    /**
     * The detailed and extended layout flags are separate fields, so both can be true, or both
     * false, at once. Nothing here makes them exclusive; whatever reads these settings decides
     * which one wins.
     */
    private boolean itemLayoutDetailed;
    private boolean itemLayoutExtended;
    private boolean sellerDetailsEnabled;
    /**
     * Stated as a negative: false, the default, means notes are shown.
     */
    private boolean notesHidden;

    public boolean isItemLayoutDetailed() {
        return itemLayoutDetailed;
    }

    public void setItemLayoutDetailed(boolean itemLayoutDetailed) {
        this.itemLayoutDetailed = itemLayoutDetailed;
    }

    public boolean isItemLayoutExtended() {
        return itemLayoutExtended;
    }

    public void setItemLayoutExtended(boolean itemLayoutExtended) {
        this.itemLayoutExtended = itemLayoutExtended;
    }

    public boolean isSellerDetailsEnabled() {
        return sellerDetailsEnabled;
    }

    public void setSellerDetailsEnabled(boolean sellerDetailsEnabled) {
        this.sellerDetailsEnabled = sellerDetailsEnabled;
    }

    public boolean isNotesHidden() {
        return notesHidden;
    }

    public void setNotesHidden(boolean notesHidden) {
        this.notesHidden = notesHidden;
    }
}
