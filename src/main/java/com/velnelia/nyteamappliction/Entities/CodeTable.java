/*
 * Id and name pair; BaseAdapter shows nvName and reports iId as item id.
 */
package com.velnelia.nyteamappliction.Entities;

public class CodeTable {

    public int iId;
    public String nvName;

    public CodeTable(int iId,String nvName){
        this.iId = iId;
        this.nvName = nvName;
    }
    public CodeTable(){

    }
}
