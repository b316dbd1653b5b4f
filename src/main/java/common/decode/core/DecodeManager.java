/*
 * Resolves a DecodeRequest to a play URL by picking one of three static fetchers by the request's
 * type. decode moves the blocking fetch to the shared fixed executor, then posts exactly one
 * callback through the main executor. Callers therefore never get a result during the decode call
 * itself. The manager keeps no state of its own, so the single instance can serve several requests
 * at once.
 */
package common.decode.core;

import com.tv.base.app.AppExecutors;

import app.live.urls.MgtvPlayUrlFetcher;
import app.live.urls.MiguH5PlayUrlFetcher;
import app.stream.resolve.StreamUrlResolver;

/**
 * Turns a source of a decoded type into a play URL. The resolver runs on a worker thread and the
 * callback on the main thread. Type 1 is a "dsj://id" URL (gslb redirect), type 3 an MGTV channel
 * id and type 4 a Migu content id. A resolver that finds nothing answers onSuccess with an empty
 * URL; a type without a resolver answers onFailure.
 */
public class DecodeManager {

    public static final int TYPE_DSJ = 1;
    public static final int TYPE_MGTV = 3;
    public static final int TYPE_MIGU = 4;
    /**
     * Passed to onFailure for any type outside the three above, for example 2 or 5.
     */
    public static final int ERROR_UNKNOWN_TYPE = -1;

    public interface Callback {
        void onSuccess(DecodeRequest request, String playUrl);

        void onFailure(int code, String msg);
    }

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final DecodeManager instance = new DecodeManager();

    public static DecodeManager getInstance() {
        return instance;
    }

    public void decode(final DecodeRequest request, final Callback callback) {
        final AppExecutors executors = AppExecutors.getInstance();
        executors.getFixedExecutor().execute(() -> {
            // Final so the lambda posted to the main thread can capture it; each case either
            // assigns it or returns.
            final String playUrl;
            switch (request.type) {
                case TYPE_DSJ:
                    playUrl = StreamUrlResolver.resolveStreamUrl(request.url);
                    break;
                case TYPE_MGTV:
                    playUrl = MgtvPlayUrlFetcher.getPlayUrl(request.url);
                    break;
                case TYPE_MIGU:
                    playUrl = MiguH5PlayUrlFetcher.getH5PlayUrl(request.url);
                    break;
                // The failure is also posted to the main thread, so both callbacks always run
                // there; the return skips the success post.
                default:
                    executors.getMainExecutor().execute(() ->
                            callback.onFailure(ERROR_UNKNOWN_TYPE, "no resolver for type " + request.type));
                    return;
            }
            // Whatever the fetcher returned, an empty string included, is delivered as a success.
            executors.getMainExecutor().execute(() -> callback.onSuccess(request, playUrl));
        });
    }
}
