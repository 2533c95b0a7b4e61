// Plain stand-in for the Baidu location SDK's BDAbstractLocationListener (not the real SDK).
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
