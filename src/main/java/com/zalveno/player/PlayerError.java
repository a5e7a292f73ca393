package com.zalveno.player;

/*
* 定义播放错误类型常量.
* */
public enum PlayerError {
    /**
     * MEDIA_ERROR is the default for player errors that reach onPlayError.
     */
    MEDIA_ERROR,        //播放视频错误.
    NETWORK_ERROR,        //网络错误.
    PLAYINFO_ERROR,        //播放信息错误.
    AUTH_ERROR,            //鉴权错误，未授权.
    UNKOWN_ERROR        //其它未定义错误.
}
