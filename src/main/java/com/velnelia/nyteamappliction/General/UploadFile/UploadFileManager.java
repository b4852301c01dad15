/*
 * Processes a file chooser's result: it names the picked file, reads its bytes and returns them as
 * Base64. fileName, bytes and isCancel keep the result for later calls. getValidBytesLength needs
 * an earlier successful onActivityResult, since it reads fileName and bytes.
 */
package com.velnelia.nyteamappliction.General.UploadFile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.velnelia.nyteamappliction.General.CommonFunc;
import com.velnelia.nyteamappliction.General.UploadFile.utils.FileUtils;
import com.velnelia.nyteamappliction.R;

import java.io.File;

public class UploadFileManager {
    private static final String TAG = "OurFileChooser";
    Activity activity;
    String fileName;
    byte[] bytes;
    /**
     * Byte limits: JPG or PNG up to 4,000,000, and PDF from 1,000 to 400,000.
     */
    public static int MAXJPG =  4000000;
    public static int MAXPDF =   400000;
    public static int  MINPDF = 1000;
    boolean isCancel = false;

    public UploadFileManager(Activity activ) {
        activity = activ;
    }



    public String onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, " UploadFileManager  onActivityResult  " +  requestCode);

        switch (resultCode) {
            case Activity.RESULT_OK: // file selected
                if (data != null) {
                    try {
                        Uri fileUri = data.getData();
                        fileName = fileUri.getLastPathSegment();
                        Log.d ("NYTeamApp", "fileName = "+ fileName);
                        String type = CommonFunc.getMimeType(activity,fileUri);
                        Log.d ("NYTeamApp", "type = "+ type);
                        // A MIME subtype of "jpeg" becomes "jpg"; any other subtype, such as
                        // "pdf", is used as is. For example, "IMG_1" with type "jpeg" becomes
                        // "IMG_1.jpg".
                        String extension = type.equals("jpeg") ? "jpg" : type;
                        if(!fileName.contains(extension)) fileName+=  "."+ extension;

                        Log.d ("NYTeamApp", "fileName = "+ fileName);
                        String filePath = FileUtils.getPath(activity, fileUri);
                        // Only a local file path is read. Any other path falls through and returns
                        // null without a toast.
                        if (filePath != null && FileUtils.isLocal(filePath)) {
                            bytes = CommonFunc.loadFile(new File(filePath));
                            return Base64.encodeToString(bytes, Base64.DEFAULT);
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, R.string.err_upload, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }

                break;
            case Activity.RESULT_CANCELED:
                // the user closed the chooser
                isCancel = true;
                break;
        }

        // Null covers cancel, failure, non-local files and any other result code.
        return null;

    }

    public boolean isCancel(){ return isCancel;}

    public boolean getValidBytesLength(){
        // Matching is by substring anywhere in the name. For example, a 500,000-byte PNG passes,
        // while a PDF of the same size fails.
        if( ( fileName.contains("jpg") || fileName.contains("png") ) && bytes.length <= MAXJPG )
                return true;
        else if (fileName.contains("pdf") && bytes.length >= MINPDF && bytes.length <= MAXPDF)
               return true;
        return false;
    }

    public String getFileName(){ return fileName;}
}
