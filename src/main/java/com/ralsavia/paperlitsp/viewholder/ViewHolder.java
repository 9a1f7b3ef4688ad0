package com.ralsavia.paperlitsp.viewholder;

/**
 * A type AppInjections can inject; no class uses one yet, so it has no members.
 */
public class ViewHolder {
}
