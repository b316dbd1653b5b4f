package com.tv.base.live;

/**
 * 直播事件名称
 */
public class LiveEvents {


    public static final String feedbackEvent = "live_feedback";

    public static final String startUpEvent = "live_start_up";

    public static final String defaultChannelEvent = "live_default_channel";

    public static final String downloadChannelFileEvent = "live_download_channel_file";

    public static final String playChannelEvent = "live_play_channel";

    public static final String playDurationEvent = "live_play_duration";

    public static final String menuChannelChangeEvent = "live_menu_channel_change";

    public static final String loginEvent = "live_login";

    public static final String loginQrCodeEvent = "live_login_qr_code";

    public static final String payQrCodeEvent = "live_pay_qr_code";

    public static final String payEvent = "live_pay";

    public static final String lifeEvent = "live_life";

    public static final String updateEvent = "live_update";

    public static final String downloadProgramFileEvent = "live_download_program_file";

}
