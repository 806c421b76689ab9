/*
 * Single-wheel string picker in a bottom-sliding popup. The chosen string reaches
 * OnValueSelectedListener on every wheel change when notifyOnScroll is true, or once on confirm
 * when it is false. Confirm always starts the hide animation, after which WheelAnimationListener
 * and WheelDismissRunnable dismiss the window.
 */
package com.telrono.safeperiod.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.alrinor.library.util.DisplayUtils;
import com.alrinor.library.widgets.wheelview.ArrayWheelAdapter;
import com.alrinor.library.widgets.wheelview.OnWheelChangedListener;
import com.alrinor.library.widgets.wheelview.WheelView;
import com.telrono.safeperiod.R;

/**
 * 选择器弹窗
 *
 */
public final class WheelPopup implements View.OnClickListener, OnWheelChangedListener {
    public Animation showAnimation;
    /**
     * Public so WheelDismissRunnable can dismiss it once the slide-down ends.
     */
    public PopupWindow popupWindow;
    public String[] items;
    public View anchorView;
    public View popupView;
    public WheelView wheel;
    private Animation hideAnimation;
    public OnValueSelectedListener listener;
    private Context context;
    // 是否实时回调选中项改变事件
    private boolean notifyOnScroll = false;
    
    /**
     * @param context 上下文
     * @param anchorView 从底部升起的动画的窗口所附属的view
     * @param items 选择列表
     */
    public WheelPopup(Context context, View anchorView, String[] items) {
        this.context = context;
        this.anchorView = anchorView;
        this.items = items;
        popupView = View.inflate(this.context, R.layout.view_wheel, null);
        popupView.findViewById(R.id.confirm).setOnClickListener(this);
        wheel = (WheelView) popupView.findViewById(R.id.wheel);
        wheel.setAdapter(new ArrayWheelAdapter<>(this.items, 0));// 设置显示数据
        wheel.setCyclic(false);// 不循环滚动
        wheel.setCurrentItem(0);// 初始化时显示的数据
        // Registers this popup for every position change, so onChanged runs on each scroll step in
        // either mode.
        wheel.addChangingListener(this);
        wheel.textSize = DisplayUtils.dipToPx(this.context, 20.0F);
        wheel.additionalItemHeight = DisplayUtils.dipToPx(this.context, 25.0F);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        this.popupWindow = popupWindow;
        showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_vertical_from_bottom);
        hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_vertical_to_bottom);
        hideAnimation.setAnimationListener(new WheelAnimationListener(this));
    }
    
    @Override
    public void onChanged(WheelView wheel, int index) {
        if (notifyOnScroll && listener != null) {
            // Reads through the field, because the parameter of the same name shadows it; index is
            // the new position reported by the wheel.
            String value = this.wheel.getAdapter().getItem(index);
            listener.onValueSelected(value);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.confirm: // 确定
            popupView.startAnimation(hideAnimation);
            // In confirm mode the value is reported only here, using the position at the moment of
            // the tap, while the slide-down is already running.
            if (!notifyOnScroll && listener != null) {
                int index = wheel.getCurrentItem();
                String value = wheel.getAdapter().getItem(index);
                listener.onValueSelected(value);
            }
            break;
        default:
            break;
        }
    }
    
}
