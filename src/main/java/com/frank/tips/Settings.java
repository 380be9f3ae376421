/*
 * Fills in the current font size. On OK it checks the typed size and the checked colour button,
 * writes both into SmsListActivity's static fields and finishes with RESULT_OK. A bad size shows a
 * toast and keeps the screen open with neither field changed.
 */
package com.frank.tips;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Sets SmsListActivity's font size and background colour; the main screen applies them in
 * onActivityResult.
 */
public class Settings extends Activity {

    // In the order of the layout's colour buttons. Black is stored as -1.
    private static final int[] COLORS = { -1, Color.rgb(0, 0, 128), Color.rgb(0, 100, 0),
            Color.rgb(128, 0, 0) };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        final EditText size = (EditText) findViewById(R.id.size);
        size.setText(Integer.toString(SmsListActivity.fontSize));
        final RadioGroup colors = (RadioGroup) findViewById(R.id.colors);

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int fontSize;
                try {
                    // Blank or non-numeric text becomes 0, so the single check below rejects it
                    // together with zero and negative sizes.
                    fontSize = Integer.parseInt(size.getText().toString().trim());
                } catch (NumberFormatException e) {
                    fontSize = 0;
                }
                if (fontSize <= 0) {
                    Toast.makeText(getApplicationContext(), "Font size must be a whole number above 0.",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                SmsListActivity.fontSize = fontSize;
                // No colour chosen keeps the current one.
                int checked = colors.indexOfChild(findViewById(colors.getCheckedRadioButtonId()));
                if (checked >= 0) {
                    // The checked button's position among the group's children is the COLORS
                    // index, so those children must match the array one to one, in order.
                    SmsListActivity.backColor = COLORS[checked];
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
