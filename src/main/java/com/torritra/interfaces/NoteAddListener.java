package com.torritra.interfaces;

/** Told when a note is added elsewhere: a local stand-in id, the note's id, its type and its text. */
public interface NoteAddListener {

    void onNoteAdded(String tempId, String noteId, String noteType, String note);
}
