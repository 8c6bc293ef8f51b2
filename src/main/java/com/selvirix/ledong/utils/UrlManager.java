/*
 * Holds the server endpoints the app calls as string constants, nearly all of them absolute http
 * URLs on one API host. They are grouped by first path segment, such as userinfo, deal, coachdeal,
 * traininfo, coachinfo, pay and quick. A few entries are web pages on other hosts, and one holds
 * only a path. Because the values are compile-time constants, callers in other classes have them
 * inlined and must be recompiled after an edit here.
 */
package com.selvirix.ledong.utils;

/**
 * Extending the library UrlManager lets callers reach its constants through this class as well; a
 * field declared here with the same name as one there hides it when read through this class.
 */
public class UrlManager extends com.selvirix.ledong.lib.constants.UrlManager {

    //登录
    public static final String LOGIN_URL = "http://api.sportsapp.example/userinfo/login";
    //发送注册短信验证码
    public static final String REGISTER_URL_SENDREGSMS = "http://api.sportsapp.example/userinfo/sendRegSms";
    //获取注册短信验证码
    public static final String REGISTER_URL_GETREGSMS = "http://api.sportsapp.example/userinfo/getRegSms";
    //注册
    public static final String REGISTER_URL_ADDUSER = "http://api.sportsapp.example/userinfo/adduser";

    /**
     * 重置密码
     */
    public static final String RESETPASSWD_URL = "http://api.sportsapp.example/userinfo/ResetPasswd";

    /**
     * 发送重置密码短信验证码
     */
    public static final String SENDPASSSMS_URL = "http://api.sportsapp.example/userinfo/SendPasswdSms";

    /**
     * 第三方登陆
     */
    public static final String THREED_LOGIN_URL = "http://api.sportsapp.example/userinfo/qqlogin";

    /**
     * 获取用户信息
     */
    public static final String GET_USER_INFO = "http://api.sportsapp.example/userinfo/GetUserinfo";


    //修改密码
    public static final String MODIFYPASSWD_URL="http://api.sportsapp.example/userinfo/ModifyPasswd";
    //首页的公告
    public static final String GET_NOTICE_BOARD = "http://api.sportsapp.example/appconfig/GetCoachNotice";

    //订单列表
    public static final String UserDealList_URL = "http://api.sportsapp.example/deal/GetDealList";
    //订单详情
    public static final String UserDealDetail_URL="http://api.sportsapp.example/deal/GetDealInfo";
    //完成订单
    public static final String CompleteDeal_URL="http://api.sportsapp.example/deal/CompleteDeal";
    //取消订单
    public static final String CancleUserDeal_URL="http://api.sportsapp.example/deal/CancelDeal";
    //删除订单
    public static final String DeleteUserDeal_URL="http://api.sportsapp.example/deal/DeleteDeal";

    //订单状态数量
    public static final String UserDealStateCount_URL="http://api.sportsapp.example/deal/GetDealStateCount";
    //教练订单列表
    public static final String CoachDealList_URL="http://api.sportsapp.example/coachdeal/GetDealList";
    //教练获取备注消息列表
    public static final String GetCoachRemarkList_URL="http://api.sportsapp.example/appconfig/GetDealRemarkList";
    //教练获取订单详情
    public static final String CoachDealInfo_URL="http://api.sportsapp.example/coachdeal/GetDealInfo";
    //教练确认订单
    public static final String CoachConfirmDeal_URL="http://api.sportsapp.example/coachdeal/ConfirmDeal";
    //教练取消订单
    public static final String CoachCancelDeal_URL="http://api.sportsapp.example/coachdeal/CancelDeal";
    //教练删除订单
    public static final String CoachDeleteDeal_URL="http://api.sportsapp.example/coachdeal/DeleteDeal";


    //获取培训类型列表
    public static final String GET_TRAIN_TYPE_LIST_URL = "http://api.sportsapp.example/appconfig/GetTrainTypeList";
    //获取预约用户类型列表
    public static final String GET_TRAIN_USERTYPE_URL = "http://api.sportsapp.example/appconfig/GetTrainUserType";
    //获取培训列表
    public static final String GET_TRAIN_LIST_URL = "http://api.sportsapp.example/traininfo/GetTrainList";
    //获取培训详情
    public static final String GET_TRAININFO_DETAIL = "http://api.sportsapp.example/traininfo/GetTrainInfo";


