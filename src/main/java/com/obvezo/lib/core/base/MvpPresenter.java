/*
 * Abstract presenter that adds nothing to BasePresenter<T>; it only gives the type a name.
 */
package com.obvezo.lib.core.base;

public abstract class MvpPresenter<T> extends BasePresenter<T> {
}
