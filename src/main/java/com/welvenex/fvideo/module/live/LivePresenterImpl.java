/*
 * Fetches the live home page and turns it into category beans for the view. loadData requests the
 * page by a fixed absolute URL and applies the shared scheduler transform. It then reads the body
 * as text, parses it through the parser singleton and hands the list to showLiveList. Any error in
 * the chain goes to view.loadData, which LiveFragment shows as a retryable error.
 */
package com.welvenex.fvideo.module.live;

import com.welvenex.fvideo.network.PageServiceHolder;
import com.welvenex.fvideo.network.RxSchedulers;
import com.welvenex.fvideo.parser.LiveParserProxy;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

public class LivePresenterImpl implements LivePresenter {

    private LiveView view;

    public LivePresenterImpl(LiveView view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        PageServiceHolder.getPageService()
                .getPageByUrl("http://m.icantv.cn/")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        // If reading the body or parsing throws here, RxJava passes the exception
                        // to the error consumer below, so it also ends in the error view.
                        view.showLiveList(LiveParserProxy.getInstance().parseCategories(responseBody.string()));

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.loadData();
                    }
                });
    }
}
