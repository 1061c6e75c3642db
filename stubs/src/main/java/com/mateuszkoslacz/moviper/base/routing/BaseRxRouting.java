// Stand-in for Moviper's BaseRxRouting (Moviper is not served): keeps the view's context while attached.
package com.mateuszkoslacz.moviper.base.routing;

import android.content.Context;

import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;
import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

public abstract class BaseRxRouting<C extends Context> implements ViperRxRouting<C> {
    private C relatedContext;

    @SuppressWarnings("unchecked")
    @Override
    public void attach(ContextHolder contextHolder) {
        relatedContext = (C) contextHolder.getContext();
    }

    @Override
    public void detach(boolean retainInstance) {
        relatedContext = null;
    }

    public C getRelatedContext() {
        return relatedContext;
    }

    public boolean isContextAttached() {
        return relatedContext != null;
    }
}
