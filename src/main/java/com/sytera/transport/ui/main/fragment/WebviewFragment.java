/*
 * Shows a web page in a WebView bound with ButterKnife. newInstance stores the URL in the
 * arguments Bundle; onCreateView inflates the layout, enables JavaScript and loads that URL. The
 * host asks canGoBack() before calling goBack() to step back through the page history.
 */
package com.sytera.transport.ui.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sytera.transport.R;

/**
 * The web tab of MainActivity. It loads the "url" argument in its WebView, and links open in the
 * same view so that back can return through them.
 */
public class WebviewFragment extends Fragment {

    @BindView(R.id.webfragment_webview)
    WebView webView;
    private Unbinder unbinder;

    public static WebviewFragment newInstance(String url) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        // Binding must come before webView is used; the returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        webView.setWebViewClient(new WebViewClient());
        // Relies on the arguments set in newInstance.
        webView.loadUrl(getArguments().getString("url"));
        return view;
    }

    public boolean canGoBack() {
        // webView is null before onCreateView binds it and again after unbind, so this reports
        // false then.
        return webView != null && webView.canGoBack();
    }

    /**
     * No null check here, so call it only after canGoBack() has returned true.
     */
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind sets webView back to null, so the destroyed view is no longer held
        // through this field.
        unbinder.unbind();
    }
}
