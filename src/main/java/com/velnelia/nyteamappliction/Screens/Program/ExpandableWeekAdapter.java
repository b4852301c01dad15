/*
 * Binds a week-style program to an expandable list, with one group row per Schedule and one child
 * row per entry in that schedule's lActivity list. The list widget asks for counts and then for
 * row views. getGroupView writes a schedule's two date strings. getChildView fills a recycled or
 * newly inflated row with an activity's title line, lesson line, time range and audience markers.
 * The adapter and the list widget share the schedule list passed to the constructor, and each
 * holder, stored as the row's tag, caches its row's child views between bindings.
 */
package com.velnelia.nyteamappliction.Screens.Program;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.Audience;
import com.velnelia.nyteamappliction.Entities.Schedule;
import com.velnelia.nyteamappliction.R;

import java.util.List;

/**
 * Child positions index into each group's lActivity, so a child at (g, c) is
 * scheduleList.get(g).lActivity.get(c).
 */
public class ExpandableWeekAdapter extends BaseExpandableListAdapter {

    /**
     * Must be an Activity, because both row-view methods cast it to get a layout inflater; any
     * other Context throws ClassCastException when the first row is built.
     */
    Context context;
    /**
     * The constructor stores this reference, so the adapter reads this same list object each time
     * the widget asks for counts or views.
     */
    List<Schedule> scheduleList;

    public ExpandableWeekAdapter(Context context, List<Schedule> scheduleList) {
        this.context = context;
        this.scheduleList = scheduleList;

    }


    @Override
    public int getGroupCount() {
        // A null or empty list gives zero groups, so the widget never calls the view methods.
        if (scheduleList != null && scheduleList.size() > 0) {
            return scheduleList.size();
        }
        return 0;
    }

    @Override

