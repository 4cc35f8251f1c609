/*
 * Read-only model of the agreement response, nested three levels deep: getData, then getList, then
 * getAgreement on each entry. No field has an initialiser, so each getter returns null until the
 * field is filled in.
 */
package com.jalrator.yjstar.mine.bean;

import com.jalrator.yjstar.base.BaseResponse;
import java.util.List;

/**
 * Response of an agreement query: data.list holds the agreement texts.
 */
public class AgreementBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<AgreementInfo> list;

        public List<AgreementInfo> getList() {
            return list;
        }

        public static class AgreementInfo {

            private String agreement;

            public String getAgreement() {
                return agreement;
            }
        }
    }
}
