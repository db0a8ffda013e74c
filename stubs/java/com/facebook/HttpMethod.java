// Stand-in for the Facebook Android SDK (com.facebook): the method of a Graph request; real names, only the members the app calls.
package com.facebook;

public enum HttpMethod {
    DELETE
}
