/*
 * Response wrapper whose TopData carries three String lists: waiter names and two series of
 * figures.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

public class StatisticsTopBean extends BaseResponse {


    private TopData data;

    public TopData getData() {
        return data;
    }

    public void setData(TopData data) {
        this.data = data;
    }

    /**
     * The three lists are set independently and nothing here checks that they have the same
     * length, so code reading them by a shared index must bound it by the shortest list; any list
     * is null when absent.
     */
    public class TopData {

        private List<String> waiterNameList;
        private List<String> totalAmountActuallyList;
        private List<String> serviceRecordCountList;

        public List<String> getWaiterNameList() {
            return waiterNameList;
        }

        public void setWaiterNameList(List<String> waiterNameList) {
            this.waiterNameList = waiterNameList;
        }

        public List<String> getTotalAmountActuallyList() {
            return totalAmountActuallyList;
        }

        public void setTotalAmountActuallyList(List<String> totalAmountActuallyList) {
            this.totalAmountActuallyList = totalAmountActuallyList;
        }

        public List<String> getServiceRecordCountList() {
            return serviceRecordCountList;
        }

        public void setServiceRecordCountList(List<String> serviceRecordCountList) {
            this.serviceRecordCountList = serviceRecordCountList;
        }
    }
}
