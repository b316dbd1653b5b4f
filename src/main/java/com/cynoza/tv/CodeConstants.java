/*
 * Holds one shared integer constant, the zero index, for other code to reference.
 */
package com.cynoza.tv;

public class CodeConstants {
    public static final int INDEX_ZERO = 0;

}
