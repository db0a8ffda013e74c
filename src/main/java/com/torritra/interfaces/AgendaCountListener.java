package com.torritra.interfaces;

/** Told how many items a tab's first page holds (name: the tab's title). */
public interface AgendaCountListener {
    void updateCount(String name, int size);
}
