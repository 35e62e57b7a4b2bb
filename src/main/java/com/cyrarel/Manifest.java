/*
 * Exposes the custom C2D_MESSAGE permission name as a string constant.
 */
package com.cyrarel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cyrarel.permission.C2D_MESSAGE";
    }

}
