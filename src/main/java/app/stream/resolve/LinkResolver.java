package app.stream.resolve;

public class LinkResolver
{
    /**
     * Returns null for blank input or input without an http(s) scheme. Otherwise the trimmed URL
     * goes to buildLink.
     */
    public static String resolveLink(String url)
    {
        if (StreamUtils.isBlank(url))
        {
            return null;
        }
        final String trimmed = url.trim();
        if (!trimmed.startsWith("http://") && !trimmed.startsWith("https://"))
        {
            return null;
        }
        return StreamLinkBuilder.buildLink(trimmed);
    }
}
