/*
 * Shows one system message read-only. newInstance puts the message id in the fragment arguments,
 * onCreateView binds the views and posts that id to the server, and the reply fills the subject,
 * content and formatted date. Only after the reply is stored in systemMessage do initSpinners and
 * initListWebView run, because both read its fields. initSpinners builds the branch and gender
 * lists locally and starts two more requests for the programs and groups of the message's branch.
 * Each spinner is moved to the message's value and then disabled, so it only displays. Each
 * attached file is shown in its own web view inside the files container.
 */
package com.velnelia.nyteamappliction.Screens.SystemMasseges;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.velnelia.nyteamappliction.General.TouchyWebView;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageDetailsFragment extends Fragment {

    TextView subject, content, date;
    Spinner BrunchesSpn, ProgramsSpn, genderSpn, groupSpn;
    LinearLayout files;
    /**
     * Null until the GetSystemMessage reply succeeds. The spinner and file helpers and both later
     * replies dereference it, so they must only run after it is assigned.
     */
    SystemMessages systemMessage;

    /**
     * The id travels in the arguments Bundle rather than a field, so it is still there when the
     * framework recreates the fragment with its no-argument constructor.
     */
    public static SystemMessageDetailsFragment newInstance(int iSystemMessagesId) {
        Bundle args = new Bundle();
        args.putInt("iSystemMessagesId", iSystemMessagesId);
        SystemMessageDetailsFragment fragment = new SystemMessageDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_system_message_details, container, false);
        subject = (TextView) v.findViewById(R.id.md_subject);
        content = (TextView) v.findViewById(R.id.md_content);
        date = (TextView) v.findViewById(R.id.md_date);
        BrunchesSpn = (Spinner) v.findViewById(R.id.md_BrunchesSpn);
        ProgramsSpn = (Spinner) v.findViewById(R.id.md_ProgramsSpn);
        genderSpn = (Spinner) v.findViewById(R.id.md_genderSpn);
        groupSpn = (Spinner) v.findViewById(R.id.md_classSpn);
        files = (LinearLayout) v.findViewById(R.id.files);
        // With no arguments no request is sent and every view stays empty. A missing key falls
        // back to id 0.
        if (getArguments() != null) {
            GetSystemMessage(getArguments().getInt("iSystemMessagesId", 0));
        }
        return v;
    }

    /**
     * Sends {"iSystemMessagesId": id} to the GetSystemMessage endpoint. GeneralTask gets the
     * method name, the JSON body and the endpoint constant as a three-element array, and the reply
     * arrives later in doAfterTask.
     */
    private void GetSystemMessage(int iSystemMessagesId) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("iSystemMessagesId", iSystemMessagesId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the
                // SystemMessages object inside ResObject instead of a plain map.
                Type spaceType = new TypeToken<ResObject<SystemMessages>>() {
                }.getType();
                try {
                    ResObject<SystemMessages> resObject = new GsonBuilder()
                            .create().fromJson(result, spaceType);
                    // Code 0 means success and code 1 shows the server-problem toast. Any other
                    // code shows nothing. Parse or view errors are only printed by the catch
                    // below.
                    if (resObject.Error.iErrorCode == 0) {
                        systemMessage = resObject.Result;
                        subject.setText(systemMessage.nvSubject);
                        content.setText(systemMessage.nvContent);
                        String myFormat = "HH:mm - dd.MM.yyyy";
                        // Locale.US keeps the digits in the pattern "HH:mm - dd.MM.yyyy" ASCII
                        // whatever the device language.
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        date.setText(CommonFunc.convertJsonDateToString(systemMessage.dtCreateDate, sdf));
                        // These two calls must come after systemMessage is assigned above, since
                        // both read it.
                        initSpinners();
                        initListWebView();
                    } else if (resObject.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).execute(new String[]{GeneralTask.SendType.POST.toString(), jObj.toString(), ConnectionUtil.GetSystemMessage});
    }

    /**
     * For each attached file, appends a web view 450 px high and then a 60 px spacer to files, in
     * list order. Both heights are raw pixels, not dp.
     */
    private void initListWebView() {
        for (FileObj f : systemMessage.LFileObj) {
            WebView wv = new TouchyWebView(getActivity());
            String url = f.nvFileURL;
            wv.getSettings().setJavaScriptEnabled(true);
            // A URL containing ".pdf" anywhere is prefixed with the Google Docs embedded viewer
            // address, so the PDF is shown as a rendered page. Any other URL loads directly.
            wv.loadUrl((url != null && url.contains(".pdf") ? "https://docs.google.com/gview?embedded=true&url=" : "") + url);
            wv.getSettings().setBuiltInZoomControls(true);
            // Scale 1, together with overview mode and the wide viewport, makes the page open
            // zoomed out to fit the view's width. Built-in zoom then lets the user enlarge it.
            wv.setInitialScale(1);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rect_bg));
            wv.setOnTouchListener(new View.OnTouchListener() {

                // Setting on Touch Listener for handling the touch inside ScrollView
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.requestFocus();
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning false leaves the event to the web view itself, so it still scrolls
                    // and zooms.
                    return false;
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 450
            );
            files.addView(wv, params);
            View spaceView = new View(getActivity());
            spaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            files.addView(spaceView);
        }
    }

    /**
     * The list order matches the ids: 0 is the "all" entry, and 1 and 2 are the two fixed labels.
     * So a message with iGenderId 2 selects position 2.
     */
    private void initGender() {
        List<CodeTable> codeTableList = new ArrayList<>();
        codeTableList.add(0, new CodeTable(0, getString(R.string.all_gender)));
        codeTableList.add(1, new CodeTable(1, "זכר"));
        codeTableList.add(2, new CodeTable(2, "נקבה"));
        BaseAdapter genderAdapter = new BaseAdapter(getActivity(), codeTableList);
        genderSpn.setAdapter(genderAdapter);
        genderSpn.setSelection(genderAdapter.getPositionByItemId(systemMessage.iGenderId));
        genderSpn.setEnabled(false);
    }

    /**
     * The branches come from the logged-in user held on MainActivity, not from the server. So the
     * host activity must be a MainActivity with its user already set.
     */
    private void initSpinners() {
        List<Branch> LBranch = ((MainActivity) getActivity()).user.UserBranch;
        List<CodeTable> LCodeTable = new ArrayList<>();
        for (Branch b : LBranch) {
            LCodeTable.add(new CodeTable(b.iBranchId, b.nvBranchName));
        }
        // The id-0 "all" entry is added only when the user has more than one branch. For example,
        // two branches give three entries with "all" at position 0, while one branch gives a
        // single entry.
        if (LCodeTable.size() > 1) {
            LCodeTable.add(0, new CodeTable(0, getString(R.string.all_brunch)));
        }
        BaseAdapter branchAdapter = new BaseAdapter(getActivity(), LCodeTable);
        BrunchesSpn.setAdapter(branchAdapter);
        BrunchesSpn.setSelection(branchAdapter.getPositionByItemId(systemMessage.iBranchId));
        BrunchesSpn.setEnabled(false);
        // Both requests run independently, so their replies can arrive in either order. Each reply
        // fills only its own spinner.
        ProgramsByBranch(systemMessage.iBranchId);
        GroupsByBranch(systemMessage.iBranchId);
        initGender();
    }

    // Method used to get all Programs by BranchId
    private void ProgramsByBranch(int branchId) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("iBranchId", branchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type spaceType = new TypeToken<ResObject<List<Program>>>() {
                }.getType();
                try {
                    ResObject<List<Program>> resObject = new GsonBuilder()
                            .create().fromJson(result, spaceType);
                    // Success builds the program list, and a null Result leaves it empty before
                    // the "all" entry is added.
                    if (resObject.Error.iErrorCode == 0) {
                        List<CodeTable> programs = new ArrayList<>();
                        if (resObject.Result != null) {
                            for (Program program : resObject.Result) {
                                programs.add(new CodeTable(program.iProgramId, program.nvProgramName));
                            }
                        }
                        // The "all" entry is inserted at position 0 after the loop, so it is
                        // always first. A message whose iProgramId is 0 selects it.
                        programs.add(0, new CodeTable(0, getString(R.string.all_program)));
                        BaseAdapter adapter = new BaseAdapter(getActivity(), programs);
                        ProgramsSpn.setAdapter(adapter);
                        ProgramsSpn.setSelection(adapter.getPositionByItemId(systemMessage.iProgramId));
                        ProgramsSpn.setEnabled(false);
                    } else if (resObject.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).execute(new String[]{GeneralTask.SendType.POST.toString(), jObj.toString(), ConnectionUtil.ProgramsByBranch});
    }

    // Method used to get all Groups by BranchId
    private void GroupsByBranch(int branchId) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("iBranchId", branchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type spaceType = new TypeToken<ResObject<List<Group>>>() {
                }.getType();
                try {
                    ResObject<List<Group>> resObject = new GsonBuilder()
                            .create().fromJson(result, spaceType);
                    // Same flow as ProgramsByBranch, but for groups: a null Result still yields
                    // the single id-0 "all" entry.
                    if (resObject.Error.iErrorCode == 0) {
                        List<CodeTable> groups = new ArrayList<>();
                        if (resObject.Result != null) {
                            for (Group group : resObject.Result) {
                                groups.add(new CodeTable(group.iGroupId, group.nvGroupName));
                            }
                        }
                        groups.add(0, new CodeTable(0, getString(R.string.all_group)));
                        BaseAdapter adapter = new BaseAdapter(getActivity(), groups);
                        groupSpn.setAdapter(adapter);
                        // The selection is by the message's iGroupId, not by position. The spinner
                        // is disabled right after, so it only displays.
                        groupSpn.setSelection(adapter.getPositionByItemId(systemMessage.iGroupId));
                        groupSpn.setEnabled(false);
                    } else if (resObject.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).execute(new String[]{GeneralTask.SendType.POST.toString(), jObj.toString(), ConnectionUtil.GroupsByBranch});
    }
}
