/*
 * A Handler subclass that adds nothing to android.os.Handler.
 */
package com.telrono.safeperiod.modules.forum.activities;

import android.os.Handler;

class PostHandler extends Handler {

}
