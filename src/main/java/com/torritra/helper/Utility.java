package com.torritra.helper;

import com.torritra.api.ApiClient;

/**
 * App-wide constants: one per preference key (values are the stored key names) and the fixed
 * values shared by several screens.
 */
public class Utility {

    // Session and user
    public static final String ACCESS_TOKEN = "access_token";
    public static final String EVENT_ID = "event_id";
    public static final String ORGANISER_ID = "organiser_id";
    public static final String API_KEY = "api_key";
    public static final String USER_ID = "user_id";
    public static final String USER_CHAT_ID = "user_chat_id";
    public static final String USER_NAME = "user_name";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_COUNTRY_CODE = "user_country_code";
    public static final String USER_COUNTRY = "user_country";
    public static final String USER_CITY = "user_city";
    public static final String USER_ABOUT = "user_about";
    public static final String DESIGNATION = "designation";
    public static final String USER_ORGANISATION = "user_organisation";
    public static final String USER_INDUSTRY = "user_industry";
    public static final String PROFILE_IMAGE = "profile_image";
    public static final String USER_WEBSITE = "user_website";
    public static final String USER_FACEBOOK = "user_facebook";
    public static final String USER_TWITTER = "user_twitter";
    public static final String USER_LINKEDIN = "user_linkedin";
    public static final String USER_INSTAGRAM = "user_instagram";
    public static final String KEY_STATE = "user_state";
    public static final String KEY_GENDER = "user_gender";
    public static final String KEY_OFFERING = "user_offering";
    public static final String KEY_LOOKING_FOR = "user_looking_for";
    public static final String KEY_INTERESTS = "user_interests";
    public static final String KEY_ACTIVITY_LEVEL = "user_activity_level";
    public static final String KEY_USER_ROLE = "user_role";
    public static final String KEY_USER_TYPE = "user_type";
    public static final String KEY_PROFILE_THUMB = "profile_thumb";
    public static final String KEY_PROFILE_SCORE = "profile_score";
    public static final String KEY_PROFILE_DATA = "profile_data";
    public static final String KEY_NEXT = "next_step";
    public static final String KEY_IS_BLOCKED = "is_blocked";
    public static final String KEY_IS_EMAIL_VERIFIED = "is_email_verified";
    public static final String KEY_IS_PHONE_VERIFIED = "is_phone_verified";
    public static final String KEY_NOTIFICATION_COUNT = "notification_count";
    public static final String LOGIN_TYPE = "login_type";
    public static final String GROUP_ID = "group_id";
    public static final String SKILL_IDS = "skill_ids";
    public static final String IS_LOGGED_IN = "is_logged_in";
    public static final String IS_SOCIAL_LOGIN = "is_social_login";
    public static final String IS_PROFILE_COMPLETED = "is_profile_completed";

    public static final String PREF_FCM_TOKEN = "fcm_token";

    // Event settings, written by the state call
    public static final String PREF_LOGIN_REQUIRED = "login_required";
    public static final String PREF_TERMS_ENABLED = "terms_enabled";
    public static final String PREF_TERMS_ACCEPTED = "terms_accepted";
    public static final String PREF_ONBOARDING_ENABLED = "onboarding_enabled";
    public static final String PREF_ONBOARDING_DONE = "onboarding_done";
    public static final String PREF_PREVIEW_APP = "preview_app";
    public static final String PREF_PREVIEW_SHOWN = "preview_shown";
    public static final String INTRO_SEEN = "intro_seen";
    public static final String IS_OTP_LOGIN = "is_otp_login";
    public static final String OTP_TYPE = "otp_type";
    public static final String OTP_ID_TYPE = "otp_id_type";
    public static final String USE_PASSWORD_ENABLED = "use_password_enabled";
    public static final String CHAT_ENABLED = "chat_enabled";
    public static final String KEY_TERMS_URL = "terms_url";
    public static final String EVENT_LOGO = "event_logo";
    public static final String STATUS_BAR_COLOR = "status_bar_color";
    public static final String GDPR_ENABLED = "gdpr_enabled";
    public static final String WELCOME_VIDEO = "welcome_video";
    public static final String TWITTER_URL = "twitter_url";

    // The home screen's open tab and one-time notices
    public static final String TAB_POSITION = "tab_position";
    public static final String IS_LOGIN = "tab_is_login";
    public static final String WELCOME_VIDEO_SHOWN = "welcome_video_shown_";
    public static final String STARTUP_RESET_KEY = "startup_reset";
    public static final String STARTUP_CLEAR_KEY = "startup_clear";

    // Event appearance
    public static final String THEME_COLOR = "theme_color";
    public static final String TIMEZONE = "timezone";
    /** The zone my meetings are shown in: the event's, or the phone's when the user picks it. */
    public static final String SELECTED_TIMEZONE = "selected_timezone";
    public static final String FONT_NAME = "app_font.ttf";
    /** Whether the leaderboard shows the user's own rank card (the state call's showCurrentUserRank). */
    public static final String SHOW_CURRENT_USER_RANK = "show_current_user_rank";
    /** The contest entries still to upload (PendingPostStore). */
    public static final String PENDING_ENTRIES = "pending_contest_entries";

    // Server pictures: the base for this screen's density (set by the splash) and its folders
    public static String DENSITY_IMAGE_URL = "";
    public static final String LDPI_PATH = "images/ldpi/";
    public static final String MDPI_PATH = "images/mdpi/";
    public static final String HDPI_PATH = "images/hdpi/";
    public static final String XHDPI_PATH = "images/xhdpi/";
    public static final String XXHDPI_PATH = "images/xxhdpi/";
    public static final String XXXHDPI_PATH = "images/xxxhdpi/";
    public static final String FLAG_IMAGE_URL = ApiClient.BASE_URL + "images/flags/";
    public static final String IMAGE_BASE_URL = ApiClient.BASE_URL + "images/events/";

