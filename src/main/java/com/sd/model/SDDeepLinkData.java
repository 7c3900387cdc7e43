package com.sd.model;

import p4.FieldSpec;

/**
 * Deep link payload with passthrough text and a deferred flag.
 */
public class SDDeepLinkData extends SDModelBase {
    @FieldSpec(name = "mDeeplink")
    public String mDeeplink;
    @FieldSpec(name = "mPassthrough")
    public String mPassthrough;
    @FieldSpec(name = "mIsDeferred")
    public boolean mIsDeferred;
}
