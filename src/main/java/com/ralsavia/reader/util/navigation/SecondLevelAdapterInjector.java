/*
 * Dagger members injector that sets a SidebarNavigationHelper's configLoader field by calling
 * get() on a MenuProvider provider once per injection. A null target throws NullPointerException;
 * the provider's null check is an assert, so it only runs when assertions are enabled.
 */
package com.ralsavia.reader.util.navigation;

import com.ralsavia.reader.util.image.MenuProvider;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SecondLevelAdapterInjector implements MembersInjector<SidebarNavigationHelper> {

    private final Provider<MenuProvider> menuProvider;

    public SecondLevelAdapterInjector(Provider<MenuProvider> menuProvider) {
        assert menuProvider != null;
        this.menuProvider = menuProvider;
    }

    @Override
    public void injectMembers(SidebarNavigationHelper instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.configLoader = menuProvider.get();
    }

    public static MembersInjector<SidebarNavigationHelper> create(Provider<MenuProvider> menuProvider) {
        return new SecondLevelAdapterInjector(menuProvider);
    }
}
