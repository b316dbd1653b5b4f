/*
 * One static helper whose result is never null, so callers need no null check of their own.
 */
package app.mgplayer.url;

/**
 * Content ids of the Migu sources. A source's URL holds the content id itself, so the id is handed
 * on trimmed; null gives "".
 */
public class ChannelIds {

    public static String findChannelId(String id) {
        return id == null ? "" : id.trim();
    }
}
