/*
 * Runs one-time SDK startup. initIfNeeded gates entry with two atomic flags. initSuspend then
 * records the first-open time, loads config and logger settings, opens the repository, starts a
 * session and initializes the core, in that order. Success sets the shared initialized flag and
 * sets up storage. Any exception clears both flags and reports error 1002, so a later call can
 * retry. init separately registers lifecycle callbacks, which onForeground notifies only from the
 * main process.
 */
package cyrelio

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import config.DataTowerConfig
import app.cyrelio.CyreLioCore
import core.LifecycleCallbacks
import core.SessionManager
import core.StorageManager
import report.ErrorReporter
import repository.DataRepository
import utils.LogUtils
import utils.ProcessUtils
import utils.ValueDelegate
import java.util.concurrent.atomic.AtomicBoolean

internal abstract class CyreLioInitializer : CyreLioApi {
    /**
     * Per-instance guard: initIfNeeded sets it, and success or failure clears it, so overlapping
     * initIfNeeded calls start at most one initSuspend.
     */
    val initializing = AtomicBoolean(false)
    private var sdkConfig: DataRepository? = null
    private var lifecycleCallbacks: LifecycleCallbacks? = null
    var cyreLioConfig: DataTowerConfig? = null

    var firstOpenTime: Long? by ValueDelegate()

    // Starts initialization only when it is neither done nor already running
    suspend fun initIfNeeded(context: Context) {
        // compareAndSet claims the run atomically; a second caller during initialization gets
        // false and returns at once without waiting for the first to finish.
        if (!initialized.get() && initializing.compareAndSet(false, true)) {
            initSuspend(context)
        }
    }

    protected fun loadMetaData(context: Context) {
        cyreLioConfig = DataTowerConfig.getInstance()

        // If the package lookup fails, it is reported as error 1001 and the logger is still
        // configured from the config instance.
        val applicationInfo = try {
            val packageName = context.packageName
            context.applicationContext.packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
        } catch (e: PackageManager.NameNotFoundException) {
            ErrorReporter.getInstance().report(1001, e.message, "can not get config ", 1)
            LogUtils.printException(e)
            null
        }
        val metaData = applicationInfo?.metaData ?: Bundle()
        cyreLioConfig?.let {
            configureLogger(it.logEnable, it.logLevel)
        }
    }

    private fun configureLogger(sdkLogEnable: Boolean, sdkLogLevel: Int) {
        with(LogUtils.getConfig()) {
            setEnable(sdkLogEnable)
            setTag("CyreLio")
            setPrintStackTrace(sdkLogEnable)
            setLogLevel(sdkLogLevel)
        }
    }

    companion object {
        /**
         * Lives in the companion, so every instance of every subclass shares it.
         */
        @JvmField
        var initialized = AtomicBoolean(false)
    }

    protected suspend fun initConfig(context: Context) {
        CyreLioCore.getInstance().initSdk(context, cyreLioConfig)
    }

    protected fun initRepository(context: Context) {
        sdkConfig = DataRepository.getInstance(context)
    }

    suspend fun initSuspend(context: Context) {
        try {
            recordFirstOpenTime()
            loadMetaData(context)
            initRepository(context)
            startSession()
            initConfig(context)
            onInitSucceeded(context)
        } catch (e: Exception) {
            // Steps after the one that threw do not run, so the state may be left partly set up.
            onInitFailed(e.message)
        }
    }

    fun init(context: Context) {
        registerActivityCallbacks(context)
    }

    protected fun onInitSucceeded(context: Context) {
        // Setting initialized before clearing initializing means initIfNeeded never sees both
        // flags false in between.
        initialized.set(true)
        initializing.set(false)
        initStorage(context)
        LogUtils.log("CyreLio", "init succeed")
    }

    private fun registerActivityCallbacks(context: Context) {
        // Guards against registering the same callbacks twice when init is called again.
        if (lifecycleCallbacks != null) {
            return
        }
        lifecycleCallbacks = LifecycleCallbacks().apply {
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
        }
    }

    private fun initStorage(context: Context) {
        StorageManager.getInstance().init(context)
    }

    fun onForeground(context: Context) {
        context.takeIf {
            ProcessUtils.isMainProcess(it)
        }?.let {
            lifecycleCallbacks?.onAppForeground()
        }
    }

    protected fun recordFirstOpenTime() {
        // elapsedRealtime counts from device boot, not wall-clock time.
        firstOpenTime = SystemClock.elapsedRealtime()
    }

    protected fun onInitFailed(errorMessage: String?) {
        initializing.set(false)
        initialized.set(false)
        ErrorReporter.getInstance().report(1002, errorMessage, "throw exception when sdk init ", 1)
        LogUtils.log("CyreLio", "init Failed: $errorMessage")
    }

    fun startSession() {
        SessionManager.getInstance().start()
    }

    fun isInitialized(): Boolean {
        return initialized.get()
    }
}
