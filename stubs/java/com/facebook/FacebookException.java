// Stand-in for the Facebook Android SDK (com.facebook, a sign-in service, not rebuilt): its error type; real name, only what the app uses.
package com.facebook;

public class FacebookException extends RuntimeException {
}
