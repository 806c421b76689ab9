/*
 * Holds a current index and a pixel drag offset. onTouchEvent adds finger movement to the offset
 * and turns each full row height into a step through setCurrentItem, which wraps or clamps the
 * index and notifies the listeners. onDraw paints the rows around the current index, shifted by
 * the offset. The view needs an adapter with items: without one it draws nothing, ignores touches,
 * and setCurrentItem does nothing.
 */
package com.alrinor.library.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Vertical wheel of labels: five rows, the middle one is the current item. Dragging moves it one
 * row per row height; letting go snaps to the nearest row.
 */
public class WheelView extends View
{
    /**
     * The rows drawn are at -2 to +2 around the current one, since 5 / 2 is 2.
     */
    private static final int VISIBLE_ITEMS = 5;

    /** Text size of the rows, in pixels. */
    public int textSize;
    /** Text size of the current row; 0 uses textSize. */
    public int valueTextSize;
    /** Space added to textSize to make the row height, in pixels. */
    public int additionalItemHeight;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private WheelAdapter adapter;
    private boolean cyclic;
    /**
     * An index set before an adapter with items exists is dropped, because setCurrentItem returns
     * early when the count is 0.
     */
    private int currentItem;
    private float lastY;
    /**
     * The pixels the rows are shifted by the drag in progress; it is reset to 0 on release.
     */
    private float offset;

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textSize = (int) (20 * density);
        additionalItemHeight = (int) (15 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter)
    {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter()
    {
        return adapter;
    }

    public void setCyclic(boolean cyclic)
    {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener)
    {
        listeners.add(listener);
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    public void setCurrentItem(int index)
    {
        setCurrentItem(index, false);
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are clamped otherwise. The listeners hear of
     * every change. The wheel jumps; animated is not used.
     */
    public void setCurrentItem(int index, boolean animated)
    {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0)
        {
            return;
        }
        // With 10 items, index -1 becomes ((-1 % 10) + 10) % 10 = 9 on a cyclic wheel and 0
        // otherwise; index 12 becomes 2 on a cyclic wheel and 9 otherwise.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        // The listeners are only told of a real change; setting the current index again is silent.
        if (index != currentItem)
        {
            currentItem = index;
            invalidate();
            for (OnWheelChangedListener listener : listeners)
            {
                listener.onChanged(this, index);
            }
        }
    }

    public void scrollToItem(int index, boolean animated)
    {
        setCurrentItem(index, animated);
    }

    private int getItemHeight()
    {
        return textSize + additionalItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width comes from the parent's spec. The height asks for five rows: with the
        // defaults, a row is 20 dp + 15 dp = 35 dp, so 175 dp.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0)
        {
            return;
        }
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(0xFFDDDDDD);
        // The two lines frame the middle row, half a row above and below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++)
        {
            int index = currentItem + i;
            if (cyclic)
            {
                // A cyclic wheel fills the edges with wrapped items: with current 0 of 10, items 8
                // and 9 show above it. A non-cyclic wheel leaves those rows empty.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count)
            {
                continue;
            }
            boolean current = i == 0;
            paint.setTextSize(current && valueTextSize > 0 ? valueTextSize : textSize);
            paint.setColor(current ? 0xFF333333 : 0xFF999999);
            // ascent is negative, so subtracting half of descent + ascent moves the baseline to
            // centre the text on the row's centre line.
            float y = centerY + i * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (adapter == null || adapter.getItemsCount() == 0)
        {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // This keeps a parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // A drag down brings the earlier items into the middle.
                while (offset >= itemHeight && (cyclic || currentItem > 0))
                {
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // With a row height of 100 and an offset of 250 at item 5, the loop above takes
                // two steps to item 3 and leaves 50. At the first or last item of a non-cyclic
                // wheel, the offset can grow past a row.
                while (offset <= -itemHeight && (cyclic || currentItem < adapter.getItemsCount() - 1))
                {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An offset of more than half a row snaps one row further: with rows of 100, an
                // offset of 60 selects the previous item. At an end of a non-cyclic wheel,
                // setCurrentItem clamps, so nothing changes.
                if (offset > itemHeight / 2f)
                {
                    setCurrentItem(currentItem - 1);
                } else if (offset < -itemHeight / 2f)
                {
                    setCurrentItem(currentItem + 1);
                }
                // Clearing the offset draws the chosen row exactly in the middle.
                offset = 0;
                invalidate();
                break;
        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }
}
