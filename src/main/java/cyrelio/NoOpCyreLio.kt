/*
 * Overrides each API method with an empty body, so calls on this object are accepted and do
 * nothing. Initialization behavior comes unchanged from CyreLioInitializer.
 */
package cyrelio

import listener.OnDataTowerIdListener
import org.json.JSONObject

internal class NoOpCyreLio : CyreLioInitializer() {

    /**
     * Drops the event whatever its name, isH5 flag or properties, null included.
     */
    override fun trackEvent(name: String?, isH5: Boolean, properties: Map<String, Any?>?) {
    }

    override fun trackEventWithJson(name: String?, isH5: Boolean, properties: JSONObject?) {
    }

    override fun setPropertiesGetter(propertiesGetter: () -> JSONObject) {
    }

    override fun setOnCyreLioIDListener(onCyreLioIDListener: OnDataTowerIdListener) {
    }

    override fun setUserProperties(userProperties: JSONObject?) {
    }

    override fun setUserId(eventName: String) {
    }

    override fun setSuperProperties(superProperties: JSONObject?) {
    }

    override fun setDynamicSuperProperties(dynamicSuperProperties: JSONObject?) {
    }

    override fun clearEvent(eventName: String) {
    }

    override fun trackEventProperties(eventName: String, properties: JSONObject) {
    }

    override fun trackSimpleEvent(eventName: String) {
    }
}
