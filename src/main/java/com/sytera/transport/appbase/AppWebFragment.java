/*
 * Web fragment that hides the toolbar shadow and installs a chrome client, so the toolbar title
 * follows the loaded page's title unless a title was passed to the fragment.
 */
package com.sytera.transport.appbase;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.obvezo.lib.core.base.BaseChromeClient;
import com.obvezo.lib.core.base.BaseWebFragment;

public class AppWebFragment extends BaseWebFragment {

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        getToolbarShadow().setVisibility(View.GONE);
        // Set after super.initView, so this client replaces any chrome client set earlier on the
        // same web view.
        webView.setWebChromeClient(new BaseChromeClient(context) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(AppWebFragment.this.title)) {//如果页面传递了标题参数就用参数的标题 否则使用网页的title
                    titleView.setText(title);
                }
            }
        });


    }


}
