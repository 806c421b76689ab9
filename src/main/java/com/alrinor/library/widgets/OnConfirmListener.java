/*
 * Callback that ConfirmDialog runs after a button press has closed it.
 */
package com.alrinor.library.widgets;

public interface OnConfirmListener
{
    public void onConfirm();
}
