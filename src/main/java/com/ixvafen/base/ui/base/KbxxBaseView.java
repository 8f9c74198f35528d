/*
 * Callbacks that page view interfaces share: ending the loading state and reporting an error
 * message.
 */
package com.ixvafen.base.ui.base;

/** 各页面视图接口共有的加载结束与出错回调。 */
public interface KbxxBaseView {
    void hideLoading();

    void showError(String msg);
}
