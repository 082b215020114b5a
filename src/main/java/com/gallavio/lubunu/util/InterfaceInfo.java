/*
 * String constants for the server endpoints the app calls, plus plain result tokens. Several
 * endpoints end with a query parameter and "=", so callers append a value such as the version,
 * phone number, item id or user code directly. The others are used as-is, with data sent in the
 * request. The remaining constants are short status words, not addresses, meant for comparing
 * outcomes of downloads, uploads and timeouts.
 */
package com.gallavio.lubunu.util;

/**
  * @Description:接口信息
  */
public class InterfaceInfo {
    //版本更新
    public static final String UPDATE_URL = "http://203.0.113.10:81/update/getnew?appname=lubunu&version=";
    //注册地址
    public static final String REGISTER_URL = "https://api.appserver.example/user/adduser";
    //登录地址
    public static final String LOGIN_URL = "https://api.appserver.example/user/login";
    //检测是否已注册
    public static final String IFREGISTER_URL = "https://api.appserver.example/user/checktel?tel=";
    //提示信息
    public static final String TIP_URL = "http://api.appserver.example/tip/gettips";
    //资讯首页
    public static final String NEWS_URL = "http://api.appserver.example/news/getnews";
    //资讯轮播图片
    public static final String PICTURE_URL = "http://api.appserver.example/news/getnewspic";
    //社区首页
    public static final String COMMUNITY_URL = "http://api.appserver.example/community/getlist";
    //社区详情
    public static final String COMMUNITY_DETAIL_URL = "http://api.appserver.example/community/get?id=";
    //社区评论点赞
    public static final String COMMUNITY_GOOD_URL = "http://api.appserver.example/community/good?id=";
    //添加社区评论
    public static final String ADD_COMMUNITY_COMMENT_URL = "http://api.appserver.example/community/addreply";
    //社区评论
    public static final String COMMUNITY_COMMENT_URL = "http://api.appserver.example/community/getreply";
    //我的发布
    public static final String MY_RELEASE_URL = "http://api.appserver.example/myrelease/getlist";
    //我的收益
    public static final String MY_INCOME_URL = "https://api.appserver.example/income";
    //提交作品相关信息
    public static final String UPLOAD_PHOTO_URL = "http://api.appserver.example/userwork/add";
    //提交作品相关视频信息
    public static final String UPLOAD_VIDEO_URL = "http://api.appserver.example/userwork/AddVideo";
    //结果案例追踪
    public static final String MY_CASE_TRACKING = "https://api.appserver.example/reportquery";
    //获取上传认证token
    public static final String GET_TOKEN = "http://203.0.113.10:81/appupload/gettoken";
    //用户个人信息
    public static final String USERINFO_URL = "https://api.appserver-cn.example/user/getinfo?usercode=";
    //更新昵称
    public static final String NICKNAME_URL = "https://api.appserver-cn.example/user/changenickname";
    //更新性别
    public static final String GENDER_URL = "https://api.appserver-cn.example/user/changesex";
    //更新机械编号
    public static final String MACHINENUM_URL = "https://api.appserver-cn.example/user/changemachinenum";
    //更新车牌号码
    public static final String PLATENUM_URL = "https://api.appserver-cn.example/user/changeplatenum";
    //更新驾驶证
    public static final String DRIVING_LICENSE_URL = "https://api.appserver-cn.example/user/changedrivinglicence";
    //更新头像
    public static final String HEADIMG_URL = "https://api.appserver-cn.example/user/changeheadimg";
    //下载结果
    public static final String DOWN_SUCCESS = "downsuccess";
    /**
     * Status tokens, not URLs. They are compared by string value, so any producer and checker must
     * use these exact constants.
     */
    public static final String DOWN_FAIL = "downfail";
    //上传结果
    public static final String UPLOAD_SUCCESS = "uploadsuccess";
    /**
     * Upload outcome tokens, kept alongside TIMEOUT so success, failure and a timed-out connection
     * can be told apart.
     */
    public static final String UPLOAD_FAIL = "uploadfail";
    //连接超时
    public static final String TIMEOUT = "timeout";
}
