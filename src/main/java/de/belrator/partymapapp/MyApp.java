/*
 * Application subclass holding the base address every Retrofit call is built on.
 */
package de.belrator.partymapapp;

import android.app.Application;

public class MyApp extends Application {

    public static final String SERVER_URL = "http://api.example/";

}
