// Stand-in for Moviper's ViperAiPassiveFragment (Moviper is not served; AndroidX): inflates its layout, attaches its presenter.
package com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter;

public abstract class ViperAiPassiveFragment<V extends MvpView> extends Fragment implements MvpView {
    private ViperPresenter<V> presenter;

    public abstract ViperPresenter<V> createPresenter();

    public abstract int getLayoutId();

    public Bundle getArgs() {
        return getArguments();
    }

    @NonNull
    @Override
    public Context getContext() {
        // The host activity is returned, and the call throws while the fragment is not attached,
        // whereas AndroidX's Fragment.getContext returns null then.
        return requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroyView() {
        presenter.detachView(getRetainInstance());
        super.onDestroyView();
    }
}
