/*
 * Callback for an object that handles a back navigation request itself.
 */
package jp.or.zensavik.komeiofficial.listener;

public interface BackPressListener {
    void onGoBack();
}
