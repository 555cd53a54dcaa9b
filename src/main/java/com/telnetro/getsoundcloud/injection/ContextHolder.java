/*
 * Holds one Context in a package-visible field and offers no methods.
 */
package com.telnetro.getsoundcloud.injection;

import android.content.Context;

public class ContextHolder {

    Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

}
