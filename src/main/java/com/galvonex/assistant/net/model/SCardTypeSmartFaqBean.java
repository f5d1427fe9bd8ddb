/*
 * Card model for the "faq1" card type, holding a content string and a recommendation.
 * SCardBean.getContent fills it from the card's data through Gson.
 */
package com.galvonex.assistant.net.model;

/**
 * @ClassName: SCardTypeSmartFaqBean
 */
public class SCardTypeSmartFaqBean extends SCardTypeDataBase {

    private String content;

    private CardRecommend recommend;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CardRecommend getRecommend() {
        return recommend;
    }

    public void setRecommend(CardRecommend recommend) {
        this.recommend = recommend;
    }
}
