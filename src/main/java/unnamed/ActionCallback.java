/*
 * A no-argument callback run once a dialog's action has been applied.
 */
package unnamed;

public interface ActionCallback {
    void onAction();
}
