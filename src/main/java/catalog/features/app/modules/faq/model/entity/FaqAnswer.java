package catalog.features.app.modules.faq.model.entity;

/**
 * An answer to a business FAQ question (table osc_faq_answer).
 */
public class FaqAnswer {

    private String answer;
    private Integer questionId;

    public String getAnswer() {
        return answer;
    }

    public Integer getQuestionId() {
        return questionId;
    }
}
