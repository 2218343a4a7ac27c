/*
 * Request body for a report: a target id, a reason code, a type, and an image file marked as the
 * pic part with an image content type.
 */
package com.lormedex.feizao.user.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.guojiang.core.network.annotation.ContentType;
import tv.guojiang.core.network.annotation.PartName;
import tv.guojiang.core.network.request.BaseRequest;

public class ReportRequest extends BaseRequest {

    @SerializedName("id")
    public String id;

    @SerializedName("reason")
    public int reason;

    @SerializedName("type")
    public String type;

    @ContentType("image/*")
    @PartName("pic")
    public File pic;
}
