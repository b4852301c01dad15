/*
 * A named list of Float values, one entry of StudentsData.series.
 */
package com.velnelia.nyteamappliction.Entities;

import java.util.List;

public class series {
    public String name;
    public List<Float> data;
}
