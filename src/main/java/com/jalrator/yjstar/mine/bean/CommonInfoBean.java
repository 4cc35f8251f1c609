package com.jalrator.yjstar.mine.bean;

import com.jalrator.yjstar.base.BaseResponse;
import com.jalrator.yjstar.device.bean.PersonEntity;
import java.util.List;

/**
 * Response wrapper whose data payload is the list of saved addresses or travellers.
 */
public class CommonInfoBean extends BaseResponse {

    private List<PersonEntity> data;

    public List<PersonEntity> getData() {
        return data;
    }
}
