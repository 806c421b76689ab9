/*
 * Declares no methods; LuckListAdapter keeps a field of this type.
 */
package com.telrono.safeperiod.modules.luck.adapter;

public interface LuckItemListener {
}
