/*
 * Bottom-sliding text entry popup. Confirm and the keyboard's Done action both pass the field's
 * text to OnInputListener and start the hide animation. InputAnimationListener and
 * InputDismissRunnable then dismiss the window, and onDismiss hides the soft keyboard and empties
 * the field, so each showing starts blank. enableCounter optionally caps input at 11 characters
 * and shows a live count.
 */
package com.telrono.safeperiod.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrono.safeperiod.R;

/**
 * 输入框
 *
 */
public final class InputPopup implements TextWatcher, View.OnClickListener, PopupWindow.OnDismissListener,
        TextView.OnEditorActionListener {
    private View anchorView;
    /**
     * Package-private so InputDismissRunnable can dismiss it once the hide animation ends.
     */
    PopupWindow popupWindow;
    private View popupView;
    private Context context;
    private OnInputListener listener;
    private TextView countView;
    private EditText inputEdit;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Stays 0 until enableCounter sets it; onTextChanged runs only after that, because the watcher
     * is added there too.
     */
    private int maxLength;
    
    public InputPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        popupView = View.inflate(this.context, R.layout.view_input, null);
        popupView.findViewById(R.id.confirm).setOnClickListener(this);
        popupView.findViewById(R.id.cancel).setOnClickListener(this);
        popupView.findViewById(R.id.close).setOnClickListener(this);
        popupView.findViewById(R.id.clear).setOnClickListener(this);
        inputEdit = (EditText) popupView.findViewById(R.id.input);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEdit.setOnEditorActionListener(this);
        countView = (TextView) popupView.findViewById(R.id.count);
        countView.setVisibility(View.GONE);
        showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_vertical_from_bottom);
        hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_vertical_to_bottom);
        hideAnimation.setAnimationListener(new InputAnimationListener(this));
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
        // Resizes the window when the soft keyboard opens, so the bottom-anchored input stays
        // above it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.popupWindow = popupWindow;
    }
    
    /**
     * Adds the watcher and a LengthFilter together: the filter refuses a 12th character, and
     * typing five characters shows 5/11.
     */
    public void enableCounter() {
        maxLength = 11;
        countView.setText("0/" + maxLength);
        countView.setVisibility(View.VISIBLE);
        inputEdit.addTextChangedListener(this);
        inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }
    
    private void hidePopup() {
        popupView.startAnimation(hideAnimation);
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:
        case R.id.close:
            // Hides without passing on the text. Input is reported only by confirm and by the
            // keyboard's done action.
            hidePopup();
            break;
        case R.id.confirm:
            if (listener != null) {
                listener.onInput(inputEdit.getText().toString());
            }
            hidePopup();
            break;
        case R.id.clear:
            // Only empties the field and leaves the popup open; with the counter on, this resets
            // it to 0/11 through onTextChanged.
            inputEdit.setText("");
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onDismiss() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        // Because the field is cleared here, text set by setText lasts for one showing only and
        // must be set again before the next show.
        inputEdit.setText("");
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Done action is consumed; any other action returns false, so the editor keeps
        // its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                listener.onInput(inputEdit.getText().toString());
            }
            hidePopup();
            handled = true;
        }
        return handled;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts the whole field rather than the changed span, so pasting or deleting a range
        // still gives the right total.
        int len = inputEdit.getText().toString().length();
        countView.setText(len + "/" + maxLength);
    }
    
    public void setText(String text) {
        inputEdit.setText(text);
    }
    
    public void setHint(String hint) {
        inputEdit.setHint(hint);
    }
    
    /**
     * 设置监听
     */
    public void setInputListener(OnInputListener listener) {
        this.listener = listener;
    }
    
    /**
     * 
     * 显示弹窗
     * 
     */
    public void show() {
        // Does nothing while the window is already up.
        if (!popupWindow.isShowing()) {
            popupWindow.update();
            // Shown at the bottom centre of the anchor view's window, with no offset.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(showAnimation);
        }
    }
}
