/*
 * Callback interface that receives a single boolean when a state changes.
 */
package app.ui;

public interface FlagListener {
    void onStateChanged(boolean value);
}
