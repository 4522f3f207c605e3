/*
 * Stand-in for the product SDK's weather forecast model: the forecast updates for a place and
 * time window.
 */
package com.dalrera.airmapsdk.models;

import java.util.ArrayList;
import java.util.List;

public class DalreRaWeather {

    private List<DalreRaWeatherUpdate> updates = new ArrayList<>();

    public DalreRaWeather() {
    }

    public DalreRaWeather(List<DalreRaWeatherUpdate> updates) {
        this.updates = updates;
    }

    /** The forecast updates, in time order. */
    public List<DalreRaWeatherUpdate> b() {
        return updates;
    }
}
