/*
 * Message record that extends ObjectConnection, holding subject, content, the branch, program,
 * group and gender ids, and attached files in LFileObj.
 */
package com.velnelia.nyteamappliction.Entities;

import com.velnelia.nyteamappliction.Connection.ObjectConnection;

import java.util.List;

public class SystemMessages extends ObjectConnection {
    public int iSystemMessagesId;
    public int iBranchId;
    public int iProgramId;
    public int iGroupId;
    public int iCreatedByUserId;
    public int iGenderId;
    public String nvSubject;
    public String nvContent;
    public String dtCreateDate;
    public boolean IsSendByManager;
    public List<FileObj> LFileObj;
    /**
     * Leaves iSystemMessagesId at 0, dtCreateDate and LFileObj null and IsSendByManager false;
     * only the seven arguments are set.
     */
    public SystemMessages(int iBranchId,int iProgramId,int iGroupId,int iGenderId,String nvSubject,String nvContent,int iCreatedByUserId){
        this.iBranchId = iBranchId;
        this.iProgramId = iProgramId;
        this.iGroupId = iGroupId;
        this.iGenderId = iGenderId;
        this.nvSubject = nvSubject;
        this.nvContent = nvContent;
        this.iCreatedByUserId = iCreatedByUserId;
    }
}
