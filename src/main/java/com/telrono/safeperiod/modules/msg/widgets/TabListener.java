/*
 * Empty interface with no methods; implementers receive no callbacks through it.
 */
package com.telrono.safeperiod.modules.msg.widgets;

public abstract interface TabListener
{
}
