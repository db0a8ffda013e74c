package com.torritra.interfaces;

/** Told when a note on a row changes: the row, the noted id, the note type and the note text ("" when cleared). */
public interface FilterListener {

    void onNoteChanged(int position, String id, String type, String note);
}
