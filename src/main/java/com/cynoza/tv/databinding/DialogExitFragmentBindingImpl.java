/*
 * Concrete binding for dialog_exit_fragment with no variables and no observed fields. The static
 * table maps seven view ids to slots 1 through 7 of an eight-slot array that mapBindings fills,
 * with slot 0 holding the root ConstraintLayout. The private constructor casts those slots into
 * the superclass fields. Dirty flags only record that a rebind is pending: invalidateAll sets them
 * and requests one, and executeBindings clears them without touching any view.
 */
package com.cynoza.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cynoza.tv.R;

public class DialogExitFragmentBindingImpl extends DialogExitFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // 视图 ID 对应绑定数组中的下标
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers must match the indices read in the private constructor; e.g. the qrcode
        // image is slot 3 and is passed second.
        sViewsWithIds.put(R.id.fv_sdk_ad_container, 1);
        sViewsWithIds.put(R.id.m_exit_guideline, 2);
        sViewsWithIds.put(R.id.img_exit_qrcode, 3);
        sViewsWithIds.put(R.id.tv_exit_desc, 4);
        sViewsWithIds.put(R.id.tv_exit_exit, 5);
        sViewsWithIds.put(R.id.tv_exit_cancel, 6);
        sViewsWithIds.put(R.id.tv_exit_click, 7);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * -1 sets every bit, so hasPendingBindings reports true from construction until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public DialogExitFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array size: the root at index 0 plus the seven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private DialogExitFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (android.widget.FrameLayout) bindings[1]
                , (android.widget.ImageView) bindings[3]
                , (androidx.constraintlayout.widget.Guideline) bindings[2]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag is cleared once mapBindings has read the layout's tags; setRootTag then stores
        // this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // No variables are declared, so every id is accepted and nothing is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
