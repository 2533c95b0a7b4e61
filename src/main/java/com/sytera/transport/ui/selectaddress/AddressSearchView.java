/*
 * Lets the address search presenter hand the view a list of POIs to show.
 */
package com.sytera.transport.ui.selectaddress;

import com.baidu.mapapi.search.core.PoiInfo;
import com.sytera.transport.base.MvpView;

import java.util.List;

public interface AddressSearchView extends MvpView {
    public void showPoiList(List<PoiInfo> list);
}
