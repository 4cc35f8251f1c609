/*
 * Presenter base that holds its view only through a weak reference. getView returns null before
 * attachView, after detachView, or once the view has been collected.
 */
package com.jalrator.yjstar.base;

import java.lang.ref.WeakReference;

public class BasePresent<V extends IView> implements IPresent<V> {

    public WeakReference<V> mViewRef;

    @Override
    public void attachView(V view) {
        mViewRef = new WeakReference<V>(view);
    }

    public V getView() {
        if (isAttach()) {
            return mViewRef.get();
        }
        return null;
    }


    public boolean isAttach() {
        return mViewRef != null && mViewRef.get() != null;
    }

    @Override
    public void detachView() {
        // The null check lets detachView be called more than once.
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }
}
