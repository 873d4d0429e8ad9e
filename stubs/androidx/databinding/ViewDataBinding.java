/*
 * Stand-in for androidx.databinding.ViewDataBinding of the data-binding runtime, which is not
 * served: the base of the app's hand-written *Binding classes (com.lanmefen.superbowl.databinding),
 * holding the inflated root view.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** A variable changed: its expressions are applied before the next drawing, as the runtime does. */
    protected void requestRebind() {
        root.post(this::executePendingBindings);
    }

    /** Applies the layout's binding expressions to its views at once. */
    public abstract void executePendingBindings();
}
