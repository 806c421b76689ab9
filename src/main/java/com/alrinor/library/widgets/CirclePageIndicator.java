/*
 * Binds to a ViewPager and mirrors its selected page. setViewPager registers this view as the
 * pager's listener and reads the current item, and onPageSelected then moves the filled dot and
 * redraws. onMeasure and onDraw both size the row from the adapter's count at the time they run.
 * The selected page outlives view recreation through SavedState.
 */
package com.alrinor.library.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of the bound ViewPager, the current one filled. It takes the
 * pager's page change listener and passes every event on to the listener set here.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener
{
    /**
     * pagePaint fills the dots of the other pages, strokePaint outlines them, and fillPaint fills
     * the current page's dot.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The radius is 3 dp in pixels; at density 2 it is 6 px.
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x88FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFDDDDDD);
        strokePaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFF6699);
    }

    public void setViewPager(ViewPager viewPager)
    {
        this.viewPager = viewPager;
        // A ViewPager keeps one such listener, so this replaces any earlier one; other code that
        // wants page events registers through setOnPageChangeListener here.
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The measured width depends on the page count, so a new pager needs a new layout pass as
        // well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        this.listener = listener;
    }

    public void setStrokeWidth(float strokeWidth)
    {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setPageCircleColor(int color)
    {
        pagePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The height is one diameter plus the stroke width plus 1 px of rounding slack, plus
        // vertical padding. With radius 6 and stroke 1 that is 14 px before padding; with 4 pages
        // the width is 6*3*3 + 12 + 1 + 1 = 68 px before padding.
        int size = (int) (radius * 2 + strokePaint.getStrokeWidth() + 1) + getPaddingTop() + getPaddingBottom();
        // As wide as the row of circles, so a view beside it keeps the rest of the line.
        int width = (int) (radius * 3 * Math.max(pageCount() - 1, 0) + radius * 2 + strokePaint.getStrokeWidth() + 1) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private int pageCount()
    {
        return (viewPager == null || viewPager.getAdapter() == null) ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The count is read on every draw, so pages added after binding show up.
        int count = pageCount();
        if (count == 0)
        {
            return;
        }
        float gap = radius * 3;
        // The first centre is placed so the row is centred in the view. With width 100, 4 pages
        // and a gap of 18: (100 - 54) / 2 = 23, so the centres are 23, 41, 59 and 77.
        float left = (getWidth() - gap * (count - 1)) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++)
        {
            float cx = left + gap * i;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
            // The current dot is drawn filled only, while the others also get an outline unless
            // the stroke width is 0.
            if (strokePaint.getStrokeWidth() > 0 && i != currentPage)
            {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (listener != null)
        {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // Only a selection moves the filled dot; scroll offsets are passed on and do not animate
        // it.
        currentPage = position;
        invalidate();
        if (listener != null)
        {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (listener != null)
        {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentPage = currentPage;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // The cast relies on the state coming from this view's onSaveInstanceState.
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        currentPage = saved.currentPage;
        invalidate();
    }

    static class SavedState extends BaseSavedState
    {
        /**
         * Parcelable requires this static CREATOR to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        int currentPage;

        SavedState(Parcelable superState)
        {
            super(superState);
        }

        /**
         * It reads in the same order that writeToParcel writes: the parent's state first, then the
         * current page.
         */
        SavedState(Parcel in, byte unused)
        {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
}
