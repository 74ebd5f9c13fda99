// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface: the layout handed to OnRefreshListener.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares no methods, unlike the library's interface.
 */
public interface RefreshLayout {
}
