/*
 * Receives the text entered in the input popup when it is confirmed.
 */
package com.telrono.safeperiod.widgets;

public interface OnInputListener {
    void onInput(String input);
}