    // People lists: the event's default attendee order ("AZ"), whether the online-attendees switch
    // shows ("YES"), the online ids last read, and the source tag of a bookmark change
    public static final String ATTENDEE_SORT_TYPE = "attendee_sort_type";
    public static final String ONLINE_STATUS_PREF = "IS_SHOW_ONLINE_ATTENDEE_TOGGLE";
    public static final String ONLINE_ATTENDEE_IDS = "online_attendee_ids";
    public static final String BOOKMARK_SOURCE = "list";

    // One-time notices and migrations
    public static final String UPDATE_SHOWN_KEY = "update_shown";
    public static final String LOGOUT_SHOWN_KEY = "logout_shown";
    public static final String ENCRYPTION_MIGRATED_KEY = "encryption_migrated";

    // Rooms, lounge tables and screen share
    public static final String ROOM_ID = "room_id";
    public static final String ROOM_DETAILS = "room_details";
    public static final String IS_LEAVING_ROOM = "is_leaving_room";
    public static final String KEY_TABLE_LEAVING = "table_leaving";
    public static final String KEY_SCREEN_SHARE_LEAVING = "screen_share_leaving";
    public static final String KEY_AGORA_JOIN_ID = "agora_join_id";
    public static final String KEY_LOUNGE_CHANNEL_ID = "lounge_channel_id";
    public static final String KEY_LOUNGE_CHANNEL_USER_ID = "lounge_channel_user_id";
    public static final String KEY_LOUNGE_SOURCE_ID = "lounge_source_id";
    public static final String KEY_LOUNGE_SOURCE_TYPE = "lounge_source_type";
    /** "YES" when the event's lounge and rooms take their live changes from the socket, else from Firebase. */
    public static final String USE_SOCKET_IN_LOUNGE_AND_ROOM = "USE_SOCKET_IN_LOUNGE_AND_ROOM";
    public static final String IS_LOUNGE_SOCKET_ENABLED = "is_lounge_socket_enabled";
    public static final String IS_CALL_IN_BACKGROUND = "is_call_in_background";
    public static final String CAN_SCREEN_SHARE = "can_screen_share";
    public static final String IS_IN_BREAKOUT_ROOM = "is_in_breakout_room";
    public static final String IS_BREAKOUT_ROOM_ENDED = "is_breakout_room_ended";
    public static final String BREAKOUT_ROOM_CHANNEL_ID = "breakout_room_channel_id";

    /** The Agora app id, a setting: -Dtorritra.agora.app.id ("" when unset). */
    public static String agoraAppID() {
        return System.getProperty("torritra.agora.app.id", "");
    }

    /** The broadcast that asks the running call to stop sharing the screen (the call notification's action). */
    public static String broadcastACTION() {
        return "com.torritra.ifp.STOP_SCREEN_SHARE";
    }

    // File types a file field accepts
    public static final String[] PDF_MIME_TYPES = {"application/pdf"};
    public static final String[] IMAGE_MIME_TYPES = {"image/jpeg", "image/png", "image/jpg"};
    public static final String[] DOC_MIME_TYPES = {"application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
    public static final String[] PPT_MIME_TYPES = {"application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"};
    public static final String[] EXCEL_MIME_TYPES = {"application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};

    // The feed: its tabs (from the state), and the live poll events of the server's socket
    public static final String FEED_SETTINGS = "feed_settings";
    public static final String POLL_CREATED = "get_new_poll";
    public static final String POLL_RESULT = "pollresponse";
    public static final String POLL_DELETED = "remove_poll";
    /** Whether a native video post is uploading now: one goes at a time. */
    public static boolean isVideoUploading = false;
    // Posting: the longest video a post takes, in seconds (15 while the event sets none), and where the composer
    // keeps its media
    public static final String MAX_VIDEO_DURATION = "max_video_duration";
    public static final String BASE_PATH = android.os.Environment.getExternalStorageDirectory().getPath();
    public static final String MEDIA_FOLDER = "Media";
    // Agenda and sessions
    public static final String FOLDER_KEY = "folder";
    public static final String BASE_FILE_URL = ApiClient.BASE_URL + "uploads/";
    public static final String ASK_ANONYMOUS_SETTING = "ask_anonymous_setting";
    public static final String SESSION_RATING_ENABLED = "session_rating_enabled";
    public static final String agendaModule = "AGENDA";
    public static final String KEY_PREFERENCE = "preference";

    // What the app tells the socket server about itself when it connects
    public static final String DEVICE_TYPE = "android";
    public static final String PREF_DEVICE_NAME = "device_name";
    public static final String PREF_APP_VERSION = "app_version";
    public static final String PREF_IP_ADDRESS = "ip_address";
    public static final String PREF_LATITUDE = "latitude";
    public static final String PREF_LONGITUDE = "longitude";

    /** The Zoom SDK's app key, secret and web domain: settings (-Dtorritra.zoom.key, .secret, .domain), "" when unset. */
    public static String zoomAppKey() {
        return System.getProperty("torritra.zoom.key", "");
    }

    public static String zoomAppKeySecret() {
        return System.getProperty("torritra.zoom.secret", "");
    }

    public static String zoomWebDomain() {
        return System.getProperty("torritra.zoom.domain", "");
    }
}
