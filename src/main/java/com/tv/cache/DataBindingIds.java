/*
 * Names binding variable id 0, which DataBindingActivity treats as no view model.
 */
package com.tv.cache;

public class DataBindingIds {
    public static final int ALL = 0;
}
