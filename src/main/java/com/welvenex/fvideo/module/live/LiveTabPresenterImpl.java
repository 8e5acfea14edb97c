/*
 * Loads one category's channel list. loadList requests the page by path, using the link taken from
 * the category bean, and applies the shared scheduler transform. It reads the body as text, logs
 * it, parses it with parseTypes and passes the beans to showList. Failures go to view.loadData,
 * which the tab shows as a retryable error.
 */
package com.welvenex.fvideo.module.live;

import com.welvenex.fvideo.network.PageServiceHolder;
import com.welvenex.fvideo.network.RxSchedulers;
import com.welvenex.fvideo.parser.LiveParserProxy;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;
import lib.log.core.Logger;

public class LiveTabPresenterImpl implements LiveTabPresenter {

    private LiveTabView view;

    public LiveTabPresenterImpl(LiveTabView view) {
        this.view = view;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void loadList(String url) {
        PageServiceHolder.getPageService()
                .getPageByPath(url)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody result) throws Exception {
                        // The body can be read only once, so it is kept in html for both the log
                        // and the parser.
                        String html = result.string();
                        // The whole page body is logged on every load, so the log entry grows with
                        // the page size.
                        Logger.log("obtainLiveList -> html:" + html);

                        // An exception thrown while parsing is routed by RxJava to the error
                        // consumer below.
                        view.showList(LiveParserProxy.getInstance().parseTypes(html));

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.loadData();
                    }
                });
    }
}