    //获取培训信息
    public static final String GET_TRIAN_INFO_URL = "http://api.sportsapp.example/traininfo/GetTrianInfo";
    //发布培训
    public static final String CREATE_TRAIN_URL = "http://api.sportsapp.example/traininfo/CreateTrain";


    //发起订单
    public static final String COACH_URL_ORDER = "http://api.sportsapp.example/deal/CreateDeal";
    //获取教练简略信息
    public static final String COACH_URL_LIST = "http://api.sportsapp.example/coachinfo/GetCoachList";
    //获取教练的详细信息
    public static final String COACH_URL_DETAIL = "http://api.sportsapp.example/coachinfo/GetCoachInfo";
    //教练评价列表
    public static final String COACH_URL_EVALUATE = "http://api.sportsapp.example/coachinfo/GetCoachCommentList";
    //获取课表
    public static final String COACH_URL_COURSE = "http://api.sportsapp.example/coachinfo/GetCoachScheduleDefault";
    //更新课表信息
    public static final String COACH_URL_UPDATE_COURSE = "http://api.sportsapp.example/coachinfo/UpdateCoachScheduleDefault";
    //更新课表且预约
    public static final String UPDATE_COACH_SCHEDULE = "http://api.sportsapp.example/coachinfo/UpdateCoachSchedule";
    /**
     * Keep each path exactly as written, because casing is not uniform across entries, as
     * getalipayinfo here and GetWxPayInfo below show.
     */
    public static final String ALIPAY_PAYDETAIL_URL = "http://api.sportsapp.example/pay/getalipayinfo";
    /**
     * WeChat Pay counterpart of the Alipay entry, under the same pay segment.
     */
    public static final String WXPAY_INFO_URL = "http://api.sportsapp.example/pay/GetWxPayInfo";

    //获取教练信息
    public static final String GET_COACH_INFO_URL = "http://api.sportsapp.example/coachinfo/getcoachinfo";

    /**
     * Updates the general user record under userinfo, separate from the coachinfo update entries
     * below.
     */
    public static final String UPDATEUSERINFO_URL = "http://api.sportsapp.example/userinfo/UpdateUserinfo";
    //更新位置信息
    public static final String UPDATE_SOME_INFO = "/userinfo/UpdateLocation";
    //更新教练信息
    public static final String UPDATE_COACH_INFO_URL = "http://api.sportsapp.example/coachinfo/updatecoachinfo";
    /**
     * Holds the same URL as UPDATE_COACH_INFO_URL; editing one and not the other would send the
     * two names to different endpoints.
     */
    public static final String UPDATECOACHINFO_URL = "http://api.sportsapp.example/coachinfo/updatecoachinfo";


    //获取特长标签
    public static final String GET_CHARACT_LABEL = "http://api.sportsapp.example/coachinfo/GetTechLabel";

    /**
     * Belongs with UPDATE_APPLY_INFO and GET_APPLY_COACH_PROCESS in the coachinfo segment, which
     * together cover a coach application.
     */
    public static final String APPLY_TO_COACH = "http://api.sportsapp.example/coachinfo/applytocoach";
    /**
     * Version information comes from the appconfig segment, which also serves the notice board and
     * the remark list.
     */
    public static final String GET_VERSION_INFO= "http://api.sportsapp.example/appconfig/GetVersionInfo";
    //联动城市选择
    public static final String COACH_SELECT_CITY = "http://api.sportsapp.example/position/getcitylist";
    /**
     * Pairs with COACH_SELECT_CITY under the position segment; together they supply the city and
     * area lists for the linked location choice.
     */
    public static final String GET_AREA_LIST = "http://api.sportsapp.example/position/getarealist";



