// Stand-in for SmartRefreshLayout's DefaultRefreshHeaderCreater (com.scwang.smartrefresh, not served here):
// builds the header of every refresh layout created after it is set.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
