package com.torritra.interfaces;

/** Told of an action taken on a list item from a filter or another screen. */
public interface FilterListener {

    void onAgendaAction(int position, String type, String action, String from);
}
