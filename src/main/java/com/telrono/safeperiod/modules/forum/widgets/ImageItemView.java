/*
 * Shows one image with a small delete button laid over its top-right corner, for use in a row of
 * picked images. A tap on the delete button goes to a registered delete listener, which then owns
 * the removal. With no listener, the item detaches itself from its parent. The setters pass
 * straight through to the inner image view.
 */
package com.telrono.safeperiod.modules.forum.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alrinor.library.util.DisplayUtils;

public final class ImageItemView extends RelativeLayout implements View.OnClickListener
{

    private Button deleteButton;

    private ImageDeleteListener deleteListener;

    private ImageView imageView;

    public ImageItemView(Context context)
    {
        super(context);

        imageView = new ImageView(context);
        // FIT_XY stretches the image to the item's full size and ignores the aspect ratio;
        // setScaleType can change it later.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageView, lp);
        deleteButton = new Button(context);
        deleteButton.setBackgroundResource(com.telrono.safeperiod.R.drawable.pictures_no);
        deleteButton.setOnClickListener(this);
        // The delete button is a 25dp square. It is added after the image so it draws above it,
        // and since only ALIGN_PARENT_RIGHT is set it sits at the top-right.
        int dw = DisplayUtils.dpToPx(context, 25);
        RelativeLayout.LayoutParams wlp = new RelativeLayout.LayoutParams(dw, dw);
        wlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(deleteButton, wlp);
    }

    @Override
    public final void onClick(View v)
    {
        // Only the delete button has this listener, so any click here means delete. A registered
        // listener must remove the view itself, because this branch removes nothing.
        if (deleteListener != null)
            deleteListener.onDelete(this);
        else
        {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup)
            {
                ((ViewGroup) parent).removeView(this);
            }
        }
    }

    public final void setImageBitmap(Bitmap bitmap)
    {
        imageView.setImageBitmap(bitmap);
    }

    public final void setImageDrawable(Drawable drawable)
    {
        imageView.setImageDrawable(drawable);
    }

    public final void setImageResource(int resId)
    {
        imageView.setImageResource(resId);
    }

    public final void setOnDeleteListener(ImageDeleteListener listener)
    {
        deleteListener = listener;
    }

    public final void setScaleType(ImageView.ScaleType scaleType)
    {
        imageView.setScaleType(scaleType);
    }

}
