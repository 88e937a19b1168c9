/*
 * Shows a first-run intro as a swipeable pager of welcome pages. Each page is a fragment showing a
 * background image, with dot indicators and a title and subtitle for the current page. Selecting a
 * page updates currentPage, the dots and the texts, and shows the start button only on the last
 * page. Pressing start, or stopping the activity before pressing it, finishes the intro; when
 * launched with FORM_WHERE set to 1 it first opens MainActivity. Swipes that reach the activity's
 * own touch handler also move the pager one page at a time.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.threads.Logger;

import java.util.ArrayList;
import java.util.List;

public class NewUserIntroActivity extends BaseActivity {
    public ViewGroup indicatorLayout;
    public ViewPager viewPager;
    public View startButton;
    public TextView titleText, smallText;
    /**
     * Bounds page navigation in onTouchEvent and picks the page that shows the start button;
     * introTitles and introSmallTexts hold three entries each, so pages at index 3 or more would
     * fail in setIntroTexts.
     */
    public int pageCount = 3; // number of intro pages
    /**
     * Fragment cache indexed by page position, filled lazily by the adapter's getItem.
     */
    public List<WelcomeFragment> fragments = new ArrayList<WelcomeFragment>(pageCount);

    public List<Integer> backgroundResIds = null;
    public float touchStartX;
    /**
     * Stays -1 unless the launching intent's extras carry FORM_WHERE; compared with
     * FORM_SPLASH_VALUE when start is pressed.
     */
    public int formSource = -1;
    /**
     * Set by the start handler so onStop does not run that handler a second time.
     */
    public boolean startClicked = false;
    public static final String FORM_WHERE = "form_where";
    public static final int FORM_SPLASH_VALUE = 1;

    public static final int[] introTitles = new int[]{R.string.intro_des_1, R.string.intro_des_2, R.string.intro_des_3};
    public static final int[] introSmallTexts = new int[]{R.string.intro_des_1_small, R.string.intro_des_2_small, R.string.intro_des_3_small};
    /**
     * Shared by the page listener and onTouchEvent so both agree on the shown page.
     */
    public int currentPage = 0;


    public static class WelcomeFragment extends Fragment {
        public ImageView welcomeImage;
        public int backgroundRes;
        public View adjustWeightView;
        public View rootView = null;

        public WelcomeFragment() { }

        /**
         * Must be called before the view is created, because onCreateView applies the resource
         * then.
         */
        public void setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.intro_fragment_layout, null);
            adjustWeightView = rootView.findViewById(R.id.adjust_weight);

            welcomeImage = (ImageView) rootView.findViewById(R.id.welcome_img);
            welcomeImage.setBackgroundResource(backgroundRes);
            return rootView;
        }
    }

    /**
     * Creates an empty list sized for pageCount; getCount reports its size and getItem reads
     * resources from it by position.
     */
    public final void initBackgroundResIds() {
        backgroundResIds = new ArrayList<Integer>(pageCount);
    }

    public class IntroPagerAdapter extends FragmentPagerAdapter {

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        synchronized public Fragment getItem(int position) {
            if (position < fragments.size() && fragments.get(position) != null) {
                return fragments.get(position);
            }

            WelcomeFragment fragment = new WelcomeFragment();
            fragment.setBackgroundRes(backgroundResIds.get(position));
            fragments.add(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return backgroundResIds.size();
        }

    }

    /**
     * Every child of indicatorLayout must be an ImageView. With three dots and position 1, only
     * the middle dot gets the selected drawable.
     */
    public final void setIndicatorSelection(int selectedPosition) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView img = (ImageView) indicatorLayout.getChildAt(i);
            if (i == selectedPosition) {
                img.setImageResource(R.drawable.intro_selected_circle);
            } else {
                img.setImageResource(R.drawable.intro_unselected_circle);
            }
        }

    }

    public final void setIntroTexts(int page) {
        titleText.setText(getString(introTitles[page]));
        smallText.setText(getString(introSmallTexts[page]));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // formSource is read before super.onCreate and stays -1 when there are no extras.
        Bundle bundleFrom = getIntent().getExtras();
        if (bundleFrom != null) {
            formSource = bundleFrom.getInt(FORM_WHERE, -1);
            Logger.w("NewUserIntroActivity", "from:" + formSource);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity_layout);

        indicatorLayout = (ViewGroup) findViewById(R.id.director_layout);
        titleText = (TextView) findViewById(R.id.tv_intro_des);
        smallText = (TextView) findViewById(R.id.tv_intro_des_small);

        initBackgroundResIds();

        viewPager = (ViewPager) findViewById(R.id.welcome_pager);
        viewPager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                setIndicatorSelection(position);
                setIntroTexts(position);
                // With pageCount 3, the button is visible only on position 2; it is hidden but
                // keeps its layout space on other pages.
                int visible = (position == pageCount - 1) ? View.VISIBLE : View.INVISIBLE;
                startButton.setVisibility(visible);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Looked up after the page listener is added; the listener touches it only when a page is
        // later selected.
        startButton = findViewById(R.id.start_button);

        startButton.setOnClickListener(v -> {
            startClicked = true;
            // From the splash screen the intro goes on to MainActivity and then closes; from
            // anywhere else it just closes and returns to the previous screen.
            if(formSource == FORM_SPLASH_VALUE) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                Intent intent = new Intent(NewUserIntroActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onStop() {
        super.onStop();
        // leaving the intro counts as finishing it
        if (!startClicked) {
            // Runs the same click listener, so leaving the screen finishes the intro, and from the
            // splash screen also opens MainActivity.
            startButton.performClick();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                final float differenceX = event.getX() - touchStartX;
                if (differenceX < 0) {
                    // swipe left: go to the next page
                    if (currentPage == pageCount - 1) {
                        return false;
                    }
                    currentPage++;
                    viewPager.setCurrentItem(currentPage);
                } else {
                    if (currentPage == 0) {
                        return false;
                    }

                    currentPage--;
                    viewPager.setCurrentItem(currentPage);
                }

                break;

            default:
                break;
        }

        return true;
    }
}
