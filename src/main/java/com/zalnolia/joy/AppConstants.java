/*
 * Holds app-wide constants: the app id, market channel names, remote-config keys and their
 * fallback collection ids, post kinds and list view styles, server API path templates, request and
 * response field names, and error codes. Most are literals. MARKET_NAME is read from manifest
 * metadata and ERROR_MESSAGE_NET_FAILED from a string resource when the class first loads. The
 * second needs JoyApplication.getInstance() to be set, so this class must not be loaded before
 * Application.onCreate has run.
 */
package com.zalnolia.joy;

import com.zalnolia.joy.utils.AppUtil;
import com.tiantian.joy.android.R;

public final class AppConstants {
	
	public static final String APP_NAME = "JY_Joy_Android";
	public static final String APP_ID = "com.tiantian.joy.android";
	/**
	 * Read once at class load. A value that matches none of the MARKET_ constants makes
	 * AWConfig.isIRV() use the generic AW_JY_IRV key.
	 */
	public static final String MARKET_NAME = AppUtil.getMetadata("market");
	/**
	 * A market: URI that opens the store listing for APP_ID.
	 */
	public static final String APP_MARKET_URL = "market://details?id=" + APP_ID;
	public static final String APP_SHARE_ICON = "http://share.joyhub.example/static/icons/JY_Joy";// 分享图标
	public static final String WEIXIN_ID = "YOUR_WEIXIN_APP_ID";// 微信APPID
	public static final String WEIXIN_SECRET = "invalid";// 微信Secret
	public static final String QQ_ID = "YOUR_QQ_APP_ID";// QQ APPID
	public static final String WEIBO_KEY = "YOUR_WEIBO_APP_KEY";// 微博
	public static final String WEIBO_REDIRECT_URL = "http://www.joysite.example";// 微博

	public static final String GDT_ID = "YOUR_GDT_APP_ID";
	public static final String GDT_POS_ID = "YOUR_GDT_POS_ID";

	/**
	 * Remote-config key names, read through the AWConfig getters.
	 */
	public static final String AW_JY_GDT_ID = "jy_gdt_id";
	public static final String AW_JY_GDT_POS_ID= "jy_gdt_pos_id";
	
	/**
	 * Each of these is compared with MARKET_NAME in AWConfig.isIRV() and paired with the matching
	 * AW_JY_IRV_ key below.
	 */
	public static final String MARKET_YYB = "yyb_A";
	public static final String MARKET_360 = "q360_A";
	public static final String MARKET_HUAWEI = "huawei_A";
	public static final String MARKET_MI = "mi_A";
	public static final String MARKET_OPPO = "oppo_A";
	public static final String AW_JY_IRV_YYB = "jy_irv_yyb";
	public static final String AW_JY_IRV_360 = "jy_irv_360";
	public static final String AW_JY_IRV_HUAWEI = "jy_irv_huawei";
	public static final String AW_JY_IRV_MI = "jy_irv_mi";
	public static final String AW_JY_IRV_OPPO = "jy_irv_oppo";
	public static final String AW_JY_IRV = "jy_irv";
	
	/**
	 * Keys read by AWConfig.getHomeCollectionId() and getVideoCollectionId(). The longs below are
	 * used only when a key is absent or not numeric, and the IR_ ones are chosen when isIRV() is
	 * true.
	 */
	public static final String AW_JY_COLLECTION_ID = "jy_collection_id";
	public static final String AW_JY_VIDEO_COLLECTION_ID = "jy_video_collection_id";
	public static final long DEFAULT_COLLECTION_ID = 259;
	public static final long IR_COLLECTION_ID = 771;
	public static final long DEFAULT_VIDEO_COLLECTION_ID = 515;
	public static final long IR_VIDEO_COLLECTION_ID = 1027;
	
	
	public static final String POST_ITEM_TEXT = "text";
	public static final String POST_ITEM_PICTURE = "picture";
	public static final String POST_ITEM_VIDEO = "video";

	/**
	 * Post type values. ALL is 3, which equals COMMON plus PRIVATE.
	 */
	public static final int POST_TYPE_COMMON = 1;
	public static final int POST_TYPE_PRIVATE = 2;
	public static final int POST_TYPE_ALL = 3;

	/**
	 * List view-type values. The header values 11 and 12 and the comment value 100 are kept apart
	 * from the post styles 0 to 3 so that no two view types share a number.
	 */
	public static final int POST_STYLE_AD = 0;
	public static final int POST_STYLE_TEXT = 1;
	public static final int POST_STYLE_PICTURE = 2;
	public static final int POST_STYLE_VIDEO = 3;
	public static final int POST_COMMENT_ITEM = 100;

	public static final int POST_STYLE_SECTION_HEADER = 11;
	public static final int POST_STYLE_USER_HEADER = 12;

