package com.torritra.reponsemodels;

/** A country's dialling code, as listed in assets/country_code.json. */
public class PhoneCode {

    private String name;
    private String dial_code;
    private String code;

    public String getName() {
        return name;
    }

    public String getDial_code() {
        return dial_code;
    }

    public String getCode() {
        return code;
    }
}
