/*
 * Holds one history or report row as mutable fields that are set and read individually. No field
 * is checked or derived from another.
 */
package app.order.shipping;

/**
 * A history or report row: title, name, note, owner, count, score and timestamp.
 */
public class ItemRecord {
    private Integer count;
    private String name;
    private String note;
    private String owner;
    /**
     * A boxed Double, so null can mean no score, as distinct from 0.0.
     */
    private Double score;
    /**
     * A boxed Long holding whatever value the caller stores. Null means no timestamp was set.
     */
    private Long timestamp;
    private String title;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
