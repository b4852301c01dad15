/*
 * Sign-up record that extends ObjectConnection; the single constructor sets every field from its
 * arguments.
 */
package com.velnelia.nyteamappliction.Entities;

import com.velnelia.nyteamappliction.Connection.ObjectConnection;

public class Registration extends ObjectConnection {

    public String nvMobileNumber;
    public String nvEmail;
    public String nvFirstName;
    public String nvLastName;
    public int iGenderId;
    public int iSchoolId;
    /**
     * Boxed Integer, so unlike the int fields this id can hold null.
     */
    public Integer iDaleId;
    public int iMilitaryServiceId;
    public Integer iKnowId;
    public int iBranchId;
    public int iUserBranchId;

    /**
     * The first two parameters come in the order nvEmail then nvMobileNumber, not the field order,
     * and both are Strings, so swapping them compiles silently.
     */
    public Registration(String nvEmail, String nvMobileNumber, String nvFirstName, String nvLastName,int iGenderId,int iSchoolId,Integer iDaleId,int iMilitaryServiceId,Integer iKnowId,int iBranchId,int iUserBranchId){

        this.nvEmail = nvEmail;
        this.nvMobileNumber = nvMobileNumber;
        this.nvFirstName = nvFirstName;
        this.nvLastName = nvLastName;
        this.iGenderId = iGenderId;
        this.iSchoolId = iSchoolId;
        this.iDaleId = iDaleId;
        this.iMilitaryServiceId = iMilitaryServiceId;
        this.iKnowId = iKnowId;
        this.iBranchId = iBranchId;
        this.iUserBranchId = iUserBranchId;
    }

}
