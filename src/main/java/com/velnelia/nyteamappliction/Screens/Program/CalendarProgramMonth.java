/*
 * Shows a month grid through a custom Caldroid grid adapter and loads that month's holidays and
 * program/activity schedule from the server each time the month changes. newInstance puts the
 * branch, program and gender filters into the arguments, and onCreateView reads them back, builds
 * the weekday labels and registers a listener. The listener hides Caldroid's own arrows and title,
 * copies the title text into MySemesterFragment.text and starts both requests on each month
 * change. Each new grid adapter is handed the fragment's current holiday list and schedule object;
 * the request callbacks write into the latest adapter and redraw. Other screens move the month
 * with move_to_next/move_to_pre and change the filters with refreshView.
 */
package com.velnelia.nyteamappliction.Screens.Program;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.WeekdayArrayAdapter;
import com.velnelia.nyteamappliction.Connection.ConnectionUtil;
import com.velnelia.nyteamappliction.Connection.GeneralTask;
import com.velnelia.nyteamappliction.Connection.UseTask;
import com.velnelia.nyteamappliction.Entities.HolidayInCalendar;
import com.velnelia.nyteamappliction.Entities.MonthSchedule;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.General.CommonFunc;
import com.velnelia.nyteamappliction.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarProgramMonth extends CaldroidFragment {

    /**
     * The adapter from the latest getNewDatesGridAdapter call; the listener and both request
     * callbacks write into it, so they expect it to exist already.
     */
    private CalendarCustomAdapter calendarCustomAdapter;
    /**
     * The else branch of the holiday callback replaces this reference, so only adapters created
     * afterwards receive the new list object.
     */
    public List<HolidayInCalendar> list_holiday = new ArrayList<>();
    /**
     * Passed to each new adapter; the schedule callback updates the adapter's schedule lists, not
     * this field.
     */
    public MonthSchedule month_schedule = new MonthSchedule();
    /**
     * The filters stay 0 until the arguments or refreshView set them, and every schedule request
     * sends all three.
     */
    public int iBranchId=0;
    public int iProgramId=0;
    public int iGenderId=0;
    /**
     * Filled in onCreateView, before Caldroid asks getNewWeekdayAdapter for the header; the order
     * day1 to day7 is the header order.
     */
    ArrayList<String> namesOfDay;
    private TransDayInterface transDayInterface;
    /**
     * Callback given to each grid adapter, which decides when a Date is passed to it.
     */
    public interface TransDayInterface {
       public  void Transfer(Date date);
    }

    /**
     * The adapter copies this value only when it is created, so it must be set before then to
     * reach the grid.
     */
    public void setTransDayInterface(TransDayInterface transDayInterface) {
        this.transDayInterface = transDayInterface;
    }

    /**
     * The keys written here are the same ones read in onCreateView and rewritten by refreshView.
     */
    public static CalendarProgramMonth newInstance(int iBranchId, int iProgramId, int iGenderId) {
        Bundle args = new Bundle();
        args.putInt("iBranchId", iBranchId);
        args.putInt("iProgramId", iProgramId);
        args.putInt("iGenderId", iGenderId);
        CalendarProgramMonth fragment = new CalendarProgramMonth();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getGridViewRes() {
        return R.layout.custom_cal_grid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read on every view creation, so filters stored later by refreshView also survive the
        // view being made again.
        if (getArguments() != null){
            iBranchId = getArguments().getInt("iBranchId", 0);
            iProgramId = getArguments().getInt("iProgramId", 0);
            iGenderId = getArguments().getInt("iGenderId", 0);
        }

        namesOfDay = new ArrayList<>();
        namesOfDay.add(getString(R.string.day1));
        namesOfDay.add(getString(R.string.day2));
        namesOfDay.add(getString(R.string.day3));
        namesOfDay.add(getString(R.string.day4));
        namesOfDay.add(getString(R.string.day5));
        namesOfDay.add(getString(R.string.day6));
        namesOfDay.add(getString(R.string.day7));
        // Setup listener
        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onChangeMonth(int month, int year) {
                // Caldroid reports a 1-based month. The adapter keeps it that way, and the
                // requests subtract one for Calendar.MONTH, so month 3 is requested as 2.
                calendarCustomAdapter.month = month;
                GetHoliday(month - 1,year);
                GetMonthSchedule(month - 1,year);
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
                // Caldroid's own navigation and title are hidden, but Caldroid still updates the
                // title text, so the watcher below forwards it to another screen.
                getRightArrowButton().setVisibility(View.GONE);
                getLeftArrowButton().setVisibility(View.GONE);
                getMonthTitleTextView().setVisibility(View.GONE);
                getMonthTitleTextView().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Runs after each title change and shows the same month text in
                        // MySemesterFragment's static view.
                        MySemesterFragment.text.setText(getMonthTitleTextView().getText());
                    }
                });
                // Calendar.MONTH is 0-based, so adding one matches the 1-based month that
                // onChangeMonth stores.
                calendarCustomAdapter.month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                refreshView();
            }

            @Override
            public void onSelectDate(Date date, View view) {
            }

        };

        // Setup Caldroid
        setCaldroidListener(listener);

        // The listener is set before the base class builds the view, so onCaldroidViewCreated can
        // reach it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {

        // A fresh adapter is made for each call and receives the references list_holiday and
        // month_schedule hold at that moment.
        calendarCustomAdapter = new CalendarCustomAdapter(getActivity(), month, year,
                getCaldroidData(), extraData,list_holiday,month_schedule);
        calendarCustomAdapter.setTransDayInterface(transDayInterface);

        return calendarCustomAdapter;
    }

    @Override
    public WeekdayArrayAdapter getNewWeekdayAdapter(int position) {
        // The header labels come from namesOfDay rather than Caldroid's default weekday names.
        return new WeekCustomAdapter(getActivity(), R.layout.custom_week_adapter, namesOfDay, R.layout.custom_week_adapter);
    }

    /**
     * Moves Caldroid one month forward, and its month-change callback then starts the holiday and
     * schedule requests.
     */
    public void move_to_next(){
        nextMonth();
    }

    /**
     * Moves Caldroid one month back, with the same reload through the month-change callback.
     */
    public void move_to_pre(){
        prevMonth();
    }

    /**
     * The month is 0-based; the request date is the first day of that month.
     */
    private void GetHoliday(final int month, int year) {
        final Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the month; otherwise a current day of 31 combined with a
        // 30-day month would roll the date into the following month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // The date is formatted as dd/MM/yyyy, and CommonFunc turns that string into the JSON date
        // the server receives.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("currentDate", CommonFunc.convertStringToJsonDate(df.format(calendar.getTime())));
        } catch (JSONException e) {
            // If put fails, the request is still sent with an empty body.
            e.printStackTrace();
        }
        // GeneralTask posts the JSON to the holiday endpoint and hands the response string to
        // doAfterTask.
        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String response) {
                Type type = new TypeToken<ResObject<List<HolidayInCalendar>>>() {
                }.getType();
                try {
                    Gson gson = new GsonBuilder().create();
                    ResObject<List<HolidayInCalendar>> res = gson.fromJson(response, type);
                    // A nonzero error code skips the merge, but the grid is still redrawn below.
                    if (res.Error.iErrorCode == 0) {
                        // When the requested month (0-based, so one is added) is below the
                        // adapter's 1-based month, the results are appended to both lists;
                        // otherwise the fragment list is replaced and the adapter list is appended to.
                        if(month + 1<calendarCustomAdapter.month){
                            // Example: with adapter month 5 and requested index 3, 3 + 1 = 4 < 5,
                            // so the entries are added to the lists that already hold other
                            // months.
                            calendarCustomAdapter.list_holiday.addAll(res.Result);
                            list_holiday.addAll(res.Result);
                        }
                        else {
                            // Replacing the reference leaves the current adapter's list as it was,
                            // so only the addAll below updates the visible grid.
                            list_holiday = res.Result;
                            if (calendarCustomAdapter != null)
                                calendarCustomAdapter.list_holiday.addAll(res.Result);
                        }
                    }
                    refreshView();
                } catch (Exception ex) {
                    // Parse failures, or a response with no Error object, end up here without a
                    // redraw.
                    ex.printStackTrace();
                }
            }
        }).execute(GeneralTask.SendType.POST.toString(), jsonObject.toString(), ConnectionUtil.GetHoliday);
    }

    /**
     * The month is 0-based; branch, program and gender filters go with the
     * first-of-month date.
     */
    private void GetMonthSchedule(final int month, int year) {
        final Calendar calendar = Calendar.getInstance();
        // As in GetHoliday, setting the first day before the month keeps the date from rolling
        // into the following month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month );
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("iBranchId", iBranchId);
            jsonObject.put("iProgramId", iProgramId);
            jsonObject.put("iGenderId", iGenderId);
            // The server takes the filters together with the first-of-month date.
            jsonObject.put("dtMonthDate", CommonFunc.convertStringToJsonDate(df.format(calendar.getTime())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String response) {
                Type type = new TypeToken<ResObject<MonthSchedule>>() {
                }.getType();
                try {
                    Gson gson = new GsonBuilder().create();
                    ResObject<MonthSchedule> res = gson.fromJson(response, type);
                    // On a nonzero error code the previous month's schedule stays in the adapter
                    // and nothing is redrawn.
                    if (res.Error.iErrorCode == 0) {
                        //empty each list separately, in case programs exist and activities don't
                        if(res.Result.monthProgram!=null && res.Result.monthProgram.size() > 0)
                            calendarCustomAdapter.month_schedule.monthProgram = new ArrayList<>(res.Result.monthProgram);
                        else {
                            // The old list is cleared before a new empty one is assigned, so any
                            // other holder of that list object also sees it empty. Example:
                            // programs present and activities null gives copied programs and an
                            // empty activity list.
                            if(calendarCustomAdapter.month_schedule.monthProgram!=null)
                                calendarCustomAdapter.month_schedule.monthProgram.clear();
                            calendarCustomAdapter.month_schedule.monthProgram=new ArrayList<>();
                        }
                        if(res.Result.monthActivity!=null &&  res.Result.monthActivity.size() > 0)
                            calendarCustomAdapter.month_schedule.monthActivity = new ArrayList<>(res.Result.monthActivity);
                        else{
                            if(calendarCustomAdapter.month_schedule.monthActivity!=null)
                            calendarCustomAdapter.month_schedule.monthActivity.clear();
                            calendarCustomAdapter.month_schedule.monthActivity=new ArrayList<>();
                            }
                        // The grid is redrawn only after a successful response.
                        refreshView();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).execute(GeneralTask.SendType.POST.toString(), jsonObject.toString(), ConnectionUtil.GetMonthSchedule);
    }

    /**
     * Filters are stored, in the arguments too, so later month changes and a view made again reuse
     * them; month and year are Caldroid's current 1-based values, which is why one is subtracted.
     */
    public void refreshView(int iBranchId, int iProgramId, int iGenderId ){
        this.iBranchId = iBranchId;
        this.iProgramId = iProgramId;
        this.iGenderId = iGenderId;
        // The filters are written back into the arguments so that onCreateView restores these
        // values instead of the ones given to newInstance.
        getArguments().putInt("iBranchId", iBranchId);
        getArguments().putInt("iProgramId", iProgramId);
        getArguments().putInt("iGenderId", iGenderId);
        // Only the schedule is requested again, since holidays do not depend on these filters.
        GetMonthSchedule(month - 1,year);
    }

}
