/*
 * Holds the package-scoped permission name used for C2D messages.
 */
package com.ZenmeZo.uni;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ZenmeZo.uni.permission.C2D_MESSAGE";
    }
}
