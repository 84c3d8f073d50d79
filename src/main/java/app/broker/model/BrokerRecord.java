/*
 * Holds one broker's id, name, city, contact, comment, rank and selection flag. Most text setters
 * and getters turn null into an empty string, so callers can compare with "" without checking for
 * null first.
 */
package app.broker.model;

public class BrokerRecord {

    private int id;
    private String name;
    private String city;
    private String contact;
    private String comment;
    private int rank;
    private Boolean selected;

    public String getCity() {
        // A city that was never set reads as "", matching what setCity stores for null.
        return city == null ? "" : city;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getContact() {
        // Null, "" and "0" all read as "", so display code that hides an empty contact also hides
        // a stored zero.
        if (contact == null || contact.equals("") || contact.equals("0")) {
            return "";
        }
        return contact;
    }

    public void setName(String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    /**
     * Unlike the other text getters, this returns null if setName was never called.
     */
    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Stays null until setSelected runs, so callers must check for null before unboxing.
     */
    public Boolean getSelected() {
        return selected;
    }


    public void setCity(String city) {
        if (city == null) {
            this.city = "";
        } else {
            this.city = city;
        }
    }

    /**
     * A null comment is replaced by "" in the field itself on first read.
     */
    public String getComment() {
        if (comment == null) {
            comment = "";
        }
        return comment;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setComment(String comment) {
        if (comment == null) {
            this.comment = "";
        } else {
            this.comment = comment;
        }
    }

    public void setContact(String contact) {
        // Null is stored as it is; getContact does the normalising when the value is read.
        this.contact = contact;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    private String phone;
    private Integer type;

    public void setPhone(String value) {
        this.phone = value;
    }

    public void setType(int value) {
        this.type = value;
    }
}
