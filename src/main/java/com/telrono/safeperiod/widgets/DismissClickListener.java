/*
 * Closes the given WarningDialog through hide, which that class routes to dismiss.
 */
package com.telrono.safeperiod.widgets;

import android.view.View;

final class DismissClickListener
  implements View.OnClickListener
{
  final WarningDialog dialog;

  DismissClickListener(WarningDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    this.dialog.hide();
  }
}
