// Stand-in for SmartRefreshLayout's BezierCircleHeader (com.scwang.smartrefresh, not served here).
// The pull indicator itself is SwipeRefreshLayout's spinner, so this header only carries the type.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class BezierCircleHeader extends View implements RefreshHeader {

    public BezierCircleHeader(Context context) {
        super(context);
    }
}
