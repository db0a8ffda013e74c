/*
 * Stand-in for the video compressor library the composer names (not served): no code of the app starts a
 * compression, so cancel has none to stop.
 */
package com.torritra.helper.videocompressor;

public class VideoCompressor {

    public static void cancel() {
    }
}
