// Replacement for the maker's library (rxbus part), written from the app's callers.
package com.base.library.rxbus;

import android.os.Handler;
import android.os.Looper;

import com.base.library.rxbus.annotation.Subscribe;
import com.base.library.rxbus.annotation.Tag;
import com.base.library.rxbus.thread.EventThread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tagged event bus. Registered objects receive, through their {@link Subscribe} methods, the
 * events posted under a matching tag whose type fits the method's single parameter.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();

    public static RxBus get() {
        return INSTANCE;
    }

    public void register(Object target) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null && !isPlatformClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        synchronized (subscribers) {
            subscribers.put(target, methods);
        }
    }

    public void unregister(Object target) {
        synchronized (subscribers) {
            subscribers.remove(target);
        }
    }

    public void post(String tag, Object event) {
        List<Object> targets;
        synchronized (subscribers) {
            targets = new ArrayList<>(subscribers.keySet());
        }
        for (Object target : targets) {
            List<Method> methods;
            synchronized (subscribers) {
                methods = subscribers.get(target);
            }
            if (methods == null) {
                continue;
            }
            for (Method method : methods) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (hasTag(subscribe, tag) && method.getParameterTypes()[0].isInstance(event)) {
                    deliver(subscribe.thread(), target, method, event);
                }
            }
        }
    }

    private void deliver(EventThread thread, final Object target, final Method method, final Object event) {
        if (thread == EventThread.IMMEDIATE || Looper.myLooper() == Looper.getMainLooper()) {
            invoke(target, method, event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Skipped if the target unregistered while the event was on its way.
                if (isRegistered(target)) {
                    invoke(target, method, event);
                }
            });
        }
    }

    private boolean isRegistered(Object target) {
        synchronized (subscribers) {
            return subscribers.containsKey(target);
        }
    }

    private static void invoke(Object target, Method method, Object event) {
        try {
            method.invoke(target, event);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Subscriber " + method + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean hasTag(Subscribe subscribe, String tag) {
        for (Tag t : subscribe.tags()) {
            if (t.value().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    // Framework and language classes hold no subscriber methods; skip scanning them.
    private static boolean isPlatformClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("kotlin.");
    }
}
