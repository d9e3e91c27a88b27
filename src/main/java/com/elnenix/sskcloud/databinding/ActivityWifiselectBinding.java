/*
 * Abstract binding of activity_wifiselect that exposes two views as public final fields, set once
 * through the constructor.
 */
package com.elnenix.sskcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ListView;

/**
 * Binding of layout activity_wifiselect: the included top bar and the Wi-Fi list.
 */
public abstract class ActivityWifiselectBinding extends ViewDataBinding {

    public final View include;
    public final ListView lvWifi;

    protected ActivityWifiselectBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                        View include, ListView lvWifi) {
        // localFieldCount is passed through to ViewDataBinding, which uses it for observed fields.
        super(bindingComponent, root, localFieldCount);
        this.include = include;
        this.lvWifi = lvWifi;
    }
}
