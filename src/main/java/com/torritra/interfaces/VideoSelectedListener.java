package com.torritra.interfaces;

/** Told the video the trimmer made (TrimmerVideoActivity): its file and its thumbnail. */
public interface VideoSelectedListener {
    void onVideoSelected(String videoPath, String thumbnail);
}
