// Stand-in for the Facebook Android SDK (com.facebook): the empty answer of a Graph request; real class name, no members the app calls.
package com.facebook;

public class GraphResponse {
}
