package com.ralririx.del.Utily;

/**
 * Told once per NativeLoader load: onFinish when a native ad arrived, onFailed when none did.
 */
public interface NativeLoaderListener {
    void onFinish();

    void onFailed();
}
