/*
 * Argument-less functional interface with no result, usable as a lambda or method reference.
 */
package com.xa.heard.listner;

@FunctionalInterface
public interface Function {
    void run();
}