    //更新教练申请信息
    public static final String UPDATE_APPLY_INFO = "http://api.sportsapp.example/coachinfo/UpdateCoachApplyInfo";
    /**
     * Reads the progress of a coach application from coachinfo.
     */
    public static final String GET_APPLY_COACH_PROCESS = "http://api.sportsapp.example/coachinfo/GetApplyCoachProcess";
    /**
     * These two use a deeper ffit_info/ffitlist path than the other entries, so the whole path
     * must be kept if the host changes.
     */
    public static final String COACH_MAIN_TRAINING_LIST = "http://api.sportsapp.example/ffit_info/ffitlist/GetCoachSkuList";
    public static final String TRAIN_USER_LIST = "http://api.sportsapp.example/ffit_info/ffitlist/GetSkuUserList";


    //教练获取训练课程列表
    public static final String COACH_TRAINING_LIST = "http://api.sportsapp.example/traindeal/coach/GetTrainList";

    //巡馆相关网址

    //获取馆的列表信息
    public static final String GETHALL_LIST_URL = "http://api.sportsapp.example/hall/getList";
    //获取馆的信息
    public static final String GETHALL_INFO_URL = "http://api.sportsapp.example/hall/getInfo";
    //获取教练银行卡信息
    public static final String GETCOACHBANKINFO_URL = "http://api.sportsapp.example/coachinfo/GetCoachBankInfo";
    //修改绑定卡信息
    public static final String UPDATACOACHBANKINFO_URL = "http://api.sportsapp.example/coachinfo/UpdateCoachBankInfo";

    /**
     * Lists the users of a training class, under the traindeal segment like COACH_TRAINING_LIST.
     */
    public static final String GET_TRAIN_CLASS = "http://api.sportsapp.example/traindeal/GetClassUserList";

    //获取教练的批次列表
    public static final String GET_COACH_BATCHLIST = "http://api.sportsapp.example/coachinfo/GetCoachBatchList";


    //获取教练的批次详细信息
    public static final String GET_COACH_BATCHDETAIL = "http://api.sportsapp.example/coachinfo/GetCoachBatchDetail";

    /**
     * Points to an HTML page on the site host rather than the API host, so it is a page to show,
     * not a data request.
     */
    public static final String REGISTER_NEGOTIATE =  "http://sportsapp.example/docs/m/agreement.html";
    /**
     * These two use the quick segment, which also serves the pushed-order endpoints at the end of
     * the class.
     */
    public static final String COACH_URL_QUICK_GET = "http://api.sportsapp.example/quick/getOrder";
    public static final String COACH_URL_QUICK_ORDER = "http://api.sportsapp.example/quick/newOrder";

    /**
     * Points to an article on WeChat's public-account platform, where the query parameters select
     * the article, so the string has to be kept whole.
     */
    public static final String ABOUT_US =  "http://mp.weixin.qq.com/s?__biz=BIZ_ID&mid=MSG_ID&idx=1&sn=MSG_SIGNATURE&scene=5#rd";
    /**
     * Evaluation reads: this one returns a coach's history, and the next returns the evaluation of
     * a single deal.
     */
    public static final String QUERY_COACH_EVAL = "http://api.sportsapp.example/evaluation/queryCoachHistoryEval";
    public static final String QUERY_DEAL_EVAL = "http://api.sportsapp.example/evaluation/queryDealEval";

    /**
     * Served from the API host, but under the m prefix used by the mobile web pages rather than
     * under a service segment.
     */
    public static final String Coach_Trends =  "http://api.sportsapp.example/m/ffit/square"; //动态

    /**
     * A page path on a separate m host, outside both the API host and the site host.
     */
    public static final String SECURE_PROTOCAL =  "http://m.sportsapp.example/m/app/secureProtocal";

    //教练获取推送订单
    public static final String CoachGetPushOders_URL = "http://api.sportsapp.example/quick/getCoachPushOders";
    //教练处理推送订单
    public static final String CoachProcessOder_URL = "http://api.sportsapp.example/quick/coachProcessOder";

    //校验验证码
    public static final String REGISTER_URL_CheckVerifyCode = "http://api.sportsapp.example/comm/CheckVerifyCode";
}
