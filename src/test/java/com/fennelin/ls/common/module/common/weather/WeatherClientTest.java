package com.fennelin.ls.common.module.common.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fennelin.ls.LsTestSupport;
import com.fennelin.ls.common.exception.ErrorCode;
import com.fennelin.ls.common.module.bean.common.weather.WeatherInfo;
import com.fennelin.stubserver.CommonApi;
import com.fennelin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherClientTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LsTestSupport.init();
    }

    @Test
    public void weatherIsFetchedParsedAndCached() throws Exception {
        WeatherClient client = WeatherClient.getInstance();
        LsTestSupport.Result result = new LsTestSupport.Result();
        client.getServerWeatherInfo("北京市", result);
        WeatherInfo info = (WeatherInfo) result.await().data;

        assertEquals("北京", server.callsTo(CommonApi.WEATHER).get(0).param("city"));
        assertEquals("16", info.temp);
        assertEquals("晴", info.weather);
        assertEquals("优", info.aqiLevel);
        assertEquals(2, info.forcastInfos.size());
        assertEquals("18", info.forcastInfos.get(0).dayTemp);
        assertEquals("6", info.forcastInfos.get(0).nightTemp);
        assertEquals("北风", info.forcastInfos.get(0).dayWindDirection);

        // the answer is kept per city, without province and "市"
        WeatherInfo cached = client.getCacheWeatherInfo("河北省北京市");
        assertEquals("16", cached.temp);
        assertEquals("多云", cached.forcastInfos.get(1).dayWeather);
    }

    @Test
    public void brokenAnswerFailsAndKeepsNothing() throws Exception {
        server.route(CommonApi.WEATHER, call -> "{\"result\":true,\"message\":\"OK\",\"weathers\":[");
        try {
            LsTestSupport.Result result = new LsTestSupport.Result();
            WeatherClient.getInstance().getServerWeatherInfo("上海", result);
            result.await();
            assertEquals(ErrorCode.Parse_Json_Error, result.error.getErrorCode());
            assertNull(WeatherClient.getInstance().getCacheWeatherInfo("上海"));

            // a refused answer (result false) is no weather, and no failure either
            server.route(CommonApi.WEATHER, call -> "{\"result\":false,\"message\":\"city unknown\"}");
            result = new LsTestSupport.Result();
            WeatherClient.getInstance().getServerWeatherInfo("上海", result);
            result.await();
            assertTrue(result.error == null && result.data == null);
        } finally {
            CommonApi.register(server);
        }
    }
}
