// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh, not served here):
// the calls the screens make on their pull-to-refresh container.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh(int delayed, boolean success);

    RefreshLayout setPrimaryColorsId(int... colorIds);
}
