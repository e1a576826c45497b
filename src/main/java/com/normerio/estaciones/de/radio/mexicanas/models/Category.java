/*
 * Serializable holder for one category; cid -1 and empty strings are the defaults until the fields
 * are assigned.
 */
package com.normerio.estaciones.de.radio.mexicanas.models;

import java.io.Serializable;

public class Category implements Serializable {
    public int cid = -1;
    public String category_name = "";
    public String category_image = "";
    public String radio_count = "";
}
