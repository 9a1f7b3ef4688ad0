package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * A type AppInjections can inject; no class uses one yet, so it has no members.
 */
public class PoweredByView {
}
