package com.ralririx.del.Services;

/**
 * Told on the main thread when KDDownloadFile has saved a file: the folder it was saved in and the
 * file's name there.
 */
public interface KDDownloadListener {
    void onFinish(String directory, String fileName);
}
