package unnamed;

/**
 * Called back once an action asked of the activity, such as a dialog's, is done.
 */
public interface ActionCallback {
    void onAction();
}
