package com.jalrator.yjstar.report.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * Response holding the hotel room of the device.
 */
public class HotelRoomBean extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String room_name;

        public String getRoom_name() {
            return room_name;
        }
    }
}
