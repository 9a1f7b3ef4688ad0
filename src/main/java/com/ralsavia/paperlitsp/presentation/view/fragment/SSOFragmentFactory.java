/*
 * Chooses between the SSO profile and login fragments depending on whether the presenter reports
 * an active account, and gives the matching fragment tag. Each method asks hasActiveAccount on its
 * own, so the tag matches the fragment only if the account state does not change between the two
 * calls.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitsp.presentation.presenter.SignInPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;

public class SSOFragmentFactory {

    public static BaseFragment createFragment(SsoLoginPresenter ssoLoginPresenter, SignInPresenter signInPresenter) {
        return ssoLoginPresenter.hasActiveAccount() ?
                SSOProfileFragment.newInstance(ssoLoginPresenter, signInPresenter)
                : SSOLoginFragment.newInstance(ssoLoginPresenter, signInPresenter);
    }

    public static String getFragmentTag(SsoLoginPresenter ssoLoginPresenter) {
        return ssoLoginPresenter.hasActiveAccount() ?
                "ssoFragment.SSOProfileFragment" : "ssoFragment.SSOLoginFragment";
    }
}
