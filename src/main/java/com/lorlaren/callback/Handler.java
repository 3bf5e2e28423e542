/*
 * Declares a callback contract whose single method takes no arguments and returns nothing.
 */
package com.lorlaren.callback;

public interface Handler {
    public void handle();
}