	/**
	 * The SEVER_API_ paths under /api/v1 are relative. The message paths below start with /v1 and
	 * have no /api prefix.
	 */
	public static final String URL_ROOT = "http://enter.joyhub.example";

    /**
     * Only the two %s are format specifiers, filled with the post id and then the fullname.
     * String.format leaves _SOURCE_, _IDA_ and _DEVICEINFO_ as literal text.
     */
    public static final String POST_SHARE_URL = "http://share.joyhub.example/p/6y2rkbmYymxELKPG?s=_SOURCE_&ida=_IDA_&_DEVICEINFO_&postid=%s&fullname=%s";
	
	public static final String MESSAGE_URL_ROOT = "http://msgcenter.msghost.example";
	
	/**
	 * JoyApplication passes this to L.writeDebugLogs and uses it to disable crash reporting. With
	 * false, debug logs are off and crash reporting is on.
	 */
	public static final boolean DEBUG = false;
	/**
	 * Default page sizes, sent with the PROPERTY_COUNT parameter.
	 */
	public static final int DEFAULT_SECTION_COUNT = 100;
	public static final int DEFAULT_POST_COUNT = 10;
	public static final int DEFAULT_COMMENT_COUNT = 20;
	
	public static final String CACHE_KEY_POSTS = "default_posts";
	public static final String CACHE_KEY_CATEGORIES = "default_categories";
	
	public static final String SP_PROPERTY_TOKEN = "sp_property_token";
	public static final String SP_PROPERTY_USER_ID = "sp_property_user_id";
	
	public static final String SNS_TYPE_WEIBO = "weibo";
	public static final String SNS_TYPE_WEIXIN = "weixin";
	public static final String SNS_TYPE_QQ = "qq";
	
	public static final int MESSAGE_STATE_UNREAD = 1;
	public static final int MESSAGE_STATE_READ = 2;
	public static final int MESSAGE_STATE_ALL = 3;
	
	/**
	 * Each %s in these templates is filled in order by String.format. For example,
	 * SEVER_API_DELETE_COMMENT takes the post id and then the comment id.
	 */
	public final static String SEVER_API_SECTIONS = "/api/v1/sections";

	public final static String SEVER_API_SECTION_POSTS = "/api/v1/sections/%s/posts";

	public final static String SEVER_API_CATEGORIES ="/api/v1/collections/%s/categories";
	public final static String SEVER_API_CATEGORY_POSTS ="/api/v1/categories/%s/posts";

	/**
	 * SEVER_API_COMMENTS and SEVER_API_COMMENT are the same path under different names.
	 */
	public final static String SEVER_API_COMMENTS = "/api/v1/posts/%s/comments";

	public final static String SEVER_API_COMMENT = "/api/v1/posts/%s/comments";

	public final static String SEVER_API_DELETE_COMMENT = "/api/v1/posts/%s/comments/%s";
	
	public final static String SEVER_API_COMMENT_LIKE = "/api/v1/posts/%s/comments/%s/like";

	public final static String SEVER_API_LIKE = "/api/v1/posts/%s/like";
	
	public final static String SEVER_API_DISLIKE = "/api/v1/posts/%s/dislike";

	public final static String SEVER_API_VIEW = "/api/v1/posts/%s/view";

	public final static String SEVER_API_REPORT = "/api/v1/reports";

	public final static String SEVER_API_SHARE = "/api/v1/posts/%s/share";

	public final static String SEVER_API_FAVORITE = "/api/v1/posts/%s/favourite";

	public final static String SEVER_API_SEARCH = "/api/v1/search";

	public final static String SEVER_API_USER_INFO = "/api/v1/users/%s";

	public final static String SEVER_API_USER_SECTIONS = "/api/v1/users/%s/sections";

	/**
	 * Takes the user id first and the section id second.
	 */
	public final static String SEVER_API_FOLLOW_SECTION = "/api/v1/users/%s/sections/%s";

	public final static String SEVER_API_USER_POST = "/api/v1/users/%s/posts";

	public final static String SEVER_API_USER_LIKE = "/api/v1/users/%s/posts/like";
	
	public final static String SEVER_API_USER_COMMENT = "/api/v1/users/%s/posts/comment";
	
	public final static String SEVER_API_USER_FAVORITE = "/api/v1/users/%s/posts/favourite";
	
	public final static String SEVER_API_USER_VIEW = "/api/v1/users/%s/posts/view";
	
	public final static String SEVER_API_USER_SHARE = "/api/v1/users/%s/posts/share";
	
	public final static String SEVER_API_USER_SNS_LOGIN = "/api/v1/sns_login";
	
	public final static String SEVER_API_USER_LOGOUT = "/api/v1/logout";
	
