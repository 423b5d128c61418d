/*
 * Stand-in for androidx.viewbinding (not served by the registry): the interface that generated
 * view bindings (ColorPickerView's dialog) implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
