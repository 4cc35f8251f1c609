/*
 * Submits an answered sleep questionnaire as one JSON POST and passes the server's evaluation to
 * SleepSelfActivity. Each answer is read by position from the question list and sent under a fixed
 * field name, so the list order must match that mapping. A 200 reply calls checkFormSuccess with
 * the reply data, any other code calls sleepSelfFail, and a transport error calls
 * showNetworkError.
 */
package com.jalrator.yjstar.device.present;

import androidx.appcompat.app.AppCompatActivity;

import com.rxjava.rxlife.RxLife;
import com.jalrator.yjstar.base.BasePresent;
import com.jalrator.yjstar.device.activity.SleepSelfActivity;
import com.jalrator.yjstar.device.bean.QuestionEntity;
import com.jalrator.yjstar.device.bean.SleepSelfBean;
import com.jalrator.yjstar.utils.Url;

import java.util.List;

import rxhttp.RxHttp;

/**
 * @description 我的睡眠
 */

public class SleepSelfPresent extends BasePresent<SleepSelfActivity> {

    AppCompatActivity mContext;

    public SleepSelfPresent(AppCompatActivity context) {
        mContext = context;
    }

    /**
     * Needs at least 18 questions in a fixed order. With fewer, get() throws
     * IndexOutOfBoundsException while the request is still being built, so nothing is sent and no
     * callback runs. Entries past index 17 are ignored.
     */
    public void checkForm(List<QuestionEntity> questionList) {

        // The mapping is by index only: the answer chosen at index 4 is sent as falling_asleep,
        // and the one at index 14 as sleep_quality. Reordering the list silently changes which
        // answer lands in which field.
        RxHttp.postJson(Url.CHECK_FORM)
                .add("to_sleep", questionList.get(0).getChoose())
                .add("asleep_time", questionList.get(1).getChoose())
                .add("up_sleep", questionList.get(2).getChoose())
                .add("sleep_hour", questionList.get(3).getChoose())
                .add("falling_asleep", questionList.get(4).getChoose())
                .add("early_awake", questionList.get(5).getChoose())
                .add("toilet_night", questionList.get(6).getChoose())
                .add("poor_breath", questionList.get(7).getChoose())
                .add("cough_snore", questionList.get(8).getChoose())
                .add("feeling_cold", questionList.get(9).getChoose())
                .add("feeling_hot", questionList.get(10).getChoose())
                .add("have_nightmares", questionList.get(11).getChoose())
                .add("pain_discomfort", questionList.get(12).getChoose())
                .add("others", questionList.get(13).getChoose())
                .add("sleep_quality", questionList.get(14).getChoose())
                .add("drug_hypnosis", questionList.get(15).getChoose())
                .add("feel_sleepy", questionList.get(16).getChoose())
                .add("lack_energy", questionList.get(17).getChoose())
                .toObservable(SleepSelfBean.class)
                .as(RxLife.asOnMain(mContext))
                .subscribe(bean -> {

                    if (bean.getCode() == 200) {
                        getView().checkFormSuccess(bean.getData());
                    } else {
                        getView().sleepSelfFail(bean.getMsg());
                    }

                }, throwable -> getView().showNetworkError());
    }

}
