package com.fennelin.util.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventManagerTest {

    private final List<Event> got = new ArrayList<Event>();
    private final OnEventListener listener = got::add;

    @Test
    public void sentEventReachesItsListenerOnTheMainThread() {
        Object data = new Object();
        EventManager.getInstance().registEvent(16, listener);
        EventManager.getInstance().sendEvent(new Event(16, data));
        assertTrue("delivered through the main looper, not at once", got.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(16, got.get(0).getAction());
        assertSame(data, got.get(0).getData());
        EventManager.getInstance().unregistEvent(16, listener);
    }

    @Test
    public void otherActionsDoubleRegistrationAndUnregistration() {
        EventManager manager = EventManager.getInstance();
        manager.registEvent(17, listener);
        manager.registEvent(17, listener);
        manager.sendEvent(new Event(18, "other action"));
        manager.sendEvent(new Event(17, "once"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a listener registered twice hears an event once", 1, got.size());
        assertEquals("once", got.get(0).getData());

        manager.unregistEvent(17, listener);
        manager.sendEvent(new Event(17, "after unregister"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }
}
