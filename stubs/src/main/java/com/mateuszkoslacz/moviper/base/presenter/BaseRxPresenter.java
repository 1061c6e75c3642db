// Stand-in for Moviper's BaseRxPresenter (Moviper is not served): view, interactor and routing follow the view's lifecycle.
package com.mateuszkoslacz.moviper.base.presenter;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;
import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseRxPresenter<V extends MvpView, I extends ViperRxInteractor, R extends ViperRxRouting<?>>
        implements ViperPresenter<V> {
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private V view;
    private I interactor;
    private R routing;

    public abstract I createInteractor();

    public abstract R createRouting();

    public I getInteractor() {
        if (interactor == null) interactor = createInteractor();
        return interactor;
    }

    public R getRouting() {
        if (routing == null) routing = createRouting();
        return routing;
    }

    public V getView() {
        return view;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
        getRouting().attach((ContextHolder) view);
        getInteractor().attach();
    }

    @Override
    public void detachView(boolean retainInstance) {
        view = null;
        getRouting().detach(retainInstance);
        getInteractor().detach(retainInstance);
        if (!retainInstance) subscriptions.clear();
    }

    protected void addSubscription(Disposable subscription) {
        if (subscription != null) subscriptions.add(subscription);
    }
}
