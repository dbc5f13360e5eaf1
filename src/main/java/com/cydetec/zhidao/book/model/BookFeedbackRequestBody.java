/*
 * Plain mutable request body for sending reader feedback on a book passage. It holds the book's
 * int id, a catalog id, the feedback text, the selected text and a string describing the chosen
 * fragment, each with a getter and setter pair.
 */
package com.cydetec.zhidao.book.model;

public class BookFeedbackRequestBody {
    /**
     * 书 id
     */
    private int ebookId;
    /**
     * 目录 id
     */
    private String catalogId;
    /**
     * 反馈内容
     */
    private String feedback;
    /**
     * 选中文字
     */
    private String choosedText;
    /**
     * 选择的文字片段
     */
    private String chooseEleJson;

    /**
     * ebookId is a primitive, so a body that was never set reports 0 rather than null, unlike the
     * String fields.
     */
    public int getEbookId() {
        return ebookId;
    }

    public void setEbookId(int ebookId) {
        this.ebookId = ebookId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getChoosedText() {
        return choosedText;
    }

    public void setChoosedText(String choosedText) {
        this.choosedText = choosedText;
    }

    public String getChooseEleJson() {
        return chooseEleJson;
    }

    public void setChooseEleJson(String chooseEleJson) {
        this.chooseEleJson = chooseEleJson;
    }
}
