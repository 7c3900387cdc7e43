/*
 * Each constant keys its own listener list in ChannelDispatcher, so events reach only that
 * channel's listeners.
 */
package channel;

/**
 * The channels of the event bus.
 */
public enum AnalyticsChannel {
    AppLuck,
    BytePlusEvent,
    CocosActivity,
    CyreLio,
    ExitGame,
    Facebook_Login,
    FirebaseEvent,
    GameAnalytics,
    GooglePlayCore,
    GPGames,
    LocalNotification,
    SDFBCrashlytics,
    ShuShuEvent,
    StarFavorSplash,
    TalkingData
}
