/*
 * Static info and error logging hooks that take a tag and a message; as written, a call returns
 * without doing anything.
 */
package com.example.dev.common;

public class LogUtil {

    public static void logInfo(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }
}
