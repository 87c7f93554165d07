// Stand-in for the support library's SwipeRefreshLayout: a pull of 64dp or more down refreshes.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private volatile boolean refreshing;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && event.getY() - downY >= 64 * getResources().getDisplayMetrics().density) {
            // Notifies at once and without a null check; the support library notifies after its
            // spinner animation and skips a missing listener.
            refreshing = true;
            listener.onRefresh();
        }
        super.dispatchTouchEvent(event);
        return true;
    }
}
