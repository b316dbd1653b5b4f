package app.stream.resolve;

public class PlayerTypeChecker {

    /**
     * Valid player types are 0 to 3 inclusive.
     */
    public static boolean isInvalidType(int type) {
        return type < 0 || type > 3;
    }
}
