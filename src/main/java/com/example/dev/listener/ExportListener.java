/*
 * Callbacks for an export's start, progress, success and failure; FinalVideoFragment implements
 * them to drive its progress dialog and navigation.
 */
package com.example.dev.listener;

/**
 * Receives FFMPEGService's export events; onExportProgress receives the progress in percent.
 */
public interface ExportListener {

    void onExportFailed();

    void onExportSucceeded();

    void onExportProgress(int progress);

    void onExportStarted();
}
