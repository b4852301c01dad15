/*
 * Shows a dashboard of student counts filtered by branch and program, with two radio buttons that
 * switch between views. onCreateView binds the views, checks the regular radio button and fills
 * the branch spinner from the user held by MainActivity. Picking a branch posts its id to the
 * ProgramsByBranch endpoint and rebuilds the program spinner from the reply. Picking a program
 * then posts both ids to GetDashboardData and writes the returned counts and goal into the text
 * views. Both replies are parsed with Gson into a ResObject that carries an error code and a
 * result.
 */
package com.velnelia.nyteamappliction.Screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velnelia.nyteamappliction.Connection.ConnectionUtil;
import com.velnelia.nyteamappliction.Connection.GeneralTask;
import com.velnelia.nyteamappliction.Connection.UseTask;
import com.velnelia.nyteamappliction.Entities.Branch;
import com.velnelia.nyteamappliction.Entities.CodeTable;
import com.velnelia.nyteamappliction.Entities.EducationModuleDashboard;
import com.velnelia.nyteamappliction.Entities.Program;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.General.BaseAdapter;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * The "Num" views are filled by each successful GetDashboardData reply; the "Text" label views
     * are set once in onCreateView.
     */
    TextView activeText, activeNum, stipendMaleNum, stipendFemaleNum, notStipendNum, stipendText, textTitle, notStipendText, stipendAllNum;
    Spinner BrunchesSpn, ProgramsSpn;
    RadioButton barHomeRadio,regularHomeRadio;
    LinearLayout regularHomeLL;

    /**
     * Prefix placed, followed by a space, in front of each of the three label strings set in
     * onCreateView.
     */
    String total="\u05e1\u05d4\"\u05db";
    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Starts as an empty object in onCreateView and is replaced by the result of each successful
     * dashboard reply.
     */
    EducationModuleDashboard educationModuleDashboard;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ((MainActivity)getActivity()).isEnableDrawer(true);
        ((MainActivity)getActivity()).setTextTittle("");
        educationModuleDashboard=new EducationModuleDashboard();
        textTitle =  view.findViewById(R.id.textTitle);
        activeNum =  view.findViewById(R.id.activeStudent_num);
        stipendMaleNum =  view.findViewById(R.id.activeStudentStipend2_num);
        stipendFemaleNum =  view.findViewById(R.id.activeStudentStipend1_num);
        stipendAllNum =  view.findViewById(R.id.text4_num);
        notStipendNum =  view.findViewById(R.id.Total_active_students_without_scholarship_num);
        activeText=  view.findViewById(R.id.activeStudent);
        stipendText=  view.findViewById(R.id.Total_active_students_without_scholarship);
        notStipendText=  view.findViewById(R.id.text4);
        activeText.setText(total+" "+getContext().getResources().getString(R.string.Total_active_students));
        notStipendText.setText(total+" "+getContext().getResources().getString(R.string.Total_active_students_without_scholarship));
        stipendText.setText(total+" "+getContext().getResources().getString(R.string.Total_students_per_scholarship));




        BrunchesSpn = view.findViewById(R.id.BrunchesSpn);
        ProgramsSpn = view.findViewById(R.id.ProgramsSpn);
        regularHomeRadio=view.findViewById(R.id.regularHomeRadio);
        barHomeRadio=view.findViewById(R.id.barHomeRadio);
        regularHomeLL=view.findViewById(R.id.regularHomeLL);

        // The listeners are attached before setChecked(true). If that call changes the button's
        // state, it reaches onCheckedChanged and shows regularHomeLL.
        barHomeRadio.setOnCheckedChangeListener(this);
        regularHomeRadio.setOnCheckedChangeListener(this);
        regularHomeRadio.setChecked(true);

        // Starts the chain of branch, then program, then dashboard requests.
        initSpinners();

        return view;
    }


    /**
     * If MainActivity has no user, nothing is filled and no request is sent.
     */
    private void initSpinners() {
        if (((MainActivity) getActivity()).user != null) {
            List<Branch> list = ((MainActivity) getActivity()).user.UserBranch;
            final List<CodeTable> mList = new ArrayList<>();
            for (Branch branch : list) {
                mList.add(new CodeTable(branch.iBranchId, branch.nvBranchName));
            }
            // With more than one branch, an "all branches" entry with id 0 is put first. For
            // example, 3 branches give 4 entries. With a single branch, the spinner is disabled,
            // so that branch stays fixed.
            if (mList.size() > 1)
                mList.add(0, new CodeTable(0, getString(R.string.all_brunch)));
            else{
                BrunchesSpn.setEnabled(false);
            }
            BaseAdapter adapter = new BaseAdapter(getActivity(), mList);
            BrunchesSpn.setAdapter(adapter);
            BrunchesSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A Spinner also reports its initial selection once the adapter is set, so
                    // programs for the first entry load without any user action.
                    ProgramsByBranch((int) BrunchesSpn.getAdapter().getItemId(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
        }
    }

    /**
     * iBranchId is final because the program spinner's listener below captures it and sends it
     * with every dashboard request.
     */
    private void ProgramsByBranch(final int   iBranchId) {
        JSONObject jsonObject = new JSONObject();
        // With a literal key and an int value, put does not throw; the catch only satisfies the
        // checked exception.
        try {
        jsonObject.put("iBranchId",iBranchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GeneralTask generalTask = new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson can build
                // the nested ResObject and List of Program.
                Type type = new TypeToken<ResObject<List<Program>>>() {
                }.getType();
                try {
                    Gson gson = new GsonBuilder().create();
                    ResObject<List<Program>> resObject = gson.fromJson(result, type);
                    // Code 0 rebuilds the spinner and code 1 shows a server-problem toast; other
                    // codes do nothing. Parse failures or a null reply end in the catch below,
                    // leaving the old program spinner in place.
                    if (resObject.Error.iErrorCode == 0) {
                         final List<CodeTable> list = new ArrayList<>();
                        // A null Result still yields a spinner holding only the "all programs"
                        // entry.
                        if (

                                resObject.Result != null)
                            for (Program program : resObject.Result)
                                list.add(new CodeTable(program.iProgramId, program.nvProgramName));

                        // Unlike the branch list, the "all programs" entry with id 0 is always
                        // inserted, even for a single program. For example, 2 programs give 3
                        // entries.
                        list.add(0, new CodeTable(0, getString(R.string.all_program)));
                        BaseAdapter adapter = new BaseAdapter(getActivity(), list);
                        ProgramsSpn.setAdapter(adapter);
                        // The listener is replaced on every branch change. Each new one carries
                        // the branch id of the reply that created it.
                        ProgramsSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Each program selection, including the spinner's initial one,
                                // refreshes the dashboard for the captured branch.
                                GetDashboardData(iBranchId,(int)ProgramsSpn.getAdapter().getItemId(position));

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });


                    } else if (resObject.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        generalTask.execute(GeneralTask.SendType.POST.toString(), jsonObject.toString(), ConnectionUtil.ProgramsByBranch);
    }


    /**
     * Posts the branch and program ids and, on success, writes the returned counts into the
     * dashboard views.
     */
    private void GetDashboardData(final int pIBranchId, final int pIProgramId) {
        JSONObject jsonObject = new JSONObject();
        try {
        jsonObject.put("iBranchId",pIBranchId);
        jsonObject.put("iProgramId",pIProgramId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ids are logged under their field names so each dashboard request can be traced.
        Log.d("iBranchId",pIBranchId+"");
        Log.d("iProgramId",pIProgramId+"");
        GeneralTask generalTask = new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type type = new TypeToken<ResObject<EducationModuleDashboard>>() {
                }.getType();
                try {
                    Gson gson = new GsonBuilder().create();
                    ResObject<EducationModuleDashboard> resObject = gson.fromJson(result, type);
                    // There is no branch for a nonzero error code, so the previous numbers stay on
                    // screen.
                    if (resObject.Error.iErrorCode == 0) {
                        educationModuleDashboard=resObject.Result;
                        Log.d("resObject",educationModuleDashboard.toString());
                        activeNum.setText(String.valueOf(educationModuleDashboard.iActiveCount));
                        notStipendNum.setText(String.valueOf(educationModuleDashboard.iNotStipendActiveCount));
                        stipendMaleNum.setText(String.valueOf(educationModuleDashboard.iStipendMaleCount));
                        stipendFemaleNum.setText(String.valueOf(educationModuleDashboard.iStipendFemaleCount));
                        stipendAllNum.setText(String.valueOf(educationModuleDashboard.iStipendAllCount));
                        Log.d("resObject",educationModuleDashboard.toString());

                        // The title combines the goal's value and name. For example, value 120 and
                        // name N give "120 N". It runs after the counts are written, so if
                        // studentsGoal is null the counts still show and the exception goes to the
                        // catch.
                        textTitle.setText(String.valueOf(resObject.Result.studentsGoal.value)+" "+resObject.Result.studentsGoal.name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        generalTask.execute(GeneralTask.SendType.POST.toString(), jsonObject.toString(), ConnectionUtil.GetDashboardData);
    }




    /**
     * The regular button shows regularHomeLL. The other button clears the title and hides that
     * layout. Going back to regular does not restore the title until the next dashboard reply.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button being checked is handled; the one being unchecked is left alone.
        if (!isChecked)
            return;
        switch (buttonView.getId()) {
            case R.id.regularHomeRadio:
                regularHomeLL.setVisibility(View.VISIBLE);
                break;
            case R.id.barHomeRadio:
                textTitle.setText("");
                regularHomeLL.setVisibility(View.GONE);
                break;


        }
    }
}
