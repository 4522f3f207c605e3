/*
 * Stand-in for the product SDK's advisory model: one airspace (or other notice) affecting an area,
 * with its id, name, type, status colour, schedule, area (GeoJSON) and the type-specific properties.
 */
package com.dalrera.airmapsdk.models.status;

import com.dalrera.airmapsdk.models.status.properties.DalreRaAirportProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaControlledAirspaceProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaHeliportProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaNotamProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaPowerPlantProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaRequirements;
import com.dalrera.airmapsdk.models.status.properties.DalreRaTfrProperties;
import com.dalrera.airmapsdk.models.status.properties.DalreRaWildfireProperties;
import com.dalrera.airmapsdk.models.status.timesheet.Timesheet;
import com.dalrera.airmapsdk.networking.services.MappingService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DalreRaAdvisory implements Serializable {

    private String id;
    private String name;
    /** Airspace type name, read with MappingService.DalreRaAirspaceType.fromString. */
    private String type;
    private DalreRaAirspaceStatus.StatusColor color;
    private List<Timesheet> timesheets = new ArrayList<>();
    private DalreRaProperties properties;
    private DalreRaRequirements requirements;
    private DalreRaAirportProperties airportProperties;
    private DalreRaControlledAirspaceProperties controlledAirspaceProperties;
    private DalreRaHeliportProperties heliportProperties;
    private DalreRaNotamProperties notamProperties;
    private DalreRaPowerPlantProperties powerPlantProperties;
    private DalreRaTfrProperties tfrProperties;
    private DalreRaWildfireProperties wildfireProperties;
    /** The area as GeoJSON text (a geometry), as the map view draws it. */
    private String geometry;

    public DalreRaAdvisory() {
    }

    public String getId() {
        return id;
    }

    /** Same as {@link #getId()}. */
    public String g() {
        return getId();
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Same as {@link #setId(String)}. */
    public void B(String id) {
        setId(id);
    }

    /** The advisory name. */
    public String h() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The airspace type. */
    public MappingService.DalreRaAirspaceType p() {
        return type != null ? MappingService.DalreRaAirspaceType.fromString(type) : null;
    }

    /** Sets the airspace type by its type name. */
    public void setType(String type) {
        this.type = type;
    }

    public DalreRaAirspaceStatus.StatusColor getColor() {
        return color;
    }

    /** Same as {@link #getColor()}. */
    public DalreRaAirspaceStatus.StatusColor d() {
        return getColor();
    }

    public void setColor(DalreRaAirspaceStatus.StatusColor color) {
        this.color = color;
    }

    /** When the advisory applies (empty when always). */
    public List<Timesheet> n() {
        return timesheets;
    }

    public void setTimesheets(List<Timesheet> timesheets) {
        this.timesheets = timesheets;
    }

    /** The properties common to all types (the URL or description). */
    public DalreRaProperties k() {
        return properties;
    }

    public void setProperties(DalreRaProperties properties) {
        this.properties = properties;
    }

    /** What the advisory requires of a pilot (for example a notice), or null. */
    public DalreRaRequirements m() {
        return requirements;
    }

    public void setRequirements(DalreRaRequirements requirements) {
        this.requirements = requirements;
    }

    /** Airport properties (airport advisories). */
    public DalreRaAirportProperties c() {
        return airportProperties;
    }

    public void setAirportProperties(DalreRaAirportProperties airportProperties) {
        this.airportProperties = airportProperties;
    }

    /** Controlled airspace properties (controlled airspace advisories). */
    public DalreRaControlledAirspaceProperties e() {
        return controlledAirspaceProperties;
    }

    public void setControlledAirspaceProperties(DalreRaControlledAirspaceProperties controlledAirspaceProperties) {
        this.controlledAirspaceProperties = controlledAirspaceProperties;
    }

    /** Heliport properties (heliport advisories). */
    public DalreRaHeliportProperties f() {
        return heliportProperties;
    }

    public void setHeliportProperties(DalreRaHeliportProperties heliportProperties) {
        this.heliportProperties = heliportProperties;
    }

    /** NOTAM properties (NOTAM advisories). */
    public DalreRaNotamProperties i() {
        return notamProperties;
    }

    /** Power plant properties (power plant advisories). */
    public DalreRaPowerPlantProperties l() {
        return powerPlantProperties;
    }

    public void setPowerPlantProperties(DalreRaPowerPlantProperties powerPlantProperties) {
        this.powerPlantProperties = powerPlantProperties;
    }

    /** TFR properties (temporary flight restriction advisories). */
    public DalreRaTfrProperties o() {
        return tfrProperties;
    }

    public void setTfrProperties(DalreRaTfrProperties tfrProperties) {
        this.tfrProperties = tfrProperties;
    }

    /** Wildfire properties (fire and wildfire advisories). */
    public DalreRaWildfireProperties q() {
        return wildfireProperties;
    }

    /** The area as GeoJSON text (a geometry), or null. */
    public String getGeometry() {
        return geometry;
    }

    public void setGeometry(String geometry) {
        this.geometry = geometry;
    }

    /** Same advisory when the ids match: callers find the selected advisory in a list copy. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DalreRaAdvisory)) {
            return false;
        }
        String otherId = ((DalreRaAdvisory) o).id;
        return id != null ? id.equals(otherId) : otherId == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
