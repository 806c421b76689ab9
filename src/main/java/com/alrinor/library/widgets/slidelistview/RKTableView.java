/*
 * Handles at most one row swipe per gesture in onTouchEvent. DOWN records the point and list
 * position. The first mostly horizontal MOVE past the touch slop takes that row's child view and
 * cancels the list's own handling, and later moves shift the row. UP or CANCEL then either asks
 * the adapter to remove the item or puts the row back. Swiping needs a SlideBaseAdapter passed to
 * setAdapter.
 */
package com.alrinor.library.widgets.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows follow a horizontal drag. A row dragged past a third of the width is removed
 * through its SlideBaseAdapter; a shorter drag puts it back.
 */
public class RKTableView extends ListView
{
    private final int touchSlop;
    private SlideBaseAdapter slideAdapter;
    private float downX;
    private float downY;
    /**
     * INVALID_POSITION when the touch started outside every row; no swipe can start then.
     */
    private int downPosition = INVALID_POSITION;
    private View slidingRow;

    public RKTableView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // With any other adapter, slideAdapter is null and the list behaves as a plain ListView.
        slideAdapter = adapter instanceof SlideBaseAdapter ? (SlideBaseAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                slidingRow = null;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Horizontal movement must exceed both the slop and the vertical movement: dx 20
                // with dy 30 stays a normal scroll.
                if (slidingRow == null && slideAdapter != null && downPosition != INVALID_POSITION
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY))
                {
                    // Child views are indexed from the first visible row: position 7 with first
                    // visible position 5 gives child 2.
                    slidingRow = getChildAt(downPosition - getFirstVisiblePosition());
                    // The list stops tracking the gesture, so no click or scroll follows.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (slidingRow != null)
                {
                    slidingRow.setTranslationX(dx);
                    // Returning without calling super keeps the list from scrolling while the row
                    // follows the finger.
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (slidingRow != null)
                {
                    View row = slidingRow;
                    slidingRow = null;
                    // width / 3 is integer division: on a 1080 px list the threshold is 360 px. A
                    // CANCEL never removes the item.
                    if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) > getWidth() / 3)
                    {
                        // Adapter positions do not count header views, so the header count is
                        // subtracted from the list position.
                        slideAdapter.removeItem(downPosition - getHeaderViewsCount());
                    }
                    // The shift is reset even after a removal, because the same view may be reused
                    // for another row.
                    row.setTranslationX(0);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
