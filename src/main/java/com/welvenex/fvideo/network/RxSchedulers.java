package com.welvenex.fvideo.network;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.k;
import io.reactivex.o;
import io.reactivex.p;

public class RxSchedulers {

    /**
     * 统一线程处理
     */
    public static <T> p<T, T> applySchedulers() {
        return new p<T, T>() {
            @Override
            public o<T> a(k<T> upstream) {
                return upstream.subscribeOn(io.reactivex.a0.a_2.b())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
