package app.mgplayer.url;

/**
 * Common base of the play-URL builders; each builds its URL in its own static methods.
 */
public class PlayerUrlBuilder {
}
