// Stand-in for Moviper's ViperPresenter (Moviper is not served): a presenter the view attaches and detaches.
package com.mateuszkoslacz.moviper.iface.presenter;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface ViperPresenter<V extends MvpView> {
    void attachView(V view);

    void detachView(boolean retainInstance);
}
