/*
 * Stateless static helpers used across screens: network check, alert dialogs, keyboard hiding,
 * phone and email checks, conversions between dd/MM/yyyy strings, Date, date4j DateTime and the
 * /Date(ms+zone)/ text form, Bitmap to Base64, starting a file chooser, chunked logging,
 * whole-file reading and extension lookup. None of the methods calls another, so each can be used
 * on its own.
 */
package com.velnelia.nyteamappliction.General;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.velnelia.nyteamappliction.General.UploadFile.utils.FileUtils;
import com.velnelia.nyteamappliction.R;

import hirondelle.date4j.DateTime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class CommonFunc {

    public static boolean isNetworkAvailable(final Context context) {
        // A null context yields true, not false; otherwise an active network must report
        // connected.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return true;
    }

    public static void exitAppAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.exit);
        builder.setMessage(R.string.exit_question).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // System.exit(0) ends the whole process, not just the activity, and does
                        // not return.
                        System.exit(0);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //הצג תיבה עם ההודעה המועברת
    public static void showDialog(String str , Context context){
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(str);
        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        android.app.AlertDialog dial = alertDialogBuilder.create();
        dial.show();
    }
    
    
    //סגור מקלדת
    public static void closeKeyword(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so with no focus nothing is hidden.
        if(activity.getCurrentFocus()!=null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    public static boolean isValidMobileNumber(CharSequence target) {
        // An optional leading +, then 05 and eight more digits: 0521234567 and +0521234567 pass,
        // 052123456 fails; null or empty fails before the regex runs.
        return !TextUtils.isEmpty(target) && Pattern.compile("^[+]?05[0-9]{8}$").matcher(target).matches();
    }

    public static boolean validateMail(String stringMail, Context context, boolean bToast) {
        // Pattern.matcher rejects null, so stringMail must not be null.
        boolean validate = Patterns.EMAIL_ADDRESS.matcher(stringMail).matches();
        // The toast shows only when bToast is true and the address fails; the return value is the
        // match result either way.
        if(bToast == true && validate == false) {
            Toast.makeText(context, context.getString(R.string.err_mail), Toast.LENGTH_SHORT).show();
            return false;
        }
        return validate;
    }

    public static String convertJsonDateToString(String dateJson, SimpleDateFormat sdf) {
        String sDate = "";
        if (dateJson != null) {
            // For /Date(1500000000000+0300)/ the text between the parentheses is split at +, and
            // 1500000000000 is read as epoch milliseconds; input without both parentheses makes
            // substring throw, and a - offset stays attached and makes Long.valueOf throw.
            String ticks = dateJson.substring(dateJson.indexOf("(") + 1, dateJson.indexOf(")"));
            String[] arrayForIsraelHour = ticks.split("\\+");
            // The offset part is parsed but not applied to the time
            if (arrayForIsraelHour.length > 1) {
                Long.valueOf(arrayForIsraelHour[1]);
            }
            long timeTicks = Long.valueOf(arrayForIsraelHour[0]);
            Date mDate = new Date(timeTicks);
            // The time is shown in the given sdf's time zone.
            return sdf.format(mDate);
        }
        // A null input gives the empty string.
        return sDate;
    }

    public static Date convertStringToDate(String sDate){
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        // Starts as now, so a ParseException leaves the current date and time as the result; a
        // null sDate is not caught and throws.
        Date mDate = new Date();
        try {
            mDate = formatter.parse(sDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mDate;
    }

    public static String convertStringToJsonDate(String sDate){
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfTimeZone = new SimpleDateFormat("Z");
        String sTimeZone = "";
        Date mDate = new Date();
        try {
            mDate = formatter.parse(sDate);
            sTimeZone = sdfTimeZone.format(mDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: 01/01/2020 in a +0200 zone gives /Date(1577829600000+0200)/, local midnight in
        // epoch milliseconds plus the zone offset on that day; on a parse failure the result is
        // the current time with no offset part.
        return "/Date(" + mDate.getTime() + sTimeZone + ")/";

    }

    public static Date convertDateTimeToDate(DateTime dateTime){
        int year = dateTime.getYear();
        int month = dateTime.getMonth();
        int day = dateTime.getDay();
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // date4j months run 1-12 while Calendar months run 0-11, hence month-1; clear() first
        // drops the current time so no leftover minutes or seconds remain.
        cal.set(year,month-1,day);
        // Both hour fields are set to 1 and clear() left AM_PM at AM, so the result is 01:00 local
        // time, e.g. 2020-03-15 becomes 15 March 2020 01:00.
        cal.set(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.HOUR, 1);
        return cal.getTime();
    }

    public static String convertBitmapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored; Base64.DEFAULT gives line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Show a chooser dialog for selecting a file to upload.
     */
    public static void showChooser(Activity activity) {
        // Use the GET_CONTENT intent from the utility class
        Intent target = FileUtils.createGetContentIntent();
        // Create the chooser Intent
        Intent intent = Intent.createChooser(
                target, activity.getString(R.string.chooser_title));
        try {
            // Request code 6384 comes back in the activity's onActivityResult, so the handler must
            // test for the same number; if no app can take the intent the exception is only
            // printed.
            activity.startActivityForResult(intent, 6384);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void WriteLongLogs(String TAG,String sData){
        int maxLogSize = 2000;
        // Logs 2000-character pieces: 4500 characters go out as 0-2000, 2000-4000 and 4000-4500; a
        // length that is an exact multiple, such as 4000, or empty input also logs one empty piece
        // at the end.
        for(int i = 0; i <= sData.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i+1) * maxLogSize;
            end = end > sData.length() ? sData.length() : end;
            Log.d(TAG, sData.substring(start, end));
        }
    }

    public static byte[] loadFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            long length = file.length();
            byte[] bytes = new byte[(int)length];

            int offset = 0;
            int numRead = 0;
            // read can return fewer bytes than requested, so the loop keeps reading until the
            // array, sized from file.length(), is full or the stream ends.
            while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
            }

            // A file shorter than its reported length ends here with IOException; the finally
            // block closes the stream whether reading succeeds or throws.
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file "+file.getName());
            }

            return bytes;
        } finally {
            is.close();
        }
    }

    // Returns the file extension of the given uri
    public static String getMimeType(Context context, Uri uri) {
        String extension = null;
        // content URIs take the extension from the resolver's MIME type, others from the path
        // suffix; either can give null, and a URI with no scheme makes this equals call throw.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return extension;
    }
}
