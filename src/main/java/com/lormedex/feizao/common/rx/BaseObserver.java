package com.lormedex.feizao.common.rx;

/**
 * The app module's observer of one answer; see the base module's BaseObserver.
 */
public class BaseObserver<T> extends com.gj.basemodule.rx.BaseObserver<T> {
}
