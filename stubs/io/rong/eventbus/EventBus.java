/* Stand-in for RongCloud's io.rong.eventbus (not served): an event bus by EventBus-2 conventions. register() finds
 * the subscriber's public methods onEvent / onEventMainThread / onEventBackgroundThread / onEventAsync with one
 * parameter; post(event) hands the event to every such method whose parameter type takes the event's class:
 * onEvent on the posting thread, onEventMainThread on the main thread, onEventBackgroundThread off the main thread,
 * onEventAsync on a pool thread. */
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static final String TAG = "EventBus";
    private static final EventBus DEFAULT = new EventBus();

    private final Map<Object, List<Subscription>> subscriptions = new LinkedHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "EventBus");
        t.setDaemon(true);
        return t;
    });

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        /** what follows "onEvent" in the method name */
        final String mode;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, String mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.mode = mode;
        }

        void invoke(Object event) {
            if (!active) {
                return;
            }
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                // A subscriber's exception is only logged here; EventBus 2 by default also posts a
                // SubscriberExceptionEvent for it.
                Log.e(TAG, "Could not dispatch event " + event.getClass() + " to " + method, e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptions.containsKey(subscriber);
    }

    public synchronized void register(Object subscriber) {
        if (subscriptions.containsKey(subscriber)) {
            throw new IllegalStateException("Subscriber " + subscriber.getClass() + " already registered");
        }
        List<Subscription> list = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            String name = method.getName();
            if (!name.startsWith("onEvent") || method.getParameterTypes().length != 1
                    || Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            String mode = name.substring("onEvent".length());
            if (mode.isEmpty() || mode.equals("MainThread") || mode.equals("BackgroundThread") || mode.equals("Async")) {
                method.setAccessible(true);
                list.add(new Subscription(subscriber, method, mode));
            }
        }
        if (list.isEmpty()) {
            throw new IllegalStateException("Subscriber " + subscriber.getClass() + " has no public methods called onEvent");
        }
        subscriptions.put(subscriber, list);
    }

    public synchronized void unregister(Object subscriber) {
        List<Subscription> list = subscriptions.remove(subscriber);
        if (list == null) {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Subscription subscription : list) {
            subscription.active = false;
        }
    }

    public void post(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (List<Subscription> list : subscriptions.values()) {
                for (Subscription subscription : list) {
                    if (subscription.method.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                        targets.add(subscription);
                    }
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (Subscription subscription : targets) {
            switch (subscription.mode) {
                case "":
                    subscription.invoke(event);
                    break;
                case "MainThread":
                    if (onMain) {
                        subscription.invoke(event);
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> subscription.invoke(event));
                    }
                    break;
                // Background deliveries go to the shared cached pool, so two of them can run at
                // once; EventBus 2 hands BackgroundThread events one after another to a single
                // background thread.
                case "BackgroundThread":
                    if (onMain) {
                        pool.execute(() -> subscription.invoke(event));
                    } else {
                        subscription.invoke(event);
                    }
                    break;
                default:
                    pool.execute(() -> subscription.invoke(event));
            }
        }
    }
}
