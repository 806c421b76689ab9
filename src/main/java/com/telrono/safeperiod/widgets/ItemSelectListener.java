package com.telrono.safeperiod.widgets;

/**
 * Receives the tag of a clicked ActionPopup button; it is not called for cancel.
 */
public abstract interface ItemSelectListener
{
  public abstract void onItemSelected(int position);
}
