/*
 * Stand-in for Maxwin's XListView (a pull-to-refresh ListView library, not
 * served by any registry). A ListView with an optional header and footer:
 * pulling down at the top while the header is shown calls onRefresh; clicking
 * the footer, or pulling up at the end, calls onLoadMore while loading more
 * is enabled. stopRefresh/stopLoadMore end those states.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int PULL_DP = 50;

    private IXListViewListener listener;
    private TextView header;
    private TextView footer;
    private boolean headerShown;
    private boolean footerShown;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        header = makeHint(context, "下拉刷新");
        footer = makeHint(context, "查看更多");
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private TextView makeHint(Context context, String text) {
        TextView tv = new TextView(context);
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only a flag here; in Maxwin's XListView this call also shows or hides the footer, which this
     * stub leaves to showFooterView.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void showHeadView(boolean show) {
        if (show && !headerShown) {
            addHeaderView(header);
        } else if (!show && headerShown) {
            removeHeaderView(header);
        }
        headerShown = show;
    }

    public void showFooterView(boolean show) {
        if (show && !footerShown) {
            addFooterView(footer);
        } else if (!show && footerShown) {
            removeFooterView(footer);
        }
        footerShown = show;
    }

    public void addFootViewForExternalView(View view) {
        addFooterView(view, null, false);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText("下拉刷新");
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setText("查看更多");
    }

    private void startRefresh() {
        if (listener != null && !refreshing) {
            refreshing = true;
            header.setText("正在刷新...");
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (listener != null && pullLoadEnable && footerShown && !loadingMore) {
            loadingMore = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    /**
     * Unlike Maxwin's XListView, where the header and footer stretch with the finger on
     * ACTION_MOVE, nothing moves here: only the finger's travel from down to up, measured against
     * 50dp, decides.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            float pull = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_DP, getResources().getDisplayMetrics());
            float dy = ev.getY() - downY;
            if (headerShown && dy > pull && getFirstVisiblePosition() == 0) {
                startRefresh();
            } else if (-dy > pull && getLastVisiblePosition() >= getCount() - 1) {
                startLoadMore();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }
}
