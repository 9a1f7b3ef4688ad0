package com.ralsavia.reader.activity;

/**
 * Keys under which the previewer sign-in keeps its state in the preferences "Ralsavia": the team
 * picked and the platform session token. The sign-in screen is SPSignInActivity.
 */
public final class PPSignInActivity {

    public static final String TEAM_ID_KEY = "teamId";
    public static final String TOKEN_PREFERENCE = "token";

    private PPSignInActivity() {
    }
}
