/*
 * Builds and sends a system message: a subject and text, a target chosen from branch, program,
 * group and gender spinners, and optional attached files. The branch spinner is filled from the
 * logged-in user's branches, and choosing a branch asks the server for that branch's programs and
 * groups, each list led by an entry with id 0. Picked files return through onActivityResult and
 * are checked by name and size. They are then added as UploadFile views to the files layout, from
 * which SaveNewSystemMessage gathers them. After a successful save the fragment requests
 * notifications for the new message id and leaves the screen.
 */
package com.velnelia.nyteamappliction.Screens.SystemMasseges;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velnelia.nyteamappliction.Connection.ConnectionUtil;
import com.velnelia.nyteamappliction.Connection.GeneralTask;
import com.velnelia.nyteamappliction.Connection.UseTask;
import com.velnelia.nyteamappliction.Entities.Branch;
import com.velnelia.nyteamappliction.Entities.CodeTable;
import com.velnelia.nyteamappliction.Entities.FileObj;
import com.velnelia.nyteamappliction.Entities.Group;
import com.velnelia.nyteamappliction.Entities.Program;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.Entities.SystemMessages;
import com.velnelia.nyteamappliction.General.BaseAdapter;
import com.velnelia.nyteamappliction.General.CommonFunc;
import com.velnelia.nyteamappliction.General.UploadFile.UploadFileManager;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself handles clicks on the send and upload buttons, touches on the two drag
 * labels and drags over the message text, as wired in onCreateView.
 */
