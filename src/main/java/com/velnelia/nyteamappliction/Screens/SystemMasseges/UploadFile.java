/*
 * Compound view that stands for one chosen file. It inflates upload_file into itself, shows a file
 * name, and holds the FileObj that getFileObj returns. The remove button clears that object and
 * takes the view out of its parent. setFileObj shortens the object's name to its last path segment
 * and shows it. The label can also come from the fileText XML attribute or from setText.
 */
package com.velnelia.nyteamappliction.Screens.SystemMasseges;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.FileObj;
import com.velnelia.nyteamappliction.R;

public class UploadFile extends LinearLayout {

    TextView removeFile,fileName;
    Context context;
    String text;
    FileObj fileObj;

    public UploadFile(Context context) {
        super(context);
        init(context);
    }

    public UploadFile(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Reads the fileText attribute given in the layout XML. The TypedArray is recycled right
        // after reading.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UploadFile);
        // A missing attribute gives null and an empty label.
        text = ta.getString(R.styleable.UploadFile_fileText);
        ta.recycle();
        fileName.setText(text);
    }

    private void init(Context context) {
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view passed as root, inflate attaches the layout's children here and returns
        // this view itself.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.upload_file, this);
        removeFile=(TextView)root.findViewById(R.id.removeFile);
        fileName =(TextView)root.findViewById(R.id.fileName);
        removeFile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // fileObj is cleared first, so code still holding this view gets null from
                // getFileObj. The parent must be a LinearLayout for the cast below.
                fileObj=null;
                ((LinearLayout) getParent()).removeView(UploadFile.this);
            }
        });
    }

    public void setText(String text){
        this.text=text ;
        fileName.setText(this.text );
    }

    public FileObj getFileObj() {
        return fileObj;
    }

    /**
     * Keeps the text after the last '/' and then after the last ':'. The ':' step runs second and
     * wins. For example, "a/b:c" becomes "c", and "content:abc/xyz" becomes "abc/xyz", not "xyz".
     */
    public void setFileObj(FileObj fileObj) {
        this.fileObj = fileObj;
        if (fileObj.nvFileName != null) {
            String file_name = "";
            if (fileObj.nvFileName.contains("/")) {
                String[] spl = fileObj.nvFileName.split("/");
                // The length check covers a name of only slashes such as "/", which split turns
                // into an empty array. matches("") is true only for an empty piece.
                if (spl.length > 0 && !spl[spl.length - 1].matches(""))
                    file_name = spl[spl.length - 1];
            }
            if (fileObj.nvFileName.contains(":")) {
                String[] spl = fileObj.nvFileName.split(":");
                if (spl.length > 0 && !spl[spl.length - 1].matches(""))
                    file_name = spl[spl.length - 1];
            }
            // No separator, or no usable segment, leaves the original name shown and unchanged in
            // the object.
            if (file_name.matches("")) {
                fileName.setText(fileObj.nvFileName);
            } else {
                fileName.setText(file_name);
                // The shortened name is written back into the passed FileObj, so the caller's
                // object changes too.
                fileObj.nvFileName=file_name;
            }
        }



    }


}
