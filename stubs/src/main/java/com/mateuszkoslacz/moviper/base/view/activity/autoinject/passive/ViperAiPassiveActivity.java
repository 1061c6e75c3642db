// Stand-in for Moviper's ViperAiPassiveActivity (Moviper is not served; AndroidX): sets its layout, attaches its presenter.
package com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;

public abstract class ViperAiPassiveActivity<V extends MvpView> extends AppCompatActivity implements MvpView {
    private ViperPresenter<V> presenter;

    public abstract ViperPresenter<V> createPresenter();

    public abstract int getLayoutId();

    protected void injectViews() {
    }

    public Bundle getArgs() {
        return getIntent().getExtras();
    }

    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        injectViews();
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView(false);
        super.onDestroy();
    }
}
