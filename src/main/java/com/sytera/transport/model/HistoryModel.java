/*
 * Stores and reads search history through BusDbDao as a lazily created singleton. The typed save
 * methods each pass a display text, a QueryType and the object itself to saveHistory, which maps
 * the type to a stored string. loadHistory queries history for the requested count when its
 * Observable is subscribed.
 */
package com.sytera.transport.model;

import com.sytera.transport.query.QueryType;
import com.sytera.transport.model.api.BusDbDao;
import com.sytera.transport.model.bean.Address;
import com.sytera.transport.model.bean.BusLine;
import com.sytera.transport.model.bean.BusStation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class HistoryModel {

    private static HistoryModel sInstance;

    private HistoryModel() {

    }

    public static HistoryModel getsInstance(){
        if (sInstance == null){
            synchronized (HistoryModel.class){
                if (sInstance == null){
                    sInstance = new HistoryModel();
                }
            }
        }
        return sInstance;
    }

    /**
     * The type is stored as the string from getResultTypeStr, together with the query text and the
     * object data.
     */
    public void saveHistory(String query, QueryType type,Object data) {
        BusDbDao.getInstance().insertSearchHistory(query,getResultTypeStr(type),data);
    }

    public String getResultTypeStr(QueryType resultType) {
        String queryType = "";
        // resultType must not be null, since switching on a null enum throws NullPointerException;
        // a value with no case falls through to the default and returns the initial value.
        switch (resultType) {
            case ADDRESS:
                queryType = "address";
                break;
            case STATION:
                queryType = "bus_station";
                break;
            case LINE:
                queryType = "bus_line";
                break;
            default:
                break;
        }
        return queryType;
    }

    public void saveStationHistory(BusStation busStation) {
        // The station name becomes the stored query text and the whole station object is kept as
        // data; the address and line variants below follow the same pattern.
        saveHistory(busStation.stationName,QueryType.STATION,busStation);
    }
    public Observable<List> load20History(){
        // Hands a fixed count of 20 to loadHistory.
        return loadHistory(20);
    }
    public Observable<List> loadHistory(final int count){
        return Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> emitter) throws Exception {
                // The DAO query runs again on each subscription, and one list is emitted per
                // subscription.
                emitter.onNext(BusDbDao.getInstance().queryHistory(count));
            }
        });
    }

    public void saveAddressHistory(Address address) {
        saveHistory(address.name,QueryType.ADDRESS,address);
    }

    public void saveLineHistory(BusLine line) {
        saveHistory(line.lineName,QueryType.LINE,line);
    }
}
