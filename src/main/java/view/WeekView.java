/*
 * Horizontal strip of seven Monday-to-Sunday day buttons for one week, chosen by a page position
 * relative to Eventi.FIRST_PAGE. update works out the week's Monday and fills the week array and
 * the button labels with day-of-month numbers. A click disables the tapped button, enables the
 * other six and reports the date to the DateSelect listener. The selected day uses a Monday-first
 * 1..7 index, and -1 means no day is selected.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import custom.CustomButton;

import fragment.Eventi;

import it.seat.smartcity.torino.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WeekView extends LinearLayout implements View.OnClickListener {

	/**
	 * Receives the pager position, the chosen date and its Monday-first day number, 1 to 7.
	 */
	public static interface DateSelect {
		public void onDateSelected(WeekView view, int position, Date date, int dayOfWeek);
	};
	
	CustomButton btn_mon;
	CustomButton btn_tue;
	CustomButton btn_wed;
	CustomButton btn_thu;
	CustomButton btn_fri;
	CustomButton btn_sat;
	CustomButton btn_sun;
	CustomButton[] daysButton;
	DateSelect dateSelect;
	int position;
	/**
	 * Number of weeks away from the current week; 0 is this week and negative values are earlier
	 * weeks.
	 */
	int weekOffset;

	static SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy");
	Date weekStartDay;
	Date[] week;
	
	int daySelected;
	/**
	 * Monday-first 1..7 day index; -1 means no day is selected.
	 */
	int dayOfWeek = -1;
	
	public WeekView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public WeekView(Context context) {
		super(context);
		init();
	}
	
	public void setPosition(int pos) {
		position = pos;
		update();
	}
	
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
		update();
	}
	
	public void setDateSelect(DateSelect dateSelect) {
		this.dateSelect = dateSelect;
	}
	
	/**
	 * The buttons must be looked up and stored in daysButton before update runs, because update
	 * writes their labels.
	 */
	private void init(){
		inflate(getContext(), R.layout.week, this);
		daysButton = new CustomButton[7];
	    btn_mon = (CustomButton) findViewById(R.id.monday_btn);
	    daysButton[0] = btn_mon;
	    btn_tue = (CustomButton) findViewById(R.id.tuesday_btn);
	    daysButton[1] = btn_tue;
	    btn_wed = (CustomButton) findViewById(R.id.wednesday_btn);
	    daysButton[2] = btn_wed;
	    btn_thu = (CustomButton) findViewById(R.id.thursday_btn);
	    daysButton[3] = btn_thu;
	    btn_fri = (CustomButton) findViewById(R.id.friday_btn);
	    daysButton[4] = btn_fri;
	    btn_sat = (CustomButton) findViewById(R.id.saturday_btn);
	    daysButton[5] = btn_sat;
	    btn_sun = (CustomButton) findViewById(R.id.sunday_btn);
	    daysButton[6] = btn_sun;

	    daysButton[0].setOnClickListener(this);
	    daysButton[1].setOnClickListener(this);
	    daysButton[2].setOnClickListener(this);
	    daysButton[3].setOnClickListener(this);
	    daysButton[4].setOnClickListener(this);
	    daysButton[5].setOnClickListener(this);
	    daysButton[6].setOnClickListener(this);
	    update();
	}
	
	/**
	 * A position of Eventi.FIRST_PAGE + 2 gives weekOffset 2, the week that starts two Mondays
	 * after the current week's Monday.
	 */
	private void update() {
	    weekOffset = position-Eventi.FIRST_PAGE;
	    weekStartDay = getFirstDayOfWeek(weekOffset);
	    
	    // Only disables the selected day; the other buttons keep whatever state they had before.
	    if (dayOfWeek != -1) {
		    daysButton[dayOfWeek-1].setEnabled(false);
	    }
	    
	    week = new Date[7];
	    week[0] = weekStartDay;
	    daysButton[0].setText(String.valueOf(getdayOfMonth(weekStartDay)));

	    Date tmp = weekStartDay;
		// Days are added one at a time through Calendar, so labels roll over month ends: a Monday
		// on the 29th of a 31-day month gives 29, 30, 31, 1, 2, 3, 4.
		for (int i = 1; i < week.length; i++) {
			tmp = addADay(tmp);
			week[i] = tmp;
			daysButton[i].setText(String.valueOf(getdayOfMonth(tmp)));
		}
	}
	
	/**
	 * Button index i reports day number i + 1. A click does not change this.dayOfWeek, and
	 * dateSelect must be set before any click.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.monday_btn:
			daysButton[0].setEnabled(false);
			disableOtherButton(0);
			dateSelect.onDateSelected(this, position, week[0], 1);
			break;
		case R.id.tuesday_btn:
			daysButton[1].setEnabled(false);
			disableOtherButton(1);
			dateSelect.onDateSelected(this, position, week[1], 2);
			break;
		case R.id.wednesday_btn:
			daysButton[2].setEnabled(false);
			disableOtherButton(2);
			dateSelect.onDateSelected(this, position, week[2], 3);
			break;
		case R.id.thursday_btn:
			daysButton[3].setEnabled(false);
			disableOtherButton(3);
			dateSelect.onDateSelected(this, position, week[3], 4);
			break;
		case R.id.friday_btn:
			daysButton[4].setEnabled(false);
			disableOtherButton(4);
			dateSelect.onDateSelected(this, position, week[4], 5);
			break;
		case R.id.saturday_btn:
			daysButton[5].setEnabled(false);
			disableOtherButton(5);
			dateSelect.onDateSelected(this, position, week[5], 6);
			break;
		case R.id.sunday_btn:
			daysButton[6].setEnabled(false);
			disableOtherButton(6);
			dateSelect.onDateSelected(this, position, week[6], 7);
			break;	
		}
	}
	
	/**
	 * Reads dayOfWeek, which only setDayOfWeek and updateSelection set, so it needs a value from 1
	 * to 7 and not -1.
	 */
	public Date getSelectedDate() {
	    return week[dayOfWeek - 1];
	}

	/**
	 * Enables every button except the given index, so the one disabled button marks the selection.
	 */
	private void disableOtherButton(int btnEnable) {
		for (int i = 0; i < 7; i++) {
			if (i != btnEnable)
				daysButton[i].setEnabled(true);
		}
	}

	/**
	 * Selects a day from outside without calling the listener.
	 */
	public void updateSelection(int dayOfTheWeek) {
		this.dayOfWeek = dayOfTheWeek;
		daysButton[dayOfTheWeek - 1].setEnabled(false);
		disableOtherButton(dayOfTheWeek - 1);
	}
	
	private int getdayOfMonth(Date date){
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_MONTH);	
	}
	
	private Date addADay(Date date){
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();	
	}
	
    /**
     * Keeps the current time of day. On a Wednesday, Calendar returns 4, which maps to 3, so the
     * method goes back 2 days to Monday. On a Sunday it maps to 7 and goes back 6 days.
     */
    private Date getFirstDayCurrentWeek(){
        Calendar cal = Calendar.getInstance();
        
        // map Calendar's Sunday-first numbering to a Monday-first 1..7 index
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
        	dayOfWeek = 7;
        } 
        else if (dayOfWeek == Calendar.SATURDAY) {
        	dayOfWeek = 6;
        } 
        else {
        	dayOfWeek = dayOfWeek - 1;
        }
        
        if (dayOfWeek != 1)
        	cal.add(Calendar.DAY_OF_MONTH,-(dayOfWeek-1));
        return cal.getTime();
    }
	
	/**
	 * Moves the current week's Monday by offset × 7 days; an offset of -1 gives the previous
	 * Monday.
	 */
	private Date getFirstDayOfWeek(int offset){
        Calendar cal = Calendar.getInstance();
        cal.setTime(getFirstDayCurrentWeek());
        if (offset!=0)
        	cal.add(Calendar.DAY_OF_MONTH,(offset*7));
        return cal.getTime();
    }
	
}
