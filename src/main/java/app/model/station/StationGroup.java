/*
 * Groups radio stations under one display name; both fields start empty rather than null.
 */
package app.model.station;

import com.normerio.estaciones.de.radio.mexicanas.models.Radio;

import java.util.ArrayList;
import java.util.List;

public class StationGroup {
    public String name = "";
    public List<Radio> stations = new ArrayList<>();
}
