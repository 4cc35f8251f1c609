/*
 * Lists questionnaire options, each a read-only name with a choose value the app can rewrite.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.util.List;

/**
 * Response wrapper whose data payload is a list of questionnaire answers.
 */
public class QuestionContentBean extends BaseResponse {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String name;
        /**
         * choose is an int, so an answer missing from the response reads as 0. setChoose is the
         * only way to change it.
         */
        private int choose;

        public String getName() {
            return name;
        }

        public int getChoose() {
            return choose;
        }

        public void setChoose(int choose) {
            this.choose = choose;
        }
    }
}
