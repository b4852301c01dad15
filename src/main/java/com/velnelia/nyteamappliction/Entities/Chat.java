/*
 * Message record that extends ObjectConnection; its only constructor fills the fields needed to
 * send a new message and leaves iChatId, nvUserName, dtCreateDate and bRead at their defaults.
 */
package com.velnelia.nyteamappliction.Entities;

import com.velnelia.nyteamappliction.Connection.ObjectConnection;

public class Chat extends ObjectConnection {

    public int iChatId;
    public int iChatStudentId;
    public int iChatSubjectId;
    public String nvUserName;
    public String nvContent;
    public String dtCreateDate;
    public boolean bRead;
    public boolean bIsSent;
    public int iCreatedByUserId;
    public int iCreatedByUserTypeId;

    public Chat(int iChatSubjectId, int iChatStudentId,String nvContent, int iCreatedByUserId) {
        this.iChatSubjectId = iChatSubjectId;
        this.iChatStudentId = iChatStudentId;
        this.nvContent = nvContent;
        this.bIsSent = true;
        this.iCreatedByUserId = iCreatedByUserId;
        // Every Chat built here gets creator type 2 and bIsSent true.
        this.iCreatedByUserTypeId = 2;
    }
}
