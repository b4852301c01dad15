/*
 * Fills one list row for each Activity of a day: a title, a description line whose source depends
 * on the activity type, start and end times, and up to six audience markers chosen by gender and
 * seniority. Rows are inflated from cell_my_plan2 only when there is no view to reuse. Their child
 * views are kept in a ViewHolder stored in the row's tag, so recycled rows skip the lookups. Every
 * call resets the title, description and markers before filling them, so nothing left from an
 * earlier position shows through. The context must be an Activity, because the inflater is taken
 * from it.
 */
package com.velnelia.nyteamappliction.Screens.Program;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.Activity;
import com.velnelia.nyteamappliction.Entities.Audience;
import com.velnelia.nyteamappliction.R;

import java.util.ArrayList;
import java.util.List;

public class DayAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * A null list leaves this empty, so the adapter shows no rows. A non-null list is kept by
     * reference, so the caller's later changes show up on the next redraw.
     */
    private List<Activity> activities=new ArrayList<>();

	@SuppressWarnings("ConstantConditions")
	public DayAdapter(Context c, List<Activity> list) {
		this.mContext = c;
        if(list!=null)
            activities=list;
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when the list changes.
		return position;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The cast needs an Activity context, and inflating with a null parent means the row's
			// root layout parameters are not applied from a parent.
			convertView = ((android.app.Activity) mContext)
					.getLayoutInflater().inflate(
							R.layout.cell_my_plan2, null);
			holder = new ViewHolder();
			holder.mLectureTv = (TextView) convertView.findViewById(R.id.lecture);
			holder.mLessonTv = (TextView) convertView.findViewById(R.id.lesson);
			holder.fromTime = (TextView) convertView.findViewById(R.id.fromTime);
			holder.toTime = (TextView) convertView.findViewById(R.id.ToTime);
			holder.class_men1=(RelativeLayout)convertView.findViewById(R.id.class1Men);
			holder.class_men2=(RelativeLayout)convertView.findViewById(R.id.class2Men);
			holder.class_men3=(RelativeLayout)convertView.findViewById(R.id.class3Men);
			holder.class_women1=(RelativeLayout)convertView.findViewById(R.id.class1);
			holder.class_women2=(RelativeLayout)convertView.findViewById(R.id.class2);
			holder.class_women3=(RelativeLayout)convertView.findViewById(R.id.class3);
			// The icon font is loaded from the assets once per newly inflated row and applied to
			// all six marker labels.
			Typeface tf = Typeface.createFromAsset(mContext.getAssets(),"icomoon.ttf");
			holder.text_men1=(TextView)convertView.findViewById(R.id.text1Men);
			holder.text_men2=(TextView)convertView.findViewById(R.id.text2Men);
			holder.text_men3=(TextView)convertView.findViewById(R.id.text3Men);
			holder.text_w1=(TextView)convertView.findViewById(R.id.text1W);
			holder.text_w2=(TextView)convertView.findViewById(R.id.text2W);
			holder.text_w3=(TextView)convertView.findViewById(R.id.text3W);
			holder.text_men1.setTypeface(tf);
			holder.text_men2.setTypeface(tf);
			holder.text_men3.setTypeface(tf);
			holder.text_w1.setTypeface(tf);
			holder.text_w2.setTypeface(tf);
			holder.text_w3.setTypeface(tf);
			// The holder is stored in the tag so that the else branch can reuse it for recycled
			// rows.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All six audience markers are hidden, and the title and lesson line cleared, first because
		// recycled rows keep what was set for an earlier position.
		holder.class_men1.setVisibility(View.GONE);
		holder.class_men2.setVisibility(View.GONE);
		holder.class_men3.setVisibility(View.GONE);
		holder.class_women1.setVisibility(View.GONE);
		holder.class_women2.setVisibility(View.GONE);
		holder.class_women3.setVisibility(View.GONE);
		holder.mLectureTv.setText("");
		holder.mLessonTv.setText("");
		// Type 6 fills only the description line with the lecture name and leaves the title blank.
		int iActivityTypeId = activities.get(position).iActivityTypeId;
		//חגים //הפרדה
		if (iActivityTypeId == 6){
			holder.mLessonTv.setText(activities.get(position).nvLectureName);
		}
		else {
			// Every other type uses its type name as the title.
			holder.mLectureTv.setText(activities.get(position).nvActivityTypeName);
			if (iActivityTypeId == 4) { //בית אירוח
				// For type 4 three fields are joined with commas; String.format writes a null
				// field as the text null.
				holder.mLessonTv.setText(String.format("%s, %s, %s", activities.get(position).nvGuestHouseTypeName, activities.get(position).nvLectureName, activities.get(position).nvCityGuestHouse));
			} else if (iActivityTypeId == 5) { //טיול
				holder.mLessonTv.setText(activities.get(position).nvLectureName);
			} else if (activities.get(position).nvLecturerName != null &&
					activities.get(position).nvLectureName != null &&
					!activities.get(position).nvLecturerName.equals("") &&
					!activities.get(position).nvLectureName.equals("")) {
				// When both lecturer and lecture are non-empty they are joined as lecturer -
				// lecture. Otherwise whichever one is non-empty is shown, so lecturer "A" with
				// lecture "" gives "A". With neither, the line stays empty from the reset.
				holder.mLessonTv.setText(String.format("%s - %s", activities.get(position).nvLecturerName, activities.get(position).nvLectureName));
			} else if (activities.get(position).nvLecturerName != null &&
					!activities.get(position).nvLecturerName.equals("")) {
				holder.mLessonTv.setText(activities.get(position).nvLecturerName);
			} else if (activities.get(position).nvLectureName != null &&
					!activities.get(position).nvLectureName.equals("")) {
				holder.mLessonTv.setText(activities.get(position).nvLectureName);
			}
		}
		// The times are shown exactly as received.
		holder.fromTime.setText(activities.get(position).tFromTime);
		holder.toTime.setText(activities.get(position).tToTime);
		// Each audience entry can show one marker. Gender 1 uses the men markers and gender 2 the
		// women markers, with seniority 1, 2 and 4 mapped to the first, second and third marker.
		// Other values show nothing, and a repeated entry only sets the same marker visible again.
		for(Audience audience:activities.get(position).lAudience){
			if(audience.iGenderId==1){//Men
				if(audience.iSeniorityId==1){//בוגרים
					holder.class_men1.setVisibility(View.VISIBLE);
				}
				else if(audience.iSeniorityId==2){//צעירים
					holder.class_men2.setVisibility(View.VISIBLE);
				}
				else if(audience.iSeniorityId==4){//בנים
					holder.class_men3.setVisibility(View.VISIBLE);
				}
			}
			else if(audience.iGenderId==2){//Women
				if(audience.iSeniorityId==1){//בוגרים
					holder.class_women1.setVisibility(View.VISIBLE);
				}
				else if(audience.iSeniorityId==2){//צעירים
					holder.class_women2.setVisibility(View.VISIBLE);
				}
				else if(audience.iSeniorityId==4){//בנים
					holder.class_women3.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the views looked up once when a row is inflated, so recycled rows reuse them.
	 */
	private class ViewHolder {
		private TextView mLessonTv;
		private TextView mLectureTv;
		private TextView toTime;
		private TextView fromTime;
		private DatePickerDialog.OnDateSetListener dateListener;
		private TextView arrow_iv;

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
}
