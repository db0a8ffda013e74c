package com.torritra.interfaces;

public interface PhoneCodeListener {

    void onPhoneCodeSelected(String phoneCode);

    /** For a form with several phone fields: the code for the field at position. */
    default void onPhoneCodeSelected(int position, String phoneCode) {
        onPhoneCodeSelected(phoneCode);
    }
}
