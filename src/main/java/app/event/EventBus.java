/*
 * Delivers events by reflection to registered objects. register ignores an object already present,
 * and dispatch scans each subscriber's public methods for the h_2 annotation and a single
 * parameter that accepts the event, calling them on the caller's thread, subscriber by subscriber
 * in registration order.
 */
package app.event;

import java.lang.reflect.Method;
import java.util.ArrayList;

import e.j.a.h_2;

/**
 * The app's bus: register and unregister add and remove an object; dispatch hands an event to
 * every registered object's methods annotated with h_2 whose one parameter takes that event.
 */
public class EventBus {

    public final ArrayList<Object> subscribers = new ArrayList<>();

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void dispatch(Object event) {
        // A copy, so a subscriber may register or unregister while the event is delivered.
        for (Object subscriber : new ArrayList<>(subscribers)) {
            // getMethods lists public methods only, inherited ones included, so a non-public
            // handler is never called.
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(h_2.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (ReflectiveOperationException e) {
                        // Rethrows the handler's own exception instead of the reflection wrapper,
                        // which also stops delivery to the subscribers not yet reached.
                        throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
    }
}
