/*
 * Plain holder for the privacy policy text with a getter and setter; the field starts null.
 */
package com.normerio.estaciones.de.radio.mexicanas.models;

public class Settings {

    public String privacy_policy;

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public void setPrivacy_policy(String privacy_policy) {
        this.privacy_policy = privacy_policy;
    }
}
