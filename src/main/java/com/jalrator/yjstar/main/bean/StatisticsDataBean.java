/*
 * Response wrapper whose Data holds a snapshot of counts, totals and amounts as Strings, read and
 * written only through plain accessors.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

public class StatisticsDataBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data is bound to an enclosing StatisticsDataBean; unlike
     * StatisticsAmountBean.Data it carries no month-by-month split.
     */
    public class Data {
        private String customer_count;
        private String membership_count;
        /**
         * Amounts such as amount_actually, amount_receivable, recharge_amount and consume_amount
         * are Strings; a caller computing a difference, such as receivable minus actually, must
         * parse both and handle null when either is absent.
         */
        private String amount_actually;
        private String solution_total;
        private String amount_receivable;
        private String service_total;
        private String recharge_amount;
        private String consume_amount;

        public String getConsume_amount() {
            return consume_amount;
        }

        public void setConsume_amount(String consume_amount) {
            this.consume_amount = consume_amount;
        }

        public String getRecharge_amount() {
            return recharge_amount;
        }

        public void setRecharge_amount(String recharge_amount) {
            this.recharge_amount = recharge_amount;
        }

        public String getMembership_count() {
            return membership_count;
        }

        public void setMembership_count(String membership_count) {
            this.membership_count = membership_count;
        }

        public String getService_total() {
            return service_total;
        }

        public void setService_total(String service_total) {
            this.service_total = service_total;
        }

        public String getAmount_receivable() {
            return amount_receivable;
        }

        public void setAmount_receivable(String amount_receivable) {
            this.amount_receivable = amount_receivable;
        }

        public String getSolution_total() {
            return solution_total;
        }

        public void setSolution_total(String solution_total) {
            this.solution_total = solution_total;
        }

        public String getAmount_actually() {
            return amount_actually;
        }

        public void setAmount_actually(String amount_actually) {
            this.amount_actually = amount_actually;
        }

        public String getCustomer_count() {
            return customer_count;
        }

        public void setCustomer_count(String customer_count) {
            this.customer_count = customer_count;
        }
    }
}
