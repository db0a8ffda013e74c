package com.torritra.models.socialLogin;

import com.torritra.models.loginAndSignup.LoginAndSignupResponse;

/** The reply to a social sign-in: the user and their session (as a login gives them), with the app-update notice fields. */
public class SocialLoginResponse {

    private String status;
    private String message;
    private String flag;
    private String title;
    private String link;
    private String buttonTitle;
    private LoginAndSignupResponse.Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getFlag() {
        return flag;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public LoginAndSignupResponse.Data getData() {
        return data;
    }
}
