/*
 * Request carrying a verification code, serialized under the vcode key.
 */
package com.lormedex.feizao.user.model.request;

import com.google.gson.annotations.SerializedName;

import tv.guojiang.core.network.request.BaseRequest;

public class VerifyCodeRequest extends BaseRequest {

    @SerializedName("vcode")
    public String verifyCode;
}
