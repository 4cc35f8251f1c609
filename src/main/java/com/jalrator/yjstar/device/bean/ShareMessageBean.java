/*
 * Share message list response: data.list holds Share items. Each Share names the shared device and
 * the share time, gives the other user's id, nick name and phone, and carries two int codes,
 * share_type and status. Only status has a setter, so a message's status can be updated in place
 * on the local item while the rest stays as received.
 */
package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

import java.util.List;

/**
 * 分享消息列表返回
 */

public class ShareMessageBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Share> list;

        public List<Share> getList() {
            return list;
        }

        public class Share {
            private String id;
            private String dev_id;
            private String device_name;
            private String share_time;
            private String share_user_id;
            private String nick_name;
            private String phone;
            /**
             * share_type and status are int codes whose meanings are not defined in this class.
             */
            private int share_type;
            private int status;

            public String getId() {
                return id;
            }

            public String getDev_id() {
                return dev_id;
            }

            public String getDevice_name() {
                return device_name;
            }

            public String getShare_time() {
                return share_time;
            }

            public String getShare_user_id() {
                return share_user_id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getPhone() {
                return phone;
            }

            public int getShare_type() {
                return share_type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
