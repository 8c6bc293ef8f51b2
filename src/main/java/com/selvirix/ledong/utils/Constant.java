/*
 * Holds app-wide constants: string codes for gender, update, support, class kind, education and
 * bank flags, int codes for deal, course and apply states, sport types and coach levels, and one
 * mutable login flag. It extends the library Constant class, so callers reach both sets of members
 * through this one type. Sport types and coach levels appear twice, grouped in an interface and
 * again as flat fields with matching values.
 */
package com.selvirix.ledong.utils;

public class Constant extends com.selvirix.ledong.lib.constants.Constant {
    public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    public static final String GENDER_MAN = "1";
    public static final String GENDER_WOMAN = "2";
    public static final String MALE = "1";
    public static final String FEMALE = "2";
    public static final String APP_ID_QQ = "QQ_APP_ID_PLACEHOLDER";
    public static final String PIC_FIX = "http://img.pictures.example/";
    /**
     * This is a regex with escaped pipes, so String.split with it splits on the literal "||";
     * "a||b" gives ["a", "b"].
     */
    public static final String SEPARATOR = "\\|\\|";
    public static final String COACH_PHONE =  "4000000000";

    /**
     * Unlike the neighbouring strings these two are not final, so their values can be reassigned
     * at runtime.
     */
    public static String MUST_UPDATE = "1";
    public static String NOT_MUST_UPDATE = "0";

    /**
     * Static and mutable, so one value is shared by every class that reads or sets it; it starts
     * as false.
     */
    public static boolean ISLOGIN = false;

    public static final int ORG_MAXPHOTO_NUM = 8;

    /**
     * Each value's getName returns the same code as GENDER_MAN or GENDER_WOMAN.
     */
    public enum GENDER {
        MAN {
            @Override
            public String getName() {
                return "1";
            }
        },
        WOMAN {
            @Override
            public String getName() {
                return "2";
            }
        };

        public abstract String getName();
    }

    /**
     * Codes run 1 to 9 with no gaps.
     */
    public interface DEAL_STATE {
        int DQR = 1;
        int DZF = 2;
        int DSK = 3;
        int YSKDPJ = 4;
        int TKZ = 5;
        int TKWC = 6;
        int YHYQX = 7;
        int JLYQX = 8;//教练已取消
        int YQRBPJ = 9;
    }

    public interface COURSE_DEAL_STATE {
        int BMZ = 2;
        int SKZ = 4;
        int YJS = 10;

    }

    public static final String LOGIN_USER_NAME = "LOGINUSERNAME";
    public static final String LOGIN_USER_PASS = "LOGINUSERPASS";

    /**
     * No state uses the value 4.
     */
    public interface APPLY_STATE {
        int NOT_APPLYED = 0;
        int APPLED_CHECKING = 1;
        int ON_LINE = 2;
        int CHECK_FAILED = 3;
        int CHECKED_NOT_ONLINE = 5;
    }

    /**
     * Each value is a distinct power of two, so they combine as bit flags; BADMINTON | SWIMMING is
     * 17, and 17 & TENNIS is 0.
     */
    public interface TRAIN_TYPE {
        int BADMINTON = 1; //羽毛球
        int TENNIS = 2;   //网球
        int GOLF = 4;     //高尔夫球
        int SWIMMING = 16; //游泳
        int YOGA = 32;//瑜伽
        int RUNNING = 64;//跑步
        int FITNESS = 8;//健身
    }


    public static final int BADMINTON = 1;//羽毛球
    public static final int TENNIS = 2;//网球
    public static final int GOLF = 4; //高尔夫
    public static final int FITNESS = 8;//健身
    public static final int SWIMMING = 16; //游泳
    public static final int YOGA = 32;//瑜伽
    public static final int RUNNING = 64;//跑步


    public interface COACH_LEVEL_TYPE {
        int LADDER_PLAYER = 1; //梯队运动员
        int PRIMARY = 2; //初级教练
        int MIDDLE_CLASS = 3; //中级教练
        int ADVANCED = 4; //高级教练
        int SENIOR = 5; //资深教练
    }


    /**
     * These mirror COACH_LEVEL_TYPE 1 to 4; level 5 has no flat counterpart.
     */
    public static final int LADDERPLAYER = 1;  //梯队运动员
    public static final int PRIMARY = 2; //初级教练
    public static final int MIDDLE = 3;   //中级教练
    public static final int HIGH = 4; //高级教练

    /**
     * These flags are strings, so compare them with equals rather than ==.
     */
    public static final String SUPPORT_D2D_TRUE = "1";
    public static final String SUPPORT_D2D_FALSE = "0";
    public static final String SUPPORT_FIXEDLOC_TRUE = "1";
    public static final String SUPPORT_FIXEDLOC_FALSE = "0";

    //单班课
    public static final String SINGLE_CLASS = "1";
    //系列课
    public static final String SERIES_CLASS = "2";

    /*教练学历*/
    public static final String ZHUANKE = "1";//专科
    public static final String BENKE = "2";//本科
    public static final String SUOSHI = "3";//硕士

    /*是否设置银行卡*/
    public static final String BANK_ISNOT_SETTED = "0";
    public static final String BANK_IS_SETTED = "1";


    public static final long ALBUM_IMG_SIZE = 5;//相册图片大小

}
