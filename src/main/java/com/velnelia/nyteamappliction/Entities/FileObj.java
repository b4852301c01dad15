/*
 * Holds nvFile and nvFileName from the constructor; nvFileURL stays null unless assigned later.
 */
package com.velnelia.nyteamappliction.Entities;

public class FileObj {
    public String nvFile;
    public String nvFileName;
    public String nvFileURL;
    public FileObj(String nvFile,String nvFileName){
        this.nvFile = nvFile;
        this.nvFileName = nvFileName;
    }

}
