/*
 * Holds the server addresses as constants, each built from a base address plus a fixed path. The
 * base address comes from a system property, with a built-in default.
 */
package com.tv.cache.api;

/**
 * Has no instance state; every value below is fixed once the class initializes.
 */
public class ApiUrls {

    // The run may point the app at another server with -Dtv.baseUrl=http://host:port.
    private static String baseUrl = System.getProperty("tv.baseUrl", "http://203.0.113.10:8200");

    public static final String initUrl = baseUrl + "/init";

    public static final String channelInfoUrl = baseUrl + "/channel/getChannelInfo";

    public static final String authUrl = baseUrl + "/member/authUrl";

    public static final String memberQueryUrl = baseUrl + "/member/query";

    public static final String vipProductListUrl = baseUrl + "/vipProduct/list";

    public static final String orderUrl = baseUrl + "/order/url";

    public static final String orderQueryUrl = baseUrl + "/order/query";

    public static final String orderConfirmUrl = baseUrl + "/order/confirm";

    public static final String cmdConfirmUrl = baseUrl + "/cmd/confirm";

    public static final String userInfoUrl = baseUrl + "/member/getUserInfo";

    public static final String collectAddUrl = baseUrl + "/collect/add";

    public static final String collectCancelUrl = baseUrl + "/collect/cancel";

    public static final String collectListUrl = baseUrl + "/collect/list";

    public static final String selfBuiltAddUrl = baseUrl + "/selfBuilt/add";

    public static final String selfBuiltDelAllUrl = baseUrl + "/selfBuilt/delAll";

    /**
     * shareChannel posts here together with a share code, even though the path reads as a getter.
     */
    public static final String shareChannelUrl = baseUrl + "/selfBuilt/getShareChannel";

    public static final String shareCodeUrl = baseUrl + "/selfBuilt/getShareCode";

    public static final String selfBuiltListUrl = baseUrl + "/selfBuilt/list";

    public static final String categoryListUrl = baseUrl + "/category/list";

    public static final String appVersionCheckUrl = baseUrl + "/appVersion/check";

    public static final String blockItemUrl = baseUrl + "/blockItem/get";

    public static final String channelItemUrl = baseUrl + "/channelItem/getChannelItem";

    public static final String channelItemFindUrl = baseUrl + "/channelItem/find";

    public static final String channelForbidListUrl = baseUrl + "/channelForbid/list";
}
