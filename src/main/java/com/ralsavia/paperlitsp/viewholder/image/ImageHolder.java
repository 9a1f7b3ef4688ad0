package com.ralsavia.paperlitsp.viewholder.image;

/**
 * A type AppInjections can inject; no class uses one yet, so it has no members.
 */
public class ImageHolder {
}
