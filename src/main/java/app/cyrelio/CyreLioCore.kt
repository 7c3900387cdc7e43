/*
 * Holds the SDK's shared property maps and the device id (dtId) in one lazily created singleton,
 * and drives startup, session events and id lookup. initialize runs the steps in a fixed order: it
 * loads the preset key list, bootstraps, restores the stored identity, configures, requests the
 * dtId, prepares a looper and registers a network listener. Most map writes and id checks are
 * posted to MainQueue, so they run in post order. dtId callbacks are delivered on the main looper.
 * They fire right away when a dtId is already known, and otherwise wait in pendingCallbacks until
 * one is stored or built.
 */
package app.cyrelio

import analytics.AnalyticsClient
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import callback.DtIdCallback
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import config.SdkConfig
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import queue.MainQueue
import queue.QueueManager
import report.Action
import report.ErrorReporter
import report.Tracker
import util.AndroidIds
import util.Encryptor
import util.Logger
import util.NetworkMonitor
import util.Scheduler
import util.SdkInitializer
import util.SessionIds
import util.StartupGate

/**
 * Facade tổng hợp các chức năng SDK.
 */
internal class CyreLioCore {

    /**
     * Null until initialize creates it; every use goes through a safe call, so work done before
     * then skips the client.
     */
    private var analyticsClient: AnalyticsClient? = null
    /**
     * Set from the advertising info in initDeviceIds; while true, setGaid ignores its input.
     */
    private var limitAdTracking = false
    /**
     * elapsedRealtime milliseconds of the current foreground start; 0 means no session is open.
     */
    private var sessionStartTime = 0L
    /**
     * elapsedRealtime of the last session end; 0 means none yet, so no background duration is
     * reported.
     */
    private var sessionEndTime = 0L

    var commonProperties: MutableMap<String, Any> = LinkedHashMap()
    var userProperties: MutableMap<String, Any> = LinkedHashMap()
    var presetProperties: MutableMap<String, Any> = LinkedHashMap()
    /**
     * Names from the DTDisPresetProperties resource array; a name listed here suppresses the
     * matching property or user_set_once event below.
     */
    val presetKeys = ArrayList<String>()
    /**
     * Callbacks waiting for a dtId, drained by notifyPendingDtIds.
     */
    private val pendingCallbacks = ConcurrentLinkedQueue<DtIdCallback?>()

