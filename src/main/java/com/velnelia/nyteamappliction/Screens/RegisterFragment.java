/*
 * Builds the registration form: it inflates the layout, binds the text fields and spinners, fills
 * the gender list locally and requests the school, "about the project" and military-service lists
 * from the server through GeneralTask. Choosing a school calls BrunchesBySchoolId, which rebuilds
 * the branch spinner, and that spinner's listener keeps iBranchId in step with the chosen branch.
 * The save button runs isValid, and only a zero result lets RegistrationInsert post a Registration
 * built from the current fields and from the activity's isDale, dale and user state. Every server
 * reply is parsed by Gson into a ResObject, and its Error.iErrorCode picks the outcome.
 */
package com.velnelia.nyteamappliction.Screens;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velnelia.nyteamappliction.Connection.ConnectionUtil;
import com.velnelia.nyteamappliction.Connection.GeneralTask;
import com.velnelia.nyteamappliction.Connection.UseTask;
import com.velnelia.nyteamappliction.Entities.Branch;
import com.velnelia.nyteamappliction.Entities.CodeTable;
import com.velnelia.nyteamappliction.Entities.Registration;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.General.BaseAdapter;
import com.velnelia.nyteamappliction.General.CommonFunc;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * מסך הרשמה
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {


    private SpinnerAdapter spinnerAdapter;
    private Button save;
    private EditText first_name, last_name, phone, mail;
    private Spinner educational_institution, gender, MilitaryService, Branch, aboutTheProject;
    private LinearLayout Branch_ll, aboutTheProjectll;
    /**
     * Written only by the branch spinner's selection listener and read by RegistrationInsert; it
     * starts at 0 and keeps its last value until a new branch selection is reported.
     */
    private int iBranchId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        ((MainActivity) getActivity()).setTextTittle(getString(R.string.register));
        save = (Button) view.findViewById(R.id.reg_save);
        educational_institution = (Spinner) view.findViewById(R.id.reg_educational_institution);
        gender = (Spinner) view.findViewById(R.id.reg_gender);
        MilitaryService = (Spinner) view.findViewById(R.id.reg_MilitaryService);
        Branch = (Spinner) view.findViewById(R.id.Branch);
        first_name = (EditText) view.findViewById(R.id.reg_firstName);
        last_name = (EditText) view.findViewById(R.id.reg_lastName);
        phone = (EditText) view.findViewById(R.id.reg_phone);
        mail = (EditText) view.findViewById(R.id.reg_mail);
        aboutTheProject = (Spinner) view.findViewById(R.id.reg_aboutTheProject);
        Branch_ll = (LinearLayout) view.findViewById(R.id.Branch_ll);
        aboutTheProjectll = (LinearLayout) view.findViewById(R.id.aboutTheProjectll);
        // The fragment is its own click listener, so save clicks arrive in onClick below.
        save.setOnClickListener(this);


        if (((MainActivity) getActivity()).isDale) {
            // אם נרשם מהפנייה של הדלי - אל יקבל את שדה "על התכנית"
            aboutTheProjectll.setVisibility(View.GONE);
        } else {
            // אם נרשם ישירות דרך האפליקציה - מוצג שדה "על התכנית"
            aboutTheProjectll.setVisibility(View.VISIBLE);
        }

        // ממלא את שדה המגדר
        initGender();
        // ממלא מוסד לימודי
        GetCodeTable();
        // ממלא את שדה על התכנית
        GetCodeTableKnowAbout();
        // ממלא שדה שירות צבאי
        GetCodeTableMilitary();

        return view;
    }

    /**
     * ממלא את שדה המגדר
     */
    private void initGender() {
        // Position 0 holds an empty entry with id 0, so isValid can treat position 0 as "nothing
        // chosen"; the other two ids match their positions, and RegistrationInsert sends the id of
        // the selected row, not its position.
        List<CodeTable> codeTables = new ArrayList<>();
        codeTables.add(0, new CodeTable(0, ""));
        codeTables.add(1, new CodeTable(1, "זכר"));
        codeTables.add(2, new CodeTable(2, "נקבה"));
        BaseAdapter adapter_1 = new BaseAdapter(getActivity(), codeTables);
        gender.setAdapter(adapter_1);

    }

    // כפתור השמירה
    @Override
    public void onClick(View v) {
        // isValid returns 0 for a valid form, 1 for an empty required text field, 2 for a
        // malformed phone or mail and 3 for a required spinner with no choice; only 0 sends
        // anything.
        int check = isValid();

        if (check == 0) {
            // תקין
            RegistrationInsert();
        } else if (check == 1) {
            Toast.makeText(getActivity(), R.string.err_empty, Toast.LENGTH_LONG).show();
        } else if (check == 3) {
            Toast.makeText(getActivity(), R.string.err_all, Toast.LENGTH_LONG).show();

        } else {
            // Reached for code 2, a phone or mail address in the wrong format.
            Toast.makeText(getActivity(), R.string.err_unValid, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * בודק תקינות שדות , 0 תקין,1 ריקים,2 פורמט לא תקין,3 ברירת מחדל
     */
    private int isValid() {
        // Checks run in order and the first failure wins, so all text fields are checked before
        // any spinner; an empty first name returns 1 even when every spinner is also unset.
        if (first_name.getText().length() == 0)
            return 1;
        if (last_name.getText().length() == 0)
            return 1;
        if (phone.getText().length() == 0)
            return 1;
        // The phone format is checked only after the field is known to be non-empty.
        if (!CommonFunc.isValidMobileNumber(phone.getText()))
            return 2;


        // Mail is optional: an empty address passes, and only a non-empty one goes through
        // validateMail.
        if (mail.getText().length() > 0 && !CommonFunc.validateMail(mail.getText().toString(), getActivity(), false))
            return 2;


        // This check relies on the empty entry inserted at position 0 of the school list; a list
        // that has not loaded (or is empty) reports -1.
        if (educational_institution.getSelectedItemPosition() <= 0) //   איפה אתה למדת  -- שדה כפוי לא נבחר שום דבר
            return 3;
        // This relies on the empty entry inserted at position 0 of the branch list.
        if (Branch.getSelectedItemPosition() <= 0) // לא נבחר סניף
            return 3;
        // The gender list is filled in onCreateView before the view can be clicked, so == 0 alone
        // marks the empty entry here.
        if (gender.getSelectedItemPosition() == 0)
            return 3;
        // The military list also has an empty entry at position 0, and <= 0 also rejects -1, which
        // a spinner whose list has not arrived reports.
        if (MilitaryService.getSelectedItemPosition() <= 0)
            return 3;
        // The "about" list has no empty entry; it is sent only when not a dale.
        if (aboutTheProject.getSelectedItemPosition() < 0 && !((MainActivity) getActivity()).isDale)
            return 3;


        return 0;
    }

    /**
     * ממלא את השדה איפה אתה למדת
     */
    private void GetCodeTable() {
        // The request names the table and its id and name columns, so the one GetCodeTable
        // endpoint serves every lookup list; only these three values differ between the school,
        // about and military requests.
        JSONObject object = new JSONObject();
        try {
            // נותן לו את שם הטבלה
            object.put("tableName", "School");
            // נותן לו את שם עמודת המזהה
            object.put("iId", "iSchoolId");
            // נותן לו את שם עמודת דיסקריפשן
            object.put("nvName", "nvSchoolName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback gets the raw response text; a parse failure or a missing Error throws, is
        // caught below, and leaves the spinner without a new adapter.
        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {

                // יוצר טיפוס גנרי
                Type arrayType = new TypeToken<ResObject<List<CodeTable>>>() {
                }.getType();
                try {

                    ResObject<List<CodeTable>> response = new GsonBuilder().create().fromJson(result, arrayType);
                    // Code 0 fills the spinner and code 1 shows a server-problem toast; any other
                    // code does nothing, so the school spinner stays empty.
                    if (response.Error.iErrorCode == 0) {
                        // The empty entry goes in front of the server rows and shifts each school
                        // down one position, which is why isValid rejects position 0 and why the
                        // listener below reads the item id instead of the position.
                        response.Result.add(0, new CodeTable(0, ""));
                        BaseAdapter base = new BaseAdapter(getActivity(), response.Result);
                        educational_institution.setAdapter(base);
                        // Attached after setAdapter; each selection the spinner reports starts a
                        // new branch request, including one for the empty entry with id 0.
                        educational_institution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Passes the item id, which is the school id, rather than the
                                // position.
                                BrunchesBySchoolId((int) educational_institution.getAdapter().getItemId(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    } else if (response.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute(new String[]{GeneralTask.SendType.POST.toString(), object.toString(), ConnectionUtil.GetCodeTable});
    }

    /**
     * ממלא את השדה על התכנית
     */
    private void GetCodeTableKnowAbout() {
        JSONObject object = new JSONObject();
        try {
            // נותן לו את שם הטבלה
            object.put("tableName", "KnowAbout");
            // נותן לו את שם עמודת המזהה
            object.put("iId", "iKnowAboutId");
            // נותן לו את שם עמודת דיסקריפשן
            object.put("nvName", "nvKnowAbout");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {

                // יוצר טיפוס גנרי
                Type arrayType = new TypeToken<ResObject<List<CodeTable>>>() {
                }.getType();
                try {

                    ResObject<List<CodeTable>> response = new GsonBuilder().create().fromJson(result, arrayType);
                    if (response.Error.iErrorCode == 0) {
                        // No empty entry is added here; isValid only checks that this list loaded.
                        BaseAdapter base = new BaseAdapter(getActivity(), response.Result);
                        aboutTheProject.setAdapter(base);
                        // Selects the fourth row (position 3) as the default choice; after a
                        // successful save RegistrationInsert restores the same position.
                        aboutTheProject.setSelection(3);

                    } else if (response.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute(new String[]{GeneralTask.SendType.POST.toString(), object.toString(), ConnectionUtil.GetCodeTable});

    }

    /**
     * ממלא את השדה סניף שיבחר לפי איפה אתה למדת
     */
    private void BrunchesBySchoolId(int iSchoolId) {
        // Called from the school listener with the school's item id; each call rebuilds the branch
        // spinner from the reply instead of changing the list it already has.
        JSONObject object = new JSONObject();
        try {
            // נותן לו את מזהה המוסד הלימודי
            object.put("iSchoolId", iSchoolId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {

                // יוצר טיפוס גנרי
                Type arrayType = new TypeToken<ResObject<List<Branch>>>() {
                }.getType();
                try {

                    ResObject<List<Branch>> response = new GsonBuilder().create().fromJson(result, arrayType);
                    if (response.Error.iErrorCode == 0) {

                        // The default selection is the empty entry. When the activity's isDale
                        // flag is set, the selection moves to the branch whose id matches
                        // dale.iBranchId; if several match, the last one wins.
                        int pos = 0;

                        // Server rows are copied into CodeTable entries, taking the id from
                        // iBranchId and the name from nvBranchName, behind an empty entry at
                        // position 0.
                        List<CodeTable> branchList = new ArrayList();
                        branchList.add(new CodeTable(0, ""));

                        for (int i = 0; i < response.Result.size(); i++) {
                            branchList.add(new CodeTable(response.Result.get(i).iBranchId, response.Result.get(i).nvBranchName));

                            if (((MainActivity) getActivity()).isDale) {
                                if (response.Result.get(i).iBranchId == ((MainActivity) getActivity()).dale.iBranchId) {
                                    // The +1 allows for the empty entry: if dale.iBranchId matches
                                    // the third server row (i = 2), pos becomes 3, which is that
                                    // row's position in branchList.
                                    pos = i + 1;
                                }
                            }

                        }

                        BaseAdapter base = new BaseAdapter(getActivity(), branchList);
                        Branch.setAdapter(base);
                        // setSelection runs before the listener below is attached.
                        Branch.setSelection(pos);
                        Branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The row id is the branch id; choosing the empty entry sets
                                // iBranchId back to 0.
                                iBranchId = (int) Branch.getAdapter().getItemId(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    } else if (response.Error.iErrorCode == 1)
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    else if (response.Error.iErrorCode == 2) {
                        // On code 2 the adapter already set, if any, is emptied through
                        // getCodeTableList and notified, so the branches of an earlier school are
                        // no longer offered; with no adapter yet there is nothing to clear.
                        if (Branch.getAdapter() != null) {
                            ((BaseAdapter) Branch.getAdapter()).getCodeTableList().clear();
                            ((BaseAdapter) Branch.getAdapter()).notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    // Unlike the other callbacks, a failure here is also sent to the log service
                    // through SaveLog before the stack trace is printed.
                    SaveLog("catch = " + e.toString());
                    e.printStackTrace();
                }

            }
        }).execute(new String[]{GeneralTask.SendType.POST.toString(), object.toString(), ConnectionUtil.BrunchesBySchoolId});
    }

    /**
     * ממלא את השדה שירות צבאי
     */
    private void GetCodeTableMilitary() {
        JSONObject object = new JSONObject();
        try {
            // פה נותן לו את שם הטבלה
            object.put("tableName", "MilitaryService");
            // פה נותן לו את שם עמודת המזהה
            object.put("iId", "iMilitaryServiceId");
            // פה נותן לו את שם עמודת דיסקריפשן
            object.put("nvName", "nvMilitaryService");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {

                // יוצר טיפוס גנרי
                Type arrayType = new TypeToken<ResObject<List<CodeTable>>>() {
                }.getType();
                try {

                    ResObject<List<CodeTable>> response = new GsonBuilder().create().fromJson(result, arrayType);
                    if (response.Error.iErrorCode == 0) {
                        // The same empty entry at position 0 as in the school list, which the <= 0
                        // check in isValid relies on.
                        response.Result.add(0, new CodeTable(0, ""));
                        BaseAdapter base = new BaseAdapter(getActivity(), response.Result);
                        MilitaryService.setAdapter(base);

                    } else if (response.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    } else if (response.Error.iErrorCode == 2)
                        Toast.makeText(getActivity(), getString(R.string.err_login), Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute(new String[]{GeneralTask.SendType.POST.toString(), object.toString(), ConnectionUtil.GetCodeTable});
    }

    /**
     * שולח את פרטי ההרשמה לשרת
     */
    private void RegistrationInsert() {
        // The request body is built now, when execute is called, from the current field values,
        // and each spinner gives the id of its selected row. In dale mode the dale's iUserId is
        // sent and the about-project value is fixed at 6; otherwise null and the about spinner's
        // id are sent. The last argument is the dale's or the logged-in user's branch id, separate
        // from iBranchId, the branch chosen in the form.
        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {

                // יוצר טיפוס גנרי
                Type arrayType = new TypeToken<ResObject<Integer>>() {
                }.getType();
                try {

                    // Parsed as ResObject<Integer>; only Error is read from the reply.
                    ResObject<Integer> response = new GsonBuilder().create().fromJson(result, arrayType);
                    if (response.Error.iErrorCode == 0) {
                        // openDialog has to run before the names are cleared, since it builds its
                        // message from first_name and last_name.
                        openDialog();
                        mail.setText("");
                        phone.setText("");
                        first_name.setText("");
                        last_name.setText("");
                        // Gender, school and military go back to their empty entries and the about
                        // spinner to its default row; the branch spinner is not reset here.
                        gender.setSelection(0);
                        educational_institution.setSelection(0);
                        MilitaryService.setSelection(0);
                        aboutTheProject.setSelection(3);
                    } else if (response.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    } else if (response.Error.iErrorCode == 2 || response.Error.iErrorCode == 3) {
                        // Codes 2 and 3 show the server's message in a dialog; any code other than
                        // 0 to 3 shows it in a toast instead.
                        CommonFunc.showDialog(response.Error.nvErrorMessage, getActivity());

                    } else {
                        Toast.makeText(getActivity(), response.Error.nvErrorMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute(new String[]{GeneralTask.SendType.POST.toString(),
                "{\"reg\":" + new Registration(mail.getText().toString(),
                        phone.getText().toString(), first_name.getText().toString(),
                        last_name.getText().toString(), (int) gender.getAdapter().getItemId(gender.getSelectedItemPosition()),
                        (int) educational_institution.getAdapter().getItemId(educational_institution.getSelectedItemPosition()),
                        ((MainActivity) getActivity()).isDale ? Integer.valueOf(((MainActivity) getActivity()).dale.iUserId) : null,
                        (int) MilitaryService.getAdapter().getItemId(MilitaryService.getSelectedItemPosition()),
                        ((MainActivity) getActivity()).isDale ? 6 : (int) aboutTheProject.getAdapter().getItemId(aboutTheProject.getSelectedItemPosition()),
                        iBranchId,
                        ((MainActivity) getActivity()).isDale ? ((MainActivity) getActivity()).dale.iBranchId : ((MainActivity) getActivity()).user.iBranchId).toString() + "}",
                ConnectionUtil.RegistrationInsert});
    }

    /**
     * פותח לו דיאלוג להצלחת הרישום
     */
    private void openDialog() {
        // The dialog has no title bar and uses the dialog_sucsses layout; its first line formats
        // registerSuc with the first and last name joined by a space.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sucsses);
        ((TextView) dialog.findViewById(R.id.dialog_txt1)).setText(getString(R.string.registerSuc, first_name.getText().toString() + " " + last_name.getText().toString()));
        ((TextView) dialog.findViewById(R.id.dialog_txt2)).setText(R.string.Suc1);
        dialog.show();
    }

    /**
     * Posts the error text, under a fixed project name, to a separate log service through
     * GeneralTask's constructor that takes a base address, and ignores the reply; if building the
     * JSON fails, the error is swallowed and the request still goes out.
     */
    private void SaveLog(String error) {
        // שומר את השגיאה בשרת הלוגים
        JSONObject data = new JSONObject();
        try {
            data.put("ProjectName", "NYTeamApp");
            data.put("Json", error);

        } catch (Exception e) {
        }

        new GeneralTask(getActivity(), "http://qa.logs.example/LogService.svc/", new UseTask() {
            @Override
            public void doAfterTask(String result) {

            }
        }).execute(new String[]{GeneralTask.SendType.POST.toString(), data.toString(), "WriteLog"});
    }
}
