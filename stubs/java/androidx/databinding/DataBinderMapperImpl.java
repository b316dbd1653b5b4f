package androidx.databinding;

import android.view.View;

import com.cynoza.tv.R;
import com.cynoza.tv.databinding.DialogExitFragmentBindingImpl;

/**
 * Stand-in for the mapper that the data-binding compiler (not run here) generates for the app: it
 * knows the app's one binding layout, dialog_exit_fragment.
 */
class DataBinderMapperImpl extends DataBinderMapper {

    private static final String EXIT_TAG = "layout/dialog_exit_fragment_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId != R.layout.dialog_exit_fragment) {
            return null;
        }
        if (!EXIT_TAG.equals(view.getTag())) {
            throw new IllegalArgumentException("The tag for dialog_exit_fragment is invalid. Received: " + view.getTag());
        }
        return new DialogExitFragmentBindingImpl(component, view);
    }

    /**
     * With exactly one view, this binds as the one-view method does; the generated mapper answers
     * null here for every layout without a merge root.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views == null || views.length != 1 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        return EXIT_TAG.equals(tag) ? R.layout.dialog_exit_fragment : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }
}
