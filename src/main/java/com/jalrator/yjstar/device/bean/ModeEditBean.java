package com.jalrator.yjstar.device.bean;

import com.jalrator.yjstar.base.BaseResponse;

/**
 * 情景模式删除编辑返回
 */

public class ModeEditBean extends BaseResponse {
}
