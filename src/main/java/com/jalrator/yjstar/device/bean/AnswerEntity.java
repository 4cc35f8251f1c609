/*
 * A selectable option: answer is the text shown and select its checked state, both settable so a
 * list can toggle choices.
 */
package com.jalrator.yjstar.device.bean;

/**
 * 答案/月份选项
 */

public class AnswerEntity {
    private String answer;
    private boolean select;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
