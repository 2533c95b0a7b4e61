/*
 * Hides a TextureMapView's extra child view and its scale and zoom controls.
 */
package com.sytera.transport.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.TextureMapView;

public class MapViewHelper {
    /**
     * 隐藏地图LOGO和按钮
     */
    public static void hideMapControls(TextureMapView mapView) {
        // Only the child at index 1 is hidden, and only when it is an ImageView or ZoomControls.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
    }
}
