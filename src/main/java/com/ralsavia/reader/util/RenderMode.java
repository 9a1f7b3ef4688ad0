/*
 * Three named rendering modes that callers choose between.
 */
package com.ralsavia.reader.util;

public enum RenderMode {
    HOME8,
    LEGACY,
    NATIVE;
}
