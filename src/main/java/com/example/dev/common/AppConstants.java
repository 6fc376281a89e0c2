/*
 * Shared static strings: a key for removing ads and a store-page URL prefix to which an app id is
 * appended.
 */
package com.example.dev.common;

public class AppConstants {

    public static String REMOVE_ADS_KEY = "remove_ads";
    public static String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
}
