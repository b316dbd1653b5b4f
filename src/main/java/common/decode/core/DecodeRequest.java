/*
 * An immutable pair of source type and URL; DecodeManager switches on the type and hands the URL
 * unchanged to the chosen fetcher.
 */
package common.decode.core;

/**
 * One source to resolve: its type (any but 2, played as it is, and 9, TVBus) and its URL as the
 * channel list gives it.
 */
public class DecodeRequest {

    public final int type;
    public final String url;

    public DecodeRequest(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
