/*
 * Mutable box pairing a value with a status, message and checked flag.
 */
package com.prinerex.common.model;

public class ValueHolder<T> {
    public        T       value;
    public        int     status;
    public        String  message;
    public        boolean isChecked;

    public ValueHolder(T value) {
        this.value = value;
    }
}
