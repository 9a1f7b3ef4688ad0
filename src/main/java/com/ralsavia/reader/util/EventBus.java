package com.ralsavia.reader.util;

import com.ralsavia.reader.util.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands objects to the app's injector (the reader's AppInjector, set at start): register and
 * inject call the injector's inject overload for the object's own class, or else for the
 * nearest superclass it has one for.
 */
public final class EventBus {

    private static Object injector;

    private EventBus() {
    }

    public static void setInjector(Object appInjector) {
        injector = appInjector;
    }

    public static void register(Object target) {
        inject(target);
    }

    public static void inject(Object target) {
        Object current = injector;
        if (current == null || target == null) {
            Logger.warn("EventBus.inject - no injector for " + target);
            return;
        }
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            Method method;
            try {
                method = current.getClass().getMethod("inject", type);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                method.invoke(current, target);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
            }
            return;
        }
        Logger.warn("EventBus.inject - the injector has nothing for " + target.getClass().getName());
    }
}
