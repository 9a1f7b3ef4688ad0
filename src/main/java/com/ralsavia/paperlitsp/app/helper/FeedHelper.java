package com.ralsavia.paperlitsp.app.helper;

/**
 * A type AppInjections can inject; no class uses one yet, so it has no members.
 */
public class FeedHelper {
}
