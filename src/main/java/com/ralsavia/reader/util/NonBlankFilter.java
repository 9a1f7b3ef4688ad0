/*
 * Accepts only values that AppUtils does not consider blank.
 */
package com.ralsavia.reader.util;

public class NonBlankFilter implements StringFilter {

    @Override
    public boolean accept(String value) {
        return !AppUtils.isBlank(value);
    }

}
