/*
 * Empty subclass of the library's fragment activity base; it adds nothing of its own.
 */
package com.telrono.safeperiod.base;

public abstract class BaseCompatFragment
  extends com.alrinor.library.base.BaseFragmentActivity
{}
