/*
 * Stand-in for XXPermissions (com.hjq.permissions, old API): the result callback of a request.
 * Written from the app's call sites only.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Called with the granted permissions; all is true when every requested one was granted. */
    void hasPermission(List<String> granted, boolean all);

    /** Called with the denied permissions; never is true when the system will not ask again. */
    void noPermission(List<String> denied, boolean never);
}
