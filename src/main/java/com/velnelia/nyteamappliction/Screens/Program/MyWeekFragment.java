/*
 * Shows one Sunday-to-Saturday week of schedule entries in an expandable list, filtered by branch,
 * program and gender, and lets the user step through weeks one at a time with two arrow labels.
 * The filters come from the arguments set by newInstance or from refreshView, and weekOffset
 * counts whole weeks away from the current one. Each step rebuilds the two calendar fields from
 * the present moment plus the offset. It then writes the week's first and last dates into the two
 * date labels and calls reset, which posts the filters and offset and replaces the list adapter
 * when the answer arrives.
 */
package com.velnelia.nyteamappliction.Screens.Program;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velnelia.nyteamappliction.Connection.ConnectionUtil;
import com.velnelia.nyteamappliction.Connection.GeneralTask;
import com.velnelia.nyteamappliction.Connection.UseTask;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.Entities.Schedule;
import com.velnelia.nyteamappliction.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWeekFragment extends Fragment
{
    /**
     * Shared by onCreateView and both arrow handlers. After a step they hold the Sunday and
     * Saturday of the shown week, and since they outlive the view, a recreated view shows that
     * week again.
     */
    Calendar startCalendar = Calendar.getInstance();
    Calendar endCalendar = Calendar.getInstance();
    private TextView image_right;
    private TextView image_left;
    private TextView date_h;
    private TextView date;
    private ExpandableListView mListViewLv;
    /**
     * Whole weeks from the current week: the left arrow adds one and the right arrow subtracts
     * one, and reset sends the value as iNext, where 0 is this week.
     */
    private int weekOffset = 0;
    private ExpandableWeekAdapter expandableWeekAdapter;
    /**
     * Replaced, never appended to, by each successful answer handled in reset.
     */
    private List<Schedule> myPlanList = new ArrayList<Schedule>();
    /**
     * Filters sent with every request; 0 is the default when no arguments are set.
     */
    public int iBranchId=0;
    public int iProgramId=0;
    public int iGenderId=0;


    /**
     * Stores the three filters in the arguments, where onCreateView reads them back, so they
     * survive the fragment being recreated by the system.
     */
    public static MyWeekFragment newInstance(int iBranchId,int iProgramId,int iGenderId)
    {
        Bundle args = new Bundle();
        args.putInt("iBranchId", iBranchId);
        args.putInt("iProgramId", iProgramId);
        args.putInt("iGenderId", iGenderId);

        MyWeekFragment fragment = new MyWeekFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_week, container, false);

        image_right = (TextView) view.findViewById(R.id.image_right);
        image_left = (TextView) view.findViewById(R.id.image_left);

        date_h = (TextView) view.findViewById(R.id.date_h);
        date = (TextView) view.findViewById(R.id.date);

        // The two arrow labels are drawn with this font from the app's assets.
        Typeface font=  Typeface.createFromAsset(getContext().getAssets(),"icomoon2.ttf");
        image_right.setTypeface(font);
        image_left.setTypeface(font);

        // Without arguments the filter fields keep their current values, which are 0 for a new
        // fragment.
        if(getArguments()!=null)
        {
            iBranchId = getArguments().getInt("iBranchId", 0);
            iProgramId = getArguments().getInt("iProgramId", 0);
            iGenderId = getArguments().getInt("iGenderId",0);
        }

        image_left.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one week forward, e.g. from offset 0 (this week) to 1 (next week).
                weekOffset = weekOffset+1;
                // Fresh calendars from the current time, so the shown week is always now plus
                // weekOffset weeks rather than a shift of the previously shown one.
                startCalendar = Calendar.getInstance();
                endCalendar = Calendar.getInstance();
                startCalendar.add(Calendar.WEEK_OF_YEAR, weekOffset);
                endCalendar.add(Calendar.WEEK_OF_YEAR, weekOffset);
                // The weekday is set after the week shift, so both ends fall in the shifted week:
                // its Sunday and Saturday, whatever the locale's first day of the week.
                startCalendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - startCalendar.get(Calendar.DAY_OF_WEEK));
                // Example: on a Wednesday DAY_OF_WEEK is 4, so the start moves by 1 - 4 = -3 days
                // to Sunday and the end moves by 7 - 4 = +3 days to Saturday.
                endCalendar.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - endCalendar.get(Calendar.DAY_OF_WEEK));
                // The fixed locale keeps the output from following the device's locale settings;
                // dd/MM/yy gives two digits each for day, month and year.
                SimpleDateFormat s2 = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
                date_h.setText(s2.format(startCalendar.getTime()));
                date.setText(s2.format(endCalendar.getTime()));
                // Loads the schedule of the newly shown week.
                reset(weekOffset);
            }
        }));
        image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left arrow but one week back, so offset 0 becomes -1.
                weekOffset = weekOffset-1;
                startCalendar = Calendar.getInstance();
                endCalendar = Calendar.getInstance();
                startCalendar.add(Calendar.WEEK_OF_YEAR, weekOffset);
                endCalendar.add(Calendar.WEEK_OF_YEAR, weekOffset);
                startCalendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - startCalendar.get(Calendar.DAY_OF_WEEK));
                endCalendar.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - endCalendar.get(Calendar.DAY_OF_WEEK));
                SimpleDateFormat s2 = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
                date_h.setText(s2.format(startCalendar.getTime()));
                date.setText(s2.format(endCalendar.getTime()));
                reset(weekOffset);
            }
        });

        // The display uses the fields' calendars: the current week for a new fragment, or the week
        // last stepped to when the view is made again, which reset(weekOffset) below loads too.
        startCalendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - startCalendar.get(Calendar.DAY_OF_WEEK));
        endCalendar.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - endCalendar.get(Calendar.DAY_OF_WEEK));
        SimpleDateFormat s2 = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
        date_h.setText(s2.format(startCalendar.getTime()));
        date.setText(s2.format(endCalendar.getTime()));

        // Must be assigned before reset runs, because reset's answer handler sets the adapter on
        // this list.
        mListViewLv = (ExpandableListView)view.findViewById(R.id.listView);
        reset(weekOffset);
        return view;
    }
    /**
     * Builds the JSON body from the filters, the week offset as iNext and bIsToday=false, then
     * posts it to GetDayOrWeekActivities. On error code 0 it shows the answer; any other code
     * leaves the current list as it was, and a parse failure is only printed.
     */
    private void reset (int iNext)
    {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("iBranchId",iBranchId);
            jObj.put("iProgramId",iProgramId);
            jObj.put("iGenderId",iGenderId);
            jObj.put("iNext",iNext);
            jObj.put("bIsToday",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GeneralTask currTask = new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type myObjectType = new TypeToken<ResObject<List<Schedule>>>() {
                }.getType(); // Create the correct type
                try {
                    ResObject<List<Schedule>> response = new GsonBuilder().create().fromJson(result, myObjectType);
                    if (response.Error.iErrorCode == 0) {
                        // A missing or empty result clears the list instead of keeping the
                        // previous week's entries.
                        if(response.Result!=null && response.Result.size()>0)
                        {
                            myPlanList=response.Result;
                        }
                        else{
                            myPlanList= new ArrayList<>();
                        }
                        // A new adapter is built for every answer rather than updating the old
                        // adapter's data.
                        expandableWeekAdapter = new ExpandableWeekAdapter(getActivity(), myPlanList);
                        mListViewLv.setAdapter(expandableWeekAdapter);
                        expandableWeekAdapter.notifyDataSetChanged();
                        // Opens every group so all entries are visible without tapping.
                        for(int i = 0; i < expandableWeekAdapter.getGroupCount(); i++){
                            mListViewLv.expandGroup(i);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // The arguments are the HTTP method, the body and the endpoint; the answer reaches
        // doAfterTask above.
        currTask.execute(GeneralTask.SendType.POST.toString(), jObj.toString(), ConnectionUtil.GetDayOrWeekActivities);
    }

    /**
     * Replaces the filters, in the arguments too so a view made again keeps them, and reloads the
     * week that is currently shown, without changing weekOffset.
     */
    public void refreshView( int iBranchId,int iProgramId,int iGenderId)
    {
        this.iBranchId = iBranchId;
        this.iProgramId = iProgramId;
        this.iGenderId = iGenderId;
        // getArguments() must be non-null here, which holds when the fragment was made by
        // newInstance.
        getArguments().putInt("iBranchId", iBranchId);
        getArguments().putInt("iProgramId", iProgramId);
        getArguments().putInt("iGenderId", iGenderId);
        reset(weekOffset);
    }

}
