package com.elnenix.sskcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout activity_local_file. The layout declares no variables and LocalFile looks its
 * views up itself, so only the root is bound.
 */
public abstract class ActivityLocalFileBinding extends ViewDataBinding {

    protected ActivityLocalFileBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
