package app.customer.model;

/**
 * A customer as listed in the customer search spinner: id and note (the customer group name).
 */
public class SpinnerUser {
    private Integer id;
    private String note;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
