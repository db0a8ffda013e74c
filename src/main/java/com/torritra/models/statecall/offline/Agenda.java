package com.torritra.models.statecall.offline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import io.realm.RealmObject;

/** Stored agenda session (Realm). It travels between screens as a Parcelable (its JSON form). */
public class Agenda extends RealmObject implements Parcelable {

    private String id;
    private String _id;
    private String name;
    private String description;
    private String agendaDate;
    private String startTimeMilli;
    private String endTimeMilli;

    public static final Creator<Agenda> CREATOR = new Creator<Agenda>() {
        @Override
        public Agenda createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Agenda.class);
        }

        @Override
        public Agenda[] newArray(int size) {
            return new Agenda[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public String getId() {
        return id;
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAgendaDate() {
        return agendaDate;
    }

    public String getStartTimeMilli() {
        return startTimeMilli;
    }

    public String getEndTimeMilli() {
        return endTimeMilli;
    }
}
