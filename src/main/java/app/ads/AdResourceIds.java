package app.ads;

/**
 * Non-final statics are read at runtime rather than inlined as constants, so these view ids can be
 * reassigned.
 */
public abstract class AdResourceIds
{
    public static int layoutBannerRoot = R.id.layout_banner_root;

    public static int bottomContainer = R.id.bottom_container;

    public static int btnReward = R.id.btnReward;

    public static int nativeBannerLayout = R.id.native_banner_layout;
    public static int adNotificationView = R.id.ad_notification_view;
    public static int mediumTemplateView = R.id.medium_template_view;
    public static int templateView = R.id.template_view;

    public static int nativeBannerView = R.id.native_banner_view;
}
