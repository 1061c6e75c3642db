// Stand-in for Moviper's ViperRxInteractor (Moviper is not served).
package com.mateuszkoslacz.moviper.iface.interactor;

public interface ViperRxInteractor {
    void attach();

    void detach(boolean retainInstance);
}
