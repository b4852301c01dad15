/*
 * Drawer entry holding title, resColor, textIcon and isRegularItem, with num starting at 0 since
 * the constructor never sets it.
 */
package com.velnelia.nyteamappliction.Entities;

public class DrawerItem {

    public String title;
    public int resColor;
    public String textIcon;
    public boolean isRegularItem;
    public int num = 0;

    public DrawerItem(String title, int resColor, String textIcon,boolean isRegularItem){
        this.title = title;
        this.resColor = resColor;
        this.textIcon = textIcon;
        this.isRegularItem = isRegularItem;

    }
}
