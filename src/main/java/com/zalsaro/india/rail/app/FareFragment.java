/*
 * Fare lookup screen. The user enters source and destination station codes (with autocomplete), a
 * train number, a travel date, a coach class and an age group; a search posts these as a form with
 * Volley, and the HTML reply is parsed with Jsoup into a train summary and a fare table added
 * below the form. Listeners copy widget choices into fields, and those fields are read again when
 * the request body is built, so a date must be picked before a search can go out. A sticky header
 * over the scroll view uses a quick-return pattern: scroll callbacks drive a three-state machine
 * that hides the header as content moves up and brings it back as scrollY decreases, and a delayed
 * handler snaps a half-shown header fully in or out after the finger lifts. Requests are tagged
 * with the fragment and cancelled, and the queue stopped, when the view is destroyed.
 */
package com.zalsaro.india.rail.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FareFragment extends SherlockFragment implements ObservableScrollView.Callbacks
{
    private static final String IRCTC_URL = "http://www.indianrail.gov.in";
    private static final String SCHEDULE_URL = "http://www.indianrail.gov.in/cgi_bin/inet_frenq_cgi.cgi";
    /**
     * Header states: ONSCREEN rides with the placeholder in the content, OFFSCREEN has scrolled
     * out above the viewport, and RETURNING slides back in pinned to the viewport top as scrollY
     * decreases.
     */
    private static final int STATE_ONSCREEN = 0;
    private static final int STATE_OFFSCREEN = 1;
    private static final int STATE_RETURNING = 2;

    private static final Style INFINITE = new Style.Builder()
            .setBackgroundColorValue(Style.holoBlueLight)
            .build();

    private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE)
            .build();

    MainActivity ma;
    private TextView mQuickReturnView;
    private View mPlaceholderView;
    private ObservableScrollView mObservableScrollView;
    private RequestQueue mRequestQueue;
    private LinearLayout resultholder;
    private EditText train_no_text;
    private ScrollSettleHandler mScrollSettleHandler = new ScrollSettleHandler();

    /**
     * Largest scrollY the content allows, computed as scroll range minus view height and refreshed
     * on each layout pass; larger scroll values are clamped to it.
     */
    private int mMaxScrollY;
    private int mQuickReturnHeight;
    /**
     * Lowest viewport-relative placeholder top seen while offscreen; in RETURNING the header
     * offset is measured from it, so scrolling back by the header height from that low point shows
     * the header fully.
     */
    private int mMinRawY = 0;
    private int mState = STATE_ONSCREEN;
    /**
     * Picked date as Calendar reports it, day 1 to 31 and month 0 to 11; day stays 0 until a date
     * is picked, and search treats 0 as no date.
     */
    private int day;
    private int month;
    private String station_from = "";
    private String station_to = "";
    private String coach_type = "SL";
    private String age = "30";
    /**
     * Form values indexed by spinner position, so this order must match items1 below; for example,
     * position 1 (adult) sends "30".
     */
    private String ageValue[] = {"8", "30", "61", "60"};
    /**
     * Parallel to the coach spinner's items: position 6, "SLEEPER CLASS", sends "SL", the same
     * value as the default above.
     */
    private String coachValue[] = {"1A", "2A", "3A", "3E", "CC", "FC", "SL", "2S"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        System.out.println("ok......%%%%%@@@@@@@@@@@@@@@@@@@%%%%........");
        View rootView = inflater.inflate(R.layout.fragment_content, container, false);
        ma = (MainActivity) getActivity();

        System.out.println("ok......%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%........");
        mObservableScrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll_view);
        mObservableScrollView.setCallbacks(this);

        mQuickReturnView = (TextView) rootView.findViewById(R.id.sticky);
        mQuickReturnView.setText(R.string.quick_return_item);

        mPlaceholderView = rootView.findViewById(R.id.placeholder);
        resultholder = (LinearLayout) rootView.findViewById(R.id.resultholder);
        // A new request queue is created each time the view is created, and stopped with it.
        mRequestQueue = Volley.newRequestQueue(getSherlockActivity());

        final Button train_date_button;
        final AutoCompleteTextView train_start_editText, train_end_editText;
        Button search_button;


        train_date_button = (Button) rootView.findViewById(R.id.traindate_button);
        train_start_editText = (AutoCompleteTextView) rootView.findViewById(R.id.start_editText);
        train_end_editText = (AutoCompleteTextView) rootView.findViewById(R.id.end_editText);
        train_no_text = (EditText) rootView.findViewById(R.id.traino_editText);
        search_button = (Button) rootView.findViewById(R.id.search_btn);

        // One adapter serves both station fields, so both offer the same list.
        String[] stations = getResources().getStringArray(R.array.stations);
        ArrayAdapter<String> auto_adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, stations);

        train_start_editText.setAdapter(auto_adapter);
        train_end_editText.setAdapter(auto_adapter);
        train_end_editText.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> l, View v, int position, long id)
            {
                // keep only the station code after the last space
                String text = train_end_editText.getText().toString();
                // If the text has no space, lastIndexOf returns -1 and substring(0) keeps the
                // whole text; otherwise "Name CODE" becomes "CODE", which is the value sent as the
                // station code.
                text = text.substring(text.lastIndexOf(" ") + 1);
                train_end_editText.setText(text);
                System.out.println("%%%%%%%%%%%%%%%%%%--->" + text);
            }
        });

        train_start_editText.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> l, View v, int position, long id)
            {
                // keep only the station code after the last space
                String text = train_start_editText.getText().toString();
                text = text.substring(text.lastIndexOf(" ") + 1);
                train_start_editText.setText(text);
                System.out.println("%%%%%%%%%%%%%%%%%%--->" + text);
            }
        });

        Spinner dropdown = (Spinner) rootView.findViewById(R.id.coach_type_spinner);
        Spinner agegroup_spinner = (Spinner) rootView.findViewById(R.id.age_group_spinner);
        String[] items = new String[]{"FIRST AC", "SECOND AC", "THIRD AC", "3 AC Economy", "AC CHAIR CAR", "FIRST CLASS", "SLEEPER CLASS", "SECOND SEATING"};
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        dropdown.setAdapter(adapter);

        String[] items1 = new String[]{"CHILD AGE [5-11]", "ADULT AGE [12 and above]", "SENIOR CITIZEN FEMALE AGE [58 and above]", "SENIOR CITIZEN MALE AGE [60 and above]"};
        final ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items1);
        adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        agegroup_spinner.setAdapter(adapter1);
        // One listener class handles both spinners and tells them apart by view id.
        dropdown.setOnItemSelectedListener(new YourItemSelectedListener());
        agegroup_spinner.setOnItemSelectedListener(new YourItemSelectedListener());

        final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
        {
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
            {
                // Only day and month are kept for the request; the year is used just for the
                // button label.
                day = selectedDay;
                month = selectedMonth;
                Calendar d = Calendar.getInstance();

                d.set(selectedYear, selectedMonth, selectedDay);
                // The label pattern uses two spaces between month, day and year.
                SimpleDateFormat df = new SimpleDateFormat("MMM  dd  yyyy");
                String formatedDate = df.format(d.getTime());
                train_date_button.setText(formatedDate);
            }
        };

        train_date_button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                //call your datepicker
                Calendar c = Calendar.getInstance();
                // The picker opens on today's date.
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog alertDateDialog = new DatePickerDialog(getActivity(), datePickerListener, year, month, day);
                // Dates before today cannot be picked. The minimum is today's midnight, as the
                // picker's calendar throws on a minimum later than its selected day's start.
                c.set(year, month, day, 0, 0, 0);
                c.set(Calendar.MILLISECOND, 0);
                Date d = c.getTime();
                alertDateDialog.getDatePicker().setMinDate(d.getTime());

                alertDateDialog.show();
            }
        });

        search_button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                boolean callurl = true;
                // The generic message is used unless the date check below replaces it.
                int error_message = R.string.error;
                station_from = train_start_editText.getText().toString().trim();
                station_to = train_end_editText.getText().toString().trim();


                // Station texts shorter than 3 characters after trimming block the search.
                if (station_from.trim().length() < 3)
                    callurl = false;

                if (station_to.trim().length() < 3)
                    callurl = false;

                if (train_no_text.getText().toString().trim().length() == 0)
                    callurl = false;
                // A missing date takes priority in the message: with an empty train number and no
                // date, the user sees nodate_error rather than the generic error.
                if (day == 0) {
                    callurl = false;
                    error_message = R.string.nodate_error;
                }
                if (callurl == true)
                    callurl();
                else
                    ma.showCrouton(getString(error_message), Style.ALERT, Configuration.DEFAULT);
            }

        });

        // Runs after each layout pass. It repositions the header using the max scroll and height
        // from the previous pass, then stores fresh values for later scroll events.
        mObservableScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                onScrollChanged(mObservableScrollView.getScrollY());
                mMaxScrollY = mObservableScrollView.computeVerticalScrollRange() - mObservableScrollView.getHeight();
                mQuickReturnHeight = mQuickReturnView.getHeight();
            }
        });

        return rootView;
    }

    /**
     * A reply to a view that is gone is dropped, and the queue's threads end with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();
    }

    protected void parseScheduleresponse(String response)
    {
        // Expects at least three tables with class table_border. The first holds the train summary
        // in its row at index 1, and the third holds the fare rows, each with at least two cells.
        Document doc = Jsoup.parse(response);
        System.out.println("------>" + doc);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with a null parent so each reply builds a fresh block; the clears below empty
        // any children the layout itself declares.
        ViewGroup child = (ViewGroup) inflater.inflate(R.layout.farelayout, null);

        LinearLayout leftrow = (LinearLayout) child.findViewById(R.id.leftrow);
        LinearLayout rightrow = (LinearLayout) child.findViewById(R.id.rightrow);
        TableLayout tableLayout = (TableLayout) child.findViewById(R.id.faretable);
        leftrow.removeAllViews();
        rightrow.removeAllViews();
        tableLayout.removeAllViews();

        ArrayList<String> arrayvalues = new ArrayList<String>();
        Elements tables = doc.select("table.table_border");


        // More than two tables are needed because the third one (index 2) is read; otherwise the
        // reply is treated as an error page.
        if (tables.size() > 2) {
            Element table = tables.get(0);  // select the first table.
            // Cells 0 to 4 of this row are read below, so the row must have at least five cells.
            Element row = table.select("tr").get(1);
            for (Element e : row.select("td")) {

                System.out.println("------>" + e.text());
                arrayvalues.add(e.text());

            }

            leftrow.addView(formatTextView("Train No", 1));
            rightrow.addView(formatTextView("Date", 1));
            leftrow.addView(formatTextView(arrayvalues.get(0), 2));
            rightrow.addView(formatTextView(arrayvalues.get(2), 2));

            leftrow.addView(formatTextView("Start Station", 1));
            rightrow.addView(formatTextView("End Station", 1));
            leftrow.addView(formatTextView(arrayvalues.get(3), 2));
            rightrow.addView(formatTextView(arrayvalues.get(4), 2));
            // Cell 1 becomes the sticky header's text instead of going into the summary columns.
            mQuickReturnView.setText(arrayvalues.get(1));

            table = tables.get(2);  // select the third table.
            Elements rows = table.select("tr");
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);

            int count = 0;
            for (Element e : rows) {

                TableRow tableRow = new TableRow(getActivity());

                tableRow.setLayoutParams(rowParams);
                tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 50, 1.0f));

                // The first fare row is shown as a header with a dim background and label-style
                // cells; later rows use a left-aligned name cell and a centred value cell.
                if (count == 0) {
                    tableRow.setBackgroundColor(getResources().getColor(R.color.dim_foreground_holo_dark));

                    tableRow.addView(formatTextView1(e.select("td").get(0).text(), 1));
                    tableRow.addView(formatTextView1(e.select("td").get(1).text(), 1));
                } else {
                    tableRow.addView(formatTextView1(e.select("td").get(0).text(), 2));
                    tableRow.addView(formatTextView1(e.select("td").get(1).text(), 3));
                }
                tableLayout.addView(tableRow);

                count++;
            }

            // The block is appended, so results of earlier searches stay above it.
            resultholder.addView(child);
        }
        else
        {
            // On an error page the first H2 text becomes the message; with no H2, the input_error
            // string is shown.
            Elements h2_elements = doc.select("H2");
            String error_msg = getString(R.string.input_error);
            if(h2_elements != null && !h2_elements.isEmpty())
                error_msg = h2_elements.get(0).text();

            ma.showCrouton(error_msg, Style.ALERT, Configuration.DEFAULT);
        }
        getSherlockActivity().setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);

    }

    /**
     * Builds one summary cell: leftright 1 gives a thin label-style caption, and any other value
     * gives a medium-weight value.
     */
    protected TextView formatTextView(String text, int leftright) {
        Typeface typeface;
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        if (leftright == 1) {
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf");
            tv.setTextAppearance(getActivity(), R.style.label1);
            tv.setTypeface(typeface);
            tv.setPadding(0, 10, 0, 0);

        } else {
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
            tv.setTextAppearance(getActivity(), R.style.label2);
            tv.setTypeface(typeface);
            tv.setPadding(0, 10, 0, 0);

        }

        return tv;
    }

    /**
     * Builds one fare table cell: 1 gives a red thin header cell with no padding, 2 gives a
     * regular left-aligned cell, and any other value gives a medium centred cell.
     */
    protected TextView formatTextView1(String text, int leftright) {
        Typeface typeface;
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        if (leftright == 1) {
            tv.setTextAppearance(getActivity(), R.style.label1);
            tv.setTextColor(getResources().getColor(R.color.red_header));
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf");
            tv.setTypeface(typeface);

            tv.setPadding(0, 0, 0, 0);

        } else if (leftright == 2) {
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
            tv.setTextAppearance(getActivity(), R.style.label2);
            tv.setTypeface(typeface);

            tv.setPadding(0, 10, 0, 0);
        } else {
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
            tv.setGravity(Gravity.CENTER);
            tv.setTextAppearance(getActivity(), R.style.label2);
            tv.setTypeface(typeface);

            tv.setPadding(0, 10, 0, 0);
        }

        return tv;
    }

    protected void callurl() {


        // Progress is shown here and hidden by both the success and error listeners.
        getSherlockActivity().setSupportProgressBarIndeterminateVisibility(Boolean.TRUE);

        StringRequest myReq = new StringRequest(Request.Method.POST,
                SCHEDULE_URL,
                createSuccessListener(),
                createErrorListener()) {
            // Volley calls this when it builds the POST body after the request is queued, so the
            // train number and the fields are read at that moment rather than at click time.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                System.out.println("---------lccp_day-------->" + String.valueOf(day));
                System.out.println("---------lccp_month-------->" + String.valueOf(month));
                System.out.println("---------station_from-------->" + station_from);
                System.out.println("---------station_to-------->" + station_to);
                System.out.println("---------coach_type-------->" + coach_type);
                System.out.println("---------lccp_age------->" + age);
                params.put("lccp_trnno", train_no_text.getText().toString());
                params.put("lccp_day", String.valueOf(day));
                // Calendar months start at 0 and the form expects 1 to 12: month 2 is sent as "3".
                params.put("lccp_month", String.valueOf(month + 1));
                params.put("lccp_srccode", station_from);
                params.put("lccp_dstncode", station_to);
                params.put("lccp_classopt", coach_type);
                params.put("lccp_age", age);
                // The remaining fields are sent as fixed constants whatever the user chose.
                params.put("lccp_conc", "ZZZZZZ");
                params.put("lccp_enrtcode", "NONE");
                params.put("lccp_viacode", "NONE");
                params.put("lccp_frclass1", "ZZ");
                params.put("lccp_frclass2", "ZZ");
                params.put("lccp_frclass3", "ZZ");
                params.put("lccp_frclass4", "ZZ");
                params.put("lccp_frclass5", "ZZ");
                params.put("lccp_frclass6", "ZZ");
                params.put("lccp_frclass7", "ZZ");
                params.put("lccp_disp_avl_flg", "1");
                System.out.println("---------calling get params-------->");

                return params;
            }
        };
        // The tag lets onDestroyView cancel only this fragment's requests.
        myReq.setTag(this);

        mRequestQueue.add(myReq);


    }

    /**
     * On success the HTML is handed to the parser, which fills the result area or shows the page's
     * error message.
     */
    private Response.Listener<String> createSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("---------received response-------->" + response);
                parseScheduleresponse(response);
                getSherlockActivity().setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);

            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // If the fragment is detached, getActivity is null and instanceof is false, so no
                // crouton is shown.
                Activity a = getActivity();

                if (a instanceof MainActivity) {
                    ((MainActivity) a).showCrouton(getString(R.string.connection_error), Style.ALERT, Configuration.DEFAULT);
                }
                getSherlockActivity().setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);

                VolleyLog.e("Error: ", error.getMessage());
            }
        };
    }


    @Override
    public void onScrollChanged(int scrollY) {
        // Overscroll past the bottom is ignored so the header math sees at most mMaxScrollY.
        scrollY = Math.min(mMaxScrollY, scrollY);

        mScrollSettleHandler.onScroll(scrollY);

        // rawY is the placeholder's top relative to the viewport; it turns negative once the
        // placeholder scrolls above the top.
        int rawY = mPlaceholderView.getTop() - scrollY;
        int translationY = 0;

        switch (mState) {
            case STATE_OFFSCREEN:
                // Tracks the lowest point while moving up; any rise starts RETURNING, with this
                // step still using rawY.
                if (rawY <= mMinRawY) {
                    mMinRawY = rawY;
                } else {
                    mState = STATE_RETURNING;
                }
                translationY = rawY;
                break;

            case STATE_ONSCREEN:
                // The header leaves only after it has fully passed the viewport top: with height
                // 60, rawY must drop below -60.
                if (rawY < -mQuickReturnHeight) {
                    mState = STATE_OFFSCREEN;
                    mMinRawY = rawY;
                }
                translationY = rawY;
                break;

            case STATE_RETURNING:
                // Example with height 60 and mMinRawY -300: rawY -280 gives 20 - 60 = -40, so 40
                // pixels stay hidden; rawY -200 gives 40, which is clamped to 0 and moves mMinRawY
                // to -260 so the header stays pinned.
                translationY = (rawY - mMinRawY) - mQuickReturnHeight;
                if (translationY > 0) {
                    translationY = 0;
                    mMinRawY = rawY - mQuickReturnHeight;
                }

                // Once the placeholder is back in view, the header rejoins it.
                if (rawY > 0) {
                    mState = STATE_ONSCREEN;
                    translationY = rawY;
                }

                // If content moves up again far enough to hide the header, the state goes back to
                // OFFSCREEN with a new low point.
                if (translationY < -mQuickReturnHeight) {
                    mState = STATE_OFFSCREEN;
                    mMinRawY = rawY;
                }
                break;
        }

        // Cancelling stops any running settle animation from overriding the position set here.
        mQuickReturnView.animate().cancel();
        // Adding scrollY converts the viewport-relative offset to content coordinates; for
        // example, ONSCREEN gives rawY + scrollY, which is the placeholder's top.
        mQuickReturnView.setTranslationY(translationY + scrollY);
    }

    @Override
    public void onDownMotionEvent() {
        // No snapping while the finger is down.
        mScrollSettleHandler.setSettleEnabled(false);
    }

    @Override
    public void onUpOrCancelMotionEvent() {
        mScrollSettleHandler.setSettleEnabled(true);
        // Queues a settle for the current position after release, even if no further scroll event
        // arrives.
        mScrollSettleHandler.onScroll(mObservableScrollView.getScrollY());
    }

    /**
     * Debounces scroll positions on the main thread and, once scrolling pauses, snaps a returning
     * header fully in or out.
     */
    private class ScrollSettleHandler extends Handler {
        private static final int SETTLE_DELAY_MILLIS = 100;

        /**
         * Sentinel that differs from any real scrollY, so the first onScroll after a reset always
         * posts.
         */
        private int mSettledScrollY = Integer.MIN_VALUE;
        /**
         * Starts false, so no snapping happens until the first finger release.
         */
        private boolean mSettleEnabled;

        public void onScroll(int scrollY) {
            if (mSettledScrollY != scrollY) {
                // Clear any pending messages and post delayed
                removeMessages(0);
                // Replacing the pending message means the settle fires only after 100 ms with no
                // new scroll value.
                sendEmptyMessageDelayed(0, SETTLE_DELAY_MILLIS);
                mSettledScrollY = scrollY;
            }
        }

        public void setSettleEnabled(boolean settleEnabled) {
            mSettleEnabled = settleEnabled;
        }

        @Override
        public void handleMessage(Message msg) {
            // Handle the scroll settling.
            if (STATE_RETURNING == mState && mSettleEnabled) {
                int mDestTranslationY;
                // scrollY minus translation is how much of the header sits above the viewport top;
                // with height 60, hiding 40 is more than 30, so the header goes out, and hiding 20
                // brings it fully in.
                if (mSettledScrollY - mQuickReturnView.getTranslationY() > mQuickReturnHeight / 2) {
                    mState = STATE_OFFSCREEN;
                    // The max keeps the hidden header from going above the placeholder's resting
                    // spot.
                    mDestTranslationY = Math.max(
                            mSettledScrollY - mQuickReturnHeight,
                            mPlaceholderView.getTop());
                } else {
                    mDestTranslationY = mSettledScrollY;
                }

                // Rebases mMinRawY so that the next RETURNING calculation gives rawY - mMinRawY -
                // height = dest - scrollY, which matches the animation's end point.
                mMinRawY = mPlaceholderView.getTop() - mQuickReturnHeight - mDestTranslationY;
                mQuickReturnView.animate().translationY(mDestTranslationY);
            }
            // After a reset, the next scroll value always schedules a new settle.
            mSettledScrollY = Integer.MIN_VALUE; // reset
        }
    }

    /**
     * Maps the selected spinner position to the form value through the parallel arrays above.
     */
    public class YourItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            switch (parent.getId()) {
                case R.id.coach_type_spinner:
                    coach_type = coachValue[pos];
                    break;
                // The age spinner has four entries, matching the four values in ageValue.
                case R.id.age_group_spinner:
                    age = ageValue[pos];

            }
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }
}
