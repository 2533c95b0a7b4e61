/*
 * Checks the query strings the app's request objects produce, with no network and no Robolectric.
 * Each test builds a Retrofit whose only OkHttp interceptor records the request URL into sent and
 * answers with a fixed JSON body of status 200. A request's toMap() result is passed to a service
 * method, the call runs through blockingFirst, and the recorded HttpUrl is then inspected.
 */
package com.sytera.transport.model;

import com.sytera.transport.model.api.request.AddStationRemindRequest;
import com.sytera.transport.model.api.request.RealTimeBusRequest;
import com.sytera.transport.model.api.request.TakeBusRequest;
import com.sytera.transport.model.api.service.BusService;
import com.sytera.transport.model.api.service.LineService;
import com.sytera.transport.util.JsonUtils;

import org.junit.Test;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Request parameters as Retrofit puts them on the wire through the app's services. */
public class RequestWireTest {
    /**
     * Overwritten by each call; blockingFirst returns only after the interceptor ran, so the
     * asserts see the latest URL.
     */
    private HttpUrl sent;

    private Retrofit retrofit() {
        // chain.proceed is never called, so nothing leaves the process; the fixed body lets Gson
        // build a response object for the service's return type.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            sent = chain.request().url();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{\"status\":200}")).build();
        }).build();
        // The base URL ends in a slash, so service paths resolve under /transit-busservice/, as
        // the path assertion expects.
        return new Retrofit.Builder().baseUrl("http://127.0.0.1/transit-busservice/").client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    @Test
    public void jsonDatesParseInTheGivenPattern() throws Exception {
        // The expected Date is parsed with the same pattern; both the Class and the TypeToken
        // overloads of fromJson must match it.
        java.util.Date day = new java.text.SimpleDateFormat("yyyy/MM/dd").parse("2020/01/02");
        assertEquals(day, JsonUtils.fromJson("\"2020/01/02\"", java.util.Date.class, "yyyy/MM/dd"));
        assertEquals(day, JsonUtils.fromJson("\"2020/01/02\"", new com.google.gson.reflect.TypeToken<java.util.Date>() {
        }, "yyyy/MM/dd"));
    }

    @Test
    public void numbersGoOutAsDecimalsAndUnsetValuesAsZero() {
        // Only lat among the coordinates is set; lng is expected as 0.0, and the unset alighting
        // station is expected to be absent.
        TakeBusRequest request = new TakeBusRequest();
        request.setLat(22.548558);
        request.setLineId("12");
        request.setDirection("01");
        request.setOnStationId("S1");
        retrofit().create(BusService.class).takeBus(request.toMap()).blockingFirst();
        assertEquals("/transit-busservice/api/realtime/take_bus", sent.encodedPath());
        assertEquals("22.548558", sent.queryParameter("lat"));
        assertEquals("0.0", sent.queryParameter("lng"));
        // user and token are never set here, yet they are sent as tbus and an empty string.
        assertEquals("tbus", sent.queryParameter("user"));
        assertEquals("", sent.queryParameter("token"));
        assertFalse(sent.queryParameterNames().contains("off_station_id"));
    }

    @Test
    public void authParamsUseTheirWireNamesAndNullsAreLeftOut() {
        // The first argument is null; the test expects no push_id parameter and none named
        // accessToken.
        AddStationRemindRequest request = new AddStationRemindRequest(null, "12_01", "station", "5", "2");
        retrofit().create(LineService.class).addStationArriveRemindSync(request.toMap()).blockingFirst();
        // t_flag is not among the arguments given, yet it is sent as true.
        assertEquals("true", sent.queryParameter("t_flag"));
        assertEquals("", sent.queryParameter("token"));
        assertEquals("12_01", sent.queryParameter("line_id_dir"));
        assertEquals("5", sent.queryParameter("remind_station_index"));
        assertNull(sent.queryParameter("push_id"));
        assertFalse(sent.queryParameterNames().contains("accessToken"));
    }

    @Test
    public void waitLineListIsFormEncodedJson() throws Exception {
        RealTimeBusRequest.RequestParamsLine line = new RealTimeBusRequest.RequestParamsLine();
        line.lineID = "12";
        line.waitStationId = "S1";
        line.direction = "01";
        List<RealTimeBusRequest.RequestParamsLine> lines = Arrays.asList(line);
        retrofit().create(BusService.class).getRealTimeInfo(new RealTimeBusRequest(lines).toMap()).blockingFirst();
        // Extracts the still-encoded value of wait_line_list from the raw query; the regex assumes
        // the parameter occurs once.
        String raw = sent.encodedQuery().replaceAll(".*wait_line_list=([^&]*).*", "$1");
        // Form encoding is expected: [ as %5B and spaces as +, which also shows the JSON was
        // serialized with spaces.
        assertTrue(raw, raw.startsWith("%5B") && raw.contains("+"));
        String json = URLDecoder.decode(raw, "utf-8");
        // Whitespace is stripped before comparing, so only the keys, values and their order are
        // checked.
        assertTrue(json, json.replaceAll("\\s", "").equals("[{\"line_id\":\"12\",\"wait_station_id\":\"S1\",\"direction\":\"01\"}]"));

        // An empty list is still sent, as an encoded empty array.
        retrofit().create(BusService.class).getRealTimeInfo(new RealTimeBusRequest(Arrays.<RealTimeBusRequest.RequestParamsLine>asList()).toMap()).blockingFirst();
        assertTrue(sent.encodedQuery().contains("wait_line_list=%5B%5D"));
    }
}
