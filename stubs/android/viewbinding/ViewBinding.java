// A small stand-in for the Android ViewBinding runtime (android.viewbinding) written for this
// project, only the members the project calls.
package android.viewbinding;

import android.view.View;

/**
 * Implemented by the data binding classes; gives the root view of the bound layout.
 */
public interface ViewBinding {
    View getRoot();
}
