package org.curranti.eixf;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK (not served, and ad services are not rebuilt): it has no ads, so every
 * request for one gives null and the app takes its own no-ad path.
 */
public class Wqsl {

    /**
     * Told what the user did with a splash ad dialog.
     */
    public interface ActionListener {
        void onAction(int action);
    }

    private static final Wqsl INSTANCE = new Wqsl();

    public static Wqsl getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /**
     * The splash ad dialog: none.
     */
    public Controller mati(Activity activity, int adId, ActionListener listener) {
        return null;
    }

    /**
     * An ad shown in the given container: none.
     */
    public Controller mati(Activity activity, ViewGroup container, int adId) {
        return null;
    }
}
