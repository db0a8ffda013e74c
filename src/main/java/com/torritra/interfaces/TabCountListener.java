package com.torritra.interfaces;

/** Told how many questions a quiz tab holds (name: the tab's title). */
public interface TabCountListener {
    void updateCount(String name, int size);
}
