/*
 * Draws each day cell of a month grid for a Caldroid calendar and marks it with holidays, class
 * sessions and multi-day activities. getView reuses cells through a ViewHolder tag, hides every
 * mark, colors the cell by whether it is in the shown month or is today, and wires a tap that
 * passes the cell's date to transDayInterface. For days in the shown month it then posts setData
 * to run after the view is returned. setData scans list_holiday and month_schedule for entries on
 * that day and layers backgrounds and marks over what getView set.
 */
package com.velnelia.nyteamappliction.Screens.Program;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidGridAdapter;
import com.velnelia.nyteamappliction.Entities.HolidayInCalendar;
import com.velnelia.nyteamappliction.Entities.MonthActivity;
import com.velnelia.nyteamappliction.Entities.MonthProgram;
import com.velnelia.nyteamappliction.Entities.MonthSchedule;
import com.velnelia.nyteamappliction.General.CommonFunc;
import com.velnelia.nyteamappliction.R;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarCustomAdapter extends CaldroidGridAdapter
{


    private Context context;
    /**
     * month_schedule may be null, and so may either of its lists; setData then skips those marks.
     */
    public MonthSchedule month_schedule = new MonthSchedule();
    public List<HolidayInCalendar> list_holiday = new ArrayList<>();

    /**
     * Loaded once in the constructor from the assets file and applied to the six class mark
     * labels.
     */
    Typeface font;

    /**
     * Receives the tapped cell's date; it must be set before any cell is tapped.
     */
    private CalendarProgramMonth.TransDayInterface transDayInterface;

    public void setTransDayInterface(CalendarProgramMonth.TransDayInterface transDayInterface) {
        this.transDayInterface = transDayInterface;
    }

    /**
     * One per cell view, stored as the view's tag; the six class marks form two rows of three.
     */
    public class ViewHolder
    {

        RelativeLayout class_men1, class_men2, class_men3;
        RelativeLayout class_women1, class_women2, class_women3;
        public RelativeLayout mainLayout, sPlan;
        public TextView EnglishDate;
        public TextView jewishDate, plan_text, activity_text;
        public TextView text_men1, text_men2, text_men3, text_w1, text_w2, text_w3;
        /**
         * date1 lasts for the life of the cell and is rewritten on each bind, while date gets a
         * new value on each bind. setData compares against date1; the tap and the posted task use
         * date.
         */
        Date date1;
        Date date = new Date();
    }

    /**
     * The month (1-12) of this grid; each adapter keeps its own.
     */
    public int month;
    int year;


    public CalendarCustomAdapter(Context context, int month, int year,
                                 Map<String, Object> caldroidData,
                                 Map<String, Object> extraData, List<HolidayInCalendar> list_holiday, MonthSchedule month_schedule)
    {
        super(context, month, year, caldroidData, extraData);
        this.caldroidData = caldroidData;
        this.month = month;
        this.year = year;
        this.context = context;
        this.list_holiday = list_holiday;
        this.month_schedule = month_schedule;
        // Caldroid then does not pad the grid to six weeks when the month needs fewer rows.
        sixWeeksInCalendar = false;
        this.font = Typeface.createFromAsset(context.getAssets(), "icomoon.ttf");


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;

        // A null convertView means a new cell; otherwise the holder in its tag is reused, so view
        // lookups and font setup run once per cell.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.custom_calendar_day, null);

            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_item_calendar);
            holder.class_men1 = (RelativeLayout) convertView.findViewById(R.id.class1Men);
            holder.class_men2 = (RelativeLayout) convertView.findViewById(R.id.class2Men);
            holder.class_men3 = (RelativeLayout) convertView.findViewById(R.id.class3Men);
            holder.class_women1 = (RelativeLayout) convertView.findViewById(R.id.class1);
            holder.class_women2 = (RelativeLayout) convertView.findViewById(R.id.class2);
            holder.class_women3 = (RelativeLayout) convertView.findViewById(R.id.class3);
            holder.plan_text = (TextView) convertView.findViewById(R.id.plan_txt);
            holder.sPlan = (RelativeLayout) convertView.findViewById(R.id.plan_ll);
            holder.EnglishDate = (TextView) convertView.findViewById(R.id.da_date);
            holder.jewishDate = (TextView) convertView.findViewById(R.id.da_hebrewDate);
            holder.activity_text = (TextView) convertView.findViewById(R.id.plan_plan);
            holder.text_men1 = (TextView) convertView.findViewById(R.id.text1Men);
            holder.text_men2 = (TextView) convertView.findViewById(R.id.text2Men);
            holder.text_men3 = (TextView) convertView.findViewById(R.id.text3Men);
            holder.text_w1 = (TextView) convertView.findViewById(R.id.text1W);
            holder.text_w2 = (TextView) convertView.findViewById(R.id.text2W);
            holder.text_w3 = (TextView) convertView.findViewById(R.id.text3W);
            holder.text_men1.setTypeface(font);
            holder.text_men2.setTypeface(font);
            holder.text_men3.setTypeface(font);
            holder.text_w1.setTypeface(font);
            holder.text_w2.setTypeface(font);
            holder.text_w3.setTypeface(font);
            holder.date1 = new Date();
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled cells keep the marks of their previous date, so all class marks and the plan
        // label are hidden before this date's data is applied.
        holder.sPlan.setVisibility(View.GONE);
        holder.plan_text.setVisibility(View.GONE);
        holder.class_men1.setVisibility(View.GONE);
        holder.class_men2.setVisibility(View.GONE);
        holder.class_men3.setVisibility(View.GONE);
        holder.class_women1.setVisibility(View.GONE);
        holder.class_women2.setVisibility(View.GONE);
        holder.class_women3.setVisibility(View.GONE);

        // Date shown in this cell
        final DateTime dateTime = (DateTime) this.getItem(position);

        holder.date = CommonFunc.convertDateTimeToDate(dateTime);

        // Cleared on every bind and filled again only by setData when a holiday matches.
        holder.jewishDate.setText("");

        //Get the month from DateTime
        int month = dateTime.getMonth();


        // date4j months run 1-12, the same range as the field, so the days of neighboring months
        // that fill out the grid are greyed. The local month shadows the field, which is why the
        // field is read as this.month.
        if (month != this.month)
        {
            holder.EnglishDate.setTextColor(ContextCompat.getColor(this.context, R.color.lightGray3));
            holder.mainLayout.setBackgroundResource(R.drawable.rect_calendar_empty);
        }
        else
        {
            holder.EnglishDate.setTextColor(ContextCompat.getColor(this.context, R.color.black));
            holder.mainLayout.setBackgroundResource(R.drawable.rect_calendar_cell);
        }
        // Today overrides either background above; setData can override it again for holidays and
        // activities.
        if (dateTime.equals(getToday()))
        {
            holder.mainLayout.setBackgroundResource(R.drawable.rect_calendar_today);
        }



        holder.mainLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // holder.date is read at tap time, so a recycled cell reports the date it
                // currently shows.
                transDayInterface.Transfer(holder.date);
            }
        });

        // date1 mirrors the cell's day for the comparisons in setData; java.util.Date months start
        // at 0, so one is subtracted from the date4j month.
        // The day is set to 1 first so that a day such as 31 can't roll the month over.
        holder.date1.setDate(1);
        holder.date1.setMonth(dateTime.getMonth() - 1);
        holder.date1.setDate(dateTime.getDay());
        holder.date1.setYear(dateTime.getYear());

        holder.EnglishDate.setText(String.valueOf(dateTime.getDay()));
        if (dateTime.getMonth() == this.month)
        {
            // Holiday and schedule marks are applied after the view is returned, and only for days
            // in the shown month; a cell bound to another date before then is left to that bind.
            final Date shownDate = holder.date;
            // A Handler made on the thread running getView posts to that thread's queue.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The comparison is by reference; it holds only while no later bind has stored
                    // a different Date object in holder.date.
                    if (holder.date == shownDate)
                        setData(dateTime, holder.date1, holder.jewishDate, holder);
                }
            });
        }


        return convertView;
    }

    /**
     * Matches entries by year, month index and day against date1. java.util.Date getYear returns
     * the number setYear was given, so the full year stored in getView compares directly with
     * Calendar.YEAR. The order of steps sets which background wins: holiday pink, then today with
     * holiday, then activity, then today with activity, each later one replacing the earlier. An
     * entry that matches nothing leaves the cell as getView left it.
     */
    public void setData(DateTime localDate, Date date, TextView date_hebrew, ViewHolder holder)
    {

        for (HolidayInCalendar e : list_holiday)
        {
            Calendar calendar = Calendar.getInstance();
            // Each holiday date string is parsed again for every in-month cell on every bind.
            calendar.setTime(CommonFunc.convertStringToDate(e.dDate));

            if (date.getYear() == calendar.get(Calendar.YEAR) && date.getMonth() == calendar.get(Calendar.MONTH) && date.getDate() == calendar.get(Calendar.DAY_OF_MONTH))
            {
                holder.mainLayout.setBackgroundResource(R.drawable.rect_calendar_pink);
                // When several holidays fall on one day, the last one in the list sets the name.
                date_hebrew.setText(e.nvHebrewName);
                if (localDate.equals(getToday()))
                {
                    holder.mainLayout.setBackgroundResource(R.drawable.rect_calendar_today_and_holiday);
                }
            }
        }

        if (month_schedule != null)
        {
            if (month_schedule.monthProgram != null)
            {
                for (MonthProgram mp : month_schedule.monthProgram)
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(CommonFunc.convertStringToDate(mp.dtActivityDate));

                    if (date.getYear() == calendar.get(Calendar.YEAR) && date.getMonth() == calendar.get(Calendar.MONTH) && date.getDate() == calendar.get(Calendar.DAY_OF_MONTH))
                    {
                        // iGenderId 1 fills the class_men marks and 2 the class_women marks.
                        // Within a row, iSeniorityId 1, 2 and 4 pick the first, second and third
                        // mark, and any other id shows none. Several entries on one day can show
                        // several marks at once.
                        if (mp.iGenderId == 1)
                        {
                            if (mp.iSeniorityId == 1)
                            {
                                holder.class_men1.setVisibility(View.VISIBLE);
                            }
                            else if (mp.iSeniorityId == 2)
                            {
                                holder.class_men2.setVisibility(View.VISIBLE);
                            }
                            else if (mp.iSeniorityId == 4)
                            {
                                holder.class_men3.setVisibility(View.VISIBLE);
                            }
                        }
                        else if (mp.iGenderId == 2)
                        {
                            if (mp.iSeniorityId == 1)
                            {
                                holder.class_women1.setVisibility(View.VISIBLE);
                            }
                            else if (mp.iSeniorityId == 2)
                            {
                                holder.class_women2.setVisibility(View.VISIBLE);
                            }
                            else if (mp.iSeniorityId == 4)
                            {
                                holder.class_women3.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            if (month_schedule.monthActivity != null)
            {
                for (MonthActivity ma : month_schedule.monthActivity)
                {
                    Calendar start = Calendar.getInstance();
                    start.setTime(CommonFunc.convertStringToDate(ma.dtFromTime));

                    Calendar end = Calendar.getInstance();
                    end.setTime(CommonFunc.convertStringToDate(ma.dtToTime));

                    // A day matches when it lies between the start and end days, each day taken with
                    // its month and year, over any number of months.
                    int day = (date.getYear() * 12 + date.getMonth()) * 32 + date.getDate();
                    int from = (start.get(Calendar.YEAR) * 12 + start.get(Calendar.MONTH)) * 32 + start.get(Calendar.DAY_OF_MONTH);
                    int to = (end.get(Calendar.YEAR) * 12 + end.get(Calendar.MONTH)) * 32 + end.get(Calendar.DAY_OF_MONTH);
                    if (day >= from && day <= to)
                    {
                        // This replaces any holiday background set above.
                        holder.mainLayout.setBackgroundResource(R.drawable.rect_month_activity);
                        // The plan label appears only on the start day.
                        if (day == from)
                        {
                            holder.sPlan.setVisibility(View.VISIBLE);
                            holder.plan_text.setVisibility(View.VISIBLE);
                            // Types 4, 5 and 6 each set a caption and an icon string; for other
                            // types, neither text is written here.
                            if (ma.iActivityTypeId == 4)
                            {
                                holder.activity_text.setText(context.getResources().getString(R.string.icon_hotel_67));
                                holder.plan_text.setText("סופ\"ש");
                            }
                            if (ma.iActivityTypeId == 5)
                            {
                                holder.plan_text.setText("מסע");
                                holder.activity_text.setText(context.getResources().getString(R.string.icon_airplane_68));
                            }
                            if (ma.iActivityTypeId == 6)
                            {
                                holder.plan_text.setText("תכנית העשרה");
                                holder.activity_text.setText(context.getResources().getString(R.string.icon_star_66));
                            }

                        }
                        // For today, this is the last background set, so it wins over every
                        // earlier one.
                        if (localDate.equals(getToday()))
                        {
                            holder.mainLayout.setBackgroundResource(R.drawable.rect_calendar_today_and_activity);
                        }
                    }

                }
            }
        }
    }
}
