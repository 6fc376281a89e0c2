package com.example.dev.listener;

/**
 * Callback contract for ad events; onError receives a raw integer error code.
 */
public interface AdCallback {

    void onLoaded();

    void onShown();

    void onError(int error);

    void onClosed();
}
