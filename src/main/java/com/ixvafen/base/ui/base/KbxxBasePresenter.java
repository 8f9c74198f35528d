package com.ixvafen.base.ui.base;

/** 各页面 presenter 的共同父接口。 */
public interface KbxxBasePresenter {
    void showLoading();
}
