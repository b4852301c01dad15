/*
 * The program screen holds the current branch, program and gender ids as its filter and shows
 * either CalendarProgramMonth or MyWeekFragment in ms_container, depending on monthRadio. A branch
 * choice posts to ProgramsByBranch and rebuilds the program spinner. Choices of program and gender
 * go through setFilters, which stores the new ids and refreshes the shown child only when
 * something changed. A day tapped in the calendar comes back through Transfer, which asks
 * GetDayOrWeekActivities for that day and lists the answer in dayList.
 */
package com.velnelia.nyteamappliction.Screens.Program;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.velnelia.nyteamappliction.Entities.Program;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.Entities.Schedule;
import com.velnelia.nyteamappliction.General.BaseAdapter;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The program screen: branch, program and gender filters over the month calendar or the week list,
 * and the activities of a day tapped in the calendar.
 */
public class MySemesterFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, CalendarProgramMonth.TransDayInterface {

    /**
     * The month's title; CalendarProgramMonth writes it.
     */
    public static TextView text;
    Spinner BrunchesSpn, ProgramsSpn, genderSpn;
    RadioButton monthRadio;
    LinearLayout monthLL;
    ListView dayList;
    /**
     * The latest children made by onCheckedChanged; setFilters refreshes whichever one matches the
     * radio's state.
     */
    CalendarProgramMonth calendar;
    MyWeekFragment week;
    /**
     * The current filter; 0 in each field matches the id-0 "all" entry that leads each spinner, so
     * the screen starts on all branches, programs and genders.
     */
    int iBranchId = 0;
    int iProgramId = 0;
    int iGenderId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_semester, container, false);
        ((MainActivity) getActivity()).setTextTittle(getString(R.string.program));
        text = view.findViewById(R.id.ms_monthTitle);
        BrunchesSpn = view.findViewById(R.id.ms_BrunchesSpn);
        ProgramsSpn = view.findViewById(R.id.ms_ProgramsSpn);
        genderSpn = view.findViewById(R.id.ms_genderSpn);
        monthRadio = view.findViewById(R.id.ms_monthRadio);
        monthLL = view.findViewById(R.id.ms_monthLL);
        dayList = view.findViewById(R.id.ms_dayList);
        // The arrows move the calendar's month; calendar has already been created by the
        // setChecked call below before any click can arrive.
        view.findViewById(R.id.ms_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.move_to_pre();
            }
        });
        view.findViewById(R.id.ms_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.move_to_next();
            }
        });
        // The listener is attached before setChecked(true), so a change of state there runs
        // onCheckedChanged and puts the month calendar in the container on first show.
        monthRadio.setOnCheckedChangeListener(this);
        monthRadio.setChecked(true);
        // The spinners are set up after the calendar exists, since their selection callbacks end
        // in setFilters, which refreshes it.
        initSpinners();
        return view;
    }

    private void initSpinners() {
        List<CodeTable> mList = new ArrayList<>();
        // The branch entries come from the logged-in user's UserBranch list.
        for (Branch branch : ((MainActivity) getActivity()).user.UserBranch) {
            mList.add(new CodeTable(branch.iBranchId, branch.nvBranchName));
        }
        // Example: branches 3 and 7 give entries 0 (all), 3 and 7. With one branch or none, no
        // "all" entry is added and the spinner is disabled, leaving the single branch selected.
        if (mList.size() > 1)
            mList.add(0, new CodeTable(0, getString(R.string.all_brunch)));
        else
            BrunchesSpn.setEnabled(false);
        BrunchesSpn.setAdapter(new BaseAdapter(getActivity(), mList));
        BrunchesSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A branch choice does not set the filter itself; it reloads the program list, and
                // that spinner's own selection then calls setFilters with this branch.
                ProgramsByBranch((int) BrunchesSpn.getAdapter().getItemId(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Ids 0 for all genders, then 1 and 2, sent as iGenderId.
        List<CodeTable> LGendersT = new ArrayList<>();
        LGendersT.add(new CodeTable(0, getString(R.string.all_gender)));
        LGendersT.add(new CodeTable(1, "זכר"));
        LGendersT.add(new CodeTable(2, "נקבה"));
        genderSpn.setAdapter(new BaseAdapter(getActivity(), LGendersT));
        genderSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A gender change keeps the current branch and program.
                setFilters(iBranchId, iProgramId, (int) genderSpn.getAdapter().getItemId(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void ProgramsByBranch(final int branchId) {
        JSONObject jObj = new JSONObject();
        try {
            // The request body is just the chosen branch id, 0 when "all" is picked.
            jObj.put("iBranchId", branchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type type = new TypeToken<ResObject<List<Program>>>() {
                }.getType();
                try {
                    // A null or malformed answer throws here or on the Error check below; the
                    // catch prints it and the program spinner stays as it was.
                    ResObject<List<Program>> resObject = new GsonBuilder().create().fromJson(result, type);
                    if (resObject.Error.iErrorCode == 0) {
                        List<CodeTable> list = new ArrayList<>();
                        // A null Result still leaves the "all programs" entry, so the spinner is
                        // never empty after a successful answer.
                        if (resObject.Result != null)
                            for (Program p : resObject.Result)
                                list.add(new CodeTable(p.iProgramId, p.nvProgramName));
                        list.add(0, new CodeTable(0, getString(R.string.all_program)));
                        ProgramsSpn.setAdapter(new BaseAdapter(getActivity(), list));
                        // The new adapter's first item is selected, so a branch change reloads
                        // with "all programs".
                        ProgramsSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // branchId is the one captured for this request, not
                                // this.iBranchId, so the filter gets the branch whose programs are
                                // listed.
                                setFilters(branchId, (int) ProgramsSpn.getAdapter().getItemId(position), iGenderId);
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
        }).execute(GeneralTask.SendType.POST.toString(), jObj.toString(), ConnectionUtil.ProgramsByBranch);
    }

    /**
     * Reloads the shown view when a filter has changed.
     */
    private void setFilters(int iBranchId, int iProgramId, int iGenderId) {
        // Example: with the filter at 0, 0, 0, the first "all" selections of the spinners pass 0,
        // 0, 0 and reload nothing, because the children were already built with those ids.
        if (iBranchId == this.iBranchId && iProgramId == this.iProgramId && iGenderId == this.iGenderId)
            return;
        this.iBranchId = iBranchId;
        this.iProgramId = iProgramId;
        this.iGenderId = iGenderId;
        // Only the shown child is refreshed; the other one is rebuilt with the stored ids the next
        // time the radio switches to it.
        if (monthRadio.isChecked())
            calendar.refreshView(iBranchId, iProgramId, iGenderId);
        else
            week.refreshView(iBranchId, iProgramId, iGenderId);
    }

    /**
     * Only the month radio has this listener, so it runs on every switch: checked shows the month,
     * unchecked the week.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch builds a fresh child from the current filter, so the new view starts with
        // the same ids the old one had.
        Fragment fragment;
        if (isChecked) {
            calendar = CalendarProgramMonth.newInstance(iBranchId, iProgramId, iGenderId);
            // Only the month calendar reports taps back to Transfer.
            calendar.setTransDayInterface(this);
            fragment = calendar;
        } else {
            week = MyWeekFragment.newInstance(iBranchId, iProgramId, iGenderId);
            fragment = week;
        }
        // The month title row and the day list belong to the month view, so both are hidden with
        // the week.
        monthLL.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        dayList.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Clearing the adapter drops the activities of a day tapped before the switch.
        dayList.setAdapter(null);
        // commit schedules the replacement on the main thread instead of doing it at once.
        getChildFragmentManager().beginTransaction().replace(R.id.ms_container, fragment).commit();
    }

    /**
     * A tapped day: its activities, asked for as the day iNext days from today.
     */
    @Override
    public void Transfer(Date date) {
        // Reads the current filter fields, so the day's activities follow the same branch, program
        // and gender as the calendar.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("iBranchId", iBranchId);
            jObj.put("iProgramId", iProgramId);
            jObj.put("iGenderId", iGenderId);
            // The tapped date is sent as a day offset from today in the default time zone:
            // tomorrow gives 1, yesterday gives -1.
            jObj.put("iNext", DateTime.today(TimeZone.getDefault()).numDaysFrom(DateTime.forInstant(date.getTime(), TimeZone.getDefault())));
            jObj.put("bIsToday", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type type = new TypeToken<ResObject<List<Schedule>>>() {
                }.getType();
                try {
                    ResObject<List<Schedule>> response = new GsonBuilder().create().fromJson(result, type);
                    if (response.Error.iErrorCode == 0) {
                        // Only the first Schedule's lActivity is listed; a null or empty Result
                        // gives DayAdapter null. A non-zero error code leaves the list as it was.
                        dayList.setAdapter(new DayAdapter(getActivity(), response.Result != null && response.Result.size() > 0 ? response.Result.get(0).lActivity : null));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).execute(GeneralTask.SendType.POST.toString(), jObj.toString(), ConnectionUtil.GetDayOrWeekActivities);
    }
}
