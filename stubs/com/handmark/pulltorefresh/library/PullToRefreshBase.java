// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), written from the
// app's callers: only the members they use.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout holding the refreshable view. A drag that pulls past the view's top edge
 * (or, in Mode.BOTH, past its bottom edge) by more than the touch slop calls the listener on release.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private int mTouchSlop;
    private float mDownY;
    // 1 while pulling down from the top, -1 while pulling up from the bottom, 0 otherwise
    private int mPull;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Called when refreshing starts (true) and ends (false). */
    protected void onRefreshingChanged(boolean refreshing) {
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public void onRefreshComplete() {
        onRefreshingChanged(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mPull != 0) {
            float dy = event.getY() - mDownY;
            if (mPull * dy > mTouchSlop) {
                onRefreshingChanged(true);
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                } else if (mOnRefreshListener2 != null && mPull > 0) {
                    mOnRefreshListener2.onPullDownToRefresh(this);
                } else if (mOnRefreshListener2 != null) {
                    mOnRefreshListener2.onPullUpToRefresh(this);
                }
            }
            mPull = 0;
            return true;
        }
        trackPull(event);
        return true;
    }

    /** Follows the drag; true once it has become a pull past an edge that the mode allows. */
    private boolean trackPull(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (mPull == 0 && dy > mTouchSlop && isReadyForPullStart()) {
                    mPull = 1;
                } else if (mPull == 0 && -dy > mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
                    mPull = -1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mPull = 0;
                break;
        }
        return mPull != 0;
    }
}
