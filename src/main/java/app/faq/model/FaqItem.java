/*
 * Holds one FAQ entry: id, question, answer and sort order. The getters and setters for question
 * and answer turn null into an empty string, so reads through getQuestion and getAnswer never
 * return null, even if the public fields were set to null directly.
 */
package app.faq.model;

public class FaqItem
{
    private int id;
    public String question;
    public String answer;

    public int sortOrder;

    public String getAnswer()
    {
        if (answer == null)
        {
            return "";
        }
        return answer;
    }

    public void setAnswer(String answer)
    {
        if (answer == null)
        {
            this.answer = "";
            return;
        }
        this.answer = answer;
    }

    public String getQuestion()
    {
        if (question == null)
        {
            return "";
        }
        return question;
    }

    public void setQuestion(String question) {
        if (question == null) {
            this.question = "";
            return;
        }
        this.question = question;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    /**
     * The Integer argument is unboxed, so passing null throws a NullPointerException.
     */
    public void setSortOrder(Integer sort_order) {
        this.sortOrder = sort_order;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void validateSortOrder(Integer sort_order) {
        this.sortOrder = sort_order == null ? 1 : sort_order;
    }
}
