/*
 * Plain data holder pairing a gender id with a seniority id.
 */
package com.velnelia.nyteamappliction.Entities;

public class Audience {
    public int iGenderId;
    public int iSeniorityId;
}
