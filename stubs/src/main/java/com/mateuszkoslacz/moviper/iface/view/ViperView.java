// Stand-in for Moviper's ViperView (Moviper is not served): a Mosby view that holds a context.
package com.mateuszkoslacz.moviper.iface.view;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface ViperView extends MvpView, ContextHolder {
}
