// Stand-in for Moviper's ContextHolder (Moviper is not served): what a routing takes its context from.
package com.mateuszkoslacz.moviper.iface.view;

import android.content.Context;

public interface ContextHolder {
    Context getContext();
}
