package com.torritra.reponsemodels;

/** A feed post as the feed's listeners pass it on. */
public class Feed {
}
