/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns it from then on. It passes a connectivity listener into ConnectivityReceiver's static
 * field, replacing the previous one.
 */
package com.rentefen.ladoo;

import android.app.Application;

import com.rentefen.ladoo.connection.ConnectivityReceiver;

public class MyApplication extends Application{

    public static final String TAG = "MyApplication";
    private static MyApplication instance;


    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityListener listener) {
        ConnectivityReceiver.connectivityListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
