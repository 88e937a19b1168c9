/*
 * Main screen with three tabs (camera, album, more) in a view pager driven by a tab strip.
 * MainTabAdapter creates and caches the tab fragments in tabFragments, and the page listener moves
 * currentFragment between them, calling onTabUnselected on the old one before onTabSelected on the
 * new one and setting the status bar style for each tab. onCreate builds the views before
 * setupPageListener, which needs tabStrip. On devices where SocUtils allows it, a broadcast
 * receiver answers a fixed query action with fixed camera details and is unregistered in
 * onDestroy.
 */
package com.dalterex.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.app.ui.MyApplication;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.activity.fragment.AlbumTabFragment;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;
import com.dalterex.app.ui.activity.fragment.MeTabFragment;
import com.dalterex.app.ui.activity.fragment.abs.BaseTabFragment;
import com.dalterex.app.ui.widget.buttomTab.PagerSlidingTabStrip;
import com.dalterex.app.ui.widget.viewpager.MyViewPager;

import app.main.AppManager;
import app.camera.detect.SocUtils;
import app.ui.update.PermissionHelper;
import app.threads.Logger;
import app.threads.StringUtils;

public class MainActivity extends AbsActionbarActivity {

	/**
	 * Request code whose OK result sets CameraTabFragment.isGotoDiscover.
	 */
	public static final int KEY_ADD_DEV_PAGE = 2001;

	public PermissionHelper permissionHelper;
	/**
	 * Filled lazily by getItem and instantiateItem. onPageSelected ignores any position whose
	 * fragment has not been created yet.
	 */
	public BaseTabFragment[] tabFragments = new BaseTabFragment[3];
	public final String[] tabTitles = new String[3];
	public int currentIndex;
	public BaseTabFragment currentFragment;
	public PagerSlidingTabStrip tabStrip;
	public MyViewPager viewPager;
	public MainTabAdapter pagerAdapter;
	/**
	 * Time of the last back press that showed the toast; a second press within 2000 ms of it
	 * exits.
	 */
	public long lastBackPressTime;
	public BroadcastReceiver navReceiver;

