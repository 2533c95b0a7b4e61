/*
 * Shows the route results between a start and an end address, which arrive as JSON strings in the
 * intent. start serializes both addresses into extras. onPostCreate parses them back, and if
 * either is absent or cannot be parsed it shows an error toast and finishes. Each onResume asks
 * the presenter for routes, and each onPause cancels the request. Results come back through
 * showResults, which either fills the adapter or switches the state view. Tapping a row opens the
 * detail screen for that result.
 */
package com.sytera.transport.ui.design;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytera.transport.R;
import com.sytera.transport.base.MvpActivity;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.RouteDesignResult;
import com.sytera.transport.ui.designdetail.ElecDesignDetailActivity;
import com.sytera.transport.util.DensityUtils;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.JsonUtils;
import com.sytera.transport.widget.StateView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 定制出行结果界面
 */

public class ElecDesignResultActivity extends MvpActivity<RouteDesignPresenter> implements RouteResultView {


    /**
     * These views are filled by ButterKnife.bind in onCreate and must not be touched before that
     * call.
     */
    @BindView(R.id.design_result_rv)
    RecyclerView mDesignResultRv;
    @BindView(R.id.design_result_sv)
    StateView mDesignResultSv;

    /**
     * Both addresses stay null until onPostCreate parses them; onResume requests routes only when
     * both are set.
     */
    private Address startAddress;
    private Address endAddress;

    private ElecDesignResultAdapter adapter;


    public ElecDesignResultActivity() {
    }

    @Override
    public RouteDesignPresenter createPresenter() {
        return new RouteDesignPresenter(lifecycleProvider, getViewLifecycle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_design_result);
        // This call must come before setupRecyclerView, which uses mDesignResultRv.
        ButterKnife.bind(this);

        /*
         * 初始化列表
         */
        setupRecyclerView();

    }

    private void setupRecyclerView() {
        mDesignResultRv.setLayoutManager(new LinearLayoutManager(this));
        // The divider is transparent, so it works as an 11.52dp gap between rows; dp2px converts
        // that to pixels for the screen's density.
        mDesignResultRv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(Color.TRANSPARENT).size
                (DensityUtils.dp2px(this, 11.52f)).build());
        adapter = new ElecDesignResultAdapter();
        adapter.setOnItemClickListener(new ElecDesignResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RouteDesignResult item) {
                // The tapped result object goes straight to the detail screen.
                ElecDesignDetailActivity.start(ElecDesignResultActivity.this, item);
            }
        });
        mDesignResultRv.setAdapter(adapter);
    }


    /**
     * Android calls onPostCreate after onCreate and onStart but before onResume, so the addresses
     * are parsed before the first route request.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        String start = intent.getStringExtra("start_address");
        String end = intent.getStringExtra("end_address");
        // Both extras are required; after finish the return stops the parsing and the title update
        // from running.
        if (EmptyUtils.isEmpty(start) || EmptyUtils.isEmpty(end)) {
            showToastResId(R.string.params_error);
            finish();
            return;
        }

        // Any parse exception is swallowed and leaves the field null, and the null check below
        // then handles it like a missing extra.
        try {
            startAddress = JsonUtils.fromJson(start, Address.class);
            endAddress = JsonUtils.fromJson(end, Address.class);
        } catch (Exception e) {

        }

        if (startAddress == null || endAddress == null) {
            showToastResId(R.string.params_error);
            finish();
            return;
        }

        // The title joins the two address names with a dash; start "A" and end "B" give "A-B".
        String name = startAddress.name + "-" + endAddress.name;
        mTvTitle.setText(name);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (startAddress != null && endAddress != null) {
            // The request repeats on every resume, so the results are fetched again each time the
            // user comes back to this screen.
            getPresenter().requestRouteDesign(startAddress, endAddress);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A request still pending when the screen pauses is cancelled here.
        getPresenter().cancelRequest();
    }

    /**
     * 启动作用
     *
     * @param context      上下文
     * @param startAddress 起点
     * @param endAddress   终点
     */
    public static void start(Context context, Address startAddress, Address endAddress) {
        // These extra keys must match the ones read in onPostCreate.
        Intent intent = new Intent(context, ElecDesignResultActivity.class);
        intent.putExtra("start_address", JsonUtils.toJson(startAddress));
        intent.putExtra("end_address", JsonUtils.toJson(endAddress));
        context.startActivity(intent);
    }

    @Override
    public void showResults(List<RouteDesignResult> resultList) {
        // View state 0 is set when there are results, and state 2 is set for a null or empty list.
        // In the empty case the adapter is left alone, because setResults ignores empty input
        // anyway.
        if (EmptyUtils.isNotEmpty(resultList)) {
            mDesignResultSv.setViewState(0);
            adapter.setResults(resultList);
        } else {
            mDesignResultSv.setViewState(2);
        }
    }
}
