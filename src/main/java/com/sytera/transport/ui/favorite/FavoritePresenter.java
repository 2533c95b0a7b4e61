/*
 * Reads and writes favorites through the BusLineModel singleton on the calling thread, with no Rx
 * scheduling. loadLines fetches the lines of the requested type and passes whatever list comes
 * back straight to the view, and saveFavorite stores the detail with its current favoriteType. It
 * keeps no state of its own, so releaseResources has nothing to free.
 */
package com.sytera.transport.ui.favorite;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.obvezo.ViewLifecycle;
import com.sytera.transport.model.BusLineModel;
import com.sytera.transport.model.bean.BusLineDetail;

import java.util.List;

public class FavoritePresenter extends FavoriteContract.Presenter {

    public FavoritePresenter(LifecycleProvider<ActivityEvent> provider, ViewLifecycle viewLifecycle) {
        super(provider, viewLifecycle);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void loadLines(int type) {
        List<BusLineDetail> busLineDetails = BusLineModel.getsInstance().loadSpercialtypeFavoriteLine(type);
        view.showLines(busLineDetails);
    }

    @Override
    public void saveFavorite(BusLineDetail detail) {
        BusLineModel.getsInstance().saveFavoriteType(detail);
    }
}
