/*
 * Contract for a screen: layout id, view binding, listeners, initial data and creating its
 * presenter.
 */
package com.jalrator.yjstar.base;

import android.os.Bundle;
import android.view.View;

public interface IView<P> {
    int getLayoutId();
    //绑定控件
    void bindUI(View rootView);
    //绑定事件
    void setListener();
    //绑定数据
    void initData(Bundle savedInstanceState);
    P newP();
}
