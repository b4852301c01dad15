/*
 * Plain record of a user id, mobile number, first and last name and branch id.
 */
package com.velnelia.nyteamappliction.Entities;

public class Dale {
    public int iUserId;
    public String nvMobileNumber;
    public String nvFirstName;
    public String nvLastName;
    public int iBranchId;
}
