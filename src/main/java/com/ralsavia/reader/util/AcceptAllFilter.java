/*
 * A string filter that accepts every value, including null and empty strings.
 */
package com.ralsavia.reader.util;

public class AcceptAllFilter implements StringFilter {

    @Override
    public boolean accept(String value) {
        return true;
    }

}
