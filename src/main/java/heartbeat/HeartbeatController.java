/*
 * Records and reports Firebase heartbeats through a storage object that is resolved lazily.
 * flushHeartbeats stores the current time with the user agent on a background executor;
 * getHeartbeatsPayload reads every stored heartbeat, deletes them, and returns them as gzipped,
 * URL-safe Base64 JSON. getHeartbeatCode asks the storage whether a global heartbeat is due. Each
 * storage access runs inside synchronized(this), so records, reads and checks never interleave.
 * component registers the controller with the dependency container, which supplies the context,
 * persistence key, consumers, user agent and executor.
 */
package heartbeat;

import android.content.Context;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import annotations.BackgroundExecutor;

import components.ComponentResolver;
import components.ComponentSpec;
import components.DependencySpec;
import components.QualifiedKey;

import inject.ValueProvider;

import platforminfo.UserAgentSource;

public class HeartbeatController implements HeartbeatPayloadProvider, HeartbeatInfo {
    /**
     * Each method calls get on it; the private constructor makes it build storage from the context
     * and key.
     */
    private final ValueProvider storageProvider;
    /**
     * Only its size is read: an empty set makes flushHeartbeats record nothing.
     */
    private final Set heartbeatProducers;
    private final Executor executor;
    private final Context context;
    private final ValueProvider userAgentProvider;

    private HeartbeatController(final Context context, final String storageKey, final Set consumers, final ValueProvider userAgentProvider, final Executor executor) {
        // Storage creation is wrapped in a lambda, so no storage object exists until a method
        // first calls get.
        this(() -> createStorage(context, storageKey), consumers, executor, userAgentProvider, context);
    }

    /**
     * Declares every dependency the factory reads, so the container can supply them when the
     * controller is built.
     */
    public static ComponentSpec component() {
        final QualifiedKey backgroundExecutor = QualifiedKey.of(BackgroundExecutor.class, Executor.class);
        return ComponentSpec.builder(HeartbeatController.class, HeartbeatPayloadProvider.class, HeartbeatInfo.class)
                .add(DependencySpec.required(Context.class))
                .add(DependencySpec.required(com.google.firebase.FirebaseApp.class))
                .add(DependencySpec.setOf(HeartbeatConsumer.class))
                .add(DependencySpec.requiredProvider(UserAgentSource.class))
                .add(DependencySpec.requiredQualified(backgroundExecutor))
                .factory(container -> {
                    return create(backgroundExecutor, container);
                })
                .build();
    }

    private static HeartbeatController create(final QualifiedKey backgroundExecutor, final ComponentResolver container) {
        final Context context = (Context) container.get(Context.class);
        // The app's persistence key is the storage key, so each app keeps separate heartbeats.
        return new HeartbeatController(context, ((com.google.firebase.FirebaseApp)container.get(com.google.firebase.FirebaseApp.class)).getPersistenceKey(), container.getSet(HeartbeatConsumer.class), container.getProvider(UserAgentSource.class), (Executor)container.getQualified(backgroundExecutor));
    }

    private String buildHeartbeatsJson() throws IOException, JSONException {
        synchronized (this) {
            final HeartbeatStorage storage = (HeartbeatStorage) storageProvider.get();
            // All heartbeats are deleted right after reading, so each is reported in at most one
            // payload; an exception further on leaves storage already emptied.
            final List results = storage.getAllHeartbeats();
            storage.deleteAllHeartbeats();
            final JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < results.size(); ++i) {
                final HeartbeatResult result = (HeartbeatResult) results.get(i);
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("agent", result.getUserAgent());
                // Example: one entry becomes {"agent": user agent, "dates": [its used dates]}
                // inside the heartbeats array.
                jsonObject.put("dates", new JSONArray(result.getUsedDates()));
                jsonArray.put(jsonObject);
            }
            final JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("heartbeats", jsonArray);
            jsonObject2.put("version", "2");
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // 11 = URL_SAFE | NO_WRAP | NO_PADDING
            final Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11);
            try {
                // JSON bytes pass through gzip, then Base64, into the byte buffer.
                final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream);
                try {
                    gzipOutputStream.write(jsonObject2.toString().getBytes("UTF-8"));
                }
                catch (Throwable t) {
                    try {
                        gzipOutputStream.close();
                    }
                    catch (Throwable t2) {
                        t.addSuppressed(t2);
                    }
                    throw t;
                }
                // Closing gzip writes its trailer; the buffer is complete only after the Base64
                // stream closes too.
                gzipOutputStream.close();
            }
            catch (Throwable t3) {
                try {
                    base64OutputStream.close();
                }
                catch (Throwable t4) {
                    t3.addSuppressed(t4);
                }
                throw t3;
            }
            base64OutputStream.close();
            // Base64 output is ASCII, so reading the buffer as UTF-8 gives the encoded payload.
            return byteArrayOutputStream.toString("UTF-8");
        }
    }

    private static HeartbeatStorage createStorage(Context context, String storageKey) {
        return new HeartbeatStorage(context, storageKey);
    }

    @Override
    public HeartbeatInfo.HeartbeatType getHeartbeatCode(String heartbeatTag) {
        synchronized(this) {
            long currentTimeMillis = System.currentTimeMillis();

            HeartbeatStorage storage = (HeartbeatStorage) this.storageProvider.get();
            if (storage.shouldSendGlobalHeartbeat(currentTimeMillis)) {
                // Cleanup runs only when a global heartbeat is due, inside the same lock.
                storage.postHeartbeatCleanUp();
                return HeartbeatInfo.HeartbeatType.GLOBAL;
            }
        }
        return HeartbeatType.NONE;
    }

    @Override
    public Task<String> getHeartbeatsPayload() {
        // When UserManagerCompat.isUserUnlocked(context) is false, the payload is empty and storage is not touched.
        if (!UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.forResult("");
        }
        // Built on the background executor; the task fails if encoding throws.
        return Tasks.call(executor, () -> buildHeartbeatsJson());
    }

    /**
     * Returns Void so it can run as a Callable through Tasks.call.
     */
    private Void recordHeartbeat() {
        synchronized(this) {
            HeartbeatStorage storage = (HeartbeatStorage) this.storageProvider.get();
            long currentTimeMillis = System.currentTimeMillis();
            storage.storeHeartbeat(currentTimeMillis, ((UserAgentSource) userAgentProvider.get()).getUserAgent());
            return null;
        }
    }

    public Task<Void> flushHeartbeats() {
        // With no registered consumers nothing is recorded and a completed task is returned.
        if (heartbeatProducers.size() <= 0) {
            return Tasks.forResult(null);
        }
        // While the user is locked nothing is recorded.
        if (!UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(executor, () -> recordHeartbeat());
    }

    /**
     * Takes the storage provider directly, so any ValueProvider can supply the storage.
     */
    HeartbeatController(final ValueProvider storageProvider, final Set heartbeatProducers, final Executor executor, final ValueProvider userAgentProvider, final Context context) {
        this.storageProvider = storageProvider;
        this.heartbeatProducers = heartbeatProducers;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }
}
