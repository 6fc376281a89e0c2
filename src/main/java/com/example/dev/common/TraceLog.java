/*
 * Static trace logging hook that takes one message; as written, a call returns without doing
 * anything.
 */
package com.example.dev.common;

public class TraceLog {
    public static void logTrace(String message) {
    }
}
