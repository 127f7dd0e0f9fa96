package com.rennenia.drinkwater.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.drinkwater.R;
import com.rennenia.drinkwater.activity.BasicActivity;
import com.rennenia.drinkwater.common.CommonHelper;
import com.rennenia.drinkwater.common.Constants;
import com.rennenia.drinkwater.common.CustomEditText;
import com.rennenia.drinkwater.common.Settings;
import com.rennenia.drinkwater.db.SqlDbHelper;
import com.rennenia.drinkwater.model.DrinkEvent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Shows one drink type with its glass, the capacity controls and the
 * daily progress. Clicking the glass adds a drink event to the DB.
 */
public class DrinkFragment extends Fragment {

    private TextView current;
    private TextView prev;
    private TextView next;
    private ProgressBar progress;
    private String[] typesList;
    private TextView goalText;
    private ImageView plus;
    private ImageView minus;
    private ImageView pointer;

    /*
     * 'drinkSize' is the filling of the glass in percent,
     * 'sizeChange' is the step by which plus and minus
     * change the filling.
     *
     * 'toastShown' is used to show toast with congratulations.
     * Without this flag toast message is appearing every adding event.
     * We don't need it when goal is reached.
     * */
    private double drinkSize = 100;
    private ImageView drinkImage;
    private double sizeChange = 25;