    public int getChildrenCount(int groupPosition) {
        // Returns zero when the list or the group's lActivity is null, so no child accessor is
        // reached for that group. An out-of-range groupPosition still throws from List.get.
        if (scheduleList != null && scheduleList.get(groupPosition).lActivity != null && scheduleList.get(groupPosition).lActivity.size() > 0) {
            return scheduleList.get(groupPosition).lActivity.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // With a null list this gives null rather than throwing.
        if (scheduleList != null) {
            return scheduleList.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the list or the group's lActivity is null.
        if (scheduleList != null && scheduleList.get(groupPosition).lActivity != null) {
            return scheduleList.get(groupPosition).lActivity.get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, which goes with hasStableIds returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup _holderGroup;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters come from the list when the row is
            // attached.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.cell_my_plan, null);
            _holderGroup = new ViewHolderGroup();
            _holderGroup.mDateTv = (TextView) convertView.findViewById(R.id.date);
            _holderGroup.mDate_hTv = (TextView) convertView.findViewById(R.id.date_h);
            _holderGroup.mListViewLv = (ListView) convertView.findViewById(R.id.ListView);

            // The holder rides on the row view, so a recycled row skips every findViewById below.
            convertView.setTag(_holderGroup);

        } else {
            _holderGroup = (ViewHolderGroup) convertView.getTag();
        }

        // Both date fields are set on every call, so a reused group row never shows an earlier
        // schedule's dates.
        _holderGroup.mDateTv.setText(scheduleList.get(groupPosition).dtActivityDate);
        _holderGroup.mDate_hTv.setText(scheduleList.get(groupPosition).dtHebrewDate);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolderChild _holderChild;

        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.cell_my_plan2, null);
            _holderChild = new ViewHolderChild();
            _holderChild.mLectureTv = (TextView) convertView.findViewById(R.id.lecture);
            _holderChild.mLessonTv = (TextView) convertView.findViewById(R.id.lesson);
            _holderChild.fromTime = (TextView) convertView.findViewById(R.id.fromTime);
            _holderChild.toTime = (TextView) convertView.findViewById(R.id.ToTime);
            _holderChild.class_men1 = (RelativeLayout) convertView.findViewById(R.id.class1Men);
            _holderChild.class_men2 = (RelativeLayout) convertView.findViewById(R.id.class2Men);
            _holderChild.class_men3 = (RelativeLayout) convertView.findViewById(R.id.class3Men);
            _holderChild.class_women1 = (RelativeLayout) convertView.findViewById(R.id.class1);
            _holderChild.class_women2 = (RelativeLayout) convertView.findViewById(R.id.class2);
            _holderChild.class_women3 = (RelativeLayout) convertView.findViewById(R.id.class3);



            // The icon font is loaded only when a new child row is inflated. A recycled row keeps
            // the typeface already set on its six marker texts.
            Typeface font = Typeface.createFromAsset(context.getAssets(),"icomoon.ttf");
            _holderChild.text_men1 = (TextView)convertView.findViewById(R.id.text1Men);
            _holderChild.text_men2 = (TextView)convertView.findViewById(R.id.text2Men);
            _holderChild.text_men3 = (TextView)convertView.findViewById(R.id.text3Men);
            _holderChild.text_w1 = (TextView)convertView.findViewById(R.id.text1W);
            _holderChild.text_w2 = (TextView)convertView.findViewById(R.id.text2W);
            _holderChild.text_w3 = (TextView)convertView.findViewById(R.id.text3W);

            _holderChild.text_men1.setTypeface(font);
            _holderChild.text_men2.setTypeface(font);
            _holderChild.text_men3.setTypeface(font);
            _holderChild.text_w1.setTypeface(font);
            _holderChild.text_w2.setTypeface(font);
            _holderChild.text_w3.setTypeface(font);

            convertView.setTag(_holderChild);
        } else {
            _holderChild = (ViewHolderChild) convertView.getTag();
        }
        // Rows are recycled through convertView, so every class marker is hidden and both text
        // lines cleared first; otherwise what a previously bound activity set would stay. The
        // audience loop below then turns on only the markers this activity needs.
        _holderChild.class_men1.setVisibility(View.GONE);
        _holderChild.class_men2.setVisibility(View.GONE);
        _holderChild.class_men3.setVisibility(View.GONE);
        _holderChild.class_women1.setVisibility(View.GONE);
        _holderChild.class_women2.setVisibility(View.GONE);
        _holderChild.class_women3.setVisibility(View.GONE);
        _holderChild.mLectureTv.setText("");
        _holderChild.mLessonTv.setText("");
        // The child accessors here rely on lActivity being non-null for this group, which holds
        // whenever getChildrenCount returned more than zero for it.
        int iActivityType = scheduleList.get(groupPosition).lActivity.get(childPosition).iActivityTypeId;
        // Type 6 writes only the lesson line and leaves mLectureTv empty. Every other type
        // writes the activity type name to mLectureTv.
        if(iActivityType == 6){
            _holderChild.mLessonTv.setText(scheduleList.get(groupPosition).lActivity.get(childPosition).nvLectureName);
        }else {
            _holderChild.mLectureTv.setText(scheduleList.get(groupPosition).lActivity.get(childPosition).nvActivityTypeName);
            // Type 4 joins three fields with ", ". For example, "Hall", "Intro" and "Town" give
            // "Hall, Intro, Town". Java string concatenation writes a null field as "null".
            if (iActivityType == 4) {
                _holderChild.mLessonTv.setText(scheduleList.get(groupPosition).lActivity.get(childPosition).nvGuestHouseTypeName + ", " + scheduleList.get(groupPosition).lActivity.get(childPosition).nvLectureName + ", " + scheduleList.get(groupPosition).lActivity.get(childPosition).nvCityGuestHouse);
            } else if(iActivityType == 5){
                // Type 5 shows the lecture name as-is, unlike types 1 to 3, which check it for
                // empty or null first.
                _holderChild.mLessonTv.setText(scheduleList.get(groupPosition).lActivity.get(childPosition).nvLectureName);
            }else if(iActivityType == 1 || iActivityType == 2 || iActivityType == 3) {

                // For types 1 to 3 the lesson line falls back in order. Lecturer and lecture both
                // non-empty give "lecturer - lecture". Only the lecturer gives the lecturer alone,
                // and only the lecture gives the lecture alone. If both are null or empty, the
                // lesson line stays empty, as it does for types above 6.
                if (scheduleList.get(groupPosition).lActivity.get(childPosition).nvLecturerName != null && scheduleList.get(groupPosition).lActivity.get(childPosition).nvLectureName != null
                        && !scheduleList.get(groupPosition).lActivity.get(childPosition).nvLecturerName.equals("") && !scheduleList.get(groupPosition).lActivity.get(childPosition).nvLectureName.equals("")) {
                    // For example, lecturer "Dana" and lecture "Genesis" give "Dana - Genesis".
                    _holderChild.mLessonTv.setText(scheduleList.get(groupPosition).lActivity.get(childPosition).nvLecturerName + " - " + scheduleList.get(groupPosition).lActivity.get(childPosition).nvLectureName);
                } else if (scheduleList.get(groupPosition).lActivity.get(childPosition).nvLecturerName != null && !scheduleList.get(groupPosition).lActivity.get(childPosition).nvLecturerName.equals("")) {
                    _holderChild.mLessonTv.setText(scheduleList.get(groupPosition).lActivity.get(childPosition).nvLecturerName);
                } else if (scheduleList.get(groupPosition).lActivity.get(childPosition).nvLectureName != null && !scheduleList.get(groupPosition).lActivity.get(childPosition).nvLectureName.equals("")) {
                    _holderChild.mLessonTv.setText(scheduleList.get(groupPosition).lActivity.get(childPosition).nvLectureName);
                }
            }
        }
        // Both times are written exactly as stored, with no formatting.
        _holderChild.fromTime.setText(scheduleList.get(groupPosition).lActivity.get(childPosition).tFromTime);
        _holderChild.toTime.setText(scheduleList.get(groupPosition).lActivity.get(childPosition).tToTime);

        // Show the class marker matching each audience's gender and seniority
        for(Audience audience : scheduleList.get(groupPosition).lActivity.get(childPosition).lAudience){
            // Gender 1 drives the men markers and gender 2 the women markers. Within each,
            // seniority 1, 2 and 4 choose the first, second and third marker. Any other gender or
            // seniority value shows nothing.
            if(audience.iGenderId == 1){
                if((audience.iSeniorityId == 1)){
                    _holderChild.class_men1.setVisibility(View.VISIBLE);
                }else if(audience.iSeniorityId == 2){
                    _holderChild.class_men2.setVisibility(View.VISIBLE);
                }else if(audience.iSeniorityId == 4){
                    _holderChild.class_men3.setVisibility(View.VISIBLE);
                }
            }else if(audience.iGenderId == 2){
                if((audience.iSeniorityId == 1)){
                    _holderChild.class_women1.setVisibility(View.VISIBLE);
                }else if(audience.iSeniorityId == 2){
                    _holderChild.class_women2.setVisibility(View.VISIBLE);
                }else if(audience.iSeniorityId == 4){
                    _holderChild.class_women3.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes child rows not selectable, so tapping them triggers no child-click
        // selection.
        return false;
    }


    /**
     * Cached per child row through setTag. Only the fields assigned in getChildView are used for
     * binding.
     */
    private class ViewHolderChild {
        private TextView mLectureTv;
        private TextView mLessonTv;
        private TextView fromTime;
        private TextView toTime;
        private TextView arrow_iv;
        private DatePickerDialog.OnDateSetListener dateListener;
        RelativeLayout class_men1;
        RelativeLayout class_men2;
        RelativeLayout class_men3;
        RelativeLayout class_women1;
        RelativeLayout class_women2;
        RelativeLayout class_women3;
        private TextView text_men1;
        private TextView text_men2;
        private TextView text_men3;
        private TextView text_w1;
        private TextView text_w2;
        private TextView text_w3;
    }

    /**
     * Cached per group row through setTag, and it holds the two date views that getGroupView
     * writes on every call.
     */
    private class ViewHolderGroup {
        private TextView mDateTv;
        private TextView mDate_hTv;
        private ListView mListViewLv;
    }
}
