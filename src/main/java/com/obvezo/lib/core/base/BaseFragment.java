/*
 * Base class for MVP-style fragments that wraps the subclass layout in a shared frame with four
 * display states, a lazily inflated toolbar and a status bar spacer. onCreate creates the
 * presenter, registers the fragment with BoostFragmentManager and calls initData. onCreateView
 * builds the frame, adds the content layout, applies the remembered or initial ViewStatus and
 * binds ButterKnife, and onViewCreated then calls initView. The status field outlives the view,
 * while onDestroyView drops the view references so the next onCreateView rebuilds them. Lifecycle
 * callbacks go to LifecycleDispatcher, page visibility goes to PageTracker, and a weakly
 * referencing FragmentHandler relays messages.
 */
package com.obvezo.lib.core.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvezo.ViewLifecycle;
import com.obvezo.lib.core.R;
import com.obvezo.lib.core.manager.BoostFragmentManager;
import com.obvezo.lib.core.util.PageTracker;
import com.obvezo.lib.core.util.StatusBarHelper;
import com.obvezo.lifecycle.LifecycleDispatcher;
import com.sytera.transport.util.ToastUtils;
import com.trello.navi2.component.support.NaviFragment;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.navi.NaviLifecycle;

import java.lang.ref.WeakReference;

/**
 * 页面 Fragment 的抽象父类。
 * <p/>
 * 本类提供内容、加载中、错误、无数据几种状态布局的切换，tool bar 和状态栏的布局，
 * 以及 Presenter 的创建与解除关联。
 *
 * @param <V> Presenter 关联的 view 类型
 * @param <T> Presenter 类型
 */
public abstract class BaseFragment<V, T extends BasePresenter<V>> extends NaviFragment {
    /**
     * Created from this instance at construction and emitting FragmentEvent values, so subclasses
     * can tie Rx streams to this fragment's lifecycle.
     */
    protected final LifecycleProvider<FragmentEvent> lifecycleProvider = NaviLifecycle.createFragmentLifecycleProvider(this);
    /**
     * 当前界面布局的根布局
     */
    private ViewGroup rootView;
    protected T presenter;
    protected LayoutInflater inflater;
    /**
     * 内容布局器
     */
    protected ViewGroup layoutContainer;
    protected View contentView;
    protected ViewStub loadingStub;
    protected ViewStub errorStub;
    protected ViewStub emptyStub;
    /**
     * loading界面
     */
    protected View loadingView;
    /**
     * 错误界面
     */
    protected View errorView;
    /**
     * 空界面
     */
    protected View emptyView;
    /**
     * Last value passed to setStatus. It survives onDestroyView so a rebuilt view shows the same
     * state, and is cleared only in onDestroy.
     */
    private ViewStatus status;
    private Unbinder unbinder;
    /**
     * Created with the fragment and paused in onCreate, so it is resumed only between onResume and
     * the next onPause.
     */
    private ViewLifecycle handler = new FragmentHandler(this);
    /**
     * tool bar布局器
     */
    protected ViewGroup toolbarLayout;
    /**
     * tool bar容器
     */
    private RelativeLayout toolbarContainer;
    /**
     * 是否是透明状态栏
     */
    private boolean statusBarTranslucent;
    /**
     * Spacer at the top of the toolbar layout; updateStatusBarLayout sets its height to the status
     * bar height or to zero.
     */
    private View statusBarView;
    /**
     * Created in initToolbar together with the toolbar; it supplies both the toolbar height and
     * the status bar height.
     */
    private StatusBarHelper statusBarHelper;


