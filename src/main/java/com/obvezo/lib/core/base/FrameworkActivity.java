package com.obvezo.lib.core.base;

import com.trello.navi2.component.support.NaviAppCompatActivity;

/**
 * 所有 Activity 的根类：AppCompat 并以 navi 发出生命周期事件。
 */
public abstract class FrameworkActivity extends NaviAppCompatActivity {
}
