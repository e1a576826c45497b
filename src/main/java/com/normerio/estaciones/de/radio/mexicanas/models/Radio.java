/*
 * Plain data record for a station, or on the home screen a category, bound to list rows by the
 * adapters and passed between screens as a Serializable intent extra.
 */
package com.normerio.estaciones.de.radio.mexicanas.models;

import java.io.Serializable;

public class Radio implements Serializable {
    /**
     * Fields start as empty strings rather than null; Gson fills them by these names
     * from the server's search JSON.
     */
    public String radio_id = "";
    public String radio_name = "";
    public String category_name = "";
    public String radio_image = "";
    public String radio_url = "";

    public Radio() {
    }

    /**
     * Sets only the id; every other field keeps its empty-string default.
     */
    public Radio(String radio_id) {
        this.radio_id = radio_id;
    }

    public Radio(String radio_id, String radio_name, String category_name, String radio_image, String radio_url) {
        this.radio_id = radio_id;
        this.radio_name = radio_name;
        this.category_name = category_name;
        this.radio_image = radio_image;
        this.radio_url = radio_url;
    }

    public String getRadio_id() {
        return radio_id;
    }

    public String getRadio_name() {
        return radio_name;
    }

    public String getRadio_image() {
        return radio_image;
    }
}
