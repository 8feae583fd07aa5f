/*
 * Holds the server's base address and the relative endpoint paths that request code joins to it.
 * All of them are fixed string constants except the base address, which is read when the class is
 * initialized.
 */
package com.branotix.jjs.config;

public class ApiUrls {
    /** The API server; the system property jjs.api.url points it elsewhere (tests and the start use a local stand-in). */
    public static final String BASE_URL = System.getProperty("jjs.api.url", "https://203.0.113.10:83");
    public static final String SMS_CODE_PATH = "api/v1/sms_code";
    public static final String EMAIL_CODE_PATH = "api/v1/email_code";
    public static final String LOGIN_PATH = "api/v1/login";
    public static final String REGISTER_PATH = "api/oauth/register";
    public static final String TOKEN_REFRESH_PATH = "api/v1/token/refresh";

    public static final String GOODS_PATH = "api/v1/goods";
    /**
     * Holds the same string as GOODS_PATH, so both names reach one endpoint.
     */
    public static final String GOODS_ROOT_PATH = "api/v1/goods";
    public static final String ORDER_PATH = "api/v1/order";
    public static final String AFTERSALE_PATH = "api/v1/aftersale";
    public static final String SHOP_PATH = "api/v1/shop";

    public static final String MEMBER_PATH = "api/v1/member";
    /**
     * Same string as MEMBER_PATH, which MEMBER_HOME_PATH extends by one segment.
     */
    public static final String MEMBER_ROOT_PATH = "api/v1/member";
    public static final String MEMBER_ADDRESS_PATH = "api/v1/memberAddress";
    public static final String MESSAGE_CONTACT_PATH = "api/v1/message_contact";
    public static final String MEMBER_QUESTION_PATH = "api/v1/member_question";
    public static final String MEMBER_HOME_PATH = "api/v1/member/home";
    public static final String CART_PATH = "api/v1/cart";


    public static final String SERVICE_PATH = "api/v1/service";
    /**
     * Lacks the v1 segment that SERVICE_PATH and MEMBER_SERVICE_PATH carry, so it is a distinct
     * path.
     */
    public static final String API_SERVICE_PATH = "api/service";
    public static final String MEMBER_SERVICE_PATH = "api/v1/member_service";

    public static final String PAGE_PATH = "api/v1/page";
    public static final String CASES_PATH = "api/v1/cases";
    public static final String MEET_PATH = "api/v1/meet";
    public static final String FOOD_PATH = "api/v1/food";
    public static final String CLASSES_PATH = "api/v1/classes";
    public static final String NEWS_HOME_PATH = "api/v1/news/home";
    public static final String NEWS_PATH = "api/v1/news";
    public static final String NEWS_LIKE_PATH = "api/v1/news_like";
    public static final String SHARE_LIKE_PATH = "api/v1/share_like";
    public static final String CASES_LIKE_PATH = "api/v1/cases_like";
    /**
     * The only path here that begins with a slash; every other entry is written without one.
     */
    public static final String FOOD_CATEGORY_PATH = "/api/v1/food_category";
    public static final String SHARE_PATH = "api/v1/Share";
    public static final String SHARE_COMMENT_PATH = "api/v1/share_comment";
}
