/*
 * Shows the saved bus lines for one of three favorite categories and lets the user change a line's
 * category or open it. Each of the three tab TextViews calls updateFilter, which marks one tab
 * selected, stores the type in currentType and asks the presenter to load that type. The presenter
 * answers through showLines, which either fills the adapter or switches the state view. Adapter
 * callbacks either open the category dialog, save the new type and reload the current filter, or
 * launch ElecLineActivity. currentType is shared by the tabs, the dialog callback and onResume, so
 * every reload uses the tab chosen last.
 */
package com.sytera.transport.ui.favorite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.sytera.transport.R;
import com.sytera.transport.appbase.AppActivity;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.ui.line.ElecLineActivity;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.FavoriteTypeDialog;
import com.sytera.transport.widget.StateView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ElecFavoriteActivity extends AppActivity implements FavoriteContract.FavoriteView {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.favorite_tv_normal)
    TextView mFavoriteTvNormal;
    @BindView(R.id.favorite_tv_company)
    TextView mFavoriteTvCompany;
    @BindView(R.id.favorite_tv_home)
    TextView mFavoriteTvHome;
    @BindView(R.id.favorite_rv)
    RecyclerView mFavoriteRv;
    @BindView(R.id.favorite_state_view)
    StateView mFavoriteStateView;
    /**
     * Category passed to loadLines; it is 0 until initView calls updateFilter(1), after which it
     * holds the value of the last tab tapped (1, 2 or 3).
     */
    int currentType;


    private ElecFavoriteAdapter adapter;

    @Override
    protected FavoriteContract.Presenter createPresenter() {
        // The rest of the class casts the base-class presenter field back to
        // FavoriteContract.Presenter, which holds because this is the only presenter created here.
        return new FavoritePresenter(lifecycleProvider, getHandler());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_elec_favorite;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar(mToolbar, getToolbarTitle());
        setupViews();
        // Selects the first tab and runs the first load, so later reloads use type 1 instead of
        // the default 0.
        updateFilter(1);
    }

    private void setupViews() {
        mFavoriteRv.setLayoutManager(new LinearLayoutManager(this));
        // list divider: #cccccc, 1 wide
        mFavoriteRv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.parseColor("#cccccc"))
                .size(1)
                .build());
        adapter = new ElecFavoriteAdapter();
        adapter.setListener(new ElecFavoriteAdapter.OnFavoriteListener() {
            @Override
            public void onFavoriteClick(final BusLineDetail detail) {
                FavoriteTypeDialog.showFavoriteTypeDialog(ElecFavoriteActivity.this, new FavoriteTypeDialog.OnTypeSelectedListener() {
                    @Override
                    public void onSelected(int type) {
                        detail.favoriteType = type;
                        ((FavoriteContract.Presenter) presenter).saveFavorite(detail);
                        ((FavoriteContract.Presenter) presenter).loadLines(currentType);
                    }
                }, detail.favoriteType);
            }

            @Override
            public void onItemClick(BusLineDetail detail) {
                // A row is opened only when it has a line id and a direction; otherwise the tap
                // does nothing.
                if (detail != null && EmptyUtils.isNotEmpty(detail.direction) && EmptyUtils.isNotEmpty(detail.lineId))
                    ElecLineActivity.start(ElecFavoriteActivity.this, detail);
            }
        });
        mFavoriteRv.setAdapter(adapter);
        // Each tab stream keeps the first click in any 500 ms window and drops the rest, so rapid
        // taps cause one reload; throttleFirst with a time window emits off the main thread, hence
        // observeOn before updateFilter touches views.
        RxView.clicks(mFavoriteTvNormal)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) {
                                   updateFilter(1);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) {
                                   throwable.printStackTrace();
                               }
                           }
                );
        // The home tab maps to type 2 and, below, the company tab to type 3.
        RxView.clicks(mFavoriteTvHome)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) {
                                   updateFilter(2);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) {
                                   throwable.printStackTrace();
                               }
                           }
                );
        RxView.clicks(mFavoriteTvCompany)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) {
                                   updateFilter(3);
                               }
                           }
                );
    }

    /**
     * No extras are put on the intent; this screen reads none.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ElecFavoriteActivity.class));
    }

    @Override
    protected String getToolbarTitle() {
        return "我的收藏";
    }

    /**
     * All three tabs are cleared first so exactly one ends up selected; type 2 picks home, 3 picks
     * company, and 1 or any other value picks the normal tab, while the raw value is still stored
     * and loaded.
     */
    private void updateFilter(int type) {
        mFavoriteTvCompany.setSelected(false);
        mFavoriteTvHome.setSelected(false);
        mFavoriteTvNormal.setSelected(false);
        switch (type) {
            case 2:
                mFavoriteTvHome.setSelected(true);
                break;
            case 3:
                mFavoriteTvCompany.setSelected(true);
                break;
            default:
                mFavoriteTvNormal.setSelected(true);
                break;
        }
        currentType = type;
        ((FavoriteContract.Presenter) presenter).loadLines(currentType);
    }

    @Override
    protected void onResume() {
        // Reloads each time the screen returns to the foreground, using the last chosen tab.
        super.onResume();
        ((FavoriteContract.Presenter) presenter).loadLines(currentType);
    }

    @Override
    public void showLines(List<BusLineDetail> lines) {
        // A null or empty result shows a toast and puts the state view in state 2; any other
        // result sets state 0 and hands the list to the adapter.
        if (EmptyUtils.isEmpty(lines)) {
            showToast("暂无收藏线路");
            mFavoriteStateView.setViewState(2);
        } else {
            mFavoriteStateView.setViewState(0);
            adapter.setLines(lines);
        }
    }
}
