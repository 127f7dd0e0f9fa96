/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.rennenia.drinkwater;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.rennenia.drinkwater.permission.C2D_MESSAGE";
    }
}
