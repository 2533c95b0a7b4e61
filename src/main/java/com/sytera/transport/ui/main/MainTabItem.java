/*
 * Holds one main tab's title, kind and page fragment, plus the url that only the web tab uses.
 */
package com.sytera.transport.ui.main;

import android.support.v4.app.Fragment;

import com.sytera.transport.model.bean.Entry;

public class MainTabItem {
    public String title;
    public String url;
    public int type = Entry.TYPE_ROUTE;
    public Fragment fragment;
}