public class CreateMessageFragment extends Fragment implements View.OnClickListener,View.OnTouchListener,View.OnDragListener{
    Spinner BrunchesSpn;
    Spinner ProgramsSpn;
    Spinner genderSpn;
    Spinner groupSpn;
    Button send;
    Button uploadFile;
    LinearLayout files;
    EditText textMessage;
    /**
     * Drag sources: their tags, set in onCreateView, are the text that a drop inserts into
     * textMessage.
     */
    TextView firstNameDrag;
    TextView lastNameDrag;
    EditText subject;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_create_message, container, false);
        ((MainActivity)getActivity()).setTextTittle(getString(R.string.systemMessages));
        BrunchesSpn = (Spinner)view.findViewById(R.id.cm_BrunchesSpn);
        ProgramsSpn = (Spinner)view.findViewById(R.id.cm_ProgramsSpn);
        genderSpn  = (Spinner)view.findViewById(R.id.cm_genderSpn);
        groupSpn = (Spinner)view.findViewById(R.id.cm_classSpn);
        send =(Button)view.findViewById(R.id.sm_send);
        uploadFile = (Button)view.findViewById(R.id.sm_uploadFile);
        files = (LinearLayout)view.findViewById(R.id.files);
        textMessage = (EditText)view.findViewById(R.id.cm_text_message);
        subject =(EditText)view.findViewById(R.id.cm_subject);
        firstNameDrag=(TextView)view.findViewById(R.id.firstNameDrag);
        lastNameDrag=(TextView)view.findViewById(R.id.lastNameDrag);
        firstNameDrag.setTag(getString(R.string.firstNameDragStr));
        lastNameDrag.setTag(getString(R.string.lastNameDragStr));
        try {
            // Reaches the spinner's private popup through reflection to limit the dropdown height.
            // Only the group and branch spinners are changed, and if the field is missing the
            // error is printed and the default height stays.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(groupSpn);
            // Set popupWindow height to 500px
            popupWindow.setHeight(500);
                 popupWindow = (android.widget.ListPopupWindow) popup.get(BrunchesSpn);
                popupWindow.setHeight(500);

        }
        catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        firstNameDrag.setOnTouchListener(this);
        lastNameDrag.setOnTouchListener(this);
        textMessage.setOnDragListener(this);
        send.setOnClickListener(this);
        uploadFile.setOnClickListener(this);
        // Asks for storage write access when the screen opens, showing the rationale snackbar if
        // needed; the result is not used here because the upload button checks again.
        mayRequestWrite(getActivity(),true,0);
        initSpinners();
        return view;
    }

    /**
     * Fixed gender choices with ids 0, 1 and 2, where 0 stands for all genders and comes first,
     * like the "all" rows of the other spinners.
     */
    private void initGender() {
        List<CodeTable> LGendersT =   new ArrayList<>();
        LGendersT.add(0,new CodeTable(0,getString(R.string.all_gender)));
        LGendersT.add(1,new CodeTable(1,"זכר"));
        LGendersT.add(2,new CodeTable(2,"נקבה"));
        BaseAdapter baseAdapterGende = new BaseAdapter(getActivity(), LGendersT);
        genderSpn.setAdapter(baseAdapterGende);
    }

    /**
     * Turns the user's branches into id/name rows. Only with two or more branches is an "all" row
     * with id 0 put first; otherwise the spinner is disabled, so the single branch, if any, stays
     * selected.
     */
    private void initSpinners() {
        List<Branch> LBranchesTemp =   ((MainActivity)getActivity()).user.UserBranch;
        List<CodeTable>  LCodeTable = new ArrayList<>();
       // UserBranch must not be null; an empty list leaves the spinner empty and disabled.
       for (Branch b: LBranchesTemp ) {
            LCodeTable.add(new CodeTable(b.iBranchId,b.nvBranchName));
        }
        if (LCodeTable.size()>1)
        {
            LCodeTable.add(0,new CodeTable(0,getString(R.string.all_brunch)));
        }
        else
        {
            BrunchesSpn.setEnabled(false);
        }
        BaseAdapter baseAdapter = new BaseAdapter(getActivity(), LCodeTable);
        BrunchesSpn.setAdapter(baseAdapter);
       BrunchesSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
           // Every branch choice, including the "all" row with id 0, reloads both the program list
           // and the group list for that id.
           ProgramsByBranch((int)BrunchesSpn.getAdapter().getItemId(position));
           GroupsByBranch((int)BrunchesSpn.getAdapter().getItemId(position));
           }

           @Override
           public void onNothingSelected(AdapterView<?> parent) {

           }
       });
        initGender();
    }

    /**
     * Posts the branch id and, on error code 0, replaces the program spinner's adapter with an
     * "all" row (id 0) followed by the returned programs; a null result still gives the "all" row
     * alone. Code 1 shows a server-problem toast, other codes change nothing, and replacing the
     * adapter drops any earlier program choice.
     */
    private void ProgramsByBranch( int brunchId) {

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("iBranchId", brunchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GeneralTask currTask = new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type myObjectType = new TypeToken<ResObject<List<Program>>>() {
                }.getType(); // Create the correct type
                try {
                    ResObject<List<Program>> resObject = new GsonBuilder().create().fromJson(result, myObjectType);
                    if (resObject.Error.iErrorCode == 0) {
                        List<CodeTable>  LCodeTable = new ArrayList<>();
                        if(resObject.Result != null) {
                            for (Program p : resObject.Result) {
                                LCodeTable.add(new CodeTable(p.iProgramId, p.nvProgramName));
                            }
                        }
                        LCodeTable.add(0,new CodeTable(0,getString(R.string.all_program)));
                        BaseAdapter baseAdapter = new BaseAdapter(getActivity(), LCodeTable);
                        ProgramsSpn.setAdapter(baseAdapter);


                    } else if (resObject.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(),getString(R.string.serverProblem),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        currTask.execute(GeneralTask.SendType.POST.toString(), jObj.toString(), ConnectionUtil.ProgramsByBranch);
    }

    /**
     * Same flow as ProgramsByBranch, but for the branch's groups and the group spinner.
     */
    private void GroupsByBranch( int brunchId) {

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("iBranchId", brunchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GeneralTask currTask = new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type myObjectType = new TypeToken<ResObject<List<Group>>>() {
                }.getType(); // Create the correct type
                try {
                    ResObject<List<Group>> resObject = new GsonBuilder().create().fromJson(result, myObjectType);
                    if (resObject.Error.iErrorCode == 0) {
                        List<CodeTable>  LCodeTable = new ArrayList<>();
                        if(resObject.Result != null) {
                            for (Group g : resObject.Result) {
                                LCodeTable.add(new CodeTable(g.iGroupId, g.nvGroupName));
                            }
                        }
                        LCodeTable.add(0,new CodeTable(0,getString(R.string.all_group)));
                        BaseAdapter baseAdapter = new BaseAdapter(getActivity(), LCodeTable);
                        groupSpn.setAdapter(baseAdapter);


                    } else if (resObject.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(),getString(R.string.serverProblem),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        currTask.execute(GeneralTask.SendType.POST.toString(), jObj.toString(), ConnectionUtil.GroupsByBranch);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.sm_send:
            {
                // Both the subject and the text must be non-empty, and the program and group lists
                // must have loaded for a branch (a user without branches has none). The button
                // stays disabled until the save response is handled, which prevents double
                // submission.
                if(textMessage.getText().length()>0 && subject.getText().length()>0) {
                    if (ProgramsSpn.getAdapter() == null || groupSpn.getAdapter() == null) {
                        Toast.makeText(getActivity(),getString(R.string.err_all),Toast.LENGTH_LONG).show();
                        break;
                    }
                    send.setEnabled(false);
                    SaveNewSystemMessage();
                }
                else
                {
                    Toast.makeText(getActivity(),getString(R.string.err_empty),Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.sm_uploadFile:
            {
                // Opens the file chooser only when write access is already held. With bWithSnack
                // false no permission request is made, so without access the user at most sees the
                // err_image toast, when the system advises a rationale.
                if( mayRequestWrite(getActivity(), false, 0)){
                    CommonFunc.showChooser(getActivity());
                }
            }

        }
    }

    /**
     * Reads the id of each spinner's selected row, the subject, the text and the user id into a
     * SystemMessages, attaches every available FileObj, and posts the result. The save answer
     * decides between leaving the screen, showing a toast, or staying with the button enabled
     * again.
     */
    private void SaveNewSystemMessage(){
        SystemMessages sm = new SystemMessages(
                (int)BrunchesSpn.getAdapter().getItemId(BrunchesSpn.getSelectedItemPosition()),
                (int)ProgramsSpn.getAdapter().getItemId(ProgramsSpn.getSelectedItemPosition()),
                (int)groupSpn.getAdapter().getItemId(groupSpn.getSelectedItemPosition()),
                (int)genderSpn.getAdapter().getItemId(genderSpn.getSelectedItemPosition()),
                subject.getText().toString(),
                textMessage.getText().toString(),
                ((MainActivity)getActivity()).user.iUserId);
        sm.LFileObj = new ArrayList<>();
        // Children of files are added only by SaveFileInObj, so each one is an UploadFile; rows
        // without a FileObj are skipped.
        for (int i = 0;i<files.getChildCount();i++)
        {
            UploadFile uf = ((UploadFile)files.getChildAt(i));
            if(uf.fileObj!=null)
            {
                Log.d("NYTeamApp", uf.fileObj.nvFileName);
                sm.LFileObj.add(uf.fileObj);
            }
        }
        GeneralTask currTask = new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type myObjectType = new TypeToken<ResObject<Integer>>() {
                }.getType();
                try {
                    ResObject<Integer> resObject = new GsonBuilder().create().fromJson(result, myObjectType);
                    if (resObject.Error.iErrorCode == 0) {
                        Toast.makeText(getActivity(),getString(R.string.Sucsses_send),Toast.LENGTH_LONG).show();
                        // The returned Result is the new message's id, which the notification
                        // request needs.
                        SystemMessageSendNotification(resObject.Result);
                        // Leaves the screen only after a successful save; on other codes the user
                        // stays and can send again.
                        getActivity().onBackPressed();
                    } else if (resObject.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(),getString(R.string.serverProblem),Toast.LENGTH_LONG).show();
                    } else if (resObject.Error.iErrorCode == 3) {
                        Toast.makeText(getActivity(), resObject.Error.nvErrorMessage, Toast.LENGTH_LONG).show();
                    }
                    // The send button is re-enabled after any answer, and when parsing throws.
                    send.setEnabled(true);
                } catch (Exception ex) {
                    send.setEnabled(true);
                    ex.printStackTrace();
                }
            }
        },true);
        // The message's toString() is placed as raw text under the SystemMessage key, so it must
        // yield a JSON object for the body to be valid JSON.
        String body ="{\"SystemMessage\":"+sm.toString()+"}";
        currTask.execute(GeneralTask.SendType.POST.toString(), body, ConnectionUtil.SaveNewSystemMessage);
    }

    /**
     * Posts the saved message id to SystemMessageSendNotification; nothing on screen waits for its
     * answer, and parse failures are only printed.
     */
    public void SystemMessageSendNotification(int iSystemMessagesId){
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("iSystemMessagesId",iSystemMessagesId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GeneralTask currTask = new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type myObjectType = new TypeToken<ResObject<Boolean>>() {
                }.getType();
                try {
                    ResObject<Boolean> resObject = new GsonBuilder().create().fromJson(result, myObjectType);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        },true);
        currTask.execute(GeneralTask.SendType.POST.toString(), jObj.toString(), ConnectionUtil.SystemMessageSendNotification);

    }
    /**
     * Returns true when storage write access needs no request (below Android M) or is already
     * granted, and false otherwise. When the system advises a rationale, it shows the err_image
     * toast and, with bWithSnack, an indefinite snackbar whose OK action requests the permission
     * with the given request code. Otherwise it requests directly, but only when bWithSnack is
     * set. For example, onCreateView passes true and may prompt, while the upload click passes
     * false and never prompts.
     */
    public static boolean mayRequestWrite(final Activity context, boolean bWithSnack, final int permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (bWithSnack) {
                Snackbar.make(context.findViewById(android.R.id.content), R.string.number, Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.M)
                            public void onClick(View v)
                            {
                                context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permission);
                            }
                        }).show();
            }
            Toast.makeText(context,context.getString(R.string.err_image),Toast.LENGTH_SHORT).show();
        } else {
            if (bWithSnack)
                context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permission);
        }
        return false;
    }
    /**
     * Handles only request code 6384, where UploadFileManager resolves the chosen file's path and
     * name. A file is kept only if its name contains pdf, png or jpg and its size passes
     * getValidBytesLength. A null name or path gives an error toast unless the user cancelled the
     * chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6384) {
            UploadFileManager ufm = new UploadFileManager(getActivity());
            String sPath = ufm.onActivityResult(requestCode, resultCode, data);
            String sFileName = ufm.getFileName();
            if ((sFileName != null) && (sPath != null)) {
                // This is a case-sensitive substring test on the whole name: "a.png" passes, but
                // "a.PNG" does not.
                if ((sFileName.contains("pdf")) || (sFileName.contains("png")) || (sFileName.contains("jpg"))) {
                    if (ufm.getValidBytesLength()) {
                        SaveFileInObj(sFileName,sPath);
                        Toast.makeText(getActivity(),"עבר בהצלחה",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getActivity(),getString(R.string.err_upload_file_size),Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(),getString(R.string.err_upload_file_type),Toast.LENGTH_LONG).show();
                }
            }
            else if (!ufm.isCancel())
            {
                    Toast.makeText(getActivity(),getString(R.string.err_upload),Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds a row labelled with the file name that carries a FileObj of path and name, which
     * SaveNewSystemMessage later attaches to the message.
     */
    private void SaveFileInObj(String sFileName, String sPath) {
        UploadFile uf = new UploadFile(getActivity());
        uf.setText(sFileName);
        FileObj fo = new FileObj(sPath,sFileName);
        uf.setFileObj(fo);
        files.addView (uf);
    }

    /**
     * Starts a drag on the first touch of a label and consumes that event; the other events of the
     * gesture are not consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Empty plain-text clip; the dragged view itself carries the tag text
                ClipData dragData = ClipData.newPlainText("", "");

                // Instantiates the drag shadow builder.
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

                // Starts the drag
                view.startDrag(
                        dragData, // the data to be dragged
                        myShadow, // the drag shadow builder
                        view, // local state: the dragged view
                        0          // flags (not currently used, set to 0)
                );


                return true;
            } else {
                return false;
            }

    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // The dragged label, passed as local state by onTouch; its tag is the text to insert.
        View vi = (View) dragEvent.getLocalState();
        ViewGroup owner = (ViewGroup) vi.getParent();
        // The listener is set only on textMessage, so the target view is always that EditText.
        EditText endZone = (EditText) view;
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // The insert point is the selection end, so with a range selected the selected
                // text is kept and the insert goes after it.
                int selectionStart = endZone.getSelectionEnd();
                // The tag length plus the two spaces around it, used to put the cursor right after
                // the inserted text.
                int addLength = vi.getTag().toString().length()+2;
                //The codes below is used to add subtext in between the text, or even at the end of the text.
                String originalTextStart = endZone.getText().toString().substring (0, endZone.getSelectionEnd());
                String originalTextEnd = endZone.getSelectionEnd() < endZone.getText().length() ? endZone.getText().toString().substring (endZone.getSelectionEnd(), endZone.getText().length()) : "";
                endZone.setText(originalTextStart + " " + vi.getTag() + " " + originalTextEnd);
                // Example: with text "Hello world", cursor at 5 and tag "X", the text becomes
                // "Hello X  world" and the cursor moves to 5 + 3 = 8, just after the space
                // following X.
                endZone.setSelection(selectionStart + addLength);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            default:
                break;
        }
        // Returning true for every event keeps the view receiving the drag, which it needs in
        // order to get ACTION_DROP.
        return true;
    }

}
