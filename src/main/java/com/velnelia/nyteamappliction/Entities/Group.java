/*
 * Plain data holder for a group id, its name and branch id.
 */
package com.velnelia.nyteamappliction.Entities;

public class Group {

    public int iBranchId;
    public int iGroupId;
    public String nvGroupName;


}
