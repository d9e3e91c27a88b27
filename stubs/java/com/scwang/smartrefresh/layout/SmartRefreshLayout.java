// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served here): a pull-to-refresh
// container built on the support library's SwipeRefreshLayout. A pull calls the OnRefreshListener;
// finishRefresh hides the spinner, after the given delay.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Arrays;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreater sHeaderCreater;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (sHeaderCreater != null) {
            // The header's look is the spinner's; the creator still themes this layout.
            sHeaderCreater.createRefreshHeader(context, this);
        }
    }

    /** Used by every layout built afterwards. */
    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    // Named in full: inside this class the simple name is SwipeRefreshLayout's own listener type.
    @Override
    public RefreshLayout setOnRefreshListener(
            final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        // post works from any thread; the tasks that end a refresh may run off the main thread.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        // The spinner has no failed state to show, so success changes nothing.
        return finishRefresh(delayed);
    }

    /** The first colour is the header's background, the others its foreground. */
    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        if (colorIds.length > 0) {
            setProgressBackgroundColorSchemeResource(colorIds[0]);
        }
        if (colorIds.length > 1) {
            setColorSchemeResources(Arrays.copyOfRange(colorIds, 1, colorIds.length));
        }
        return this;
    }
}