	public final void registerNavBroadcast() {
		// onDestroy unregisters only under this same condition and when navReceiver is non-null.
		if (SocUtils.isLlNotReadyInDaping()) {
			// answers the AutoNavi camera query with this device's camera info
			navReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if ("AUTONAVI_STANDARD_BROADCAST_SEND".equals(intent.getAction())) {
						Logger.w(logTag, "onReceive:" + intent.getAction());
						// The reply carries fixed device and camera values plus this app's package
						// name.
						Intent sendIntent = new Intent("AUTONAVI_STANDARD_BROADCAST_RECV");
						sendIntent.putExtra("KEY_TYPE", 12116);
						sendIntent.putExtra("productName", "fullk80bsp");
						sendIntent.putExtra("productModel", "k80bsp");
						sendIntent.putExtra("cameraName", "RJAhd2053720A");
						sendIntent.putExtra("cameraConnect", "AHD");
						sendIntent.putExtra("cameraDisplay", "1024x600");
						sendIntent.putExtra("imu", "");
						sendIntent.putExtra("apkName", getPackageName());
						sendIntent.putExtra("serviceAction", "com.autonavi.amapauto.gdarcameraservice");
						sendBroadcast(sendIntent);
						Logger.w(logTag, "send broadcast:AUTONAVI_STANDARD_BROADCAST_RECV,apkName:" + getPackageName() + ",serviceAction:com.autonavi.amapauto.gdarcameraservice");
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("AUTONAVI_STANDARD_BROADCAST_SEND");
			registerReceiver(navReceiver, intentFilter);
		}
	}

	public final void setupPageListener() {
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// A position whose fragment is not cached yet is ignored, leaving
						// currentFragment unchanged.
						BaseTabFragment fragment = tabFragments[position];
						if (fragment == null)
							return;
						if (currentFragment != null) {
							currentFragment.onTabUnselected();
						}
						currentIndex = position;
						currentFragment = fragment;
						currentFragment.onTabSelected();

						boolean bdark = false;
						if (2 == position) {
							// perceived brightness of the tab title colour
							int color = getColor(R.color.color_me_tab_title);
							int red = Color.red(color);
							int green = Color.green(color);
							int blue = Color.blue(color);
							// Luma from weighted channels; above 192 counts as light. Yellow
							// (255,255,0) gives 225, so bdark is true; pure red gives 76, so
							// false.
							int Y = (int) (red * 0.299 + green * 0.587 + blue * 0.114);
							bdark = Y > 192;

							applyStatusBar(0, bdark);
						} else {
							// Other tabs follow the same rule as onCreate: the flag is true when
							// status_bar_black is non-empty.
							applyStatusBar(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)));
						}
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	public void initViews() {
		permissionHelper = new PermissionHelper(this);
		tabTitles[0] = getString(R.string.main_tab_camera);
		tabTitles[1] = getString(R.string.main_tab_album);
		tabTitles[2] = getString(R.string.main_tab_more);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.main_tabs);
		viewPager = (MyViewPager) findViewById(R.id.pager);
		pagerAdapter = new MainTabAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setScrollEnable(true);
		// A limit of 3 with three tabs keeps all tab pages attached once created, so tabFragments
		// entries stay in use.
		viewPager.setOffscreenPageLimit(3);
		tabStrip.setViewPager(viewPager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		applyStatusBar(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)));
		initViews();
		registerNavBroadcast();
		setupPageListener();
		// Publishes this activity through the AppManager singleton.
		AppManager.getInstance().activity = this;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.w(logTag, "onActivityResult:" + KEY_ADD_DEV_PAGE);
		if (requestCode == KEY_ADD_DEV_PAGE && resultCode == RESULT_OK) {
			CameraTabFragment.isGotoDiscover = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (SocUtils.isLlNotReadyInDaping()) {
			if (navReceiver != null) {
				unregisterReceiver(navReceiver);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so permission checks repeat whenever the screen returns; results
		// are forwarded in onRequestPermissionsResult.
		permissionHelper.start();
		DalterexSDK.getModule(MsgerService.class).asyncPushTerminalInfos(false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		// The shown tab may consume back first. Otherwise presses at 0 ms and 1500 ms exit the
		// app, while presses at 0 ms and 2500 ms show the toast again.
		if (currentFragment != null && currentFragment.onBackPressed())
			return;
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			showToast("");
			lastBackPressTime = System.currentTimeMillis();
		} else {
			MyApplication.getInstance().exitApp();
		}
	}

	public class MainTabAdapter extends FragmentPagerAdapter implements
			PagerSlidingTabStrip.TabIconProvider {

		public MainTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Drawable getTabIcon(int position) {
			// Positions outside 0 to 2 fall back to the third tab's icon, as in getTabActiveIcon.
			switch (position) {
				case 0: {
					return ContextCompat.getDrawable(MainActivity.this, R.drawable.tab_img_camera_pre);
				}
				case 1: {
					return ContextCompat.getDrawable(MainActivity.this, R.drawable.tab_img_album_pre);
				}
				case 2: {
					return ContextCompat.getDrawable(MainActivity.this, R.drawable.tab_img_my_pre);
				}
			}
			return ContextCompat.getDrawable(MainActivity.this, R.drawable.tab_img_my_pre);
		}

		@Override
		public Drawable getTabActiveIcon(int position) {
			switch (position) {
				case 0: {
					return ContextCompat.getDrawable(MainActivity.this, R.drawable.tab_sel_camera);
				}
				case 1: {
					return ContextCompat.getDrawable(MainActivity.this, R.drawable.tab_sel_album);
				}
				case 2: {
					return ContextCompat.getDrawable(MainActivity.this, R.drawable.tab_sel_my);
				}
			}
			return ContextCompat.getDrawable(MainActivity.this, R.drawable.tab_sel_my);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public BaseTabFragment getItem(int index) {
			// The local currentFragment here shadows the field; instantiateItem sets the field
			// for the shown tab. A new fragment gets its activity and title before being cached.
			BaseTabFragment currentFragment = tabFragments[index];
			if (currentFragment != null) {
				return currentFragment;
			}
			switch (index) {
				case 0:
					currentFragment = new CameraTabFragment();
					currentFragment.setActivity(MainActivity.this);
					break;
				case 1:
					currentFragment = new AlbumTabFragment();
					currentFragment.setActivity(MainActivity.this);
					break;
				case 2:
					currentFragment = new MeTabFragment();
					currentFragment.setActivity(MainActivity.this);
					break;
				default:
					return null;
			}
			currentFragment.title = tabTitles[index];
			tabFragments[index] = currentFragment;
			return currentFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter may return a fragment it already holds without calling getItem,
			// so the cache is refreshed here too; the fragment at currentIndex becomes
			// currentFragment so back handling reaches it before any page change.
			BaseTabFragment fragment = (BaseTabFragment) super.instantiateItem(container, position);
			tabFragments[position] = fragment;
			if (position == currentIndex) {
				currentFragment = fragment;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int index) {
			return tabTitles[index];
		}

	}
}
