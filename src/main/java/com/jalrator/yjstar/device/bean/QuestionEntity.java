/*
 * Self-check question loaded from assets/question_data.json: a title, its answer texts, and
 * choose, an int recording the pick and the only settable field.
 */
package com.jalrator.yjstar.device.bean;

import java.util.List;

/**
 * 睡眠自查问题 (assets/question_data.json)
 */

public class QuestionEntity {
    private String title;
    private List<String> answer;
    private int choose;

    public String getTitle() {
        return title;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public int getChoose() {
        return choose;
    }

    public void setChoose(int choose) {
        this.choose = choose;
    }
}
