// Stand-in for Mosby 2's MvpView (served Mosby 2 is built on the old support library, not AndroidX).
package com.hannesdorfmann.mosby.mvp;

public interface MvpView {
}
