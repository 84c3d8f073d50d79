/*
 * Holds a label, position and count set by the constructor and returned unchanged, with no setters
 * and no null checks, so any of them can be null.
 */
package app.catalog.model;

public class MediaRecord {
    Integer count;
    String label;
    Integer position;

    public MediaRecord(String label, Integer position, Integer backup, Integer count) {
        this.label = label;
        this.position = position;
        this.count = count;
    }

    public String getLabel() {
        return this.label;
    }

    public Integer getPosition() {
        return this.position;
    }

    public Integer getCount() {
        return this.count;
    }
}
