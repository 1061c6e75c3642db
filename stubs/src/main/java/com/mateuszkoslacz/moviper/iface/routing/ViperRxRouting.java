// Stand-in for Moviper's ViperRxRouting (Moviper is not served): navigation bound to its view's context.
package com.mateuszkoslacz.moviper.iface.routing;

import android.content.Context;

import com.mateuszkoslacz.moviper.iface.view.ContextHolder;

public interface ViperRxRouting<C extends Context> {
    void attach(ContextHolder contextHolder);

    void detach(boolean retainInstance);
}
