/*
 * Gathers Android view ids from the generated R class into static int fields that are not final,
 * so ad code reads banner containers, the reward button and each part of a native ad layout
 * (title, body, advertiser, icon, media, options, rating, call to action) through these names, and
 * a caller may reassign them at runtime.
 */
package app.ads;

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
    public static int titleId = R.id.native_title;
    public static int bodyId = R.id.native_body;
    public static int advertiserId = R.id.native_advertiser;
    public static int iconId = R.id.native_icon;
    public static int mediaId = R.id.native_media;
    public static int optionsId = R.id.native_options;
    public static int starRatingId = R.id.native_star_rating;
    public static int callToActionId = R.id.native_call_to_action;
}
