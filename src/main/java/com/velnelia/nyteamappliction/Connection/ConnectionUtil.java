package com.velnelia.nyteamappliction.Connection;

public class ConnectionUtil  {


    public enum WS {Live,QA,TEST_LIVE}
    public static WS iWS = WS.Live;
    public static String urlTestLive = "https://ws.service-host.example/NYWorkerAppWS/Service.svc/";
    public static String urlLive = "https://ws.service-host.example/NYWorkerAppWS/Service.svc/";
    public static String urlQA = "https://qa.service-host.example/NYWorkerAppWS/Service.svc/";

    public static String getUrlBase() {
        String retUrl = urlTestLive;
        if (iWS == WS.Live) {
            retUrl = urlLive;
        } else if (iWS == WS.QA) {
            retUrl = urlQA;
        }
        return retUrl;
    }

    public static String getUrl() {
        return getUrlBase();
    }

    public static final String check = "check";
    public static final String LoginDale = "LoginDale";
    public static final String Login = "Login";
    public static final String RegistrationInsert = "RegistrationInsert";
    public static final String ProgramsByBranch = "ProgramsByBranch";

    public static final String BrunchesBySchoolId ="BrunchesBySchoolId";
    public static final String GroupsByBranch= "GroupsByBranch";
    public static final String GetHoliday= "GetHoliday";
    public static final String GetMonthSchedule="GetMonthSchedule";
    public static final String GetDashboardData ="GetDashboardData";
    public static final String GetDayOrWeekActivities = "GetDayOrWeekActivities";
    public static final String GetSystemMessageList="GetSystemMessageList";
    public static final String GetSystemMessage="GetSystemMessage";
    public static final String SaveNewSystemMessage = "SaveNewSystemMessage";
    public static final String SystemMessageSendNotification = "SystemMessageSendNotification";
    public static final String GetCodeTable="GetCodeTable"; 
    public static final String GetChatsSubject="GetChatsSubject"; 
    public static final String GetChats="GetChats"; 
    public static final String SaveNewChatMessage="SaveNewChatMessage"; 
    public static final String GetUnreadMessages ="GetUnreadMessages";
    public static final String RegistrationSharing ="RegistrationSharing";
    public static final String UpdateMessageAsRead ="UpdateMessageAsRead";
}
