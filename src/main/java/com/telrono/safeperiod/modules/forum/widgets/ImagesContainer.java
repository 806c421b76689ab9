/*
 * Lays out picked images in a row, with an add button kept as the last child, and counts the
 * images against an optional limit. Tapping the add button only notifies the registered listener;
 * images arrive through addImage, which inserts a deletable item before the button. Each item's
 * delete tap comes back to onDelete, which reports the item's position, removes it and shows the
 * add button again.
 */
package com.telrono.safeperiod.modules.forum.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alrinor.library.util.DisplayUtils;
import com.telrono.safeperiod.R;

public class ImagesContainer extends LinearLayout implements View.OnClickListener, ImageDeleteListener
{

    private Button addButton;

    private ImageActionListener addListener;

    private int imageCount;

    private int maxImagesCount;

    public ImagesContainer(Context context)
    {
        super(context);

        init();
    }

    public ImagesContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    private void init()
    {
        addButton = new Button(getContext());
        addButton.setBackgroundResource(R.drawable.upload_buttons_add);
        // onClick matches the id 200 to recognise this button.
        addButton.setId(200);
        addButton.setOnClickListener(this);
        int dw = DisplayUtils.dpToPx(getContext(), 75);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dw, dw);
        addView(addButton, lp);
        imageCount = 0;
    }

    public final void addImage(Bitmap bitmap)
    {
        ImageItemView imageView = new ImageItemView(getContext());
        imageView.setImageBitmap(bitmap);
        int dw = DisplayUtils.dpToPx(getContext(), 75);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dw, dw);
        lp.rightMargin = DisplayUtils.dpToPx(getContext(), 10);
        // Inserting at getChildCount() - 1 keeps the add button last even while it is hidden,
        // because GONE does not remove it. With two images plus the button the count is 3, so the
        // new item goes to index 2.
        addView(imageView, getChildCount() - 1, lp);
        imageView.setOnDeleteListener(this);

        imageCount++;

        // A limit of 0 means none was set. The button hides only when the count reaches the limit
        // exactly.
        if (maxImagesCount != 0 && imageCount == maxImagesCount)
            addButton.setVisibility(View.GONE);
    }

    @Override
    public final void onDelete(ImageItemView imageView)
    {
        // The listener is told before removal so that indexOfChild still finds the item. Images
        // come before the button, so the index is the image's position, for example 0 for the
        // first image.
        if (addListener != null) addListener.onImageRemoved(indexOfChild(imageView));
        imageCount--;
        removeView(imageView);

        addButton.setVisibility(View.VISIBLE);
    }

    public int getCurrentImageCount()
    {
        return imageCount;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case 200:
                if (addListener != null) addListener.onAddClick();
                break;

            default:
                break;
        }
    }

    public void setMaxImagesCount(int maxCount)
    {
        // Zero or negative values are ignored, so the previous limit stays.
        if (maxCount > 0) maxImagesCount = maxCount;
    }

    public void setOnAddImageClickListener(ImageActionListener listener)
    {
        addListener = listener;
    }

}
