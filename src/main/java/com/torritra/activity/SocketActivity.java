package com.torritra.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity for screens that use the chat feature.
 * <li/> Registers the listeners for the real-time socket events and connects the socket
 * */
public class SocketActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate; connectListener reads it, so a call before onCreate runs would hit a
     * null socket.
     */
    private Socket socket;

    @Override protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // The cast requires the manifest's application class to be ChatApplication; any other
        // class throws ClassCastException here before any event name is passed to the socket.
        ChatApplication application = ( ChatApplication ) getApplication();
        socket = application.getSocket();
        // Only this listener belongs to the activity; every other listener below is a field of the
        // application. Event names must match the server's names exactly, since a misspelt string
        // binds a listener to an unrelated event.
        // An application listener already on the socket is not added again.
        socket.on( "connect" , connectListener );
        on( "sendNewMessageSocketResponse" , application.sendNewMessageListener );
        on( "isOnline" , application.isOnlineListener );
        on( "is_typing" , application.isTypingListener );

        on( "pollresponse" , application.pollResponseListener );
        on( "get_new_poll" , application.newPollListener );
        on( "remove_poll" , application.removePollListener );
        on( "get_agenda_changes" , application.agendaChangesListener );
        on( "stream_add_chat" , application.streamAddChatListener );
        on( "stream_delete_chat" , application.streamDeleteChatListener );
        on( "room_add_chat" , application.roomAddChatListener );
        on( "room_delete_chat" , application.roomDeleteChatListener );
        on( "stream_add_attendee" , application.streamAddAttendeeListener );
        on( "stream_poll_status_live" , application.streamPollStatusLiveListener );
        on( "stream_poll_status_end" , application.streamPollStatusEndListener );
        on( "stream_poll_status_show" , application.streamPollStatusShowListener );
        on( "stream_poll_status_hide" , application.streamPollStatusHideListener );
        on( "stream_poll_status_delete" , application.streamPollStatusDeleteListener );
        on( "stream_poll_vote" , application.streamPollVoteListener );
        on( "stream_add_answer" , application.streamAddAnswerListener );

        // Stream video active
        on( "mux_video_active" , application.muxVideoActiveListener );
        // Stream video idle
        on( "mux_video_idle" , application.muxVideoIdleListener );

        on( "lounge_user_added" , application.onLoungeUserAdded );
        on( "lounge_user_removed" , application.onLoungeUserRemoved );
        on( "lounge_user_updated" , application.onLoungeUserUpdated );
        on( "lounge_exhibitor_added" , application.onLoungeExhibitorAdded );
        on( "lounge_exhibitor_removed" , application.onLoungeExhibitorRemoved );
        on( "lounge_exhibitor_updated" , application.onLoungeExhibitorUpdated );
        on( "lounge_sponsor_added" , application.onLoungeSponsorAdded );
        on( "lounge_sponsor_removed" , application.onLoungeSponsorRemoved );
        on( "lounge_sponsor_updated" , application.onLoungeSponsorUpdated  );
        on( "room_user_added" , application.roomUserAddedListener  );
        on( "room_user_updated" , application.roomUserUpdatedListener  );
        on( "room_user_removed" , application.roomUserRemovedListener  );
        on( "room_recording_updated" , application.roomRecordingUpdatedListener  );


        socket.connect();
    }

    private void on( String event , Emitter.Listener listener ) {
        if ( !socket.listeners( event ).contains( listener ) ) {
            socket.on( event , listener );
        }
    }

    @Override protected void onDestroy() {
        socket.off( "connect" , connectListener );
        super.onDestroy();
    }

    /**
     * This listener for every connect to real-time socket
     * <p>On success connection to server it will emit data to server for identify user</p>
     * */
    public Emitter.Listener connectListener = new Emitter.Listener() {
        // A new JSONObject is built on every call, so the preference values are reread each time
        // rather than cached.
        @Override public void call( Object... args ) {
            JSONObject json = new JSONObject();
            try {
                // If getPref returns null, JSONObject.put removes that key instead of storing
                // null, so the field is left out of the payload.
                json.put( "event_id" , new GeneralHelper(SocketActivity.this).getPref( Utility.EVENT_ID ) );
                json.put( "organiser_id" , new GeneralHelper(SocketActivity.this).getPref( Utility.ORGANISER_ID ) );
                json.put( "api_key" , new GeneralHelper(SocketActivity.this).getPref( Utility.API_KEY ) );

                json.put( "access_token" , new GeneralHelper(SocketActivity.this).getPref( Utility.ACCESS_TOKEN ) );
                json.put( "device_token" , new GeneralHelper(SocketActivity.this).getPref( Utility.PREF_FCM_TOKEN ) );
                // Unlike the other fields, device_type is a fixed constant, not a stored
                // preference.
                json.put( "device_type" , Utility.DEVICE_TYPE );
                json.put( "device_name" , new GeneralHelper(SocketActivity.this).getPref( Utility.PREF_DEVICE_NAME ) );
                json.put( "app_version" , new GeneralHelper(SocketActivity.this).getPref( Utility.PREF_APP_VERSION) );
                json.put( "ip" , new GeneralHelper(SocketActivity.this).getPref(Utility.PREF_IP_ADDRESS) );
                json.put( "lat" , new GeneralHelper(SocketActivity.this).getPref( Utility.PREF_LATITUDE ) );
                json.put( "lng" , new GeneralHelper(SocketActivity.this).getPref( Utility.PREF_LONGITUDE ) );

                // current time stamp add
                json.put("current_time_stamp", String.valueOf(new GeneralHelper(SocketActivity.this).getCurrentTime()));

            } catch ( JSONException e ) {
                // The failure is only printed, and the emit below still runs with whatever keys
                // were added before the exception.
                e.printStackTrace();
            }
            // The payload holds the access token and API key, so it is not logged
            System.out.println( "Something socket emit yolo chat app socket activitiy-- " );
            // This sits outside the try block, so it runs even when building the payload failed.
            socket.emit( "community" , json );
        }
    };
}