    /**
     * One try covers every step, so an exception in one step skips all later steps (for example
     * the network listener) and is only logged.
     */
    suspend fun initialize(context: Context, config: SdkConfig) {
        try {
            analyticsClient = AnalyticsClient.create(context)
            loadPresetKeys(context)

            // Bootstrap SDK
            SdkInitializer.prepare(context)
            // The steps below run only after this call returns.
            StartupGate.await()

            // The preset keys are loaded first so that identity loading sees them before the dtId
            // is requested.
            flushCache(context)
            configureSdk(context, config)
            requestDtId(context)
            prepareLooper()
            registerNetworkListener(context)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private suspend fun flushCache(context: Context) {
        SdkInitializer.loadIdentity(
            context,
            analyticsClient,
            commonProperties,
            presetKeys,
        )
    }

    private fun requestDtId(context: Context) {
        // Báo bắt đầu lấy dtId
        Tracker.noErrorGetDtId(Action.GETDTIDBEGIN, System.currentTimeMillis())
        // Post vào main queue
        MainQueue.getInstance().post {
            // Dùng dtId đã lưu nếu có
            val source = runBlocking { analyticsClient?.getDtIdProvider()?.source?.fetch() }
            var fromStorage = false
            if (!source.isNullOrEmpty()) {
                fromStorage = true
                updateDtId(source)
                notifyPendingDtIds(source)
            }
            // Runs whether or not a stored dtId was found; fromStorage stops it from building a
            // replacement.
            initDeviceIds(context, fromStorage)
        }
    }

    private fun configureSdk(context: Context, config: SdkConfig) {
        SdkInitializer.configure(
            context,
            userProperties,
            presetProperties,
            presetKeys,
        )
    }

    private fun prepareLooper() {
        // prepare throws if the thread already has a looper, hence the check.
        if (Looper.myLooper() == null) Looper.prepare()
        Scheduler.pump(0L)
    }

    /**
     * The check runs on MainQueue, after any earlier posted updateDtId write. A known dtId is
     * handed back on the main looper with an END report; otherwise the callback is queued.
     */
    fun getDtIdAsync(callBack: DtIdCallback) {
        // Báo bắt đầu lấy dtId
        Tracker.noErrorGetDtId(Action.GETDTIDBEGIN, System.currentTimeMillis())
        MainQueue.getInstance().post {
            if (dtId.length > 0) {
                Handler(Looper.getMainLooper()).post {
                    Tracker.noErrorGetDtId(Action.GETDTIDEND, System.currentTimeMillis())
                    callBack.onDtId(dtId)
                }
            } else {
                // Thêm vào bộ nhớ, callback sau khi lấy được dtId
                pendingCallbacks.add(callBack)
            }
        }
    }

    val dtId: String
        get() {
            // Reads from a copy of the map; a missing or empty value yields "".
            val tmp = commonProperties.toMap()["#dt_id"] as String?
            return if (!tmp.isNullOrEmpty()) tmp else ""
        }

    fun onSessionChanged(
        bForeground: Boolean,
        isResumeFromBackground: Boolean,
        strAppLinkedUrl: String,
    ) {
        // Captured before posting, so queue delay does not shift the event time.
        val timestamp = SystemClock.elapsedRealtime()
        MainQueue.getInstance().post {
            if (!presetKeys.contains("#is_foreground")) {
                userProperties["#is_foreground"] = bForeground
            }
            if (bForeground) {
                sessionStartTime = timestamp

                // A fresh id for each foreground start; it is removed only after a successful
                // #session_end.
                val sessionId = SessionIds.generate()
                userProperties["#session_id"] = sessionId
                analyticsClient?.getSessionProvider()?.observe { isNewSession ->
                    MainQueue.getInstance().post {
                        // Inverted provider flag: observe reporting false marks this start as the
                        // first time.
                        val isFirstTime = !isNewSession
                        val startAttr = JSONObject().apply {
                            put("#is_first_time", isFirstTime)
                            put("#resume_from_background", isResumeFromBackground)
                            // An empty string or "{}" means there is no start reason.
                            if (strAppLinkedUrl != "" && strAppLinkedUrl != "{}") {
                                put("#start_reason", strAppLinkedUrl)
                            }
                            // Background gap is start minus last end; for example, end 50000 and
                            // start 62000 give 12000 ms.
                            if (isResumeFromBackground && sessionEndTime != 0L) {
                                put(
                                    "#background_duration",
                                    sessionStartTime - sessionEndTime,
                                )
                            }
                        }
                        EventTracker.getInstance().track("#session_start", timestamp, startAttr) { errCode, _ ->
                            if (errCode == 0 && isFirstTime) {
                                // The started flag is set only when a first-time start was tracked
                                // with errCode 0.
                                AnalyticsClient.getInstance()?.setSessionStarted(true)
                            }
                        }
                    }
                }
            } else {
                val property = JSONObject()
                // Duration is added only while a start is recorded; the reset means a repeated
                // background call sends #session_end with no duration.
                if (sessionStartTime != 0L) {
                    // The end time uses a fresh clock read, not the captured timestamp.
                    sessionEndTime = SystemClock.elapsedRealtime()
                    property.put(
                        "#session_duration",
                        sessionEndTime - sessionStartTime,
                    )
                    sessionStartTime = 0L
                }
                EventTracker.getInstance().track("#session_end", timestamp, property) { errCode, _ ->
                    if (errCode == 0) {
                        removeUserProperty("#session_id")
                    }
                }
            }
        }
    }

    /**
     * Empty ids are ignored. The id becomes a common property and a user_set_once event, each
     * unless a preset key disables it.
     */
    internal fun setAndroidId(androidId: String) {
        if (androidId.isNotEmpty()) {
            val now = SystemClock.elapsedRealtime()
            if (!presetKeys.contains("#android_id")) {
                commonProperties["#android_id"] = androidId
            }
            if (!presetKeys.contains("#active_android_id")) {
                EventTracker.getInstance().trackUserSet(
                    "#user_set_once",
                    now,
                    JSONObject().apply { put("#active_android_id", androidId) },
                )
            }
        }
    }

    fun setGaid(gaid: String) {
        // Skipped entirely when ad tracking is limited, so no GAID is stored or sent.
        if (gaid.isNotEmpty() && !limitAdTracking) {
            val now = SystemClock.elapsedRealtime()
            if (!presetKeys.contains("#gaid")) {
                commonProperties["#gaid"] = gaid
            }
            if (!presetKeys.contains("#active_gaid")) {
                EventTracker.getInstance().trackUserSet(
                    "#user_set_once",
                    now,
                    JSONObject().apply { put("#active_gaid", gaid) },
                )
            }
        }
    }

    private fun notifyPendingDtIds(dtId: String) {
        // Reported once per call, however many callbacks are waiting.
        Tracker.noErrorGetDtId(Action.GETDTIDEND, System.currentTimeMillis())
        // Drained after updateDtId's write on MainQueue, where getDtIdAsync checks, so a callback
        // either sees the dtId there or is queued before this drain. Callbacks always run on the
        // main looper, each taken off the queue as it is called.
        MainQueue.getInstance().post {
            Handler(Looper.getMainLooper()).post {
                while (true) {
                    val callback = pendingCallbacks.poll() ?: break
                    callback.onDtId(dtId)
                }
            }
        }
    }

    /**
     * Chooses GAID or Android ID as the device id. When no stored dtId exists, it builds one from
     * that id and releases the waiting callbacks.
     */
    fun initDeviceIds(context: Context, hasCachedDtId: Boolean) {
        var id = ""
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            val gaid = adInfo.id ?: ""
            // Updated only when the info read succeeds; on failure the previous value stays.
            limitAdTracking = adInfo.isLimitAdTrackingEnabled
            id = gaid
        } catch (e: Exception) {
            // Không lấy được GAID, bên dưới sẽ dùng AndroidID
        }
        try {
            // Falls back to Android ID when no GAID was read, tracking is limited, or the GAID
            // equals the literal below.
            if (id.isEmpty() || limitAdTracking ||
                "00000000-0000-0000-0000-000000000000" == id
            ) {
                // 当 GAID 未获取到时去获取 AndroidID
                QueueManager.getInstance()?.attachContext(context)
                id = AndroidIds.getAndroidId(context)
                setAndroidId(id)
            } else {
                // 目前GAID可用
                setGaid(id)
            }
            if (!hasCachedDtId) {
                // If building fails, waiting callbacks still receive an empty string.
                notifyPendingDtIds(buildDtId(id))
            }
        } catch (e: Exception) {
            // Failures here are reported with code 1003.
            ErrorReporter.getInstance().report(1003, e.message, "throw exception when sdk init ")
        }
    }

    /**
     * Joins id and appId with "+" (id "abc", appId "A1" gives "abc+A1"), encrypts the result and
     * stores it through updateDtId. An empty id, or failure code 1004, returns "" and stores
     * nothing.
     */
    private fun buildDtId(id: String): String {
        try {
            if (id.isEmpty()) return ""
            val strAppId = SdkConfig.getInstance().appId
            val tmp = "$id+$strAppId"
            val uuid = Encryptor.getInstance().encrypt(tmp)
            updateDtId(uuid)
            return uuid
        } catch (e: Exception) {
            ErrorReporter.getInstance().report(1004, e.message, "throw exception when sdk init ")
        }
        return ""
    }

    fun addAppsflyerUserPropertiesGlobal(jsonObject: JSONObject, typeKye: String, versionKey: String) {
        // Each value is copied under its #active_ key only when present and non-empty.
        val sdkType = userProperties.toMap()["#sdk_type"]?.toString()
        if (sdkType != null && sdkType.isNotEmpty()) {
            jsonObject.put("#active_sdk_type", sdkType)
        }
        val sdkVer = userProperties.toMap()["#sdk_version_name"]?.toString()
        if (sdkVer != null && sdkVer.isNotEmpty()) {
            jsonObject.put("#active_sdk_version_name", sdkVer)
        }
    }

    /**
     * Cập nhật giá trị dtId mới.
     */
    internal fun updateDtId(newValues: String) {
        // Bỏ qua nếu newValues rỗng
        if (newValues.isEmpty()) return
        // Post vào main queue
        MainQueue.getInstance().post {
            // The client and the map are both updated in the same queued task.
            analyticsClient?.setDtId(newValues)
            commonProperties["#dt_id"] = newValues
        }
    }

    /**
     * Cập nhật network_type
     *
     * @param networkType 当前网络类型
     */
    fun updateNetworkType(networkType: NetworkMonitor.NetworkType) {
        val type = NetworkMonitor.typeName(networkType)
        userProperties["#network_type"] = type
    }

    /**
     * Đăng ký lắng nghe thay đổi network.
     */
    fun registerNetworkListener(context: Context) {
        NetworkMonitor.getInstance(context.applicationContext as Application)
            .register(object : NetworkMonitor.Listener {

                // Each change records the new type and restarts the session timer when one exists.
                override fun onChanged(type: NetworkMonitor.NetworkType) {
                    Logger.info("onNetConnChanged", type)
                    updateNetworkType(type)
                    val sessionTimer = SessionTimer.getInstance()
                    sessionTimer?.restart()
                }

                override fun onDisconnected() {
                    // Disconnection is recorded as NETWORK_NO.
                    updateNetworkType(NetworkMonitor.NetworkType.NETWORK_NO)
                }
            })
    }

    private fun removeUserProperty(key: String) {
        if (userProperties.containsKey(key)) userProperties.remove(key)
    }

    private fun loadPresetKeys(context: Context) {
        // Nạp danh sách preset property bị tắt từ resource, chỉ nạp một lần
        synchronized(presetKeys) {
            if (presetKeys.isEmpty()) {
                try {
                    val resources = context.resources
                    val presetId = resources.getIdentifier(
                        "DTDisPresetProperties",
                        "array",
                        context.packageName,
                    )
                    presetKeys.addAll(listOf(*resources.getStringArray(presetId)))
                } catch (e: NoClassDefFoundError) {
                    Logger.warn("CyreLio", e.toString())
                } catch (e: Exception) {
                    Logger.warn("CyreLio", e.toString())
                }
            }
        }
    }

    companion object {

        /**
         * SYNCHRONIZED lazy initialisation creates one instance even under concurrent first calls.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CyreLioCore() }

        fun getInstance(): CyreLioCore = instance.value
    }
}
