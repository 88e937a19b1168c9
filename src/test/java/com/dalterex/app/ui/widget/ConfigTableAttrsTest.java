package com.dalterex.app.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;

import com.dalterex.app.R;
import com.dalterex.app.ui.widget.config.ConfigTableGroup;
import com.dalterex.app.ui.widget.config.ConfigTableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Settings rows read their styleable by index: the attrs must come out of aapt in the order the
 * rows read them, or a row shows its hint as its name, the wrong colour, and so on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigTableAttrsTest {

    @Test
    public void rowTakesEachAttributeFromItsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ctv_name, "Loop recording")
                .addAttribute(R.attr.ctv_hint, "Length of each file")
                .addAttribute(R.attr.ctv_text, "3 min")
                .addAttribute(R.attr.ctv_nameColor, "#ff0000")
                .addAttribute(R.attr.ctv_textSize, "30px")
                .addAttribute(R.attr.ctv_switchChecked, "true")
                .build();
        ConfigTableView row = new ConfigTableView(activity, attrs);

        assertEquals("Loop recording", row.nameText.getText().toString());
        assertEquals("Length of each file", row.hintText.getText().toString());
        assertEquals("3 min", row.valueText.getText().toString());
        assertEquals(Color.RED, row.nameText.getCurrentTextColor());
        assertEquals(30f, row.valueText.getTextSize(), 0.01f);
        assertTrue(row.isChecked());
    }

    @Test
    public void groupTakesItsNameAndHeaderSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ctg_groupName, "Recording")
                .addAttribute(R.attr.ctg_groupNameColor, "#00ff00")
                .addAttribute(R.attr.ctg_nameSize, "21px")
                .build();
        ConfigTableGroup group = new ConfigTableGroup(activity, attrs);

        assertEquals("Recording", group.nameView.getText().toString());
        assertEquals(Color.GREEN, group.nameView.getCurrentTextColor());
        assertEquals(21f, group.nameView.getTextSize(), 0.01f);
    }
}
