package app.splashweb;

/**
 * The splash page's states; the name is reported with each splash event.
 */
public enum SplashState {
    Default,
    Loading,
    LoadFailed,
    LoadSuccess,
    Show,
    AutoShow,
    Close,
    Click
}
