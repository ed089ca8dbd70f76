/*
 * Holds the backend API endpoints as strings, each made by appending a path to the EXTRANET base.
 * The static URL fields are joined once, when the class loads, so a later change to EXTRANET
 * reaches only USER_OTA, which joins its string on every call.
 */
package com.selvalio.smart;

/**
 * 接口工具类
 */
public class Constants {
    public static String EXTRANET = "http://app.vendor.example"; // 外网
    public static String LOCAL = "http://192.168.3.99:8890"; // 内部服务器
    public static final String USER_SMSVER = EXTRANET + "/api/app/0.1/auth/vf.usrinf"; // 重置用户信息 带sms参数

    public static final String USER_INFO = EXTRANET + "/api/app/0.1/auth/usrinf"; // 获取用户信息
    public static final String USER_DIAL = EXTRANET + "/api/dialpush/0.1/brlt/dat/list/json";    //表盘推送
    public static final String USER_DIAL_PUSH = EXTRANET + "/api/dialpush/0.1/brlt/dat/list/xml";    //表盘推送
    /**
     * The four values are appended in order with no URL encoding; e.g. ("A", "1", "2", "3") gives
     * a URL ending ?devtype=A&hver=1&sver=2&mid=3.
     */
    public static final String USER_OTA(String devtype, String hver, String sver, String mid) {
        return EXTRANET + "/api/ota/0.1/brlt/inf.new?devtype=" + devtype + "&hver=" +
                hver + "&sver=" + sver + "&mid=" + mid;
    }    // OTA更新检测 USER_OTA
    public static final String USER_PICTURE_LOAD = EXTRANET + "/api/app/0.1/upload/hdimg/";// 上传用户头像 USER_PICTURE_LOAD
    public static final String USER_PICTURE_DOWN = EXTRANET + "/api/app/0.1/auth/"; // 下载用户头像 USER_PICTURE_DOWN
    public static final String USER_REGISTER_CODE = EXTRANET + "/api/app/0.1/auth/vfcode.reg"; // 获取验证码 手机注册
    public static final String USER_REGISTER_PHONE = EXTRANET + "/api/app/0.1/auth/do.vfcode.reg"; // 注册 手机注册
    public static final String USER_LOGIN_CODE = EXTRANET + "/api/app/0.1/auth/vfcode.login"; // 获取验证码 手机登录
    public static final String USER_LOGIN_PHONE = EXTRANET + "/api/app/0.1/auth/do.vfcode.login"; // 登录 手机登录
    public static final String USER_REGISTER = EXTRANET + "/api/app/0.1/auth/reg"; // 注册
    public static final String USER_LOGIN = EXTRANET + "/api/app/0.1/auth/login";// 登录
    public static final String USER_LOGIN_QUICK = EXTRANET + "/api/app/0.1/auth/bg_login"; // 快速登录
}
