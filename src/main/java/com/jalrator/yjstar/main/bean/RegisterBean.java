/*
 * Declares nothing of its own, so instances expose only the fields and methods BaseResponse
 * defines.
 */
package com.jalrator.yjstar.main.bean;

import com.jalrator.yjstar.base.BaseResponse;

public class RegisterBean extends BaseResponse {
}
