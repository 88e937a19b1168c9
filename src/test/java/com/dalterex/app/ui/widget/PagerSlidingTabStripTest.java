package com.dalterex.app.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalterex.app.ui.widget.buttomTab.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main screen's bottom tabs: a tap turns the pager, and the page change reaches the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PagerSlidingTabStripTest {

    static final Drawable ICON = new ColorDrawable(1);
    static final Drawable ACTIVE = new ColorDrawable(2);

    static class Tabs extends PagerAdapter implements PagerSlidingTabStrip.TabIconProvider {
        @Override public int getCount() { return 3; }
        @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
        @Override public Object instantiateItem(ViewGroup container, int position) {
            View v = new View(container.getContext());
            container.addView(v);
            return v;
        }
        @Override public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        @Override public CharSequence getPageTitle(int position) { return "Tab" + position; }
        @Override public Drawable getTabIcon(int position) { return ICON; }
        @Override public Drawable getTabActiveIcon(int position) { return ACTIVE; }
    }

    @Test
    public void tapOnTabSelectsPageAndTellsTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new Tabs());
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        int[] selected = {-1};
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { selected[0] = position; }
        });
        strip.setViewPager(pager);

        assertEquals(3, strip.getChildCount());
        assertTrue(strip.getChildAt(0).isSelected());

        strip.getChildAt(2).performClick();

        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selected[0]);
        assertTrue(strip.getChildAt(2).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());
        assertSame(ACTIVE, ((android.widget.TextView) strip.getChildAt(2)).getCompoundDrawables()[1]);
    }
}
