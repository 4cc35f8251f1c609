package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * 关注设备返回
 */

public class AttentionDeviceBean extends BaseResponse {
}
