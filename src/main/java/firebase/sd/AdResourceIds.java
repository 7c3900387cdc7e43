package firebase.sd;

// Resource ids read through AppInfo.getResourceBoolean
public abstract class AdResourceIds {
    /**
     * Not final, so these ids can be reassigned at run time.
     */
    public static int remoteConfigListEnabled = 2131034120;
    public static int installationTokenEnabled = 2131034121;
}
