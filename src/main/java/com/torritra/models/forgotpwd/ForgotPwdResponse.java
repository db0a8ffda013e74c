/*
 * Carries the forgot-password reply as six read-only strings: a status and message, plus a flag
 * with a title, link and button title, the same four notice fields the social sign-in reply has.
 */
package com.torritra.models.forgotpwd;

/** The reply to a forgot-password OTP request. */
public class ForgotPwdResponse {

    private String status;
    private String message;
    private String flag;
    private String title;
    private String link;
    private String buttonTitle;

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
}
