/*
 * View contract for the SelectDownStation screen; it declares nothing beyond MvpView.
 */
package com.sytera.transport.ui.ride;

import com.sytera.transport.base.MvpView;

public interface SelectDownStationView extends MvpView {


}
