/*
 * String keys for passing values between activities, plus integer request codes for launches that
 * wait for a result.
 */
package com.gj.basemodule.common;

public class ActivityConfig {
    public static final String EXTRA_CAMERA_DIR = "camera_dir";
    public static final String EXTRA_RID = "extra_rid";
    public static final String EXTRA_UID = "extra_uid";
    public static final String EXTRA_FROM_MY = "extra_from_my";
    public static final String EXTRA_CLARITY_TYPE = "clarity_type";
    public static final String EXTRA_CURRENT_POSITION = "extra_current_position";
    public static final String EXTRA_VIDEOS = "extra_videos";
    /**
     * The stored key reads "extra_is_multi_live", not the constant's name, so both sender and
     * receiver must use this constant rather than retyping a literal.
     */
    public static final String EXTRA_IS_SOCIAL_LIVE = "extra_is_multi_live";
    public static final String EXTRA_IS_RECORD = "extra_is_record";
    public static final String EXTRA_LIST_PAGE = "extra_list_page";
    public static final String EXTRA_ONLY_AUDIO = "extra_only_audio";
    /*** 充值的requestCode*/
    public static final int RECHARGE_REQUEST_CODE = 0x201;
    /*** 去充值页面的requestCode*/
    public static final int REQUEST_CODE_GOTO_SHOP = 0X204;
    /**
     * Unlike the EXTRA_ keys, these two values carry no "extra_" prefix.
     */
    public static final String ANCHOR_RID = "anchor_rid";
    public static final String ANCHOR_PRIVATE = "anchor_private";
}
