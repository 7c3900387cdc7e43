/*
 * Routes analytics calls from connector clients to one shared measurement SDK handle. Each public
 * method first runs the origin, event, property or parameter through static checks on a_2 and
 * forwards to the SDK only when they pass; otherwise it returns quietly or returns null.
 * getInstance builds the single instance under a class lock on first use, and registerListener
 * keeps at most one connector object per origin in a concurrent map.
 */
package analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzdy;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import events.Subscriber;

public class AnalyticsConnectorImpl
    implements AnalyticsConnector {

    /**
     * Volatile, so a thread that sees it non-null outside the lock also sees the fully built
     * instance.
     */
    private static volatile AnalyticsConnector instance;

    private final AppMeasurementSdk sdk;
    /**
     * Keyed by origin string, holding the object built in registerListener; hasConnector reads it
     * to refuse a second registration.
     */
    final Map connectors;

    private AnalyticsConnectorImpl(AppMeasurementSdk sdk)
    {
        Preconditions.checkNotNull(sdk);
        this.sdk = sdk;
        connectors = new ConcurrentHashMap();
    }

    /**
     * Only the first call that reaches the inner check builds the instance. Later calls still
     * null-check their arguments but otherwise ignore them and return the same object.
     */
    public static AnalyticsConnector getInstance(FirebaseApp firebaseapp, Context context, Subscriber subscriber)
    {
        Preconditions.checkNotNull(firebaseapp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        if(instance == null)
        {
            synchronized(AnalyticsConnectorImpl.class)
            {
                // Checked again under the lock so two threads racing past the outer check build
                // only one instance.
                if(instance == null)
                {
                    Bundle bundle = new Bundle(1);

                    // The bundle gets its single key only when firebaseapp.v() is true; otherwise
                    // an empty bundle goes to the SDK setup below.
                    if (firebaseapp.v()) {
                        subscriber.subscribe(com.google.firebase.DataCollectionDefaultChange.class, Runnable::run, event -> {
                            throw null;
                        });
                        bundle.putBoolean(
                                "dataCollectionDefaultEnabled",
                                firebaseapp.u());
                    }

                    instance = new AnalyticsConnectorImpl(
                            zzdy.zza(context, null, null, null, bundle).zzb());
                }
            }
        }
        return instance;
    }

    /**
     * An empty key returns false before the map is read; a null key throws at isEmpty.
     */
    private final boolean hasConnector(String actionKey)
    {
        return !actionKey.isEmpty() && connectors.containsKey(actionKey) && connectors.get(actionKey) != null;
    }

    @Override
    public void logEvent(String origin, String name, Bundle bundle)
    {
        Bundle bundle1 = bundle;
        // A null bundle becomes an empty one, so the checks and the SDK never receive null
        // parameters.
        if(bundle == null)
            bundle1 = new Bundle();
        // The event reaches sdk.logEvent only if j, e and g all return true, in that order; d runs
        // on the same bundle just before forwarding.
        if(!com.google.firebase.analytics.connector.internal.a_2.j(origin))
            return;
        if(!com.google.firebase.analytics.connector.internal.a_2.e(name, bundle1))
            return;
        if(!com.google.firebase.analytics.connector.internal.a_2.g(origin, name, bundle1))
        {
            return;
        } else
        {
            com.google.firebase.analytics.connector.internal.a_2.d(origin, name, bundle1);
            sdk.logEvent(origin, name, bundle1);
            return;
        }
    }

    @Override
    public int getMaxUserProperties(String origin)
    {
        return sdk.getMaxUserProperties(origin);
    }

    @Override
    public AnalyticsConnector.AnalyticsConnectorHandle registerListener(String origin, AnalyticsConnector.AnalyticsConnectorListener listener)
    {
        // listener must be non-null; the origin check below runs after this.
        Preconditions.checkNotNull(listener);
        if(!com.google.firebase.analytics.connector.internal.a_2.j(origin))
            return null;
        // One listener per origin: a second registration returns null and leaves the first
        // connector in place.
        if(hasConnector(origin))
            return null;

        Object connector = null;

        // Only the origins "fiam" and "clx" build a connector; any other valid origin stores
        // nothing and returns null.
        if("fiam".equals(origin))
            connector = new com.google.firebase.analytics.connector.internal.d_2(sdk, listener);
        else
        if("clx".equals(origin))
            connector = new com.google.firebase.analytics.connector.internal.f_2(sdk, listener);
        if(connector != null)
        {
            connectors.put(origin, connector);
            // The returned handle is an empty anonymous implementation that holds no reference to
            // the origin or connector.
            return new AnalyticsConnector.AnalyticsConnectorHandle() {

            };
        } else
        {
            return null;
        }
    }

    @Override
    public void setUserProperty(String origin, String name, Object value)
    {
        if(!com.google.firebase.analytics.connector.internal.a_2.j(origin))
            return;
        // value is passed through unchanged, including null, once both j and f accept the origin
        // and name.
        if(!com.google.firebase.analytics.connector.internal.a_2.f(origin, name))
        {
            return;
        } else
        {
            sdk.setUserProperty(origin, name, value);
            return;
        }
    }

    @Override
    public void setConditionalUserProperty(AnalyticsConnector.ConditionalUserProperty property)
    {
        if(!com.google.firebase.analytics.connector.internal.a_2.h(property))
            return;
        else
            sdk.setConditionalUserProperty(com.google.firebase.analytics.connector.internal.a_2.a(property));
    }

    @Override
    public void clearConditionalUserProperty(String userPropertyName, String clearEventName, Bundle clearEventParams)
    {
        // With a null clearEventName the check is skipped and the call goes straight to the SDK;
        // otherwise e must accept the name and its params.
        if(clearEventName != null && !com.google.firebase.analytics.connector.internal.a_2.e(clearEventName, clearEventParams))
        {
            return;
        } else
        {
            sdk.clearConditionalUserProperty(userPropertyName, clearEventName, clearEventParams);
            return;
        }
    }

    @Override
    public Map getUserProperties(boolean includeInternal)
    {
        // Both string arguments are passed as null; only includeInternal comes from the caller.
        return sdk.getUserProperties(null, null, includeInternal);
    }

    @Override
    public List getConditionalUserProperties(String userPropertyName, String clearEventName)
    {
        // Each SDK bundle is converted by a_2.c in the order returned; no results give an empty
        // list, never null.
        List list = new ArrayList();
        for(Bundle bundle : sdk.getConditionalUserProperties(userPropertyName, clearEventName))
            list.add(com.google.firebase.analytics.connector.internal.a_2.c(bundle));
        return list;
    }
}
