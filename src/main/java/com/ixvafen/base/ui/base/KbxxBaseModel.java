/*
 * Base for data-layer classes: it builds Retrofit services through RetrofitUtils and runs RxJava
 * requests, passing BaseObserver's callbacks on to an IRequestResultListener.
 */
package com.ixvafen.base.ui.base;

import com.ixvafen.base.net.BaseObserver;
import com.ixvafen.base.net.IRequestResultListener;
import com.ixvafen.base.net.RetrofitUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** 数据层基类：Retrofit 接口，以及在 io 线程请求、主线程回调的 request。 */
public class KbxxBaseModel {

    public static <T> T createService(Class<T> service) {
        return RetrofitUtils.getInstance().createService(service);
    }

    public <T> void request(Observable<T> observable, IRequestResultListener<T> listener) {
        // Subscribes on the io scheduler and delivers on the Android main thread, so the listener
        // may touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<T>() {
                    @Override
                    public void onSuccess(T t) {
                        listener.onSuccess(t);
                    }

                    @Override
                    public void onFail(int code, String msg, String errJson) {
                        // The raw error JSON is dropped, so listeners get only the code and
                        // message.
                        listener.onFail(code, msg);
                    }
                });
    }
}
