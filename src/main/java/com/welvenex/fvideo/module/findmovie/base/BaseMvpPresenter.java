package com.welvenex.fvideo.module.findmovie.base;

import android.app.Activity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: holds the view and disposes the subscriptions it was given when the view is
 * destroyed.
 */
public abstract class BaseMvpPresenter<V extends MvpView> implements MvpPresenter {
    protected V mView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseMvpPresenter(Activity activity, V view) {
        this.mView = view;
    }

    protected void addSubscribeUntilDestroy(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onViewDestroy() {
        disposables.clear();
    }

    @Override
    public void onViewStop() {
    }
}
