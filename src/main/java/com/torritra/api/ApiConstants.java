package com.torritra.api;

/**
 * Server addresses and defaults. The event server's address is the setting "torritra.api.url"
 * (a system property), its socket.io address "torritra.socket.url"; both default to this machine.
 */
public class ApiConstants {

    public static final String SERVER_URL = System.getProperty("torritra.api.url", "http://127.0.0.1:8080/");

    public static final String BASE_URL = SERVER_URL + "api/";

    /** The event server's socket.io address, the setting "torritra.socket.url". */
    public static final String SOCKET_URL = System.getProperty("torritra.socket.url", "http://127.0.0.1:8081/");

    public static final String DEFAULT_THEME_COLOR = "#3F51B5";
}
