// Stand-in for the pull-to-refresh library's PullToRefreshWebView, written from the app's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Pull-to-refresh around a WebView: a pull down with the page scrolled to its top refreshes. */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        this(context, null);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context) {
        return new WebView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView wv = getRefreshableView();
        return wv.getScrollY() + wv.getHeight() >= wv.getContentHeight() * getResources().getDisplayMetrics().density;
    }
}
