package com.cydetec.zhidao.flutter;

public class MethodRouterUri {

  /**
   * Every constant below starts with this tag. getUserInfo's route writes the same value out as a
   * literal, so a change here must be made there too.
   */
  public static final String SCHEME_TAG = "zhidao://";
  /**
   * Each container prefix ends in "flutter_url=", so the page path appended after it becomes that
   * query parameter's value. The path is appended as is, slashes included, with no encoding.
   */
  public static final String FLUTTER_PAGE_PREFIX = "flutter/base/container?flutter_url=";
  /**
   * The transparent container is used here only by SIGN_DIALOG.
   */
  public static final String FLUTTER_TRANSPARENT_PAGE_PREFIX = "flutter/base/transparent/container?flutter_url=";
  /**
   * The fragment prefix is used here only by COUPONS_WIDGET, which names a widget path rather than
   * a page path.
   */
  public static final String FLUTTER_FRAGMENT_PREFIX = "flutter/runner/fragment?flutter_url=";
  /**
   * Used by the four community-note constants further down.
   */
  public static final String FLUTTER_PRIREVIO_PAGE_PREFIX = "flutter/prirevio/container?flutter_url=";
  public static final String FLUTTER_PRIREVIO_TRANSPARENT_PAGE_PREFIX = "flutter/prirevio/transparent/container?flutter_url=";

  public static final String COURSE_CATEGORY_PAGE = SCHEME_TAG + MethodRouterUri.FLUTTER_PAGE_PREFIX + "zhidao/page/course/category";
  public static final String LEARN_HISTORY_PAGE = SCHEME_TAG + MethodRouterUri.FLUTTER_PAGE_PREFIX + "zhidao/page/learninghistories";
  public static final String COLLECTION_PAGE = SCHEME_TAG + MethodRouterUri.FLUTTER_PAGE_PREFIX + "zhidao/page/collectioncourses";
  public static final String PURCHASE_PAGE = SCHEME_TAG + MethodRouterUri.FLUTTER_PAGE_PREFIX + "zhidao/page/pruchasedcourses";
  public static final String ABOUT_US_PAGE = SCHEME_TAG + MethodRouterUri.FLUTTER_PAGE_PREFIX + "zhidao/page/aboutus";
  public static final String ACCOUNT_SET_PAGE = SCHEME_TAG + MethodRouterUri.FLUTTER_PAGE_PREFIX + "zhidao/page/accountset";
  public static final String GROWTH_CENTER_PAGE = SCHEME_TAG + MethodRouterUri.FLUTTER_PAGE_PREFIX + "zhidao/page/growth/center";

  public static final String CITY_SELECT_PAGE = SCHEME_TAG + MethodRouterUri.FLUTTER_PAGE_PREFIX + "zhidao/page/city/select";
  /**
   * Built from the fragment prefix, unlike the page constants around it.
   */
  public static final String COUPONS_WIDGET = SCHEME_TAG + MethodRouterUri.FLUTTER_FRAGMENT_PREFIX + "zhidao/widget/growth/coupons";

  /**
   * Built from the transparent prefix, so it differs from a page URI only in the container part.
   */
  public static final String SIGN_DIALOG = SCHEME_TAG + FLUTTER_TRANSPARENT_PAGE_PREFIX+"zhidao/page/growth/sign";


