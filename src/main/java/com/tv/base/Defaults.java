package com.tv.base;

/**
 * Holds a shared integer default constant whose value is zero.
 */
public class Defaults {
    public static final int DEFAULT_VALUE = 0;
}