    private double glassCapacity;
    private TextView capacity_unit;
    private CustomEditText capacity;
    private double capacitySet;
    private boolean toastShown = false;
    /**
     * Stays '.' when the locale's NumberFormat is not a DecimalFormat.
     */
    private char decimalSeparator = '.';
    /**
     * Mirrors the capacity field's focus state and is set only by the focus listener below.
     */
    public boolean editHasFocus;
    /**
     * Set by the first key typed into the capacity field; each focus change clears it.
     */
    private boolean keyTyped;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_drink, container, false);

        // Reads the decimal separator of the current locale
        NumberFormat nf = NumberFormat.getInstance();
        if (nf instanceof DecimalFormat) {
            DecimalFormatSymbols sym = ((DecimalFormat) nf).getDecimalFormatSymbols();
            decimalSeparator = sym.getDecimalSeparator();
        }

        initView(rootView);

        /*
         * In capacity edit text view we read inputted number and set new value as a
         * glass capacity every time user clicks "DONE" button on keyboard.
          */
        capacity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String capacityString = capacity.getText().toString().trim();
                    if (capacityString.equals("")) {
                        // An empty field falls back to the current capacity without decimals, e.g.
                        // 250.0 becomes "250".
                        capacityString = String.format("%.0f", capacitySet);
                    }
                    try {
                        capacitySet = Double.parseDouble(capacityString);
                    } catch (NumberFormatException e) {
                        // As on focus: the previous capacity stays.
                        Toast.makeText(DrinkFragment.this.getContext(), R.string.format_error, Toast.LENGTH_LONG).show();
                        return true;
                    }

                    // Saves new capacity for currently shown drink.
                    Settings.changeDrinkCapacity(getContext(), current.getText().toString(), capacitySet);
                    capacity.setText(capacityString);
                    // From here on capacitySet / glassCapacity is 1, so setDrinkImage below
                    // shows the full glass.
                    glassCapacity = capacitySet;

                    // Here we move focus from edit text view to the main layout
                    LinearLayout mainLayout = (LinearLayout) getActivity().findViewById(R.id.drink_main_layout);
                    mainLayout.requestFocus();

                    /* Shows the glass filling matching the new capacity
                    * */
                    setDrinkImage();

                    CommonHelper.hideKeyboard(getActivity());
                    handled = true;
                }
                return handled;
            }
        });

        /*
         *  While enter 'capacity' text view select all
         *  inputted number to let user quickly change value
         *  without deleting inputted values
         * */
        capacity.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Selects the whole text on the first key event after the field gains focus, so
                // that key replaces the value and later keys add to it. Returning false lets the
                // key still reach the field.
                if (!keyTyped) {
                    capacity.setSelection(0,capacity.getText().length());
                    keyTyped = true;
                }
                return false;
            }

        });

        capacity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Spaces are removed before the separator handling and parsing.
                String capacityString = capacity.getText().toString().trim().replace(" ", "");
                editHasFocus = hasFocus;
                keyTyped = false;

                // When user clicked on edit text view the variable editHasFocus is true
                // if not the variable becomes false
                if (hasFocus) {

                    try {
                        capacitySet = parseCapacity(capacityString);
                        // "%.0f" rounds to a whole number for display, e.g. 12.6 shows as "13".
                        capacity.setText(String.format("%.0f", capacitySet));
                        CommonHelper.showKeyboard(getActivity(), capacity);
                        capacity.setSelection(capacity.getText().length());

                    } catch (NumberFormatException e) {
                        // On a parse failure capacitySet keeps its previous value.
                        Toast.makeText(DrinkFragment.this.getContext(), R.string.format_error, Toast.LENGTH_LONG).show();
                    }

                } else {
                    try {
                        capacitySet = parseCapacity(capacityString);

                        Settings.changeDrinkCapacity(getContext(), current.getText().toString(), capacitySet);
                    } catch (NumberFormatException e) {
                    }
                    // After a failed parse this restores the text to the previous capacitySet, and
                    // nothing new is saved to Settings.
                    capacity.setText(String.format("%.0f", capacitySet));
                    LinearLayout mainLayout = (LinearLayout) getActivity().findViewById(R.id.drink_main_layout);
                    mainLayout.requestFocus();
                    CommonHelper.hideKeyboard(getActivity());

                }
                // Runs after both gaining and losing focus, so the glass always matches
                // capacitySet.
                setDrinkImage();
            }

        });

        /*
         * Method connected to plus icon in view.
         * allows you to increase drink size
         */
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 25-step walks the filling through 25, 50, 75 and 100 and stops at 100. For
                // example, a 400 glass at 75% gives capacitySet 300.
                if(drinkSize<100) {
                    drinkSize=Math.min(drinkSize+sizeChange, 100);
                    capacitySet = (drinkSize/100)*glassCapacity;
                    Settings.changeDrinkCapacity(getContext(), current.getText().toString(), capacitySet);
                    setDrinkImage();
                    capacity.setText(String.format("%.0f", capacitySet));
                }
            }
        });

        /*
         * Method connected to minus icon in view.
         * allows you to reduce drink size
         */
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at 25, so the filling never drops below one step.
                if(drinkSize>25) {
                    drinkSize=Math.max(drinkSize-sizeChange, 25);
                    capacitySet = (drinkSize/100)*glassCapacity;
                    Settings.changeDrinkCapacity(getContext(), current.getText().toString(), capacitySet);
                    setDrinkImage();
                    capacity.setText(String.format("%.0f", capacitySet));
                }
            }
        });

        drinkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getTimeInMillis is epoch time, which is the same in any zone. The UTC calendar
                // does not shift the stored value.
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                c.setTimeInMillis(System.currentTimeMillis());
                Resources res = getResources();

                ((BasicActivity) getActivity()).clickForInterstitial();


                // The amount is capacitySet rounded to a whole number. addDrinkEvent again reads
                // the day id from Settings for the stored row.
                SqlDbHelper.getInstance(getActivity()).addDrinkEvent(getActivity(), new DrinkEvent(
                        current.getText().toString(),
                        Math.round(capacitySet),
                        c.getTimeInMillis(),
                        Settings.getDailySummaryId(getContext()),
                        Settings.UnitCapacity.toInteger(Settings.getCapacityUnits(getContext()))));


                // The drink toast is shown while the pointer hint is active and was shown
                // fewer than 4 times, or while an additional notification is pending;
                // otherwise the pointer is hidden for good
                if ((Settings.haveToShowPointer(getContext()) && Settings.getAdditionalNotificationShownCount(getContext()) < Constants.MAX_ADDITIONAL_NOTIFICATION_COUNT)
                        || Settings.haveToShowAdditionalNotification(getContext())) {

                    CharSequence text = getResources().getString(R.string.water_drank1) +
                            " " + capacity.getText().toString() +
                            Settings.getCapacityUnitsStrings(getActivity()) + " " +
                            getResources().getString(R.string.water_drank2);

                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                    Settings.addAdditionalNotificationShownCount(getContext());

                } else {

                    pointer.setVisibility(View.GONE);
                    Settings.setShowPointer(getContext(), false);

                }

                double goal = Settings.calculateGoal(getActivity());

                // The bar is advanced by a computed step rather than reset from the stored sum. The
                // step takes the whole glass, of which drinkSize percent is drunk, against the
                // goal shown in the goal text.
                progress.setProgress(progress.getProgress() + CommonHelper.calculateProgressStep(drinkSize,
                        glassCapacity, goal));

                // Read after the insert above, so the sum includes this drink.
                double sum = CommonHelper.calculateSum(getContext(),
                        Settings.getDailySummaryId(getContext()));

                // toastShown lives in this fragment instance only, so a recreated fragment can
                // congratulate again.
                if (sum >= goal && !toastShown) {

                    Toast.makeText(getContext(), res.getString(R.string.goal_acuired), Toast.LENGTH_SHORT).show();
                    toastShown = true;
                }

                // Shows "sum unit / goal unit", both rounded to whole numbers.
                goalText.setText(String.format("%.0f", sum) + " " + Settings.getCapacityUnitsStrings(getActivity())
                        + " / " + String.format("%.0f", goal) + " " + Settings.getCapacityUnitsStrings(getActivity()));
            }
        });

        return rootView;
    }

    /*
     * Initializes all views from XML
     */
    private void initView(View rootView) {
        // These views come from the activity's layout, not rootView. drink_main_layout must
        // already exist when onCreateView runs.
        LinearLayout mainLayout = (LinearLayout) getActivity().findViewById(R.id.drink_main_layout);
        next = (TextView) mainLayout.findViewById(R.id.next_drink_name);
        current = (TextView) mainLayout.findViewById(R.id.current_drink_name);
        prev = (TextView) mainLayout.findViewById(R.id.prev_drink_name);
        progress = (ProgressBar) mainLayout.findViewById(R.id.progressbarDrink);
        goalText = (TextView) mainLayout.findViewById(R.id.goal_text);
        plus = (ImageView) rootView.findViewById(R.id.plus);
        minus = (ImageView) rootView.findViewById(R.id.minus);
        drinkImage = (ImageView)rootView.findViewById(R.id.glass_filling);
        capacity = (CustomEditText) rootView.findViewById(R.id.capacity_edit_text);
        // Only a starting value: showView replaces glassCapacity with the stored capacity of the
        // current drink.
        glassCapacity = Settings.getDefaultGlassSize(getActivity());
        pointer = (ImageView) rootView.findViewById(R.id.pointer);
        capacity_unit = (TextView) rootView.findViewById(R.id.capacity_unit_text);
        // Sets the initial values to the views
        capacity.setText("" + Math.round(capacitySet));
        capacity_unit.setText(Settings.getCapacityUnitsStrings(getActivity()));
    }

    /**
     * Parses a typed capacity, with the locale's decimal separator or a comma turned into the dot
     * that parseDouble reads.
     */
    private double parseCapacity(String capacityString) {
        // Parse String and verify the character if there are any decimal separators
        if (capacityString.contains("" + decimalSeparator) && (decimalSeparator != '.')) {
            // Convert the string to the dot that parseDouble reads
            capacityString = capacityString.replace("" + decimalSeparator, ".");
        } else if ((capacityString.contains(",") && (decimalSeparator != ','))) {
            // Convert the string
            capacityString = capacityString.replace(",", ".");
        }
        return Double.parseDouble(capacityString);
    }

    /**
     * drinkSize is capacitySet as a rounded percent of glassCapacity. For example, 120 of 400
     * gives 30, which is filling25. From 85 up shows filling100.
     */
    public void setDrinkImage() {
        drinkSize = Math.round((capacitySet / glassCapacity) * 100);
        if(drinkSize<35) {
            drinkImage.setImageResource(R.drawable.filling25);
        }
        if(35<=drinkSize && drinkSize < 55) {
            drinkImage.setImageResource(R.drawable.filling50);
        }
        if(55<=drinkSize && drinkSize < 85) {
            drinkImage.setImageResource(R.drawable.filling75);
        }
        if(drinkSize>=85) {
            drinkImage.setImageResource(R.drawable.filling100);
        }
    }

    /**
     * onStart, onAttach and setUserVisibleHint all refill the views. getView() is null before
     * onCreateView, hence the check.
     */
    @Override
    public void onStart() {

        super.onStart();
        if (getView()!=null) {
            showView();
        }
    }

    /**
     * Fills the views from the fragment arguments: the previous, current and next
     * drink names, the glass color for the drink index, the pointer hint and the
     * stored capacity of the current drink.
     */

    public void showView() {

        Bundle args = getArguments();
        // Arguments must hold "typesList" with at least three names (previous, current, next) and
        // an "index".
        typesList = args.getStringArray("typesList");

        LinearLayout mainLayout = (LinearLayout) getActivity().findViewById(R.id.drink_main_layout);
        mainLayout.requestFocus();

        int index = args.getInt("index");
        // Index 0 never applies this colour. It dims the glass with alpha instead, and only other
        // indexes get a colour filter.
        int filterColor = Color.parseColor("#33ecff");

        // A pending additional notification shows the animated pointer for any index.
        if(Settings.haveToShowAdditionalNotification(getContext())) {
            ((AnimationDrawable) pointer.getBackground()).start();
            pointer.setVisibility(View.VISIBLE);
        }

        if(index==0) {
            drinkImage.setAlpha(0.2f);

            // The pointer animation runs while the pointer hint is active and was
            // shown fewer than 4 times, or while an additional notification is pending

            if((Settings.haveToShowPointer(getContext()) && Settings.getAdditionalNotificationShownCount(getContext())<Constants.MAX_ADDITIONAL_NOTIFICATION_COUNT)
              || Settings.haveToShowAdditionalNotification(getContext()))
                ((AnimationDrawable) pointer.getBackground()).start();
            else {
                pointer.setVisibility(View.GONE);
            }
        } else {
            if(index==1) {
                filterColor = Color.parseColor("#cc9600");
                if(!Settings.haveToShowAdditionalNotification(getContext())) {
                    pointer.setVisibility(View.GONE);
                }
            } else {
                if(index==2) {
                    filterColor = Color.parseColor("#ffbb00");
                    if(!Settings.haveToShowAdditionalNotification(getContext())) {
                        pointer.setVisibility(View.GONE);
                    }
                } else {
                    if(index==3) {
                        filterColor = Color.parseColor("#806000");
                        if(!Settings.haveToShowAdditionalNotification(getContext())) {
                            pointer.setVisibility(View.GONE);
                        }
                    } else {
                        // Every index above 3 uses this colour.
                        filterColor = Color.parseColor("#baa680");
                        if(!Settings.haveToShowAdditionalNotification(getContext())) {
                            pointer.setVisibility(View.GONE);
                        }
                    }
                }
            }
            drinkImage.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
        }

        next.setText(typesList[2]);
        current.setText(typesList[1]);
        prev.setText(typesList[0]);
        // glassCapacity becomes the stored capacity itself, so setDrinkImage below starts at 100%.
        capacitySet = Settings.getDrinkCapacity(getContext(),current.getText().toString());
        glassCapacity = capacitySet;
        setDrinkImage();
        capacity_unit.setText(Settings.getCapacityUnitsStrings(getActivity()));

        // Sets the initial values to the views
        capacity.setText(""+Math.round(capacitySet));

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getView()!=null) {
            showView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getView()!=null) {
            showView();
        }
    }

}
