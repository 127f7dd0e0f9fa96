/*
 * Application subclass holding one process-wide flag that activities read and set through
 * getApplication(); it starts false on each process start.
 */
package com.rennenia.drinkwater;

import android.app.Application;

public class AppContext extends Application {

    public boolean isAppRunning = false;

    public void setIsAppRunning(boolean isAppRunning) {
        this.isAppRunning = isAppRunning;
    }

    public boolean isAppRunning(){
        return this.isAppRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
