/*
 * Binds the wifi selection screen's views for this layout variant without any data variables. The
 * static table sends two view ids to slots 1 and 2, and mapBindings fills a three-slot array whose
 * slot 0 is the root LinearLayout. Since nothing is bound, setVariable accepts any id,
 * onFieldChange ignores every change, and executeBindings only takes and clears the dirty flags
 * under the lock.
 */
package com.elnenix.sskcloud.databinding;

import android.view.View;

import com.elnenix.sskcloud.R;

public class ActivityWifiselectBinding960x640Impl extends ActivityWifiselectBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.include, 1);
        sViewsWithIds.put(R.id.lv_wifi, 2);
    }
    private final android.widget.LinearLayout mboundView0;

    public ActivityWifiselectBinding960x640Impl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 is the slot count: the root at index 0 plus the two ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityWifiselectBinding960x640Impl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (android.widget.ListView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's own tag so that setRootTag can then store this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Setting a single bit is enough, because hasPendingBindings only tests for non-zero.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
