package com.torritra.interfaces;

/** Told of a change to one chat of the list: "singleChat", "block", "clearChat" or "unread_count". */
public interface ChatSocketListener {

    void onChatUpdate(String event, int position, String chatId, com.torritra.reponsemodels.List chatObject, String blockStatus, String lastMsgs);
}
