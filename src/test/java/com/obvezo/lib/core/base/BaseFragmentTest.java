/*
 * Robolectric tests for BaseFragment's state views, run through a minimal PageFragment that starts
 * in STATUS_LOADING. The first test steps through error, empty and normal, checking that the view
 * for the new status becomes visible and the one before it gone. The second detaches and
 * reattaches the Fragment and expects a newly built error view still showing. The third checks
 * where the status bar space comes from after updateStatusBarLayout(true).
 */
package com.obvezo.lib.core.base;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obvezo.lib.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The state views of BaseFragment: one shows at a time, and the status outlives the view. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Public and static so the FragmentManager can instantiate it by class name, as Fragments
     * require; it has a fixed page name, no presenter, empty setup hooks and a loading start
     * status.
     */
    public static class PageFragment extends BaseFragment<Object, BasePresenter<Object>> {
        @Override
        protected String getPageName() {
            return "page";
        }

        @Override
        protected BasePresenter<Object> createPresenter() {
            // The view-state checks need no presenter.
            return null;
        }

        @Override
        protected ViewStatus getInitialStatus() {
            return ViewStatus.STATUS_LOADING;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
        }

        @Override
        protected void initView(View contentView) {
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lib_view_empty;
        }
    }

    private PageFragment start() {
        // setup() drives the Activity through create, start and resume, so the Fragment is added
        // to a running Activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment fragment = new PageFragment();
        // commitNow adds the Fragment synchronously, so its view exists when start() returns;
        // idle() then runs anything posted to the main looper meanwhile.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void switchesBetweenStatusViews() {
        PageFragment fragment = start();
        // The initial status is loading: the loading view is shown and the content is hidden.
        assertEquals(View.VISIBLE, fragment.loadingView.getVisibility());
        assertEquals(View.GONE, fragment.contentView.getVisibility());

        // Each step checks that the view for the new status is visible and that the view shown
        // just before is gone.
        fragment.setStatus(ViewStatus.STATUS_ERROR);
        assertEquals(View.VISIBLE, fragment.errorView.getVisibility());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());

        fragment.setStatus(ViewStatus.STATUS_EMPTY);
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertEquals(View.GONE, fragment.errorView.getVisibility());

        fragment.setStatus(ViewStatus.STATUS_NORMAL);
        assertEquals(View.VISIBLE, fragment.contentView.getVisibility());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
    }

    @Test
    public void recreatedViewKeepsStatus() {
        PageFragment fragment = start();
        fragment.setStatus(ViewStatus.STATUS_ERROR);
        View oldError = fragment.errorView;
        // detach destroys the Fragment's view but keeps the Fragment, and attach builds a new
        // view, so errorView must be a new object that still shows the error status set earlier.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertNotSame(oldError, fragment.errorView);
        assertEquals(View.VISIBLE, fragment.errorView.getVisibility());
        assertEquals(View.GONE, fragment.contentView.getVisibility());
    }

    @Test
    public void translucentLayoutKeepsTheStatusBarSpace() {
        PageFragment fragment = start();
        // After this call the status_bar_background view should take the whole status bar height,
        // and layoutContainer should get no top padding, so the space comes from that view rather
        // than from padding.
        fragment.updateStatusBarLayout(true);
        int height = fragment.getStatusBarHeight();
        // Asserted first, so the equality below cannot pass by comparing 0 with 0.
        assertTrue(height > 0);
        assertEquals(height, fragment.getView().findViewById(R.id.status_bar_background).getLayoutParams().height);
        assertEquals(0, fragment.layoutContainer.getPaddingTop());
    }
}
