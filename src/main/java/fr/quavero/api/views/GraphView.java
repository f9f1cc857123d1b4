/*
 * Draws a list of dated values as a filled line chart, with a horizontal value grid, value labels
 * in a column on the right and sampled date labels underneath, and shows a readout for one touched
 * point or for the difference between two touched points. setSpan or setSpanDates picks the row
 * and column counts and the date formats. setPlots stores the list, works out a padded vertical
 * range and measures the label column. draw lays everything out from those fields on each redraw,
 * placing plots in list order and spacing them evenly by index rather than by date. onTouch only
 * records finger x positions and touch flags and requests a redraw; draw maps those positions to
 * the nearest plot indices.
 */
package fr.quavero.api.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fr.quavero.api.QuaveroAPI;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A graph view drawing dated plots, with single and multi touch value display.
 */
public class GraphView extends View implements View.OnTouchListener {

    /**
     * The graph view span period.
     */
    public enum Span {
        /**
         * One day graph view span period.
         */
        ONE_DAY,
        /**
         * One week graph view span period.
         */
        ONE_WEEK,
        /**
         * One month graph view span period.
         */
        ONE_MONTH,
        /**
         * Three months graph view span period.
         */
        THREE_MONTHS,
        /**
         * Six months graph view span period.
         */
        SIX_MONTHS,
        /**
         * One year graph view span period.
         */
        ONE_YEAR,
        /**
         * Two years graph view span period.
         */
        TWO_YEARS,
    }

    // @formatter:off
    /**
     * A graph view plot.<br><br>
     * 
     * Only needed methods:
     * <ul>
     * <li>{@link #getDate()}</li>
     * <li>{@link #getValue()}</li>
     * </ul>
     */
    // @formatter:on
    public static interface GraphViewPlot {
        /**
         * The plot date.<br>
         * <br>
         * 
         * @return the plot date
         */
        public long getDate();

        /**
         * The plot value.<br>
         * <br>
         * 
         * @return the plot value
         */
        public double getValue();
    }

    /**
     * A graph view plot comparator (ordering on plot value).
     */
    public static final class GraphViewPlotComparator implements Comparator<GraphView.GraphViewPlot> {
        /**
         * Orders plots by value alone and ignores dates, so setPlots can use Collections.min and
         * Collections.max to find the lowest and highest values.
         */
        @Override
        public int compare(GraphViewPlot lhs, GraphViewPlot rhs) {
            // Double.compare gives a consistent ordering for every pair of doubles, which the min
            // and max scans in setPlots need.
            return Double.compare(lhs.getValue(), rhs.getValue());
        }
    }

    /**
     * The touch text date format.
     */
    private DateFormat positionFormat;

    /**
     * The single touch text string format.
     */
    private String touchStringFormat;
    /**
     * The multi touch text string format.
     */
    private String multiTouchStringFormat;

    /**
     * The no data available text.
     */
    private String noDataText;

    /**
     * The graph view span period.
     */
    private Span span;

    /**
     * The graph values float format.
     */
    private String valuesFloatFormat;
    /**
     * The graph values string format (wrapping the {@link #valuesFloatFormat} formatted value).
     */
    private String valuesStringFormat;
    /**
     * The graph values divider.
     */
    private int valuesDivider;

    /**
     * The graph dates format (every columns).
     */
    private SimpleDateFormat dateFormat;

    /**
     * The graph view background paint.
     */
    private Paint backgroundPaint;
    /**
     * The graph view grid paint.
     */
    private Paint gridPaint;
    /**
     * The graph view grid border paint.
     */
    private Paint gridBorderPaint;
    /**
     * Should display border at the top?
     */
    private boolean gridBorderTop;
    /**
     * Should display border at the left?
     */
    private boolean gridBorderLeft;
    /**
     * Should display border at the bottom?
     */
    private boolean gridBorderBottom;
    /**
     * Should display border at the right?
     */
    private boolean gridBorderRight;
    /**
     * The graph view values paint.
     */
    private Paint valuesPaint;
    /**
     * The graph view dates paint.
     */
    private Paint datesPaint;
    /**
     * The graph view graph paint.
     */
    private Paint graphPaint;

    /**
     * The graph view touch background paint.
     */
    private Paint touchBackgroundPaint;
    /**
     * The graph view touch text paint.
     */
    private Paint touchTextPaint;
    /**
     * The graph view touch stroke paint.
     */
    private Paint touchStrokePaint;

