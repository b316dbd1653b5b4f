/*
 * An empty final class whose private constructor stops other classes from creating instances.
 */
package xcrash.common;

public final class XCrashUtils {

    private XCrashUtils() {

    }

}
