/*
 * Fragment base that defers the first data load to onLazyLoad until the fragment is both visible
 * and has a content view. Whichever of setUserVisibleHint or initView runs last triggers the load.
 * The flag resets in onDestroyView, so a recreated view loads again.
 */
package com.sytera.transport.appbase;

import android.view.View;

public abstract class LazyLoadFragment<V,T extends BasePresenter<V>> extends PermissionFragment<V, T> {

    private boolean isDataLoaded;//要求在一个fragment视图生命周期中只执行一次
    private boolean isVisibleToUser;//fragment是否对用户显示

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // If the view does not exist yet, the load is left for initView to perform.
        if (this.isVisibleToUser && !isDataLoaded && contentView != null) {//当fragment对用户可见并且数据还没加载的时候，则加载数据
            onLazyLoad(contentView);
            isDataLoaded = true;
        }
    }

    @Override
    protected void initView(View contentView) {
        if (!isDataLoaded && isVisibleToUser && this.contentView != null) {//setUserVisibleHint()早于initView()调用时在此加载
            onLazyLoad(contentView);
            isDataLoaded = true;
        }
    }

    protected abstract void onLazyLoad(View contentView);  //进行懒加载(数据加载)

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view created for this fragment must load again, so the flag is cleared with the
        // old view.
        isDataLoaded = false;
    }
}
