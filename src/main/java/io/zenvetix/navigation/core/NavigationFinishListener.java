/*
 * Callback invoked when navigation ends, receiving the NavigationFinishReason for ending.
 */
package io.zenvetix.navigation.core;

public interface NavigationFinishListener {
    void onFinish(NavigationFinishReason reason);
}
