package com.torritra.models.statecall.offline;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored business-card request (Realm): who asked (user) for whose card (target). The user's sent
 * requests are those whose target is someone else, the received ones those whose target is the user.
 */
public class BusinessCardList extends RealmObject {

    @PrimaryKey
    private String id;
    private String eventId;
    private String organiserId;
    private String isActive;
    private CardHolder user;
    private CardHolder target;

    public CardHolder getUser() {
        return user;
    }

    public CardHolder getTarget() {
        return target;
    }
}
