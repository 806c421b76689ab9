/*
 * Receives the Integer tag of the ActionPopup button that was chosen.
 */
package com.telrono.safeperiod.widgets;

public interface ItemSelectListener
{
  void onItemSelected(int position);
}
