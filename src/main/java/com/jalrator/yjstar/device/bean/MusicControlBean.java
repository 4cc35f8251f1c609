package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * 发送音乐指令后返回
 */

public class MusicControlBean extends BaseResponse {
}
