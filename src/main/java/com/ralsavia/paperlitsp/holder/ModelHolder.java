package com.ralsavia.paperlitsp.holder;

/**
 * A type AppInjections can inject; no class uses one yet, so it has no members.
 */
public class ModelHolder {
}
