// Stand-in for ZLoading's Z_TYPE (com.zyao89.view.zloading, not served here): the loading animations
// the code picks from.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    SINGLE_CIRCLE
}
