/*
 * Date form field that opens a date picker dialog when the read-only input is selected and shows
 * the chosen date with a configurable DateFormat. The dialog starts at the current value or today,
 * respects optional min and max bounds, and writes the picked day back through setValue. A missing
 * value renders as empty text.
 */
package fr.quavero.api.views.old;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.DatePicker;

import fr.quavero.api.R;
import fr.quavero.api.app.QuaveroApplication_;
import fr.quavero.api.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FormDateView extends FormSelectableInputView<Date> {

    /**
     * Medium date style for the default locale, shared by every instance that has no dateFormat
     * attribute.
     */
    public static final DateFormat DEFAULT_DATE_FORMAT = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);

    private DateFormat mDateFormat = DEFAULT_DATE_FORMAT;
    private Date mMinDate;
    private Date mMaxDate;

    public FormDateView(Context context) {
        this(context, null);
    }

    public FormDateView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.formTextInputViewStyle);
    }

    public FormDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            // The dateFormat attribute holds a SimpleDateFormat pattern; without it the medium
            // default applies.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormView, 0, 0);

            setDateFormat(a.hasValue(R.styleable.FormView_dateFormat) ? new SimpleDateFormat(a.getString(R.styleable.FormView_dateFormat)) : DEFAULT_DATE_FORMAT);

            a.recycle();
        }
    }

    @Override
    public void onSelectValue() {
        showDateDialog();
    }

    public void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        // Starts the picker at the current value, or at today when there is none.
        calendar.setTime(getValue() != null ? getValue() : new Date());

        // The dialog is attached to the current activity obtained from the application singleton,
        // not to this view's context.
        DatePickerDialog dialog = new DatePickerDialog(QuaveroApplication_.getInstance().getCurrentActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Months are zero-based in both DatePicker and Calendar, so monthOfYear passes
                // through unchanged; this constructor sets the time to midnight in the default
                // time zone.
                Date newValue = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
                setValue(newValue, true);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The hint doubles as the dialog title.
        dialog.setTitle(getHint());

        // Bounds are optional and handed to the picker in epoch milliseconds.
        if (getMaxDate() != null)
            dialog.getDatePicker().setMaxDate(getMaxDate().getTime());

        if (getMinDate() != null)
            dialog.getDatePicker().setMinDate(getMinDate().getTime());

        dialog.show();
    }

    @Override
    public void setValue(Date value) {
        super.setValue(value);
    }

    @Override
    protected boolean valueEquals(Date value1, Date value2) {
        return DateUtils.equals(value1, value2, Calendar.HOUR_OF_DAY) && DateUtils.equals(value1, value2, Calendar.MINUTE);
    }

    @Override
    public Date getDefaultValue() {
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
        this.mDateFormat = dateFormat;

        // Re-applies the current value through setValue after the format that getTextValue uses
        // has been replaced.
        setValue(getValue());
    }

    public Date getMaxDate() {
        return mMaxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.mMaxDate = maxDate;
    }

    public Date getMinDate() {
        return mMinDate;
    }

    public void setMinDate(Date minDate) {
        this.mMinDate = minDate;
    }
}
