/*
 * Request carrying one image file, marked as the pic part with an image content type.
 */
package com.lormedex.feizao.user.model.request;

import java.io.File;

import tv.guojiang.core.network.annotation.ContentType;
import tv.guojiang.core.network.annotation.PartName;
import tv.guojiang.core.network.request.BaseRequest;

public class UploadPicRequest extends BaseRequest {

    @ContentType("image/*")
    @PartName("pic")
    public File pic;
}
