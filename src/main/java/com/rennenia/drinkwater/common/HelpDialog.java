/*
 * Shows a help dialog without a title, with text filled in for the current capacity unit. When the
 * dialog is not opened from the menu, it also shows a checkbox to stop future reminders. Closing
 * through the close text or the back button first saves the remind choice and then dismisses. When
 * opened from the menu, the checkbox is hidden and nothing is saved.
 */
package com.rennenia.drinkwater.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennenia.drinkwater.R;

public class HelpDialog extends Dialog {
    private boolean _isOpenFromMenu;

    public HelpDialog(Activity activity, boolean isOpenFromMenu) {
        super(activity);
        this._isOpenFromMenu = isOpenFromMenu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_dialog);

        TextView capacityHelp = (TextView) findViewById(R.id.capacity_help);
        capacityHelp.setText("200 " + Settings.getCapacityUnitsStrings(getContext()));
        // The unit word defaults to milliliters and switches to ounces only when oz is the chosen
        // unit.
        String unit = getContext().getResources().getString(R.string.milliliters);
        if (Settings.getCapacityUnits(getContext()) == Settings.UnitCapacity.oz)
            unit = getContext().getResources().getString(R.string.ounces);
        String tapToDrinkFormat = getContext().getResources().getString(R.string.tap_to_drink);
        // tap_to_drink is a format string whose placeholder takes the unit word.
        String glassMessage = String.format(tapToDrinkFormat, unit);
        TextView glassMessageTextView = (TextView) findViewById(R.id.glass_description);
        glassMessageTextView.setText(glassMessage);

        CheckBox checkBox = (CheckBox) findViewById(R.id.not_remind_checkbox);
        // Hiding the box pairs with the guard in setNotRemindLater, which skips saving for menu
        // opens.
        if (_isOpenFromMenu)
            checkBox.setVisibility(View.GONE);

        TextView close = (TextView) findViewById(R.id.close_help_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setNotRemindLater();
                HelpDialog.this.dismiss();
            }
        });
    }


    public void setNotRemindLater() {
        if (!_isOpenFromMenu) {
            CheckBox checkBox = (CheckBox) findViewById(R.id.not_remind_checkbox);
            // Stores whether to remind: true when the box is left unchecked, false when it is
            // checked.
            boolean remind = !checkBox.isChecked();
            Settings.setRemind(getContext(), remind);
        }
    }

    @Override
    public void onBackPressed() {
        // Back saves the choice too, so leaving either way records it.
        setNotRemindLater();
        dismiss();
    }
}