    /**
     * The graph top color (if vertical gradient).
     */
    private int graphBackgroundGradientStartColor;
    /**
     * The graph bottom color (if vertical gradient).
     */
    private int graphBackgroundGradientEndColor;

    /**
     * The density factor used to convert pixels to device independent pixels.
     */
    private float density;

    /**
     * The default values float format (null: chosen from the values range).
     */
    public static final String DEFAULT_VALUES_FLOAT_FORMAT;
    static {
        // A static initializer runs once when the class is initialized, so this call completes
        // before any GraphView is constructed.
        QuaveroAPI.validate();
        DEFAULT_VALUES_FLOAT_FORMAT = null;
    }
    /**
     * The default values string format.
     */
    public static final String DEFAULT_VALUES_STRING_FORMAT = "%1$s";
    /**
     * The default values divider.
     */
    public static final int DEFAULT_VALUES_DIVIDER = 1;
    /**
     * The default values text size (in device independent pixels).
     */
    public static final float DEFAULT_VALUES_TEXT_SIZE = 12.0f;
    /**
     * The default values color.
     */
    public static final int DEFAULT_VALUES_COLOR = 0xffffffff;
    /**
     * The default dates text size (in device independent pixels).
     */
    public static final float DEFAULT_DATES_TEXT_SIZE = 12.0f;
    /**
     * The default dates color.
     */
    public static final int DEFAULT_DATES_COLOR = 0xffffffff;

    /**
     * The default background color.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = 0x00000000;

    /**
     * The default grid line width.
     */
    public static final float DEFAULT_GRID_STROKE_WIDTH = 0.2f;
    /**
     * The default grid color.
     */
    public static final int DEFAULT_GRID_COLOR = 0xaaffffff;
    /**
     * The default grid border line width.
     */
    public static final float DEFAULT_GRID_BORDER_STROKE_WIDTH = 1.5f;
    /**
     * The default grid border color.
     */
    public static final int DEFAULT_GRID_BORDER_COLOR = 0xffffffff;
    /**
     * The default top grid border.
     */
    public static final boolean DEFAULT_GRID_BORDER_TOP = false;
    /**
     * The default left grid border.
     */
    public static final boolean DEFAULT_GRID_BORDER_LEFT = false;
    /**
     * The default bottom grid border.
     */
    public static final boolean DEFAULT_GRID_BORDER_BOTTOM = true;
    /**
     * The default right grid border.
     */
    public static final boolean DEFAULT_GRID_BORDER_RIGHT = true;

    /**
     * The default graph top vertical gradient color.
     */
    public static final int DEFAULT_GRAPH_BACKGROUND_GRADIENT_START_COLOR = 0x7fffffff;
    /**
     * The default graph bottom vertical gradient color.
     */
    public static final int DEFAULT_GRAPH_BACKGROUND_GRADIENT_END_COLOR = 0x7f808080;
    /**
     * The default graph line width.
     */
    public static final float DEFAULT_GRAPH_STROKE_WIDTH = 1.5f;
    /**
     * The default graph color.
     */
    public static final int DEFAULT_GRAPH_STROKE_COLOR = 0xffffffff;

    /**
     * The default touch text size (in device independent pixels).
     */
    public static final float DEFAULT_TOUCH_TEXT_SIZE = 12.0f;
    /**
     * The default touch text color.
     */
    public static final int DEFAULT_TOUCH_TEXT_COLOR = 0x00000000;
    /**
     * The default touch background color.
     */
    public static final int DEFAULT_TOUCH_BACKGROUND_COLOR = 0x7fffffff;
    /**
     * The default touch stroke line width.
     */
    public static final float DEFAULT_TOUCH_STROKE_WIDTH = 0.2f;
    /**
     * The default touch stroke color.
     */
    public static final int DEFAULT_TOUCH_STROKE_COLOR = 0xffffffff;
    /**
     * The default touch text format.
     */
    public static final String DEFAULT_TOUCH_STRING_FORMAT = "%1$s : %2$s";
    /**
     * The default multi touch text format.
     */
    public static final String DEFAULT_MULTI_TOUCH_STRING_FORMAT = "%1$s - %2$s : %3$s";

    /**
     * The default no data available text.
     */
    public static final String DEFAULT_NO_DATA_TEXT = "No data";

    /**
     * The graph plots.
     */
    private List<GraphViewPlot> plots;

