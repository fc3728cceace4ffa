/*
 * Shared literals that let a sender and a receiver agree on one value: Intent extra names, the int
 * codes saying which screen started another, guide page numbers, a result code and a broadcast
 * action string.
 */
package com.belriza.kpn;

/**
 * Fields of an interface are implicitly public static final, so any class can read them as
 * Constants.NAME or by implementing the interface.
 */
public interface Constants {

    // 主页
    public static final int PROMOTION_LIST_ALL = 10;
    // 借款指南
    public static final int GUIDE_INTRODUCT = 1;
    /**
     * The guide page numbers run from 1 to 5 in declaration order, with GUIDE_INTRODUCT as 1.
     */
    public static final int GUIDE_HOW_LOAN = 2;
    public static final int GUIDE_HOW_INVEST = 3;
    public static final int GUIDE_FEE_INTRO = 4;
    public static final int GUIDE_SAFE = 5;

    /**
     * Each KEY_ string names an Intent extra, so a value put under a key has to be read back with
     * the same key and the same type.
     */
    public static final String KEY_STARTED_FROM_LOAN_SUBMIT_SUCCESS_ACTIVITY = "started_from_loan_submit_success_activity";
    // 编辑个人信息
    public static final String KEY_IS_START_NEW_LOAN = "is_start_new_loan";
    public static final String KEY_IS_AGREE_FRIEND = "is_agree_friend";
    public static final String KEY_IS_BIND_KAOPUNIAO_ACCOUNT = "is_bind_kaopuniao_account";
    public static final String KEY_IS_CHANGE_LOCK = "is_change_lock";
    // 手势密码
    public static final String KEY_IS_FROM_FORGET_LOCK = "is_from_forget_lock";
    public static final String KEY_IS_FROM_REGISTER_SUCCESS = "is_from_register_success";
    // 图片展示
    public static final String KEY_IMAGE_DISPLAY_URI = "image_display_uri";
    public static final String KEY_IMAGE_ID = "image_id";
    // 我要借款
    public static final String KEY_LOAN = "loan";
    public static final String KEY_SET_LOAN_TAB = "set_loan_tab";
    public static final String KEY_REGISTER_SUCCESS = "register_success";
    public static final String KEY_PROMOTION_ID = "promotion_id";
    /**
     * In single-photo mode, AlbumActivity returns the one picked FileInfo under this key.
     */
    public static final String KEY_FILE = "file";
    public static final String KEY_CONTACT = "contact";
    public static final String KEY_LOAN_DETAIL = "loan_detail";
    // 我要投资
    public static final String KEY_NEED_SEND_BROADCAST = "need_send_broadcast";
    // 用户信息
    public static final String KEY_USER_INFO_PRIVATE = "user_info_private";
    // 返回结果
    public static final int RESULT_DELETE = 2;

    // 授权登录
    public static final String KEY_PLATFORM_NAME = "platform_name";
    public static final String KEY_PLATFORM_TOKEN = "platform_token";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_AVATAR_LOCAL_PATH = "avatar_local_path";
    public static final String KEY_NICK_NAME = "nick_name";
    public static final String KEY_PLATFORM_USER_ID = "platform_user_id";
    public static final String KEY_PLATFORM_USER_NAME = "platform_user_name";
    public static final String KEY_PLATFORM_USER_ICON = "platform_user_icon";
    /**
     * Names the extra that carries one of the VALUE_STARTED_FROM_ int codes declared below, so the
     * opened screen can compare it against them.
     */
    public static final String KEY_STARTED_FROM = "started_from";
    public static final int VALUE_STARTED_FROM_EDIT_USER_INFO = 1;
    public static final int VALUE_STARTED_FROM_ADD_BANKCARD = 2;
    public static final int VALUE_STARTED_FROM_CASH = 3;
    public static final int VALUE_STARTED_FROM_CHARGE = 4;
    public static final int VALUE_STARTED_FROM_LOAN_PERSON_PROTOCOL = 5;
    public static final int VALUE_STARTED_FROM_LOAN_PROTOCOL = 6;
    public static final int VALUE_STARTED_FROM_OPEN_PLATFORM = 7;
    public static final int VALUE_STARTED_FROM_ABOUT = 8;
    public static final int VALUE_STARTED_FROM_INVEST = 9;
    /**
     * Holds 1, the same number as VALUE_STARTED_FROM_EDIT_USER_INFO, so a single switch over these
     * codes cannot list both as separate case labels.
     */
    public static final int VALUE_STARTED_FROM_PROTOCOL = 1;

    // 个人审核认证
    public static final String KEY_CONTRACT_NUMBER = "contractNumber";

    // 文件操作
    public static final String KEY_FILE_PATH = "file_path";
    /**
     * AlbumActivity returns its ticked pictures under this key as a Serializable List of FileInfo,
     * in the order they were ticked.
     */
    public static final String KEY_FILE_LIST = "file_list";
    /**
     * AlbumActivity reads this int extra with a default of 0 and uses it as the most pictures that
     * can be ticked; when the extra is absent, no picture can be ticked.
     */
    public static final String KEY_REMAIN_PICTURE_COUNT = "remain_picture_count";
    /**
     * AlbumActivity reads this boolean extra with a default of false; when it is true, one tap
     * picks, compresses and returns a single picture.
     */
    public static final String KEY_SELECT_SINGLE_PHOTO = "select_single_phtot";
    public static final String KEY_NEGATIVE = "negative";
    public static final String KEY_WORK = "work";
    public static final String KEY_PAYMENT_SHOW_LIST = "payment_show_list";
    public static final String KEY_COMMENT_LIST = "comment_list";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_EDU = "edu";
    public static final String KEY_MAIL = "mail";
    /**
     * Only the key string is given here; the value stored under it is set by the sender.
     */
    public static final String KEY_SHARE_URL = "share_url";

    // 阿里百川
    public static final String KEY_USER_INFO_PROFILE = "user_info_profile";
    public static final String KEY_USER_INFO_RELATION = "user_info_relation";
    public static final String KEY_FRIEND_ID_BAICHUAN = "friend_id_baichuan";
    public static final String KEY_TENDER_AMOUNT_VALUE = "tender_Amount_Value";
    public static final String KEY_WEB_CONTENT = "web_content";
    public static final String KEY_WEB_URL = "web_url";
     //阿里百川_密码
    public static final String BAICHUAN_PASSWORD = "YOUR_BAICHUAN_PASSWORD";
    // receiver
    public static final String ACTION_ACTIVITY_RESULT_OK = "com.belriza.kpn.action.activity_result_ok";

}
