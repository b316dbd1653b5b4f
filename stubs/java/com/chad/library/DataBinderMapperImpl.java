package com.chad.library;

/**
 * Stand-in for the data-binding mapper that the adapter library's build generates and its served
 * AAR does not ship. The library has no binding layouts, so it maps none, as the adapters'.
 */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
