/*
 * Data binding mapper for a module with no layouts of its own. Its lookup tables are empty, so it
 * resolves no bindings itself. Binding lookups are left to the two mappers returned by
 * collectDependencies.
 */
package com.tv.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * databinding映射类：本模块没有自己的布局，依赖模块的映射由collectDependencies提供。
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Empty lookup: get returns 0 for every key, so neither localizedLayoutId > 0 branch is ever
     * taken and both getDataBinder overloads return null.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // These are the mappers consulted in place of this one: the base adapters mapper and the
        // com.chad.library mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // A null or empty array returns null before the lookup, so view[0] is never read on empty
        // input.
        if(view == null || view.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            if(view[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The layouts map is empty, so every non-null tag also yields 0.
        final Integer tmpVal = LayoutIds.layouts.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 is registered, mapping to "_all"; any other id gets null from the SparseArray.
        String tmpVal = BrIds.names.get(localId);
        return tmpVal;
    }

    private static class BrIds {
        static final SparseArray<String> names = new SparseArray<String>(1);

        static {
            names.put(0, "_all");
        }
    }

    private static class LayoutIds {
        static final HashMap<String, Integer> layouts = new HashMap<String, Integer>(0);
    }
}
