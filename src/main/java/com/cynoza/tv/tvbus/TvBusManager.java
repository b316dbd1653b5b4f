/*
 * A process-wide singleton that passes commands from the app to TVService and passes the service's
 * answers back to it. bindTvService must come first, because send keeps a message only while a
 * binding exists and drops it otherwise. Every outgoing message carries clientMessenger as its
 * replyTo, so the service's answers reach the main-thread handler, which rebroadcasts them through
 * the stored application context. Messages sent before the connection is up wait in pending and go
 * out right after INIT; unbinding discards them.
 */
package com.cynoza.tv.tvbus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tv.net.util.LogHelper;
import com.zalmemex.engine.TVService;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of TVService: binds it with a Messenger, sends it the codes 0x110..0x114 and turns its
 * replies 0x210..0x215 into the local broadcasts action_tvbus_* that TvBusController receives; the
 * play URL of a prepared stream goes on as the extra url_key.
 */
public class TvBusManager {

    /**
     * Only these codes are named here; callers pass any other code through sendCode or
     * sendCodeWithUrl.
     */
    private static final int CODE_INIT = 0x110;
    private static final int CODE_STOP = 0x112;
    private static final int CODE_KILL_SELF = 0x114;

    /**
     * SO_NAME_KEY carries the core library path in INIT, CODEC_URL_KEY carries the outgoing stream
     * address, and DECODE_URL_KEY carries the url in a reply, which is copied to URL_KEY for
     * receivers.
     */
    private static final String SO_NAME_KEY = "so_name_key";
    private static final String CODEC_URL_KEY = "codec_url_key";
    private static final String DECODE_URL_KEY = "decode_url_key";
    public static final String URL_KEY = "url_key";

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference whose
     * construction another thread has not yet seen.
     */
    private static volatile TvBusManager instance;

    /**
     * The application context set by bindTvService; until then it is null and broadcast sends
     * nothing.
     */
    private Context context;
    private Messenger serviceMessenger;
    /**
     * True only while bindService has accepted the binding; send uses it to decide between queuing
     * a message and dropping it.
     */
    private boolean bound;
    /** Messages sent before the service is connected; they go out once it is. */
    private final List<Message> pending = new ArrayList<>();

    /**
     * The handler runs on the main looper, so every broadcast goes out on the main thread.
     * Returning false for an unknown code leaves that message unhandled. Replies without a url
     * give an intent whose URL_KEY extra is null.
     */
    private final Messenger clientMessenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
        String action;
        switch (msg.what) {
            case 0x210: action = "action_tvbus_init"; break;
            case 0x211: action = "action_tvbus_start"; break;
            case 0x212: action = "action_tvbus_prepared"; break;
            case 0x213: action = "action_tvbus_info"; break;
            case 0x214: action = "action_tvbus_stop"; break;
            case 0x215: action = "action_tvbus_quit"; break;
            default: return false;
        }
        Intent intent = new Intent(action);
        intent.putExtra(URL_KEY, msg.getData().getString(DECODE_URL_KEY));
        broadcast(intent);
        return true;
    }));

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            Bundle bundle = new Bundle();
            // The core library is expected in the app's native library directory; the service
            // receives its full path.
            bundle.putString(SO_NAME_KEY, context.getApplicationInfo().nativeLibraryDir + "/libtvcore.so");
            // INIT is delivered directly, before the queued messages, so the service always
            // receives it first after every connection.
            send(CODE_INIT, bundle);
            // Copy, then clear, so that pending is empty after the flush whatever delivery does.
            List<Message> queued = new ArrayList<>(pending);
            pending.clear();
            for (Message message : queued) {
                deliver(message);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true here, so messages sent from now on are queued. They go out when the
            // system reconnects the binding and onServiceConnected runs again.
            serviceMessenger = null;
            // Receivers learn that the service's process went away.
            broadcast(new Intent("action_tvbus_rebind"));
        }
    };

    public static TvBusManager getInstance() {
        if (instance == null) {
            synchronized (TvBusManager.class) {
                if (instance == null) {
                    instance = new TvBusManager();
                }
            }
        }
        return instance;
    }

    /** Binds TVService; once connected it is sent INIT. */
    public void bindTvService(Context ctx) {
        // Keeps the application context rather than the caller's, since this singleton outlives
        // any activity.
        context = ctx.getApplicationContext();
        bound = context.bindService(new Intent(context, TVService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindTvService(Context ctx) {
        // unbindService is only called for a live binding; the framework throws
        // IllegalArgumentException for a connection that is not bound.
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
        // With bound now false, later sends are dropped instead of queued, until bindTvService is
        // called again.
        serviceMessenger = null;
        pending.clear();
    }

    public void sendCode(int code) {
        send(code, null);
    }

    /** Asks the core for the stream of url (a tvbus:// address). */
    public void sendCodeWithUrl(int code, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(CODEC_URL_KEY, url);
        send(code, bundle);
    }

    public void stop() {
        send(CODE_STOP, null);
    }

    /** Ends the service's process (with the core). */
    public void sendReset() {
        send(CODE_KILL_SELF, null);
    }

    private void send(int code, Bundle data) {
        // The Message comes from the framework's pool.
        Message message = Message.obtain(null, code);
        // Tells the service where to send its answers; without it the replies would never reach
        // the handler above.
        message.replyTo = clientMessenger;
        if (data != null) {
            message.setData(data);
        }
        // Not connected yet: the message waits if a binding is in progress. With no binding, it is
        // discarded without any notice.
        if (serviceMessenger == null) {
            if (bound) {
                pending.add(message);
            }
            return;
        }
        deliver(message);
    }

    private void deliver(Message message) {
        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            // A failed send is logged and the message is lost; nothing retries it.
            LogHelper.e("[TV_TVBUS] send " + message.what + " failed: " + e.getMessage());
        }
    }

    private void broadcast(Intent intent) {
        // Null only before the first bindTvService, when there is nowhere to broadcast.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
