/*
 * Shows a month calendar for picking a day and returns the picked day to the calling screen.
 * onCreate wires the header buttons, a month label that follows each month change, and buttons
 * that jump to the previous, next or current month; an incoming date extra opens that month with
 * the day marked. A click on a day of the shown month ends the screen with that day as the result,
 * while a click on a spill-over day from a neighbouring month only turns the page.
 */
package com.ixmelia.soft.views.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixmelia.soft.Applct;
import com.ixmelia.soft.R;
import com.ixmelia.soft.base.BaseActivity;

import java.util.Date;

/**
 * 日历界面
 */
public class CalendarView extends BaseActivity implements View.OnClickListener {
    private KCalendar calendar;

    private Activity mContext;

    /**
     * Day string in year-month-day form with hyphens; starts as the caller's date extra and is
     * replaced by the clicked day.
     */
    String date = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vw_calendar);
        Applct.getInstance().addActivity(this);
        mContext = this;

        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        Date now = new Date();

        calendar = findViewById(R.id.calendar);
        // The upper day limit passed to the calendar is the moment the screen was created.
        calendar.setMaxDay(now);

        final TextView tv_calendar_month = findViewById(R.id.tv_calendar_month);
        // Filled from the calendar's own month first, so the label has text even when no date
        // extra arrives.
        tv_calendar_month.setText(calendar.getCalendarYear() + "-" + calendar.getCalendarMonth());

        date = getIntent().getStringExtra("date");

        // The extra must hold at least a year and a month separated by hyphens; a value without a
        // hyphen makes the index or the parse throw here.
        if (date != null && !TextUtils.isEmpty(date)) {
            int year = Integer.parseInt(date.split("-")[0]);
            int month = Integer.parseInt(date.split("-")[1]);

            tv_calendar_month.setText(year + "-" + month);
            calendar.showCalendar(year, month);
            calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
        }

        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {

                // Only the month part decides the branch, and differences of 1 or -11 cover the
                // year wrap: with month 1 shown, clicking a day of month 12 gives 1 - 12 = -11 in
                // the first test, so the calendar goes back; with month 12 shown, clicking month 1
                // gives 1 - 12 = -11 in the second test, so it goes forward.
                int month = Integer.parseInt(dateFormat.split("-")[1]);
                if (calendar.getCalendarMonth() - month == 1 || calendar.getCalendarMonth() - month == -11) {
                    calendar.lastMonth();

                } else if (month - calendar.getCalendarMonth() == 1 || month - calendar.getCalendarMonth() == -11) {
                    calendar.nextMonth();

                } else {
                    calendar.removeAllBgColor();
                    calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
                    date = dateFormat;
                    System.out.println(date);
                    Intent data = new Intent();
                    data.putExtra("Date", date);
                    // The result is stored under the key Date with a capital D, unlike the
                    // incoming date extra.
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onCalendarNorClick() {

            }
        });

        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                tv_calendar_month.setText(year + "-" + month);
            }
        });

        ((ImageButton) findViewById(R.id.btn_last_month)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.lastMonth();
            }
        });
        ((ImageButton) findViewById(R.id.btn_next_month)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.nextMonth();
            }
        });
        ((TextView) findViewById(R.id.tv_calendar_now)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.toNow();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closing through back or the left button sets no result, so the caller sees the
        // activity's default cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
