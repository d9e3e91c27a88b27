// Stand-in for SmartRefreshLayout's RefreshHeader type (com.scwang.smartrefresh, not served here):
// what a header creator returns.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
