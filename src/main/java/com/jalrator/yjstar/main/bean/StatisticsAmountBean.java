/*
 * Response wrapper holding one Data object of aggregate figures, with totals, counts and amounts
 * for the current month beside the previous month, each carried as a String. Data is a non-static
 * inner class, so each instance belongs to an enclosing StatisticsAmountBean, and its accessors
 * only store and return values.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

public class StatisticsAmountBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Every figure is a String, so values arrive exactly as sent and need parsing before
     * comparison or arithmetic; an absent field stays null rather than 0, and a plain string
     * comparison ranks "10" below "9".
     */
    public class Data {
        private String total;
        private String channel_count;
        /**
         * Monthly figures come in this-month and last-month pairs: this_month_count with
         * last_month_count, this_month_total_count with last_month_total_count,
         * this_month_total_amount with last_month_total_amount, and this_month_amount_receivable
         * with last_month_amount_receivable.
         */
        private String this_month_count;
        private String last_month_count;
        private String last_month_total_count;
        private String order_count;
        private String this_month_total_amount;
        private String last_month_total_amount;
        private String customer_count;
        private String this_month_total_count;
        /**
         * channel sits beside channel_count as a separate String; the class does not tie the two
         * together.
         */
        private String channel;
        private String this_month_amount_receivable;
        private String last_month_amount_receivable;

        /**
         * Accessors appear in a different order from the fields, but each one reads or writes only
         * the field it names.
         */
        public String getThis_month_count() {
            return this_month_count;
        }

        public void setThis_month_count(String this_month_count) {
            this.this_month_count = this_month_count;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getChannel_count() {
            return channel_count;
        }

        public void setChannel_count(String channel_count) {
            this.channel_count = channel_count;
        }

        public String getLast_month_count() {
            return last_month_count;
        }

        public void setLast_month_count(String last_month_count) {
            this.last_month_count = last_month_count;
        }

        public String getOrder_count() {
            return order_count;
        }

        public void setOrder_count(String order_count) {
            this.order_count = order_count;
        }

        public String getThis_month_total_amount() {
            return this_month_total_amount;
        }

        public void setThis_month_total_amount(String this_month_total_amount) {
            this.this_month_total_amount = this_month_total_amount;
        }

        public String getLast_month_total_amount() {
            return last_month_total_amount;
        }

        public void setLast_month_total_amount(String last_month_total_amount) {
            this.last_month_total_amount = last_month_total_amount;
        }

        public String getCustomer_count() {
            return customer_count;
        }

        public void setCustomer_count(String customer_count) {
            this.customer_count = customer_count;
        }

        public String getLast_month_total_count() {
            return last_month_total_count;
        }

        public void setLast_month_total_count(String last_month_total_count) {
            this.last_month_total_count = last_month_total_count;
        }

        public String getThis_month_total_count() {
            return this_month_total_count;
        }

        public void setThis_month_total_count(String this_month_total_count) {
            this.this_month_total_count = this_month_total_count;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getThis_month_amount_receivable() {
            return this_month_amount_receivable;
        }

        public void setThis_month_amount_receivable(String this_month_amount_receivable) {
            this.this_month_amount_receivable = this_month_amount_receivable;
        }

        public String getLast_month_amount_receivable() {
            return last_month_amount_receivable;
        }

        public void setLast_month_amount_receivable(String last_month_amount_receivable) {
            this.last_month_amount_receivable = last_month_amount_receivable;
        }
    }
}
