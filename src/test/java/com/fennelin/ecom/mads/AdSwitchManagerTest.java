package com.fennelin.ecom.mads;

import static com.fennelin.ecom.mads.MadsTestSupport.server;
import static com.fennelin.ecom.mads.MadsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.fennelin.stubserver.AdApi;
import com.fennelin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

/** The rules of the ad loop: which networks take part, how often each is picked, the fallback order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSwitchManagerTest {

    private static final String CONFIG = "{\"version\":\"5\",\"switch_model\":\"1\","
            + "\"control\":{\"configExpireMinutes\":30,\"switchSeconds\":20},\"ad\":["
            + "{\"id\":1,\"weight\":60},"
            + "{\"id\":4,\"weight\":30,\"appid\":\"gdt1\",\"chargeid\":\"pos1\"},"
            + "{\"id\":2,\"weight\":10,\"appid\":\"bd1\",\"chargeid\":\"sec1\"},"
            + "{\"id\":2,\"weight\":0,\"appid\":\"bd2\",\"chargeid\":\"sec2\"},"
            + "{\"id\":10,\"weight\":50,\"appid\":\"mv1\",\"chargeid\":\"c\"}]}";

    private AdSwitchManager manager() {
        Context app = RuntimeEnvironment.getApplication();
        AdSwitchManager manager = new AdSwitchManager(new WeakReference<Context>(app), "12_34");
        manager.loadConfig();
        return manager;
    }

    @Test
    public void rationsArePickedByWeightAmongAvailableNetworks() throws Exception {
        StubServer s = server();
        AdApi.loopConfig = CONFIG;
        AdSwitchManager manager = manager();
        assertEquals("12_34", s.callsTo(AdApi.LOOP_CONFIG).get(0).param("publisher"));
        assertTrue(manager.isReady());
        assertEquals("5", AdSwitchManager.getVersion());
        assertEquals(20, manager.getSwitchSeconds());

        int[] picks = new int[11];
        for (int i = 0; i < 4000; i++)
            picks[manager.pickRation().getId()]++;
        // no zero weight, no network whose SDK is missing (id 10)
        assertEquals(0, picks[10]);
        assertEquals(4000, picks[1] + picks[2] + picks[4]);
        assertEquals(0.6, picks[1] / 4000.0, 0.05);
        assertEquals(0.3, picks[4] / 4000.0, 0.05);
        assertEquals(0.1, picks[2] / 4000.0, 0.03);
    }

    @Test
    public void failedNetworkRollsOverToTheNextByWeight() throws Exception {
        server();
        AdApi.loopConfig = CONFIG;
        AdSwitchManager manager = manager();
        AdRation own = manager.pickRation();
        while (own.getId() != 1)
            own = manager.pickRation();
        AdRation gdt = manager.nextRollover(own);
        assertEquals(4, gdt.getId());
        assertEquals("pos1", gdt.getPositionId());
        AdRation baidu = manager.nextRollover(gdt);
        assertEquals(2, baidu.getId());
        assertEquals("sec1", baidu.getAppSec());
        assertNull(manager.nextRollover(baidu));
        // an ad received resets the fallback list
        manager.resetRollover();
        assertEquals(1, manager.nextRollover(gdt).getId());
    }

    @Test
    public void brokenConfigLeavesTheLoopNotReadyAndIsReported() throws Exception {
        StubServer s = server();
        AdApi.loopConfig = "{\"ad\":[{\"id\":1,";
        AdSwitchManager manager = manager();
        assertFalse(manager.isReady());
        assertNull(manager.pickRation());
        waitFor(() -> !s.callsTo(AdApi.BUG_REPORT).isEmpty());
        assertTrue(s.callsTo(AdApi.BUG_REPORT).get(0).param("stackTrace").contains("AdSwitchManager.parseConfig"));
    }
}
