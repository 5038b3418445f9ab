/*
 * LitePal row holding a city id and name. Both are set once through the constructor and read
 * through getters; there are no setters.
 */
package com.norreza.epwk_lib.model.database;

import org.litepal.crud.DataSupport;

/**
 * 最近选择过的城市，LitePal 表 historycity 的一行。
 */
public class HistoryCity extends DataSupport {
    private int cityId;
    private String name;

    public HistoryCity(int cityId, String name) {
        this.cityId = cityId;
        this.name = name;
    }

    public int getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }
}
