/*
 * Route path constants grouped by feature module, each a "/group/Name" string naming a screen or a
 * routing service.
 */
package com.gj.basemodule.common;

public interface Routers {

    interface Live {
        // 直播 activity
        String LIVE_MEDIA_PLAYER_ACTIVITY = "/live/LiveMediaPlayerActivity";
        // 视频播放 activity
        String VIDEO_PLAY_ACTIVITY = "/live/VideoPlayActivity";
        // 直播相机推流
        String LIVE_CAMERA_STREAM_ACTIVITY = "/live/LiveCameraStreamActivity";
        // 开播页面 activity
        String READY_TO_LIVE_ACTIVITY = "/live/ReadyToLiveActivity";
        // 直播模块路由服务
        String LIVE_ROUTE_SERVICE = "/liveservice/LiveRouteService";
    }

    interface Social {
        // 社交直播
        String SOCIAL_AUDIO_PLAY_ACTIVITY = "/social/SocialAudioUserActivity";
        /**
         * Same page name as Live's READY_TO_LIVE_ACTIVITY but under the /social group, so the two
         * paths stay distinct.
         */
        String SOCIAL_READY_TO_LIVE_ACTIVITY = "/social/ReadyToLiveActivity";
        String SOCIAL_ROUTE_SERVICE = "/socialservice/SocialRouteService";
    }


}
