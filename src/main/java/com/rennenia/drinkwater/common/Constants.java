/*
 * Shared fixed values: permission request codes, SimpleDateFormat patterns for time and date, and
 * a cap on additional notifications.
 */
package com.rennenia.drinkwater.common;

public final class Constants {


    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public static final String TIME_FORMAT = "HH:mm:ss";
    public static final String DATE_FORMAT = "dd-MM-yyyy";

    public static final int MAX_ADDITIONAL_NOTIFICATION_COUNT = 4;
}
