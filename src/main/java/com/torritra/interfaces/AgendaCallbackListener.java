package com.torritra.interfaces;

import com.torritra.models.statecall.offline.Agenda;

/**
 * Told that a session changed on its detail screen, so that the agenda's day list updates its row:
 * type "register", "like", "mysession", or a favourite ("bookmark", value "") or reminder (value =
 * the minutes) with fav as the new flag.
 */
public interface AgendaCallbackListener {

    void onAgendaChanged(String track, int position, String fav, String value, String type, Agenda agenda, Agenda agendaItem);
}
