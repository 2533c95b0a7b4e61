// Plain stand-in for the Baidu map SDK's MarkerOptions (not the real SDK).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Anchor, z-index, rotation, draggable and animation type are stored but never reach the Marker,
 * so they change nothing here, unlike in the SDK, where they set how the marker is drawn and
 * dragged.
 */
public final class MarkerOptions extends OverlayOptions {
    public enum MarkerAnimateType {
        grow
    }

    LatLng position;
    String title;
    BitmapDescriptor icon;
    Bundle extraInfo;
    private float anchorX = 0.5f;
    private float anchorY = 1f;
    private int zIndex;
    private float rotate;
    private boolean draggable;
    private MarkerAnimateType animateType;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType animateType) {
        this.animateType = animateType;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Marker(this);
    }
}
