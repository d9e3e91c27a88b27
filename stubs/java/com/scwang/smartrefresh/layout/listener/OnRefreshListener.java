// Stand-in for SmartRefreshLayout's OnRefreshListener (com.scwang.smartrefresh, not served here):
// told when the user pulls the list down.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
