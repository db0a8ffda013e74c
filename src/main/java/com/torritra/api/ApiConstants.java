package com.torritra.api;

/**
 * Server addresses and defaults. The event server's address is the setting "torritra.api.url"
 * (a system property); it defaults to this machine.
 */
public class ApiConstants {

    public static final String SERVER_URL = System.getProperty("torritra.api.url", "http://127.0.0.1:8080/");

    public static final String BASE_URL = SERVER_URL + "api/";

    public static final String DEFAULT_THEME_COLOR = "#3F51B5";
}
