package com.ralsavia.paperlitsp.di;

import android.util.Log;

import dagger.MembersInjector;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry to the app's injection graph: the application registers a members injector per
 * type at start, and inject(this) runs the one of the target's class, or of its nearest
 * superclass that has one.
 */
public final class FragmentInjector {

    private static final Map<Class<?>, MembersInjector<?>> injectors = new HashMap<Class<?>, MembersInjector<?>>();

    public static synchronized <T> void register(Class<T> type, MembersInjector<? super T> injector) {
        injectors.put(type, injector);
    }

    @SuppressWarnings("unchecked")
    public static void inject(Object target) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            MembersInjector<Object> injector;
            synchronized (FragmentInjector.class) {
                injector = (MembersInjector<Object>) injectors.get(type);
            }
            if (injector != null) {
                injector.injectMembers(target);
                return;
            }
        }
        Log.w("Ralsavia", "FragmentInjector - nothing to inject into " + target.getClass().getName());
    }
}
