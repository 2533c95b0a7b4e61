/*
 * Defines what the nearby screen's presenter and view offer each other. The presenter side lists
 * five loading requests: line trail, real-time buses, nearby stations, buses through a station and
 * recommended lines. The view side lists the display and error callbacks those requests end in.
 * The presenter receives a fragment lifecycle provider and a view lifecycle when it is built, so
 * an implementation can tie its work to fragment events.
 */
package com.sytera.transport.ui.nearby;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.baidu.mapapi.model.LatLng;
import com.obvezo.ViewLifecycle;
import com.sytera.transport.appbase.BasePresenter;
import com.sytera.transport.model.api.response.BusLineTrailResponse;
import com.sytera.transport.model.bean.BusLineDetail;
import com.sytera.transport.model.bean.BusStation;
import com.sytera.transport.model.bean.RealTimeBus;

import java.util.List;

public interface NearbyContract {

    /**
     * The type argument ties every presenter of this kind to NearbyView, the view it reports to.
     */
    public abstract class NearbyPresenter extends BasePresenter<NearbyView>{

        /**
         * Both arguments go straight to BasePresenter. The FragmentEvent type means any lifecycle
         * binding is expressed in fragment events, not activity events.
         */
        public NearbyPresenter(LifecycleProvider<FragmentEvent> provider, ViewLifecycle viewLifecycle) {
            super(provider, viewLifecycle);
        }

        /**
         * 获取公交线路轨迹
         */
        public abstract void loadLineTrail(BusLineDetail lineDetail);

        /**
         *获取实时公交
         */
        public abstract void loadRealTimeBuses(BusLineDetail lineDetail,int position);

        /**
         * 获取附近站点
         */
        public abstract void loadNearbyStations(double lat, double lng);

        /**
         * 获取途径公交
         */
        public abstract void loadThroughStationBuses(BusStation busStation,LatLng point);

        /**
         * 获取推荐线路
         */
        public abstract void loadRecommendLines(LatLng latLng);

    }


    /**
     * These are the callbacks a presenter invokes with results. The through-lines callback also
     * receives the station the lines were asked for, so a reply carries its own station.
     */
    public interface NearbyView{

        /**
         * 显示公交线路轨迹
         * @param response
         */
        void showLineTrail(BusLineTrailResponse.Body response);

        /**
         * 显示实时公交
         */
        void showRealTimeBuses(List<RealTimeBus> realTimeBuses);

        /**
         * 显示实时公交出错
         */
        void showRealTimeError();


        /**
         * 显示附近站点
         * @param nearbyStations
         */
        void showNearbyStations(List<BusStation> nearbyStations);

        /**
         * 显示推荐线路
         */
        void showRecommendLines(List<BusLineDetail> recommendLines);

        /**
         * 显示推荐线路出错
         */
        void showRecommendError();
        /**
         * 显示提示信息
         * @param message
         */
        void showMessage(String message);

        /**
         * 显示途径公交
         */
        void showThroughLines(List<BusLineDetail> throughLines, BusStation busStation);
    }
}
