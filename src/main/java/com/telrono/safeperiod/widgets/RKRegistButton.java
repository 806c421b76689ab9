/*
 * Button whose text and enabled flag follow an int state: 1 shows the fetch prompt disabled, 2
 * enables it, 3 shows the retry prompt, 4 disables the button and starts the SMS countdown, and 5
 * shows the normal title. setState acts only when the value changes, and locked turns 2 and 3 into
 * a disabled 4 without a countdown.
 */
package com.telrono.safeperiod.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RKRegistButton extends Button
{
  private final String fetchTitle = "获取验证码";

  private final String countdownFormat = "秒后重新获取";

  private final String refetchTitle = "重新获取";

  private SmsCountDownTimer countdown;

  private String normalTitle = "注册";

  int state;

  boolean locked = false;

  public RKRegistButton(Context context)
  {
    super(context);
    // state is 0 before init, so init's setState(1) counts as a change and its branch runs.
    this.state = 0;
    init();
  }

  public RKRegistButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.state = 0;
    init();
  }

  public RKRegistButton(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.state = 0;
    init();
  }

  private void init()
  {
    setState(1);
    // setState(1) runs before countdown exists, and branch 1 never touches it.
    this.countdown = new SmsCountDownTimer(this);
  }

  public final void cancelCountdown()
  {
    // countdown is null afterwards, so a second call or a later setState(4) starts nothing.
    if (this.countdown != null)
      this.countdown.cancel();
    this.countdown = null;
  }

  public int getState()
  {
    return this.state;
  }

  public void setNormalTitle(String normalTitle)
  {
    this.normalTitle = normalTitle;
  }

  public void setState(int state)
  {
    if (this.state != state)
    {
      this.state = state;
      // Each change enables the button first; the branches that need it disabled turn it off
      // again.
      setEnabled(true);
      switch (state)
      {
      case 1:
        setEnabled(false);
        setText("获取验证码");
        break;
      case 2:
        if (this.locked)
        {
          setEnabled(false);
          this.state = 4;
          break;
        }
        setText("获取验证码");
        break;
      case 3:
        if (this.locked)
        {
          setEnabled(false);
          this.state = 4;
          break;
        }
        setText("重新获取");
        break;
      case 4:
        setEnabled(false);
        if (!this.locked && this.countdown != null)
          this.countdown.start();
        break;
      case 5:
        setText(this.normalTitle);
        break;
      default:
        break;
      }
    }
  }
}