	/**
	 * Message-center paths. SEVER_API_MESSAGE_PUT takes one message id.
	 */
	public final static String SEVER_API_MESSAGES = "/v1/message";
	
	public final static String SEVER_API_MESSAGE_PUT = "/v1/message/%s";
	
	public final static String SEVER_API_MESSAGE_FORWARD = "/v1/forward";

	/**
	 * Field names for login requests and login responses.
	 */
	public static final String PROPERTY_LOGIN_CODE = "code";
	public static final String PROPERTY_LOGIN_ACCESS_TOKEN = "access_token";
	public static final String PROPERTY_LOGIN_REFRESH_TOKEN = "refresh_token";
	public static final String PROPERTY_LOGIN_EXPIRES_IN = "expires_in";
	
	public static final String PROPERTY_LOGIN_NAME = "name";
	public static final String PROPERTY_LOGIN_CONTACT = "contact";
	public static final String PROPERTY_LOGIN_PASSWORD = "password";
	public static final String PROPERTY_LOGIN_SNS_ID = "sns_id";
	public static final String PROPERTY_LOGIN_SNS_TYPE = "sns_type";
	
	
	/**
	 * Paging and sort parameter names shared by the list requests.
	 */
	public static final String PROPERTY_PAGE = "page";
	public static final String PROPERTY_COUNT = "count";
	public static final String PROPERTY_SORT = "sort";

	public static final String PROPERTY_TOKEN = "token";
	public static final String PROPERTY_USER_ID = "user_id";
	/**
	 * The search term is sent under the single-letter name q.
	 */
	public static final String PROPERTY_SEARCH_KEY = "q";
	public static final String PROPERTY_MESSAGE_USER_ID= "userid";
	public static final String PROPERTY_MESSAGE_TYPE= "type";
	public static final String PROPERTY_MESSAGE_KEY= "key";
	public static final String PROPERTY_MESSAGE_STATE= "state";
	/**
	 * The message id is sent under the name fullname.
	 */
	public static final String PROPERTY_MESSAGE_ID= "fullname";

///////////////////////////////////////report/////////////////////////////////////////
	public static final String PROPERTY_REPORT_TARGET= "target";
	public static final String PROPERTY_REPORT_TITLE= "title";
	/**
	 * The same field name, data, is used by report, comment and server payloads.
	 */
	public static final String PROPERTY_REPORT_DATA= "data";

	public static final String PROPERTY_COMMENT_DATA= "data";

///////////////////////////////////////server/////////////////////////////////////////
	public static final String PROPERTY_SERVER_DATA= "data";
	/**
	 * Keys that split a server response into its data, pagination info and typed objects.
	 */
	public static final String PROPERTY_SERVER_INFO= "info";
	public static final String PROPERTY_SERVER_CATEGORY= "category";
	public static final String PROPERTY_SERVER_POST= "post";
	public static final String PROPERTY_SERVER_SECTION= "section";
	public static final String PROPERTY_SERVER_USER= "user";
	public static final String PROPERTY_SERVER_MESSAGE_INFO= "pagination";
	public static final String PROPERTY_SERVER_SECTION_SUBSCRIBED= "subscribed";
	
//////////////////////////////////////message///////////////////////////////////////
	public static final int DEFAULT_MESSAGE_COUNT = 10;
	/**
	 * The message list pages by cursor, not by PROPERTY_PAGE.
	 */
	public static final String PROPERTY_CURSOR = "cursor";
	
///////////////////////////////////MessageCenter//////////////////////////////////////////
	public static final String PROPERTY_ERROR_STATUS = "status";
	/**
	 * Message-center errors use status and reason, while the API errors below use code and
	 * message.
	 */
	public static final String PROPERTY_ERROR_REASON = "reason";
	
///////////////////////////////////Error//////////////////////////////////////////
	
	public static final String PROPERTY_ERROR_CODE = "code";
	public static final String PROPERTY_ERROR_MESSAGE = "message";
	/**
	 * Read from resources at class load, so it follows the device locale at that moment.
	 */
	public static final String ERROR_MESSAGE_NET_FAILED = JoyApplication.getInstance().getString(R.string.msg_net_failed);
	
	/**
	 * ERROR_CODE_SUCESS is 0. The small codes 1 and 2 are for client-side outcomes, and the large
	 * codes match specific server error values.
	 */
	public static final int ERROR_CODE_SUCESS = 0;
	public static final int ERROR_CODE_FAILED = 1;
	public static final int ERROR_CODE_NET_FAILED = 2;
	public static final int ERROR_CODE_NOT_LOGINED = 1001;
	public static final int ERROR_CODE_PAGE_INVALID = 200001;
	public static final int ERROR_CODE_USER_EXISTED = 201005;
	
}
