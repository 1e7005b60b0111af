/*
 * Stand-in for the data binding library's ViewDataBinding, which no registry here serves: only what
 * this project calls, a binding's root view.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