    /**
     * The current touch X position.
     */
    private float firstTouchX;
    /**
     * The (if current multi touch) second touch X position.
     */
    private float secondTouchX;
    /**
     * Is the view currently touched?
     */
    private boolean isTouched;
    /**
     * Is the view currently multi touched?
     */
    private boolean isMultiTouched;

    /**
     * @see GraphViewPlot#getValue().
     */
    private double maxGraph = 0.0;
    /**
     * @see GraphViewPlot#getValue().
     */
    private double minGraph = Double.MAX_VALUE;

    /**
     * Width in pixels reserved to the right of the grid for the value labels. It is measured from
     * the label of maxGraph in setPlots only, so changing the values theme or format later keeps
     * the old width until plots are set again.
     */
    private float valuesTextWidth;

    /**
     * These three defaults are overwritten at once by the setSpan call in the constructor, which
     * sets SIX_MONTHS: 10 rows, 6 columns and a date on every column.
     */
    private int numberRows = 6;
    private int numberColumns = 7;
    private int displayDateEveryColumn = 1;

    /**
     * Order matters here. setSpan needs the Context set by super, density must be read before the
     * theme setters because they multiply text sizes by it, and each Paint must exist before the
     * setter that configures it. Stroke widths are passed through as raw pixels and text sizes as
     * device independent pixels.
     */
    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnTouchListener(this);
        setSpan(Span.SIX_MONTHS);

