package app.live.urls;

public class UrlFormatter {

    private static final String template = "";

    public static String format(String value) {
        try {
            return String.format(template, value);
        } catch (Exception e) {
            return "";
        }
    }
}
