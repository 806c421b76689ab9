/*
 * Extends ListView with pull-to-refresh at the top and pull- or tap-to-load-more at the bottom.
 * onTouchEvent turns finger movement into header height or footer bottom margin. On release it
 * starts a refresh or a load and animates the view back through one Scroller, which computeScroll
 * applies each frame. The refreshing and loadingMore flags block repeat callbacks until
 * stopLoading posts ResetStateTask; helper classes read and write those package-private fields and
 * call startRefresh, startLoadMore and smoothScrollBack.
 */
package com.alrinor.library.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class RKXListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener
{
    /**
     * Finger movement is divided by this, so an 18 px drag changes the header height or footer
     * margin by 10 px.
     */
    private static final float OFFSET_RATIO = 1.8F;

    private static final int SCROLL_DURATION = 400;

    /**
     * Delay in milliseconds before stopLoading clears the refreshing and loading flags.
     */
    private static final int PULL_LOAD_MORE_DELAY = 600;

    private boolean pullRefreshEnabled = false;

    private boolean pullLoadEnabled;

    private boolean adapterSet = false;

    /**
     * -1 marks that no gesture is being tracked; the next touch event of any kind sets it again.
     */
    private float lastTouchY = -1.0F;

    private int totalItemCount;

    Scroller scroller;
    /**
     * Chooses whether computeScroll drives the header height (SCROLLBACK_HEADER) or the footer
     * margin (SCROLLBACK_FOOTER).
     */
    private int scrollTarget;

    boolean refreshing = false;
    boolean loadingMore;

    private XListViewHeader header;

    RelativeLayout headerContent;
    /**
     * Set by HeaderLayoutListener at the first layout and 0 before then. It is the threshold for
     * both the refresh header and the footer's ready state.
     */
    int headerHeight;

    /**
     * Lets the relative refresh-time label be computed once per gesture rather than on every move
     * event.
     */
    private boolean canUpdateRefreshTime = true;

    XListViewFooter footer;
    private boolean autoLoadMore = false;

    /**
     * -1 means no refresh time is known, which turns off the time label; 0 shows the fixed
     * under-ten-seconds label.
     */
    private long lastRefreshTime = -1L;

    private LinearLayout slideContainer;

    private XListViewListener listener;

    public RKXListView(Context context)
    {
        super(context);

        init(context);
    }

    public RKXListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public RKXListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        // The same Scroller animates both header and footer, so a new startScroll replaces any
        // animation still running.
        scroller = new Scroller(context, new DecelerateInterpolator());

        super.setOnScrollListener(this);

        footer = new XListViewFooter(context);
        header = new XListViewHeader(context);

        headerContent = header.getContainer();

        headerContent.setOnClickListener(this);
        // The refresh header is added first, so it is list position 0; the slide container that
        // callers fill comes after it.
        addHeaderView(header);

        slideContainer = new LinearLayout(context);
        slideContainer.setOnClickListener(this);
        addHeaderView(slideContainer);

        // headerHeight is only known after layout, so it is read from a global layout callback.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
    }
    
    /**
     * The loadingMore check stops a second onLoadMore while one is running. Only ResetStateTask
     * and setPullLoadEnable(true) clear it.
     */
    final void startLoadMore()
    {
        if (loadingMore)
        {
            return;
        }
        loadingMore = true;

        footer.setState(XListViewFooter.STATE_LOADING);

        if (listener != null)
        {
            listener.onLoadMore();
        }
    }
    
    final void startRefresh()
    {
        if (refreshing)
        {
            return;
        }

        refreshing = true;

        // header state 2: refreshing
        header.setState(2);

        if (listener != null)
        {
            listener.onRefresh();
        }
    }
    
    /**
     * Animates the header to 0, or to headerHeight when a refresh is running and the header was
     * pulled further. For example, 250 px visible with headerHeight 100 scrolls by -150 while
     * refreshing and by -250 otherwise.
     */
    final void smoothScrollBack()
    {
        int scrollHeight = header.getVisiableHeight();
        if (scrollHeight == 0)
        {
            return;
        }

        // while refreshing, a header not pulled past its full height stays where it is
        if (refreshing && scrollHeight <= headerHeight)
        {
            return;
        }

        int finalHeight = 0;
        if (refreshing && scrollHeight > headerHeight)
        {
            finalHeight = headerHeight;
        }

        scrollTarget = SCROLLBACK_HEADER;
        scroller.startScroll(0, scrollHeight, 0, finalHeight - scrollHeight, SCROLL_DURATION);
        invalidate();
    }

    public final void autoRefresh()
    {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new HeaderRevealTask(this), 1000);
    }

    public final void stopLoading()
    {
        new Handler().postDelayed(new ResetStateTask(this), PULL_LOAD_MORE_DELAY);
    }

    @Override
    public void computeScroll()
    {
        // While the animation runs, each frame copies the scroller's current Y into the target
        // view and posts another invalidate, so frames keep coming until it finishes.
        if (scroller.computeScrollOffset())
        {
            if (scrollTarget == SCROLLBACK_HEADER)
            {
                header.setVisiableHeight(scroller.getCurrY());
            } else
            {
                footer.setBottomMargin(scroller.getCurrY());
            }

            postInvalidate();
        }
        super.computeScroll();
    }

    public LinearLayout getSlideContainer()
    {
        return slideContainer;
    }

    /**
     * Does nothing. It is set on the header, the slide container and a disabled footer, so those
     * views are clickable but taps on them have no effect.
     */
    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superSavedState"));

            // Values are restored through the setters, so footer and header visibility match the
            // restored flags.
            setPullRefreshEnable(bundle.getBoolean("enablePullRefresh"));
            setPullLoadEnable(bundle.getBoolean("enableLoadMore"));
            lastRefreshTime = bundle.getLong("lastRefreshTime");
        } else
        {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("superSavedState", superState);

        bundle.putBoolean("enablePullRefresh", this.pullRefreshEnabled);
        bundle.putBoolean("enableLoadMore", this.pullLoadEnabled);
        bundle.putLong("lastRefreshTime", this.lastRefreshTime);

        return bundle;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (pullLoadEnabled && autoLoadMore)
        {
            // Load-more starts without a pull only when scrolling comes to rest with the last row
            // visible.
            if (getLastVisiblePosition() == totalItemCount - 1 && scrollState == SCROLL_STATE_IDLE)
            {
                startLoadMore();
            }
        }
    }

    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (lastTouchY == -1.0F)
        {
            lastTouchY = ev.getRawY();
        }

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                lastTouchY = ev.getRawY();

                canUpdateRefreshTime = true;

                break;

            case MotionEvent.ACTION_MOVE:

                // A positive deltaY means the finger moved down since the previous event.
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();

                // The header takes the move when the list is at its top and the header is either
                // already stretched or being pulled down.
                if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0))
                {
                    if (canUpdateRefreshTime && lastRefreshTime != -1L)
                    {
                        if (lastRefreshTime == 0L || lastRefreshTime == -1L)
                        {
                            setRefreshTime("刚刚");
                        } else
                        {
                            long currentTime = System.currentTimeMillis();
                            // Elapsed milliseconds are sorted into buckets: under 10 s gives a
                            // fixed label, under 60 s gives seconds, then minutes, hours, and days
                            // up to 4, and 5 days or more gives a formatted date. For example,
                            // 90,000 ms is 90 s, which fails the 60 s test and shows 1 minute.
                            if (((currentTime - lastRefreshTime) / 1000L) < 10L)
                            {
                                setRefreshTime("刚刚");
                            } else if (((currentTime - lastRefreshTime) / 1000L) < 60L)
                            {
                                setRefreshTime((currentTime - lastRefreshTime) / 1000L + "秒前刷新");
                            } else if (((currentTime - lastRefreshTime) / 1000L / 60L) < 60L)
                            {
                                setRefreshTime((currentTime - lastRefreshTime) / 1000L / 60L + "分钟前刷新");
                            } else if (((currentTime - lastRefreshTime) / 1000L / 60L / 60L) < 24L)
                            {
                                setRefreshTime((currentTime - lastRefreshTime) / 1000L / 60L / 60L + "小时前刷新");
                            }else if (((currentTime - lastRefreshTime)/1000L/60L/60L/24L) < 5L)
                            {
                                setRefreshTime((currentTime - lastRefreshTime)/1000L/60L/60L/24L + "天前刷新");
                            }
                            else
                            {
                                setRefreshTime(DateFormat.format("yyyy年M月d日", lastRefreshTime)+"刷新");
                            }
                        }

                        canUpdateRefreshTime = false;
                    }

                    // Header height grows by deltaY / 1.8 even when pull refresh is disabled; only
                    // the state change and the refresh below depend on the flag.
                    header.setVisiableHeight((int) (deltaY / OFFSET_RATIO) + header.getVisiableHeight());

                    if (pullRefreshEnabled && !refreshing)
                    {
                        // header state 1: ready to refresh, 0: normal
                        if (header.getVisiableHeight() > headerHeight)
                        {
                            header.setState(1);
                        } else
                        {
                            header.setState(0);
                        }
                    }

                    // Keeps the list pinned to the top while the header stretches.
                    setSelection(0);

                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0))
                {
                    // An upward move (negative deltaY) pulls the footer, so a deltaY of -18 adds
                    // 10 to its bottom margin.
                    final float pullDistance = -deltaY / OFFSET_RATIO;

                    int bottomMargin = footer.getBottomMargin() + (int) pullDistance;

                    if (pullLoadEnabled && !loadingMore)
                    {
                        // The footer uses headerHeight as its release-to-load threshold.
                        if (bottomMargin > headerHeight)
                        {
                            footer.setState(XListViewFooter.STATE_READY);
                        } else
                        {
                            footer.setState(XListViewFooter.STATE_NORMAL);
                        }

                    }
                    footer.setBottomMargin(bottomMargin);

                    setSelection(totalItemCount - 1);
                }
                break;

            default:
                // Any action other than down or move, such as up or cancel, ends the gesture.
                lastTouchY = -1.0F;

                if (getLastVisiblePosition() == totalItemCount - 1)
                {
                    if (pullLoadEnabled && footer.getBottomMargin() > headerHeight)
                    {
                        startLoadMore();
                    }

                    // The footer springs back to margin 0 whether or not a load started.
                    int bottomMargin = footer.getBottomMargin();
                    if (bottomMargin > 0)
                    {
                        scrollTarget = SCROLLBACK_FOOTER;
                        scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
                        invalidate();
                    }

                }

                if (getFirstVisiblePosition() == 0)
                {
                    if (pullRefreshEnabled && header.getVisiableHeight() > headerHeight)
                    {
                        // startRefresh must come before smoothScrollBack, because smoothScrollBack
                        // reads refreshing to decide whether to stop at headerHeight or collapse
                        // fully.
                        startRefresh();
                    }

                    smoothScrollBack();

                    canUpdateRefreshTime = true;
                }

                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (!adapterSet)
        {
            adapterSet = true;

            // The footer is added only on the first call, so later setAdapter calls do not stack
            // extra footers.
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    public void setAutoLoadMore(boolean autoLoadMore)
    {
        this.autoLoadMore = autoLoadMore;
    }

    public void setPullLoadEnable(boolean pullLoadEnable)
    {
        pullLoadEnabled = pullLoadEnable;

        if (!pullLoadEnabled)
        {
            // When disabled, the footer content collapses to height 0 and its clicks go to the
            // empty onClick.
            footer.collapse();
            footer.setOnClickListener(this);
        } else
        {
            // Enabling clears any pending load flag, resets the footer state, and makes a tap
            // start load-more.
            loadingMore = false;
            footer.expand();
            footer.setState(XListViewFooter.STATE_NORMAL);

            footer.setOnClickListener(new FooterClickListener(this));
        }
    }

    public void setPullRefreshEnable(boolean pullRefreshEnable)
    {
        this.pullRefreshEnabled = pullRefreshEnable;

        if (!this.pullRefreshEnabled)
        {
            // INVISIBLE keeps the header content's space in the layout rather than removing it.
            headerContent.setVisibility(View.INVISIBLE);
        } else
        {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    public void setRKXListViewListener(XListViewListener listener)
    {
        this.listener = listener;
    }

    public void setRefreshTime(long lastRefreshTime)
    {
        this.lastRefreshTime = lastRefreshTime;
    }

    public void setRefreshTime(String time)
    {
        header.setTime(time);
    }

}