        density = getResources().getDisplayMetrics().density;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setBackgroundTheme(DEFAULT_BACKGROUND_COLOR);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        setGridTheme(DEFAULT_GRID_COLOR, DEFAULT_GRID_STROKE_WIDTH);
        gridBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridBorderPaint.setStyle(Paint.Style.STROKE);
        setGridBorderTheme(DEFAULT_GRID_BORDER_COLOR, DEFAULT_GRID_BORDER_STROKE_WIDTH, DEFAULT_GRID_BORDER_TOP, DEFAULT_GRID_BORDER_LEFT, DEFAULT_GRID_BORDER_BOTTOM, DEFAULT_GRID_BORDER_RIGHT);
        valuesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setValuesTheme(DEFAULT_VALUES_COLOR, DEFAULT_VALUES_TEXT_SIZE);
        setValuesFormat(DEFAULT_VALUES_FLOAT_FORMAT, DEFAULT_VALUES_STRING_FORMAT, DEFAULT_VALUES_DIVIDER);
        datesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setDatesTheme(DEFAULT_DATES_COLOR, DEFAULT_DATES_TEXT_SIZE);
        graphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        graphPaint.setStyle(Paint.Style.STROKE);
        setGraphTheme(DEFAULT_GRAPH_BACKGROUND_GRADIENT_START_COLOR, DEFAULT_GRAPH_BACKGROUND_GRADIENT_END_COLOR, DEFAULT_GRAPH_STROKE_COLOR, DEFAULT_GRAPH_STROKE_WIDTH);
        touchBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchStrokePaint.setStyle(Paint.Style.STROKE);
        setTouchTheme(DEFAULT_TOUCH_BACKGROUND_COLOR, DEFAULT_TOUCH_TEXT_COLOR, DEFAULT_TOUCH_TEXT_SIZE, DEFAULT_TOUCH_STROKE_COLOR, DEFAULT_TOUCH_STROKE_WIDTH);
        setTouchStringFormat(DEFAULT_TOUCH_STRING_FORMAT);
        setMultiTouchStringFormat(DEFAULT_MULTI_TOUCH_STRING_FORMAT);
        setNoDataText(DEFAULT_NO_DATA_TEXT);
    }

    /**
     * Delegates through the two-argument constructor, so all three constructors end in the same
     * initialization.
     */
    public GraphView(Context context) {
        this(context, null);
    }

    /**
     * A defStyle of 0 applies no default style attribute.
     */
    public GraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The same paint fills the area behind the grid and also the region above the curve in draw,
     * so this color is what shows above the line.
     */
    public void setBackgroundTheme(int backgroundColor) {
        backgroundPaint.setColor(backgroundColor);
    }

    public void setGridTheme(int strokeColor, float strokeWidth) {
        gridPaint.setColor(strokeColor);
        gridPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * The four flags are read independently in draw, so any mix of the four border sides can be
     * shown.
     */
    public void setGridBorderTheme(int strokeColor, float strokeWidth, boolean isTop, boolean isLeft, boolean isBottom, boolean isRight) {
        gridBorderPaint.setColor(strokeColor);
        gridBorderPaint.setStrokeWidth(strokeWidth);
        this.gridBorderTop = isTop;
        this.gridBorderLeft = isLeft;
        this.gridBorderBottom = isBottom;
        this.gridBorderRight = isRight;
    }

    /**
     * The size is scaled by density, so 12 on a device with density 2.0 gives 24-pixel text.
     */
    public void setValuesTheme(int textColor, float textSize) {
        valuesPaint.setColor(textColor);
        valuesPaint.setTextSize(textSize * density);
    }

    /**
     * Keeps the divider at 1 and, through the next overload, resets the float format to the
     * default, so the number of decimals is again chosen from the values range.
     */
    public void setValuesFormat(String valuesStringFormat) {
        setValuesFormat(valuesStringFormat, 1);
    }

    /**
     * Passes DEFAULT_VALUES_FLOAT_FORMAT, so any float format set earlier is dropped.
     */
    public void setValuesFormat(String valuesStringFormat, int valuesDivider) {
        setValuesFormat(DEFAULT_VALUES_FLOAT_FORMAT, valuesStringFormat, valuesDivider);
    }

    /**
     * A non-null float format is used as is by getValueText. The divider scales both the displayed
     * values and the range used to choose decimals, and it is used as a divisor there, so it
     * should not be zero.
     */
    public void setValuesFormat(String valuesFloatFormat, String valuesStringFormat, int valuesDivider) {
        this.valuesFloatFormat = valuesFloatFormat;
        this.valuesStringFormat = valuesStringFormat;
        this.valuesDivider = valuesDivider;
    }

    public void setDatesTheme(int textColor, float textSize) {
        datesPaint.setColor(textColor);
        datesPaint.setTextSize(textSize * density);
    }

    /**
     * The two gradient colors are only stored here; draw builds a new GradientDrawable from them
     * on every redraw.
     */
    public void setGraphTheme(int topColor, int bottomColor, int strokeColor, float strokeWidth) {
        this.graphBackgroundGradientStartColor = topColor;
        this.graphBackgroundGradientEndColor = bottomColor;
        graphPaint.setColor(strokeColor);
        graphPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Only the touch text size is scaled by density; the stroke width stays in raw pixels.
     */
    public void setTouchTheme(int backgroundColor, int textColor, float textSize, int strokeColor, float strokeWidth) {
        touchBackgroundPaint.setColor(backgroundColor);
        touchTextPaint.setColor(textColor);
        touchTextPaint.setTextSize(textSize * density);
        touchStrokePaint.setColor(strokeColor);
        touchStrokePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * The format receives the formatted date as %1$s and the formatted value as %2$s.
     */
    public void setTouchStringFormat(String touchStringFormat) {
        this.touchStringFormat = touchStringFormat;
    }

    /**
     * The format receives the left date, the right date and the formatted value difference as
     * %1$s, %2$s and %3$s.
     */
    public void setMultiTouchStringFormat(String multiTouchStringFormat) {
        this.multiTouchStringFormat = multiTouchStringFormat;
    }

    /**
     * This text is drawn only when the plot list is empty; with a null list draw paints nothing.
     */
    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    /**
     * The list is stored by reference and read again on every draw. The range is padded by 10% on
     * each side, with the lower bound floored at 0. For example, values from 20 to 120 give a
     * padding of 10, so min 10 and max 130, while values from 5 to 105 give min 0 rather than -5.
     */
    public void setPlots(List<GraphViewPlot> plots) {
        this.plots = plots;

        maxGraph = 0;
        minGraph = Double.MAX_VALUE;
        if (plots != null && plots.size() > 0) {
            minGraph = Collections.min(this.plots, new GraphViewPlotComparator()).getValue();
            maxGraph = Collections.max(this.plots, new GraphViewPlotComparator()).getValue();
            double maxMinModifier = (maxGraph - minGraph) * 10.0 / 100.0;
            minGraph = Math.max(0, minGraph - maxMinModifier);
            maxGraph += maxMinModifier;
        }
        // The label column is sized from the max label only after minGraph and maxGraph are set,
        // because getValueText chooses its decimals from that range.
        String max = getValueText(maxGraph);
        valuesTextWidth = valuesPaint.measureText(max);

        // postInvalidate schedules a redraw and can be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    /**
     * With no float format set, the number of decimals comes from the divided range compared to
     * numberRows, which is 10 for every span. For example, a range of 0.05 gives 100 * 0.05 = 5 <
     * 10, so 3 decimals; 0.5 gives 2 decimals; 5 gives 1 decimal; and 120 gives 0 decimals. The
     * formatted number is then wrapped by valuesStringFormat as %1$s.
     */
    public String getValueText(double value) {

        String floatFormat;
        if (valuesFloatFormat != null) {
            floatFormat = valuesFloatFormat;
        } else {
            double delta = (maxGraph - minGraph) / valuesDivider;
            if (100 * delta < numberRows) {
                floatFormat = "%1$.3f"; // x.xxx
            } else if (10 * delta < numberRows) {
                floatFormat = "%1$.2f"; // x.xx
            } else if (delta < numberRows) {
                floatFormat = "%1$.1f"; // xx.x
            } else {
                floatFormat = "%1$.0f"; // xxx
            }
        }
        // The value is divided here as well, so with a divider of 1000 a value of 2500 is shown as
        // 2.500, 2.50 and so on, depending on the range.
        String valueText = String.format(floatFormat, value / valuesDivider);
        return String.format(valuesStringFormat, valueText);
    }

    public Span getSpan() {
        return span;
    }

    /**
     * Sets the grid counts and the two date formats but requests no redraw, so the change shows on
     * the next draw. Each span uses 10 rows. dateFormat labels the columns, and positionFormat
     * labels the touch readout, with the platform long date format from the Context for spans of a
     * month or more.
     */
    public void setSpan(Span span) {

        this.span = span;
        switch (span) {
        // number of values (rows), number of columns, optimize date (every x columns)
        // @formatter:off
            case ONE_DAY:       numberRows = 10; numberColumns =  1; displayDateEveryColumn = 1; dateFormat = new SimpleDateFormat("E d", Locale.FRANCE); positionFormat = new SimpleDateFormat("E d", Locale.FRANCE); break;
            case ONE_WEEK:      numberRows = 10; numberColumns =  7; displayDateEveryColumn = 1; dateFormat = new SimpleDateFormat("E d", Locale.FRANCE); positionFormat = new SimpleDateFormat("E d", Locale.FRANCE); break;
            case ONE_MONTH:     numberRows = 10; numberColumns = 31; displayDateEveryColumn = 5; dateFormat = new SimpleDateFormat("dd MMM", Locale.FRANCE); positionFormat = android.text.format.DateFormat.getLongDateFormat(getContext()); break;
            case THREE_MONTHS:  numberRows = 10; numberColumns =  4; displayDateEveryColumn = 1; dateFormat = new SimpleDateFormat("dd MMM", Locale.FRANCE); positionFormat = android.text.format.DateFormat.getLongDateFormat(getContext()); break;
            case SIX_MONTHS:    numberRows = 10; numberColumns =  6; displayDateEveryColumn = 1; dateFormat = new SimpleDateFormat("dd MMM", Locale.FRANCE); positionFormat = android.text.format.DateFormat.getLongDateFormat(getContext()); break;
            case ONE_YEAR:      numberRows = 10; numberColumns = 12; displayDateEveryColumn = 2; dateFormat = new SimpleDateFormat("dd MMM", Locale.FRANCE); positionFormat = android.text.format.DateFormat.getLongDateFormat(getContext()); break;
            case TWO_YEARS:     numberRows = 10; numberColumns = 24; displayDateEveryColumn = 4; dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.FRANCE); positionFormat = android.text.format.DateFormat.getLongDateFormat(getContext()); break;
            default: break;
            // @formatter:on
        }
    }

    /**
     * The millisecond difference is divided by the length of a day and truncated to whole days.
     * For example, 1.9 days gives 1, so ONE_DAY; 45 days gives THREE_MONTHS; and 366 days gives
     * TWO_YEARS.
     */
    public void setSpanDates(long startDate, long endDate) {

        int days = (int) ((double) (endDate - startDate) / (24 * 60 * 60 * 1000));

        if (days <= 1) {
            setSpan(Span.ONE_DAY);
        } else if (days <= 7) {
            setSpan(Span.ONE_WEEK);
        } else if (days <= 31) {
            setSpan(Span.ONE_MONTH);
        } else if (days <= 93) {
            setSpan(Span.THREE_MONTHS);
        } else if (days <= 186) {
            setSpan(Span.SIX_MONTHS);
        } else if (days <= 365) {
            setSpan(Span.ONE_YEAR);
        } else {
            setSpan(Span.TWO_YEARS);
        }
    }

    /**
     * Only x positions are recorded; draw turns them into plot indices. Returning true for down
     * and move keeps this listener receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // getAction here is compared to plain down and move codes, so any other action, such as up
        // or cancel, falls to the reset below.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            isTouched = true;

            // Multi touch support
            try {
                // The pointer count and indexed x are looked up by reflection. If the lookup or
                // the call throws, the catch below falls back to a single touch at event.getX().
                Method methodgetPointerCount = event.getClass().getMethod("getPointerCount", (Class<?>[]) null);
                int pointerCount = (Integer) methodgetPointerCount.invoke(event, (Object[]) null);

                Method methodgetX = event.getClass().getMethod("getX", new Class<?>[] { Integer.TYPE });

                // With two or more pointers only the first two are used. secondTouchX keeps its
                // last value during single touch, and draw ignores it unless isMultiTouched is
                // set.
                if (pointerCount > 1) {
                    isMultiTouched = true;
                    firstTouchX = (Float) methodgetX.invoke(event, 0);
                    secondTouchX = (Float) methodgetX.invoke(event, 1);
                } else {
                    isMultiTouched = false;
                    firstTouchX = (Float) methodgetX.invoke(event, 0);
                }
            } catch (Exception ex) {
                // Fallback to single touch
                isMultiTouched = false;
                firstTouchX = event.getX();
            }

            super.postInvalidate();
            return true;
        }

        // Redraws only when a touch was showing, so that the readout is cleared once and not on
        // every later event.
        if (isTouched) {
            isTouched = false;
            isMultiTouched = false;
            super.postInvalidate();
        }
        return false;
    }

    /**
     * Padding is subtracted first. The grid width then loses the label column, and the grid height
     * loses the date text size plus 4 dp, leaving room for the dates below.
     */
    @Override
    public void draw(Canvas canvas) {

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = (int) (viewWidth - valuesTextWidth);

        try {
            // Everything is drawn only for a non-empty list; an empty list shows the no-data text,
            // and a null list shows nothing.
            int height = (int) (viewHeight - (datesPaint.getTextSize() + 4 * density));
            if (plots != null && plots.size() > 0) {

                // background
                canvas.drawRect(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height, backgroundPaint);

                // graph background
                GradientDrawable backgroundGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { graphBackgroundGradientStartColor, graphBackgroundGradientEndColor });
                // The gradient fills the whole grid rectangle. The path filled later with
                // backgroundPaint covers it above the curve, so the gradient is visible only below
                // the line.
                backgroundGradient.setBounds(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height);
                backgroundGradient.setDither(true);
                backgroundGradient.draw(canvas);

                // graph path
                Path path = new Path();
                Path pathStroke = new Path();
                // The fill path starts at the top-left corner, runs down to every plot, then
                // returns along the top edge, enclosing the area above the curve.
                path.moveTo(paddingLeft, paddingTop);
                // Plots are spaced evenly by index. For example, a width of 600 with 7 plots gives
                // 100 pixels per plot.
                float hStepX = width / (plots.size() - 1f);
                // When all values are equal the scale is 0, so every point is drawn on the bottom
                // grid line.
                float hStepY = maxGraph > minGraph ? height / (float) (maxGraph - minGraph) : 0;
                // The touch x maps to the nearest plot index and is clamped to the list. For
                // example, a touch 260 pixels right of the left padding with a step of 100 rounds
                // 2.6 up to index 3.
                int indexA = Math.round((firstTouchX - paddingLeft) / hStepX);
                if (indexA < 0) {
                    indexA = 0;
                } else if (indexA > plots.size() - 1) {
                    indexA = plots.size() - 1;
                }
                int indexB = Math.round((secondTouchX - paddingLeft) / hStepX);
                if (indexB < 0) {
                    indexB = 0;
                } else if (indexB > plots.size() - 1) {
                    indexB = plots.size() - 1;
                }
                // on multi touch, indexA is the left-most and indexB the right-most position
                if (isMultiTouched && indexA > indexB) {
                    int t = indexA;
                    indexA = indexB;
                    indexB = t;
                }

                // stepX is not advanced after the last plot, so both paths end at the right edge
                // of the grid.
                float stepX = paddingLeft;
                for (int i = 0; i < plots.size(); i++) {
                    float stepY = paddingTop + height - (float) (plots.get(i).getValue() - minGraph) * hStepY;
                    path.lineTo(stepX, stepY);
                    // The stroke path begins with a move to the first point so the line does not
                    // start from a corner.
                    if (stepX == paddingLeft) {
                        pathStroke.moveTo(stepX, stepY);
                    } else {
                        pathStroke.lineTo(stepX, stepY);
                    }
                    if (i < plots.size() - 1) {
                        stepX += hStepX;
                    }
                }
                path.lineTo(stepX, paddingTop);
                path.lineTo(paddingLeft, paddingTop);
                canvas.drawPath(path, backgroundPaint);

                // lines
                float step = height / (float) (numberRows - 1);
                float y = paddingTop;
                for (int i = 0; i < numberRows; i++) {
                    canvas.drawLine(paddingLeft, y, paddingLeft + width, y, gridPaint);
                    y += step;
                }

                // values text
                y = paddingTop + (valuesPaint.getTextSize() / 2);
                float lastValueY = 0;
                // The value step matches the line step. For example, a range of 10 to 130 gives
                // 120 / 9 ≈ 13.33 per row, and values are floored at 0.
                float value = (float) (maxGraph - minGraph) / (numberRows - 1);
                for (int i = 0; i < numberRows; i++) {
                    float number = Math.max(0, (float) (maxGraph - value * i));
                    String valueText = getValueText(number);
                    // The top label is always skipped, and a label is drawn only if it sits more
                    // than one text height plus 2 pixels below the last drawn label, so crowded
                    // labels are dropped.
                    if (i != 0 && y > lastValueY + valuesPaint.getTextSize() + 2) {
                        // Each label is centered in the label column, which is as wide as the max
                        // label.
                        float valueX = paddingLeft + width + (valuesTextWidth - valuesPaint.measureText(valueText)) / 2;
                        canvas.drawText(valueText, valueX, y, valuesPaint);
                        lastValueY = y;
                    }
                    y += step;
                }

                // columns
                int numberColumnsMax = Math.min(plots.size(), numberColumns);
                step = width / (float) (numberColumnsMax - 1);
                float x = paddingLeft;
                for (int i = 0; i < numberColumnsMax; i++) {
                    canvas.drawLine(x, paddingTop, x, paddingTop + height, gridPaint);
                    x += step;
                }

                if (gridBorderTop) {
                    canvas.drawLine(paddingLeft, paddingTop, paddingLeft + width, paddingTop, gridBorderPaint);
                }
                if (gridBorderLeft) {
                    canvas.drawLine(paddingLeft, paddingTop, paddingLeft, paddingTop + height, gridBorderPaint);
                }
                if (gridBorderBottom) {
                    canvas.drawLine(paddingLeft, paddingTop + height, paddingLeft + width, paddingTop + height, gridBorderPaint);
                }
                if (gridBorderRight) {
                    canvas.drawLine(paddingLeft + width, paddingTop, paddingLeft + width, paddingTop + height, gridBorderPaint);
                }

                // dates text
                x = paddingLeft;
                // The dates baseline sits 2 dp below the grid plus one text height, within the 4
                // dp plus text height reserved earlier.
                y = paddingTop + height + 2 * density + datesPaint.getTextSize();
                String lastDateText = "";
                float lastDateX = 0;
                for (int i = 0; i < numberColumnsMax; i++) {
                    // The first and last columns never get a date. Among the others only every
                    // displayDateEveryColumn-th is labelled; for ONE_YEAR (every 2) with 12
                    // columns that is i = 1, 3, 5, 7 and 9.
                    if (i != 0 && i != numberColumnsMax - 1) {
                        if ((i + 1) % displayDateEveryColumn == 0) {
                            // The date shown is that of the plot nearest the column's x, using the
                            // same rounding as the touch indices.
                            int index = Math.round((x - paddingLeft) / hStepX);
                            Date date = new Date(plots.get(index).getDate());
                            String dateText = dateFormat.format(date);
                            float dateX = x - (datesPaint.measureText(dateText) / 2);
                            // A label is skipped when it repeats the previous text or would start
                            // within 5 pixels of the end of the previously drawn label.
                            if (!dateText.equals(lastDateText)) {
                                if (dateX > lastDateX + datesPaint.measureText(lastDateText) + 5) {
                                    canvas.drawText(dateText, dateX, y, datesPaint);
                                    lastDateText = dateText;
                                    lastDateX = dateX;
                                }
                            }
                        }
                    }
                    x += step;
                }

                // stroke path
                canvas.drawPath(pathStroke, graphPaint);

                // touch action
                float touchTextX = 0;
                String touchText = "";
                // After the swap in the index code, a is the left plot and b the right, so the
                // value shown is right minus left and can be negative.
                if (isMultiTouched) {
                    GraphViewPlot a = plots.get(indexA);
                    GraphViewPlot b = plots.get(indexB);
                    float aY = paddingTop + height - (float) (a.getValue() - minGraph) * hStepY;
                    float bY = paddingTop + height - (float) (b.getValue() - minGraph) * hStepY;
                    float aX = paddingLeft + indexA * hStepX;
                    float bX = paddingLeft + indexB * hStepX;
                    canvas.drawLine(aX, paddingTop, aX, paddingTop + height, touchStrokePaint);
                    canvas.drawLine(bX, paddingTop, bX, paddingTop + height, touchStrokePaint);
                    canvas.drawCircle(aX, aY, 3, touchStrokePaint);
                    canvas.drawCircle(bX, bY, 3, touchStrokePaint);
                    // The double arrow sits 10 dp above the bottom of the grid, with 5-pixel arrow
                    // heads pointing outward at both ends.
                    y = paddingTop + height - 10 * density;
                    canvas.drawLine(aX, y, bX, y, touchStrokePaint);
                    canvas.drawLine(aX, y, aX + 5, y - 5, touchStrokePaint);
                    canvas.drawLine(aX, y, aX + 5, y + 5, touchStrokePaint);
                    canvas.drawLine(bX, y, bX - 5, y - 5, touchStrokePaint);
                    canvas.drawLine(bX, y, bX - 5, y + 5, touchStrokePaint);
                    touchTextX = aX + (bX - aX) / 2;
                    touchText = String.format(multiTouchStringFormat, positionFormat.format(new Date(a.getDate())), positionFormat.format(new Date(b.getDate())), getValueText(b.getValue() - a.getValue()));
                } else if (isTouched) {
                    GraphViewPlot plot = plots.get(indexA);
                    float acX = paddingLeft + indexA * hStepX;
                    float acY = paddingTop + height - (float) (plot.getValue() - minGraph) * hStepY;
                    canvas.drawLine(paddingLeft, acY, paddingLeft + width, acY, touchStrokePaint);
                    canvas.drawLine(acX, paddingTop, acX, paddingTop + height, touchStrokePaint);
                    canvas.drawCircle(acX, acY, 3, touchStrokePaint);
                    touchTextX = acX;
                    touchText = String.format(touchStringFormat, positionFormat.format(new Date(plot.getDate())), getValueText(plot.getValue()));
                }
                if (isMultiTouched || isTouched) {
                    float touchTextWidth = touchTextPaint.measureText(touchText) / 2;
                    int x0;
                    int x1;
                    // The readout box is centered on touchTextX. If it would pass the right edge
                    // of the grid it is aligned to that edge instead, and otherwise its left side
                    // is kept at or right of the left padding. There are 5 dp of margin around the
                    // text on each side.
                    if (touchTextX + touchTextWidth + 5 * density > paddingLeft + width) {
                        x0 = (int) (paddingLeft + width - touchTextPaint.measureText(touchText) - 10 * density);
                        x1 = paddingLeft + width;
                    } else {
                        x0 = (int) Math.max(paddingLeft, touchTextX - touchTextWidth - 5 * density);
                        x1 = (int) (x0 + touchTextPaint.measureText(touchText) + 10 * density);
                    }
                    // The box top is 10 dp below the grid top, and its height is the text size
                    // plus 10 dp; the text baseline sits 5 dp above the bottom of the box.
                    int y0 = (int) (paddingTop + 10 * density);
                    int y1 = (int) (y0 + touchTextPaint.getTextSize() + 10 * density);
                    canvas.drawRect(x0, y0, x1, y1, touchBackgroundPaint);
                    canvas.drawText(touchText, x0 + 5 * density, y1 - 5 * density, touchTextPaint);
                }

            } else if (plots != null && plots.size() == 0) {
                String text = noDataText;
                // The no-data text is centered in the full padded view, including the label and
                // date areas, and is drawn with the dates paint.
                float x = paddingLeft + (viewWidth / 2 - datesPaint.measureText(text) / 2.0f);
                float y = paddingTop + viewHeight / 2 + datesPaint.getTextSize() / 2.0f;
                canvas.drawText(text, x, y, datesPaint);
            }
        } catch (Exception ex) {
            // drawing errors are silently ignored
        }
    }

}
