/*
 * A form input whose value is a Date edited through a time picker. Selecting the field opens a
 * TimePickerDialog seeded from the current value, and the picked hour and minute are written back
 * into that same Calendar before setValue(..., true) stores it. Optional min and max dates bound
 * the picker by their hour and minute only, and each out-of-range change snaps the picker back to
 * the last accepted time. Shown text comes from mDateFormat, which is read from the dateFormat
 * styled attribute or falls back to the locale's short time format.
 */
package fr.quavero.api.views.old;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TimePicker;

import fr.quavero.api.R;
import fr.quavero.api.app.QuaveroApplication_;
import fr.quavero.api.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormTimeView extends FormSelectableInputView<Date> {

    /**
     * Built once when the class loads and shared by every instance that has no dateFormat
     * attribute.
     */
    public static final DateFormat DEFAULT_DATE_FORMAT = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);

    private DateFormat mDateFormat = DEFAULT_DATE_FORMAT;

    private Date mMinDate;
    private Date mMaxDate;

    public FormTimeView(Context context) {
        this(context, null);
    }
    public FormTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formTextInputViewStyle);
    }
    public FormTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor the styled attributes are skipped, so the field keeps
        // DEFAULT_DATE_FORMAT.
        if(!isInEditMode()){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormView, 0, 0);
            setDateFormat(a.hasValue(R.styleable.FormView_dateFormat) ? new SimpleDateFormat(a.getString(R.styleable.FormView_dateFormat)) : DEFAULT_DATE_FORMAT);
            a.recycle();
        }
    }

    @Override
    public void onSelectValue() {
        showTimeDialog();
    }

    public void showTimeDialog() {
        final Calendar calendar = Calendar.getInstance();
        // The listener below writes into this same Calendar, so every field other than hour and
        // minute comes from the seed, either the current value or now when it is null. For
        // example, a value at 09:15:42 picked as 14:05 becomes 14:05:42 on the same day.
        calendar.setTime(getValue() != null ? getValue() : new Date());
        TimePickerDialog dialog = new TimePickerDialog(QuaveroApplication_.getInstance().getCurrentActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        setValue(calendar.getTime(), true);
                    }
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                android.text.format.DateFormat.is24HourFormat(QuaveroApplication_.getInstance())
        ) {
            // These fields hold the last accepted time. They start at the dialog's opening time,
            // which is never checked against the bounds.
            int mCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int mCurrentMinute = calendar.get(Calendar.MINUTE);
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // With neither bound set, the picker moves freely and nothing is reverted.
                if(getMinDate() != null || getMaxDate() != null) {
                    Calendar calendar = Calendar.getInstance();
                    boolean newTimeValid = true;
                    // The time is rejected if its hour is before the minimum hour, or if the hour
                    // is the same and the minute is earlier. With a minimum of 08:30, the times
                    // 07:45 and 08:15 fail and 09:00 passes.
                    if (getMinDate() != null) {
                        calendar.setTime(getMinDate());
                        int minHour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minMinute = calendar.get(Calendar.MINUTE);
                        if (hourOfDay < minHour) {
                            newTimeValid = false;
                        }
                        if (hourOfDay == minHour) {
                            if (minute < minMinute) {
                                newTimeValid = false;
                            }
                        }
                    }
                    // This check mirrors the minimum one. With a maximum of 18:00, the time 18:10
                    // fails and 17:59 passes. Only hour and minute are compared, so the day part
                    // of either bound is ignored.
                    if (getMaxDate() != null) {
                        calendar.setTime(getMaxDate());
                        int maxHour = calendar.get(Calendar.HOUR_OF_DAY);
                        int maxMinute = calendar.get(Calendar.MINUTE);
                        if (hourOfDay > maxHour) {
                            newTimeValid = false;
                        }
                        if (hourOfDay == maxHour) {
                            if (minute > maxMinute) {
                                newTimeValid = false;
                            }
                        }
                    }
                    // Out-of-range times are reverted to the last accepted time
                    if(newTimeValid) {
                        mCurrentHour = hourOfDay;
                        mCurrentMinute = minute;
                    }
                    // This runs after every change: it keeps an accepted time or restores the
                    // previous accepted one.
                    updateTime(mCurrentHour, mCurrentMinute);
                }
            }
        };
        // The field's hint serves as the dialog title.
        dialog.setTitle(getHint());
        dialog.show();
    }

    @Override
    public void setValue(Date date) {
        super.setValue(date);
    }

    @Override
    protected boolean valueEquals(Date date1, Date date2) {
        return DateUtils.equals(date1, date2);
    }

    @Override
    public Date getDefaultValue() {
        // The value is null when nothing has been picked, and getTextValue then shows an empty
        // string.
        return null;
    }

    @Override
    protected String getTextValue(Date value) {
        return value != null ? getDateFormat().format(value) : "";
    }

    public DateFormat getDateFormat() {
        return mDateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        mDateFormat = dateFormat;
        // The current value is passed back through setValue so it is applied again under the new
        // format.
        setValue(getValue());
    }

    public Date getMaxDate() {
        return mMaxDate;
    }

    /**
     * The bound is read only while the dialog's picker changes, so setting it does not alter a
     * value already stored.
     */
    public void setMaxDate(Date maxDate) {
        mMaxDate = maxDate;
    }

    public Date getMinDate() {
        return mMinDate;
    }

    public void setMinDate(Date minDate) {
        mMinDate = minDate;
    }
}
