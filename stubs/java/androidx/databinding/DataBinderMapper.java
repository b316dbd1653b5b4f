package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the androidx data-binding runtime, which is not served here: maps a layout to the
 * binding class that binds it. Each module has one; a mapper names the mappers of the modules it
 * depends on, and DataBindingUtil asks all of them.
 */
public abstract class DataBinderMapper {

    /** The binding of view for layoutId, or null when this mapper does not know the layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId);

    /** The layout of a "layout/..._0" root tag, or 0. */
    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int localId);

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
