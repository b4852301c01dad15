/*
 * Subject record for a conversation; its field Chat holds the messages and shares its name with
 * the Chat type.
 */
package com.velnelia.nyteamappliction.Entities;

import java.util.List;

public class ChatSubject {

    public int iChatSubjectId;
    public String nvSubject;
    public String nvStudentName;
    public int iBranchId;
    public String dtCreateDate;
    public int iIsDelete;
    public int iCreatedByStudentId;
    public int CountNews;
    public List<Chat> Chat;
}