  public static final String GET_USER_INFO = SCHEME_TAG + "app/info/getUserInfo";
  public static final String GET_NEW_VERSION = SCHEME_TAG + "app/info/version/get";
  public static final String GET_LOGIN_STATUS = SCHEME_TAG + "app/info/getLoginStatus";
  public static final String GET_CACHE_SIZE = SCHEME_TAG + "app/info/cache/size";
  public static final String UPDATE_USER_AVATAR = SCHEME_TAG + "app/info/update/user/avatar";
  public static final String UPDATE_USER_NICKNAME = SCHEME_TAG + "app/info/update/user/nickname";
  /**
   * The path here is "app/account/info/binding", and the isLjBinding handler is registered under
   * this constant.
   */
  public static final String IS_LJ_BINDING = SCHEME_TAG + "app/account/info/binding";
  public static final String IS_TEST_ENVIRONMENT = SCHEME_TAG + "app/info/istest";
  public static final String IS_DEBUG_ENVIRONMENT = SCHEME_TAG + "app/info/isdebug";
  /**
   * This is the only function URI under "system/" rather than "app/".
   */
  public static final String IS_NET_ENABLE = SCHEME_TAG + "system/info/net/enable";
  public static final String CLEAR_CACHE = SCHEME_TAG + "app/info/cache/clear";
  public static final String JUMP_CUSTOMER_SERVICE = SCHEME_TAG + "app/jump/customer/service";
  public static final String APP_LOGOUT = SCHEME_TAG + "app/info/logout";
  public static final String FIND_NEW_VERSION = SCHEME_TAG + "app/info/update/version";
  public static final String GET_AROUTE_KE_BASE_URL = SCHEME_TAG + "app/getaroutebaseurl";
  public static final String GET_VERSION_INFO = SCHEME_TAG + "app/info/getVersionInfo";
  public static final String GET_LOCATION = SCHEME_TAG + "app/info/getLocation";
  public static final String GET_SELECTED_CITY = SCHEME_TAG + "app/info/getSelectedCity";
  public static final String OPEN_SETTING_PAGE = SCHEME_TAG + "app/open/setting/page";

  public static final String GET_AI_TRAINING_BASE_URL = SCHEME_TAG + "app/get/ai/training/base/url";
  public static final String GET_HTTPCLIENT_INSTANCE = SCHEME_TAG + "app/getHttpClient";
  public static final String GET_RETROFIT_INSTANCE = SCHEME_TAG + "app/getNetRetrofit";
  public static final String GET_AI_TRAINING_CLIENT = SCHEME_TAG + "app/getAIClient";

  /**
   * The comment pages use the standard container, while the note pages below use the prirevio one.
   */
  public static final String ALL_COMMENTS = SCHEME_TAG + FLUTTER_PAGE_PREFIX + "zhidao/page/allcommentspage";
  public static final String ALL_REPLIES = SCHEME_TAG + FLUTTER_PAGE_PREFIX + "zhidao/page/replycommentpage";
  /**
   * Adds "/two" to ALL_REPLIES' path, which makes it a separate route string.
   */
  public static final String ALL_REPLIES_V2 = SCHEME_TAG + FLUTTER_PAGE_PREFIX + "zhidao/page/replycommentpage/two";

  /**
   * These community pages use the prirevio container prefix instead of FLUTTER_PAGE_PREFIX.
   */
  public static final String LEARN_COMMUNITY_ALL_NOTES = SCHEME_TAG + FLUTTER_PRIREVIO_PAGE_PREFIX + "zhidao/page/allnotespage";
  public static final String LEARN_COMMUNITY_REPLY_NOTE_PAGE = SCHEME_TAG + FLUTTER_PRIREVIO_PAGE_PREFIX + "zhidao/page/replynotepage";
  /**
   * Adds "/two" to the reply-note path, mirroring ALL_REPLIES_V2 but in the prirevio container.
   */
  public static final String LEARN_COMMUNITY_REPLY_NOTE_PAGE_V2 = SCHEME_TAG + FLUTTER_PRIREVIO_PAGE_PREFIX + "zhidao/page/replynotepage/two";
  public static final String LEARN_COMMUNITY_USER_NOTE_PAGE = SCHEME_TAG + FLUTTER_PRIREVIO_PAGE_PREFIX + "zhidao/page/learn/community/note";

  /**
   * Both AI training pages sit under "zhidao/page/shell/training/" in the standard container.
   */
  public static final String AI_TRAINING_HOME_PAGE = SCHEME_TAG + FLUTTER_PAGE_PREFIX + "zhidao/page/shell/training/home/page";
  public static final String AI_TRAINING_RECORD_PAGE = SCHEME_TAG + FLUTTER_PAGE_PREFIX + "zhidao/page/shell/training/record/page";

  public static final String FIGHTING_MISTAKE_PAGE = SCHEME_TAG + FLUTTER_PAGE_PREFIX + "zhidao/page/fighting/mistakes";
}