    /**
     * @param savedInstanceState 保存数据
     * @see Fragment#onCreate(Bundle)
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.pause();
        // The presenter is created and linked before initData, so initData can already use it. The
        // cast to V is unchecked, so the subclass must implement V. The manager registration below
        // is paired with the remove call in onDestroy.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.setView((V) this);
        }
        // 加入管理器
        BoostFragmentManager.getInstance().add(this);
        initData(savedInstanceState);
        LifecycleDispatcher.getInstance().onFragmentCreate(this, savedInstanceState);
    }

    /**
     * @param inflater           LayoutInflater
     * @param container          容器
     * @param savedInstanceState 保存数据
     * @return 返回view
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without attaching to container, because the returned rootView is attached by
        // the fragment framework.
        rootView = (ViewGroup) inflater.inflate(R.layout.lib_fragment_base_content, container, false);
        layoutContainer = (ViewGroup) rootView.findViewById(R.id.layout_container);
        // The stubs sit inside layoutContainer, so each inflated state view takes its stub's place
        // among the container's children, where hideAllContent reaches it.
        loadingStub = (ViewStub) layoutContainer.findViewById(R.id.stub_loading);
        errorStub = (ViewStub) layoutContainer.findViewById(R.id.stub_error);
        emptyStub = (ViewStub) layoutContainer.findViewById(R.id.stub_empty);
        contentView = inflater.inflate(getLayoutId(), container, false);
        if (contentView == null) {
            throw new UnsupportedOperationException("contentView == null");
        }
        // Index 0 makes the content the first child of layoutContainer, ahead of the stubs.
        layoutContainer.addView(contentView, 0);
        // A null status means no view has been shown since creation; otherwise the status kept
        // across onDestroyView is applied again. Example: after setStatus(STATUS_ERROR), a return
        // from the back stack rebuilds the view and shows the error layout rather than
        // getInitialStatus.
        if (status == null) {
            ViewStatus initialStatus = getInitialStatus();
            setStatus(initialStatus == null ? ViewStatus.STATUS_NORMAL : initialStatus);
        } else {
            setStatus(this.status);
        }
        // Binding runs against contentView, so bound fields must come from the subclass layout,
        // not from the frame or the state stubs.
        unbinder = ButterKnife.bind(this, contentView);
        LifecycleDispatcher.getInstance().onFragmentCreateView(this, inflater, container, savedInstanceState);
        // The superclass result is not used; rootView is what this method returns.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * @param view               此时 oncreateview方法已执行，view 为 onCreateView 方法的返回值
     * @param savedInstanceState 保存数据
     * @see Fragment#onViewCreated(View, Bundle)
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView receives the subclass content layout, not the frame that onCreateView returned.
        this.initView(contentView);
        LifecycleDispatcher.getInstance().onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * @see Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clearing these references lets the old hierarchy be released. It also makes initToolbar
        // and setStatus inflate fresh views after the next onCreateView; status is left as is.
        layoutContainer = null;
        toolbarLayout = null;
        rootView = null;
        loadingView = emptyView = errorView = contentView = null;
        inflater = null;
        toolbarContainer = null;
        statusBarTranslucent = false;
        toolbarShadow = statusBarView = null;
        toolbar = null;
        statusBarHelper = null;
        LifecycleDispatcher.getInstance().onFragmentDestroyView(this);
    }

    /**
     * 设置页面的状态，类型为 {@link ViewStatus}：<br/>
     * 1、{@link ViewStatus#STATUS_NORMAL}:正常，显示 <code>contentView</code><br/>
     * 2、{@link ViewStatus#STATUS_LOADING}:正在加载<br/>
     * 3、{@link ViewStatus#STATUS_ERROR}:错误<br/>
     * 4、{@link ViewStatus#STATUS_EMPTY}:无数据<br/>
     * <p/>
     * 初始状态由 {@link #getInitialStatus()} 返回，返回 null 时为 {@link ViewStatus#STATUS_NORMAL}。
     *
     * @param newStatus 要切换到的页面状态
     */
    protected void setStatus(ViewStatus newStatus) {
        // The view must exist, between onCreateView and onDestroyView, because hideAllContent uses
        // layoutContainer. newStatus must be non-null, since a switch on a null enum throws
        // NullPointerException.
        status = newStatus;
        // 隐藏全部布局
        hideAllContent();
        switch (newStatus) {
            case STATUS_EMPTY:
                // Each stub is inflated at most once per view hierarchy. The result is cached in
                // its field and reused, and onDestroyView resets it to null.
                if (emptyView == null) {
                    emptyView = emptyStub.inflate();
                }
                emptyView.setVisibility(View.VISIBLE);
                break;
            case STATUS_ERROR:
                if (errorView == null) {
                    errorView = errorStub.inflate();
                }
                errorView.setVisibility(View.VISIBLE);
                break;
            case STATUS_NORMAL:
                contentView.setVisibility(View.VISIBLE);
                break;
            case STATUS_LOADING:
                if (loadingView == null) {
                    loadingView = loadingStub.inflate();
                }
                loadingView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 显示一个 toast
     *
     * @param msg 内容
     */
    protected void showToast(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    /**
     * 显示一个toast
     *
     * @param strResId 资源id
     */
    protected void showToastRes(int strResId) {
        ToastUtils.showToast(getActivity(), strResId);
    }

    private Toolbar toolbar;
    private View toolbarShadow;

    /**
     * @return toolbar是否启用
     */
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * 隐藏全部内容
     */
    private void hideAllContent() {
        // Covers the content view and each stub or inflated state view, since all of them sit
        // directly in layoutContainer.
        int childCount = layoutContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            layoutContainer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void updateStatusBarLayout(boolean translucent) {
        // initToolbar runs first so that statusBarView and statusBarHelper exist.
        initToolbar();
        // Assigned before the padding is computed, because getContentTopPadding reads it through
        // isStatusBarOffsetNeeded.
        statusBarTranslucent = translucent;
        if (translucent) {
            // When translucent, content starts at the top edge behind the toolbar. Otherwise the
            // top padding is the toolbar height plus the status bar offset. For example, a 168 px
            // toolbar and a 72 px status bar give 168 px on a normal window and 240 px when the
            // window is translucent.
            layoutContainer.setPadding(0, 0, 0, 0);
        } else {
            layoutContainer.setPadding(0, getContentTopPadding(), 0, 0);
        }

        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        // The offset is needed when either the window or this fragment's last
        // updateStatusBarLayout call asks for translucency.
        if (isStatusBarOffsetNeeded()) {
            layoutParams.height = statusBarHelper.getStatusBarHeight();
        } else {
            layoutParams.height = 0;
        }
        statusBarView.requestLayout();
    }

    private boolean isStatusBarOffsetNeeded() {
        return isTranslucentStatus() || statusBarTranslucent;
    }

    private boolean isTranslucentStatus() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        View decor = window.getDecorView();
        // True if the window has FLAG_TRANSLUCENT_STATUS, or, on API 21 and later, if the decor
        // view has both LAYOUT_STABLE and LAYOUT_FULLSCREEN set. The masked equality fails when
        // only one of the two flags is present. getActivity must be non-null here.
        return ((attrs.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && (decor.getSystemUiVisibility()
                        & (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)) ==
                        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
    }

    public int getContentTopPadding() {
        // This getter and the three below call initToolbar first, so the toolbar stub is inflated
        // on first use. They need rootView, which exists only while the view is created.
        initToolbar();
        return statusBarHelper.getToolbarHeight() + getStatusBarHeight();
    }

    public int getStatusBarHeight() {
        initToolbar();
        return isStatusBarOffsetNeeded() ? statusBarHelper.getStatusBarHeight() : 0;
    }

    public Toolbar getToolbar() {
        initToolbar();
        return toolbar;
    }

    public View getToolbarShadow() {
        initToolbar();
        return toolbarShadow;
    }

    /**
     * 初始化 tool bar
     */
    protected void initToolbar() {
        // A null toolbarLayout marks the toolbar as not yet inflated; onDestroyView nulls it again
        // so each new view inflates its own toolbar.
        if (toolbarLayout == null) {
            statusBarHelper = new StatusBarHelper(getActivity());
            ViewStub toolbarViewStub = (ViewStub) rootView.findViewById(R.id.stub_tool_bar);
            // 填充到本类的toolbarLayout上，最终添加到最外层 rootView
            toolbarLayout = (ViewGroup) toolbarViewStub.inflate();
            statusBarView = toolbarLayout.findViewById(R.id.status_bar_background);
            toolbarContainer = (RelativeLayout) toolbarLayout.findViewById(R.id.tool_bar_container);

            // 初始化toolbar
            toolbar = (Toolbar) toolbarContainer.findViewById(R.id.tool_bar);
            toolbarShadow = toolbarContainer.findViewById(R.id.tool_bar_shadow);
            // The initial layout is non-translucent: the content gets top padding of the toolbar
            // height plus any status bar offset the window requires.
            updateStatusBarLayout(false);
        }
    }

    /**
     * @param context 父类Activity
     * @see Fragment#onAttach(Context)
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LifecycleDispatcher.getInstance().onFragmentAttach(this, context);
    }

    /**
     * @see Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        LifecycleDispatcher.getInstance().onFragmentStart(this);
    }

    /**
     * @see Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.resume();
        LifecycleDispatcher.getInstance().onFragmentResume(this);
        // The same page name is reported here and in onPause, where it is reported before the
        // handler is paused.
        PageTracker.onPageResume(getActivity(), getPageName());
    }

    /**
     * @see Fragment#onPause()
     */
    @Override
    public void onPause() {
        PageTracker.onPagePause(getActivity(), getPageName());
        handler.pause();
        super.onPause();
        LifecycleDispatcher.getInstance().onFragmentPause(this);
    }

    /**
     * @see Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        LifecycleDispatcher.getInstance().onFragmentStop(this);
    }

    /**
     * 清除状态，调用 {@link BasePresenter#detach()}，并从 {@link BoostFragmentManager} 中移除
     *
     * @see Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing status makes a later onCreateView on this instance start again from
        // getInitialStatus.
        status = null;
        if (presenter != null) {
            // After detach the presenter's CompositeDisposable stays disposed, so RxJava disposes
            // anything added to it later at once. The removal below pairs with the add in
            // onCreate.
            presenter.detach();
        }
        // 从管理器中移除
        BoostFragmentManager.getInstance().remove(this);
        LifecycleDispatcher.getInstance().onFragmentDestroy(this);
    }

    /**
     * @see Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleDispatcher.getInstance().onFragmentDetach(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LifecycleDispatcher.getInstance().onFragmentSaveInstanceState(this, outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LifecycleDispatcher.getInstance().onFragmentActivityCreated(this, savedInstanceState);
    }

    /**
     * 返回这个页面的名称，在 onResume 和 onPause 时传给 {@link PageTracker}
     *
     * @return 页面名称
     */
    protected abstract String getPageName();

    /**
     * 创建Presenter
     *
     * @return 新建的presenter
     */
    protected abstract T createPresenter();

    /**
     * 返回应显示的页面状态
     *
     * @return 页面状态
     */
    protected abstract ViewStatus getInitialStatus();

    /**
     * 加载保存的数据和其它初始化过程
     *
     * @param savedInstanceState 保存数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化View
     *
     * @param contentView 加载的view内容布局
     */
    protected abstract void initView(View contentView);

    /**
     * 获得布局的ID
     *
     * @return 布局
     */
    protected abstract int getLayoutId();

    /**
     * @return 返回 {@link ViewLifecycle}
     */
    public ViewLifecycle getHandler() {
        return handler;
    }

    /**
     * @param msg 处理消息
     * @return 默认返回 true
     * @see #handler
     */
    protected boolean handleMessage(Message msg) {
        // Subclasses override this to act on messages relayed by FragmentHandler; the default
        // returns true without reading the message.
        return true;
    }

    /**
     * @param msg 要处理的消息
     */
    protected void postHandleMessage(Message msg) {
    }

    private static class FragmentHandler extends ViewLifecycle {
        /**
         * Held weakly so the handler does not keep the fragment reachable.
         */
        private WeakReference<BaseFragment> fragmentRef;

        FragmentHandler(BaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * 调用本方法前，先判断fragment对象，若null则不执行。
         *
         * @param msg 消息
         * @return boolean
         */
        @Override
        protected boolean handleMessage(Message msg) {
            BaseFragment fragment = fragmentRef.get();
            // Returns false once the fragment has been garbage-collected, without calling into it.
            return fragment != null && fragment.handleMessage(msg);
        }

        /**
         * 调用本方法前，先判断fragment对象，若null则不执行。
         *
         * @param msg 消息
         */
        @Override
        protected void postHandleMessage(Message msg) {
            final BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.postHandleMessage(msg);
            }
        }
    }
}
