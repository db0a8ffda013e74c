package com.torritra.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of chat messages (messages.db), wiped on logout: each message's chat
 * (channel_id), sender, text and time. The conversation screen shows a chat's messages from here.
 */
public class MessagesDbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "messages";

    public MessagesDbHelper(Context context) {
        super(context, "messages.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, channel_id TEXT, sender_id TEXT, message TEXT, created_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void addMessage(String channelId, String senderId, String message, long createdAt) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("sender_id", senderId);
        values.put("message", message);
        values.put("created_at", createdAt);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** Forgets the chat's stored messages (before the server's copy of them is stored). */
    public void deleteMessages(String channelId) {
        getWritableDatabase().delete(TABLE, "channel_id = ?", new String[] {channelId});
    }

    /** The chat's messages, oldest first: each the sender's id, the text and the time. */
    public List<String[]> messagesOf(String channelId) {
        List<String[]> messages = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"sender_id", "message", "created_at"},
                "channel_id = ?", new String[] {channelId}, null, null, "created_at, id")) {
            while (cursor.moveToNext()) {
                messages.add(new String[] {cursor.getString(0), cursor.getString(1), String.valueOf(cursor.getLong(2))});
            }
        }
        return messages;
    }
}
