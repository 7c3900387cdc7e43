/*
 * Pooled JSON model for a deep link, its passthrough string and whether the link was deferred.
 */
package com.sd.model;

import com.alibaba.fastjson2.annotation.JSONField;

public class SDDeepLinkData extends SDModelBase {
    @JSONField(name = "mDeeplink")
    public String mDeeplink;
    @JSONField(name = "mPassthrough")
    public String mPassthrough;
    @JSONField(name = "mIsDeferred")
    public boolean mIsDeferred;
}
