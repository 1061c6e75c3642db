// Stand-in for Moviper's BaseRxInteractor (Moviper is not served): an interactor with nothing to attach.
package com.mateuszkoslacz.moviper.base.interactor;

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;

public abstract class BaseRxInteractor implements ViperRxInteractor {
    @Override
    public void attach() {
    }

    @Override
    public void detach(boolean retainInstance) {
    }
}
