/*
 * Holds one help question and its answer as two string resource ids, fixed at construction.
 * Serializable lets an item be put into an Intent or Bundle.
 */
package com.galvonex.cast.help.bean;

import java.io.Serializable;

/**
 * 帮助问答数据类型，问题和答案都是字符串资源id
 */

public class QuestionHelpItem implements Serializable {

    private int question;
    private int answer;

    public QuestionHelpItem(int question, int answer) {
        this.question = question;
        this.answer = answer;
    }

    public int getQuestion() {
        return question;
    }

    public int getAnswer() {
        return answer;
    }
}
