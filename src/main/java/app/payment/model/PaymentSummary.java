/*
 * Holds one bank-transaction summary row: category and subcategory text, a note and a period, a
 * whole-number total and a fractional average, each with a plain getter and setter. The mapper
 * fills it from cursor columns 0 to 6, and the repository inserts it or updates it by id.
 */
package app.payment.model;

public class PaymentSummary {

    private int summaryId;

    String category;

    String subcategory;

    String note;

    String period;

    /**
     * A primitive long, so it holds whole amounts only and defaults to 0.
     */
    long totalAmount;

    private double averageAmount;

    public String getCategory() {
        return category;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public int getSummaryId() {
        return summaryId;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public String getPeriod() {
        return period;
    }

    public double getAverageAmount() {
        return averageAmount;
    }

    public String getNote() {
        return note;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setAverageAmount(double averageAmount) {
        this.averageAmount = averageAmount;
    }

    public void setSummaryId(int summaryId) {
        this.summaryId = summaryId;
    }


}
