/*
 * Chart data: named series of float values plus day labels and the dtBeginLastMonth and
 * dtEndLastMonth strings.
 */
package com.velnelia.nyteamappliction.Entities;

import java.util.List;

public class StudentsData {
    public List<series> series;
    public List<String> days;
    public String dtBeginLastMonth;
    public String dtEndLastMonth;
}
