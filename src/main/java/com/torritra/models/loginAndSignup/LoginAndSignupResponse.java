/*
 * Wraps a login or sign-up reply: a status and message beside a nested Data record that holds the
 * user's profile, session token, verification flags and onboarding state. Both classes are
 * Serializable and have only getters, so a filled response can be passed on whole but not edited
 * through these methods.
 */
package com.torritra.models.loginAndSignup;

import com.torritra.reponsemodels.ProfilePictures;

import java.io.Serializable;

/** The reply to a login or sign-up: the user and their session. */
public class LoginAndSignupResponse implements Serializable {

    private String status;
    private String message;
    /**
     * Nothing here assigns data, so it stays null unless the reply filled it; check it before
     * reading any profile field.
     */
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Serializing Data writes every field, so it succeeds only if profilePictures is null or of a
     * Serializable class; Java serialization fails on any non-serializable object it reaches.
     */
    public static class Data implements Serializable {

        /**
         * Two separate ids are kept, id and userId, and nothing here ties one to the other, so
         * callers must pick the one their request expects.
         */
        private String id;
        private String userId;
        private String accessToken;
        private String firstName;
        private String lastName;
        private String email;
        private String phoneCode;
        private String phone;
        private String country;
        private String state;
        private String city;
        private String designation;
        private String organisationName;
        private String gender;
        private String offering;
        private String userRole;
        /**
         * next and onBoardingDone are plain strings, not booleans or enums, so whoever reads them
         * compares them as text.
         */
        private String next;
        private String onBoardingDone;
        /**
         * These three flags are boxed Booleans and can be null; unboxing one straight into a
         * boolean, as in an if test, throws NullPointerException, so compare with
         * Boolean.TRUE.equals instead.
         */
        private Boolean isBlocked;
        private Boolean isEmailVerified;
        private Boolean isPhoneVerified;
        private ProfilePictures profilePictures;
        private String about;
        private String lookingfor;
        private String industry;
        private String activityLevel;
        private String profileScore;
        private String multupleDeviceLoggedIn;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        public String getPhone() {
            return phone;
        }

        public String getCountry() {
            return country;
        }

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }

        public String getDesignation() {
            return designation;
        }

        public String getOrganisationName() {
            return organisationName;
        }

        public String getGender() {
            return gender;
        }

        public String getOffering() {
            return offering;
        }

        public String getUserRole() {
            return userRole;
        }

        public String getNext() {
            return next;
        }

        public String getOnBoardingDone() {
            return onBoardingDone;
        }

        public Boolean getIsBlocked() {
            return isBlocked;
        }

        public Boolean getIsEmailVerified() {
            return isEmailVerified;
        }

        public Boolean getIsPhoneVerified() {
            return isPhoneVerified;
        }

        public ProfilePictures getProfilePictures() {
            return profilePictures;
        }

        public String getAbout() {
            return about;
        }

        public String getLookingfor() {
            return lookingfor;
        }

        public String getIndustry() {
            return industry;
        }

        public String getActivityLevel() {
            return activityLevel;
        }

        public String getProfileScore() {
            return profileScore;
        }

        public String getMultupleDeviceLoggedIn() {
            return multupleDeviceLoggedIn;
        }

    }
}
