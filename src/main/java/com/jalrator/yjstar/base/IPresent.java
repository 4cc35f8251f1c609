/*
 * Contract for presenters: attach receives the view, detach releases it.
 */
package com.jalrator.yjstar.base;

public interface IPresent<V> {
    //得到View层
    void attachView(V view);
    //释放资源
    void detachView();
}
