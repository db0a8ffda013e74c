package com.torritra.reponsemodels;

import java.io.Serializable;

/** The last sender of a chat (the chat list builds one for an incoming message and keeps none of it). */
public class LastSender implements Serializable {
}
