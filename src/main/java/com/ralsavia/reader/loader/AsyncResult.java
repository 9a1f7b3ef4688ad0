/*
 * Holds the outcome of a background load: a value, an exception, or neither, because both fields
 * start null and are set separately.
 */
package com.ralsavia.reader.loader;

public class AsyncResult<T> {

    private T value;
    private Exception error;

    public T getValue() {
        return value;
    }

    public Exception getError() {
        return error;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setError(Exception e) {
        this.error = e;
    }
}
