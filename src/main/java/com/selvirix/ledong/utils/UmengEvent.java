/*
 * Collects eight-digit string codes that name user actions for event reporting, grouped by screen
 * in the commented blocks. Within a block the codes share their first five digits, and the last
 * three count up. Codes have to stay unique across all blocks, since nothing else tells two events
 * apart.
 */
package com.selvirix.ledong.utils;

public class UmengEvent {
	/**
	 * These numbered constants carry no label here, so their meaning lies only with the code that
	 * sends them; EVENT_01 to EVENT_04 continue the 22001 range used by the home-screen codes
	 * below.
	 */
	public static final String EVENT_01 = "22001022";
	public static final String EVENT_02 = "22001023";
	public static final String EVENT_03 = "22001024";
	public static final String EVENT_04 = "22001025";
	public static final String EVENT_05 = "22015001";
	public static final String EVENT_06 = "22015002";
	public static final String EVENT_07 = "22015003";
	public static final String EVENT_08 = "22015004";
	/**
	 * 22007008 follows EVENT_MY_SETTING's 22007007 in the same range, so a new code in that range
	 * has to skip it to avoid a duplicate.
	 */
	public static final String EVENT_09 = "22007008";
	public static final String EVENT_10 = "22016001";
	public static final String EVENT_11 = "22017001";


    public static final String EVENT_HOME_CONTACE = "22001011"; // 首页联系客服
    public static final String EVENT_HOME_FEEDBACK = "22001012"; // 首页选择一键反馈
    public static final String EVENT_HOME_APPLY_AUTH = "22001013"; // 首页我要认证
    public static final String EVENT_HOME_COMPLETE_NOW = "22001014"; // 首页立即完成
    public static final String EVENT_HOME_ORDER = "22001015"; // 首页查看订单
    public static final String EVENT_HOME_SCHEDULE = "22001016"; // 首页查看课表
    public static final String EVENT_HOME_MINE = "22001017"; // 首页我的

    public static final String EVENT_WALLET_FIRST_SET_ACCOUNT = "22002003"; // 钱包首次开通账户
    public static final String EVENT_WALLET_ACCOUNT = "22002004"; // 钱包账户管理

    public static final String EVENT_SCHEDULE_STOP_ORDER = "22003002"; // 日程停止接单
    public static final String EVENT_SCHEDULE_START_ORDER = "22003003"; // 日程开始接单
    public static final String EVENT_SCHEDULE_SAVE = "22003004"; // 日程保存

    public static final String EVENT_MY_WALLET     = "22007001";  //我的钱包
    public static final String EVENT_MY_AUTH       = "22007002";  //个人认证
    public static final String EVENT_MY_TEACH_SETTING = "22007003";  //我要带课
    public static final String EVENT_MY_ALBUM      = "22007004";  //我的相册
    public static final String EVENT_MY_TRAINNING = "22007005";  //我的训练
    public static final String EVENT_MY_CARD      = "22007006";  //我的卡片
    public static final String EVENT_MY_SETTING   = "22007007";  //个人设置

    public static final String EVENT_TEACH_SERVICE_RANGE = "22008001"; //带课服务范围
    public static final String EVENT_TEACH_PRICE = "22008002"; //课程价格
    public static final String EVENT_TEACH_FREE_EQUIP = "22008003"; //免费器械
    public static final String EVENT_TEACH_SAVE = "22008004"; //保存

    public static final String EVENT_SETTING_CHG_PWD = "22012001"; //修改密码
    public static final String EVENT_SETTING_CLS_CACHE = "22012002"; //清除缓存
    public static final String EVENT_SETTING_ABOUT = "22012003"; //关于我们
    public static final String EVENT_SETTING_EXIT = "22012004"; //退出

    public static final String EVENT_CARD_SHARE = "22011001"; //教练卡片分享

    public static final String EVENT_DETAIL_SHARE = "22010001"; //培训详情分享

    public static final String EVENT_ALBUM_UPLOAD_COVER = "22009001"; //相册封面上传
}
