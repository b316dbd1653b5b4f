package app.stream.resolve;

import android.content.Context;

public interface UrlSchemeStripper {


    /**
     * Returns the text after "://", or "" when there is none.
     */
    String stripScheme(Context context, String url);
}
