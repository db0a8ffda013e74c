// Stand-in for the Agora RTC SDK (io.agora.rtc; a device and video service, not rebuilt): a channel user's id and account; real names.
package io.agora.rtc.models;

public class UserInfo {

    public int uid;
    public String userAccount;

    public UserInfo() {
    }

    public UserInfo(int uid, String userAccount) {
        this.uid = uid;
        this.userAccount = userAccount;
    }
}
