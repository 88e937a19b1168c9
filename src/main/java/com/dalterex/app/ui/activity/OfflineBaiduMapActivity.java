/*
 * Lets the user search cities for offline map packages, download, pause, update or delete them,
 * and mark a downloaded city on an embedded map. Typing in the search field calls searchCity,
 * which wraps each search record in a CityInfo whose status is read from updateElements, the local
 * download list that DownloadedAdapter.reload refreshes from the offline map. Progress callbacks
 * from the offline map update both lists in place through the holders each adapter keeps, and a
 * finished city moves the map marker. onResume runs one internet check per activity instance and,
 * when it fails with Wi-Fi on, shows a dialog that leads to Wi-Fi settings.
 */
package com.dalterex.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.dalterex.app.R;
import com.dalterex.app.core.libs.maps.VMapView;
import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.ui.activity.abs.InternetActivity;
import app.toast.ToastCompat;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.async.BackgroundTask;
import app.map.api.MapProvider;
import app.map.model.MapCamera;
import app.map.model.VLatLng;
import app.map.options.MarkerOptionsBuilder;
import app.map.overlay.MarkerOverlay;
import app.ui.dialog.CommonDialogs;
import app.kit.main.ui.utils.WifiSettingsUtils;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;

import java.util.ArrayList;
import java.util.HashSet;

public class OfflineBaiduMapActivity extends InternetActivity {
	public static final String TAG = "OfflineBaiduMapActivity";
	public EditText searchEdit;
	public ListView searchList;
	public ListView downloadedList;
	public ArrayList<CityInfo> searchResults;
	public ArrayList<MKOLUpdateElement> updateElements;
	public MKOfflineMap offlineMap = null;
	public CityAdapter cityAdapter;
	public DownloadedAdapter downloadedAdapter;
	public MarkerOverlay locationOverlay;
	/**
	 * Starts true so the first onResume runs the internet check; it is cleared there, so later
	 * resumes of this same instance skip the check.
	 */
	public boolean needCheckInternet = true;
	/**
	 * Target for the location marker; it stays null until a finished download with a coordinate is
	 * found, and showLocationOnMap does nothing while it is null.
	 */
	public VLatLng currentPoint;
	public MapProvider mapView;

	public TextWatcher searchWatcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_offline_baidu_map_layout);
		String showStatusBar = getString(R.string.status_bar_black);
		this.applyStatusBar(0, !StringUtils.isEmpty(showStatusBar));

		searchEdit = (EditText) findViewById(R.id.search_edit);
		// Runs a search or clears the results on every text change; initOfflineMap later adds
		// searchWatcher as a second listener on the same field.
		searchEdit.addTextChangedListener(new SearchTextWatcher());
		searchList = (ListView) findViewById(R.id.search_list);
		searchResults = new ArrayList<CityInfo>();
		cityAdapter = new CityAdapter(searchResults, true);
		searchList.setAdapter(cityAdapter);
		
		downloadedList = (ListView) findViewById(R.id.downloaded_list);
		updateElements = new ArrayList<MKOLUpdateElement>();
		downloadedAdapter = new DownloadedAdapter();
		downloadedList.setAdapter(downloadedAdapter);
		
		VMapView mapViewUi = (VMapView) findViewById(R.id.mapview);
		mapView = mapViewUi.initAdapter(MapType.BAIDU);
		mapView.setZoomControlsEnabled(false);
		mapView.setScaleControlEnabled(false);
		// The map may finish loading after currentPoint was set by reload or a search, so the load
		// callback shows the marker then; earlier calls return early while the map is not
		// initialized.
		mapView.setMapLoadedListener(new MapProvider.MapStatusListener() {
			@Override
			public void onMapLoaded() {
				showLocationOnMap();
			}

			@Override
			public void onMapStatusChanged(MapCamera status) {
			}
		});

		// Must precede reload, which reads offlineMap, and reload must precede any search so
		// findUpdateElement sees the downloaded cities.
		initOfflineMap();
		downloadedAdapter.reload();
	}

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy, so the offline map is released while the activity is still
		// being torn down.
		offlineMap.destroy();
		super.onDestroy();
		if (this.searchEdit != null && this.searchWatcher != null)
			this.searchEdit.removeTextChangedListener(this.searchWatcher);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needCheckInternet) {
			needCheckInternet = false;
			// The dialog is closed either by onPostExecute or by the timeout given to
			// showWithTimeout.
			loadingDialog = WaitingDialog.showWaitingDialog(this, this.getString(R.string.comm_check_internet), true);
			((WaitingDialog) loadingDialog).applyStyle();
			loadingDialog.showWithTimeout(this, 10);
			new BackgroundTask<Object, Boolean>("checkInternet") {

				@Override
				public Boolean doInBackground(Object param) {
					return networkMgr.checkInternetLink();
				}

				@Override
				public void onPostExecute(Boolean checkInternet) {
					loadingDialog.dismiss();
					// Wi-Fi on but no internet gets the dialog offering Wi-Fi settings; every
					// other failure only shows a short toast.
					if (!checkInternet) {
						if (networkMgr.wifiHandler.checkWifiIsEnable()) {
							showWifiDialog();
						} else {
							ToastCompat.showShort(R.string.comm_network_err);
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * Linear scan of the cached download list by city ID; returns null for cities never
	 * downloaded, which CityInfo.updateFrom treats as idle with 0%.
	 */
	public final MKOLUpdateElement findUpdateElement(int id) {
		for (MKOLUpdateElement element : this.updateElements) {
			if (element.cityID == id)
				return element;
		}
		return null;
	}

	public final void initOfflineMap() {
		offlineMap = new MKOfflineMap();
		offlineMap.init(new MKOfflineMapListener() {
			@Override
			public void onGetOfflineMapState(int type, int state) {
				// 处理下载进度更新提示
				if (type == 0) {
					MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
					if (update != null) {
						// Both lists are refreshed row by row through their holders, so only rows
						// currently bound to this city change and no full list rebind happens.
						cityAdapter.updateProgress(update);
						downloadedAdapter.refreshHolders(update);
						// Either condition counts as done, for example ratio 100 while status
						// still reads downloading, and the map then jumps to that city.
						if (update.ratio == 100 || update.status == MKOLUpdateElement.FINISHED) {
							currentPoint = new VLatLng(update.geoPt.latitude, update.geoPt.longitude, 2);
							showLocationOnMap();
						}
					}
				}
			}
		});

		// Called once, right after init registers the listener.
		offlineMap.importOfflineData();

		this.searchWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is already empty here, so only the list is cleared; setText is not
				// called from inside the watcher.
				if (StringUtils.isEmpty(s.toString())) {
					searchResults.clear();
					cityAdapter.notifyDataSetChanged();
				}
			}
		};
		searchEdit.addTextChangedListener(searchWatcher);
	}

	public void searchCity(String keyword) {
		// 根据城市名查找离线地图信息
		ArrayList<MKOLSearchRecord> records = offlineMap.searchCity(keyword);
		// A null result leaves the previous results on screen; an empty list clears them.
		if (records != null) {
			searchResults.clear();
			for (MKOLSearchRecord record : records) {
				CityInfo city = new CityInfo(record);
				// Copies status and ratio from the cached download list so the button shows the
				// right state; for example, a city at 40% and downloading shows the stop icon with
				// "40%".
				city.updateFrom(findUpdateElement(record.cityID));
				searchResults.add(city);
			}
			centerOnReadyCity(records);
			cityAdapter.notifyDataSetChanged();
		}
	}

	public void centerOnReadyCity(ArrayList<MKOLSearchRecord> records) {
		// Stops at the first record whose download is finished, has a coordinate and a city ID
		// other than 1; later matches are ignored.
		for (MKOLSearchRecord record : records) {
			MKOLUpdateElement update = findUpdateElement(record.cityID);
			if (update == null)
				continue;

			LatLng point = update.geoPt;
			if (point != null) {
				if (update.status == MKOLUpdateElement.FINISHED && update.cityID != 1) {
					this.currentPoint = new VLatLng(point.latitude, point.longitude, 2);
					showLocationOnMap();
					break;
				}
			}
		}
	}

	public final void showLocationOnMap() {
		if (!mapView.isInitialized())
			return;

		if (this.currentPoint == null)
			return;

		// The first call creates the marker and later calls move it, so at most one marker is on
		// the map; both branches animate the camera to zoom 10 on the point.
		if (this.locationOverlay == null) {
			MarkerOptionsBuilder builder = new MarkerOptionsBuilder();
			builder.setResourceId(R.drawable.gps_icon_point_01);
			builder.setPoint(currentPoint);
			this.locationOverlay = mapView.addMarker(builder);
			MapCamera status = MapCamera.create();
			status.setZoom(10.0F);
			status.setTarget(currentPoint);
			mapView.animateMapStatus(status, 100);
		} else {
			this.locationOverlay.updatePoint(currentPoint);
			MapCamera status = MapCamera.create();
			status.setZoom(10.0F);
			status.setTarget(currentPoint);
			mapView.animateMapStatus(status, 100);
		}
	}

	public final void showWifiDialog() {
		DefaultDialog dialog = new DefaultDialog(this, "showConfirmDialog");
		dialog.setupButtonLayout(DefaultDialog.DialogLayout.TWO_BUTTON_VIEW);
		dialog.setInfoTextStyled(getString(R.string.offline_map_promp_baidu), 0);
		dialog.setDescriptionText(getString(R.string.dlg_title_info));
		dialog.setFirstButtonText(getString(R.string.comm_btn_cancel));
		dialog.setFirstButtonListener((button) -> {
			dialog.dismiss();
		});
		dialog.setSecondButtonText(getString(R.string.goto_close_wifi));
		// Dismisses first, then opens the Wi-Fi settings screen.
		dialog.setSecondButtonListener((button) -> {
			dialog.dismiss();
			WifiSettingsUtils.openWifiSettings(this);
		});
		dialog.showInActivity(this);
	}

	public final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
	}

	public void startDownload(int id) {
		// Reloads the download list right away so a newly started city shows in it and later
		// progress callbacks can find its row.
		offlineMap.start(id);
		downloadedAdapter.reload();
		hideKeyboard();
	}

	public void pauseDownload(int id) {
		// An ID of -1 skips the pause but still reloads the list.
		if (id != -1)
			offlineMap.pause(id);
		downloadedAdapter.reload();
	}

	public void onActionClean(View view) {
		// Only a click passes a view; the text watcher passes null because the field is already
		// empty, and calling setText from inside the watcher would fire the watcher again.
		if (view != null) {
			this.searchEdit.setText("");
		}
		this.searchResults.clear();
		this.cityAdapter.notifyDataSetChanged();
	}

	public class CityAdapter extends BaseAdapter {
		public boolean detailed;
		/**
		 * Keeps every holder ever inflated so updateProgress can find rows showing a given city;
		 * it grows only when a new row view is created, since recycled views reuse their holder.
		 */
		public HashSet<CityHolder> holders;
		public ArrayList<CityInfo> cities;
		public View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				switch (view.getId()) {
				case R.id.down_btn:
					CityHolder holder = (CityHolder) view.getTag();
					CityInfo city = holder.city;
					// status 1: downloading
					if (city.status != 1) {
						startDownload(city.searchRecord.cityID);
					} else {
						pauseDownload(city.searchRecord.cityID);
						holder.city.status = 0;
						refreshHolder(holder);
					}
					int cityType = holder.city.searchRecord.cityType;
					break;

				}
			}

		};

		public void updateProgress(MKOLUpdateElement update) {
			// Several holders can point to the same city, so each match is updated; holders whose
			// rows were rebound to other cities do not match and are left alone.
			for (CityHolder holder : this.holders) {
				if (update.cityID == holder.city.searchRecord.cityID) {
					Logger.warn(TAG, "updateDownloadProgress update = " + update.status);
					holder.city.updateFrom(update);
					refreshHolder(holder);
				}
			}
		}

		public CityAdapter(ArrayList<CityInfo> cities, boolean detailed) {
			this.holders = new HashSet<CityHolder>();
			this.cities = cities;
			this.detailed = detailed;
		}

		@Override
		public int getCount() {
			return this.cities.size();
		}

		@Override
		public Object getItem(int position) {
			return this.cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// city status: 0 idle, 1 downloading, 2 finished
		public final void refreshHolder(CityHolder holder) {
			CityInfo city = holder.city;
			// Hidden by default; only the detailed branch shows it, and only while downloading.
			holder.ratioText.setVisibility(View.INVISIBLE);
			if (this.detailed) {
				Logger.warn(TAG, "initItemView cityInfo = " + city.toString());
				holder.ratioText.setText(city.ratio + "%");
				// In detailed mode ratio 100 overrides status, so status 0 with ratio 100 fails
				// the first two checks and gets the finished icon.
				if (city.status == 0 && city.ratio != 100) {
					holder.downButton.setImageResource(R.drawable.map_offline_down);
				} else if (city.status == 1 && city.ratio != 100) {
					holder.downButton.setImageResource(R.drawable.map_offline_down_stop);
					holder.ratioText.setVisibility(View.VISIBLE);
				} else if (city.status == 2 || city.ratio == 100) {
					holder.downButton.setImageResource(R.drawable.map_offline_down_finish);
				}
			} else {
				// In the compact mode status 0 wins even at ratio 100, and status 3 also shows the
				// finished icon.
				if (city.status == 0) {
					holder.downButton.setImageResource(R.drawable.map_offline_down);
				} else if (city.status == 1 && city.ratio != 100) {
					holder.downButton.setImageResource(R.drawable.map_offline_down_stop);
				} else if (city.status == 2 || city.ratio == 100
						|| city.status == 3) {
					holder.downButton.setImageResource(R.drawable.map_offline_down_finish);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityInfo city = (CityInfo) this.getItem(position);
			CityHolder holder;
			View view;

			if (convertView == null) {
				holder = new CityHolder();
				view = View.inflate(OfflineBaiduMapActivity.this, R.layout.offline_listitem_city_list, null);
				view.setTag(holder);
				holders.add(holder);

				holder.typeText = (TextView) view.findViewById(R.id.type_text);
				holder.contentLayout = view.findViewById(R.id.content_layout);
				holder.nameText = (TextView) view.findViewById(R.id.name_text);
				holder.sizeText = (TextView) view.findViewById(R.id.size_text);
				holder.ratioText = (TextView) view.findViewById(R.id.ratio_text);
				holder.downButton = (ImageView) view.findViewById(R.id.down_btn);
				holder.downButton.setOnClickListener(clickListener);
			} else {
				holder = (CityHolder) convertView.getTag();
				view = convertView;
			}
			// Rebound on every call because recycled views keep the holder from their previous
			// position.
			holder.city = city;

			// -6688 marks a type header row
			if (city.searchRecord.cityID == -6688) {
				holder.typeText.setVisibility(View.VISIBLE);
				holder.contentLayout.setVisibility(View.GONE);
				holder.typeText.setText(city.searchRecord.cityName);
				return view;
			}

			holder.typeText.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			// The click listener reads the holder back from this tag to know which city was
			// tapped.
			holder.downButton.setTag(holder);
			holder.nameText.setText(city.searchRecord.cityName);
			Logger.warn(TAG,
					"city.mk.cityName = " + city.searchRecord.cityName + ", city.mk.size = " + city.searchRecord.size
							+ ", city.mk.dataSize = " + city.searchRecord.dataSize);
			// Shows dataSize, not size, as the package size.
			holder.sizeText.setText(formatSize(city.searchRecord.dataSize));
			this.refreshHolder(holder);
			return view;
		}

		public class CityHolder {
			public TextView typeText;
			public View contentLayout;
			public TextView nameText;
			public TextView sizeText;
			public ImageView downButton;
			public TextView ratioText;
			public CityInfo city;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}

	public class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
			// Every keystroke triggers a fresh search over the offline map; an empty field clears
			// the results instead.
			if (TextUtils.isEmpty(text)) {
				OfflineBaiduMapActivity.this.onActionClean(null);
			} else {
				OfflineBaiduMapActivity.this.searchCity(text.toString());
			}
		}
	}

	public class DownloadedAdapter extends BaseAdapter {
		public HashSet<DownloadedHolder> holders;
		public View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				switch (view.getId()) {
				case R.id.update_btn:
					final MKOLUpdateElement update = (MKOLUpdateElement) view.getTag();
					// A finished package is removed before start, so pressing update downloads it
					// again; an unfinished one is only started, which resumes it.
					if (update.status == MKOLUpdateElement.FINISHED || update.ratio == 100) {
						offlineMap.remove(update.cityID);
					}
					offlineMap.start(update.cityID);
					downloadedAdapter.reload();
					break;
				case R.id.delete_btn:
					final MKOLUpdateElement update2 = (MKOLUpdateElement) view.getTag();
					DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(OfflineBaiduMapActivity.this,
							getString(R.string.comm_confirm_delete), "con_confirm_delete_offline");
					// The package is removed only on the second button; the first keeps the
					// dialog's default behaviour.
					dialog.setSecondButtonListener((bt) -> {
						dialog.dismiss();
						offlineMap.remove(update2.cityID);
						downloadedAdapter.reload();
					});
					dialog.showInActivity(OfflineBaiduMapActivity.this);
					break;
				}
			}
		};

		public DownloadedAdapter() {
			this.holders = new HashSet<DownloadedHolder>();
		}

		public void reload() {
			// The list is invalidated before updateElements is cleared so the ListView does not
			// read rows while the backing list changes.
			this.notifyDataSetInvalidated();
			ArrayList<MKOLUpdateElement> updateInfos = offlineMap.getAllUpdateInfo();
			updateElements.clear();
			if (updateInfos != null) {
				updateElements.addAll(updateInfos);
				// Same rule as centerOnReadyCity: the first finished city with a coordinate and ID
				// other than 1 becomes the marker target.
				for (MKOLUpdateElement update : updateInfos) {
					if (update == null)
						continue;

					LatLng point = update.geoPt;
					if (point != null) {
						if (update.status == MKOLUpdateElement.FINISHED && update.cityID != 1) {
							currentPoint = new VLatLng(point.latitude, point.longitude, 2);
							showLocationOnMap();
							break;
						}
					}
				}
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return updateElements.size();
		}

		@Override
		public Object getItem(int position) {
			return updateElements.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void refreshHolders(MKOLUpdateElement update) {
			for (DownloadedHolder holder : holders) {
				// Holders are matched by the element they were last bound to, but bound with the
				// fresh update so the new ratio shows.
				if (holder.element.cityID == update.cityID) {
					bindHolder(holder, update);
				}
			}
		}

		public final void bindHolder(DownloadedHolder holder, MKOLUpdateElement update) {
			holder.nameText.setText(update.cityName);
			holder.sizeText.setText(formatSize(update.serversize));
			holder.ratioText.setText(update.ratio + "%");
			// Enabled when a newer package exists or the city is neither finished nor downloading;
			// for example a paused city at 60% gets an enabled button, while a finished one
			// without an update gets a disabled one.
			if (update.update || (update.status != MKOLUpdateElement.FINISHED
					&& update.status != MKOLUpdateElement.DOWNLOADING)) {
				holder.updateButton.setEnabled(true);
				holder.updateButton.setImageResource(R.drawable.comm_sel_update_btn);
			} else {
				holder.updateButton.setEnabled(false);
				holder.updateButton.setImageResource(R.drawable.comm_update_btn_disenable);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MKOLUpdateElement update = (MKOLUpdateElement) this.getItem(position);
			DownloadedHolder holder;
			View view;
			if (convertView == null) {
				holder = new DownloadedHolder();
				view = View.inflate(OfflineBaiduMapActivity.this, R.layout.offline_listitem_local_list, null);
				view.setTag(holder);
				holders.add(holder);

				holder.nameText = (TextView) view.findViewById(R.id.name_text);
				holder.sizeText = (TextView) view.findViewById(R.id.size_text);
				holder.ratioText = (TextView) view.findViewById(R.id.ratio_text);
				holder.updateButton = (ImageView) view.findViewById(R.id.update_btn);
				holder.deleteButton = (ImageView) view.findViewById(R.id.delete_btn);
				holder.updateButton.setOnClickListener(clickListener);
				holder.deleteButton.setOnClickListener(clickListener);
			} else {
				holder = (DownloadedHolder) convertView.getTag();
				view = convertView;
			}
			// Both buttons carry the element itself, so the click listener needs no position
			// lookup.
			holder.updateButton.setTag(update);
			holder.deleteButton.setTag(update);
			holder.element = update;
			this.bindHolder(holder, update);
			return view;
		}

		public class DownloadedHolder {
			public TextView nameText;
			public TextView sizeText;

			public TextView ratioText;
			public ImageView updateButton;
			public ImageView deleteButton;
			public MKOLUpdateElement element;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	public static class CityInfo {
		public MKOLSearchRecord searchRecord;
		// 0 idle, 1 downloading, 2 finished
		public int status;
		public int ratio;

		public CityInfo(MKOLSearchRecord cityInfo) {
			this.searchRecord = cityInfo;
		}

		public CityInfo updateFrom(MKOLUpdateElement element) {
			// A city with no download entry is reset to idle at 0%.
			if (element == null) {
				this.ratio = 0;
				this.status = 0;
				return this;
			}

			this.ratio = element.ratio;
			switch (element.status) {
			case MKOLUpdateElement.WAITING:
			case MKOLUpdateElement.DOWNLOADING:
				this.status = 1;
				break;
			case MKOLUpdateElement.FINISHED:
				this.status = 2;
				break;
			default:
				this.status = 0;
				break;
			}

			return this;
		}

		@Override
		public String toString() {
			return "CityInfo [mk=" + searchRecord + ", status=" + status + ", ratio=" + ratio + "]";
		}

		@Override
		public boolean equals(Object obj) {
			// Equal only to a MKOLSearchRecord with the same cityID; another CityInfo is never
			// equal to this one.
			if (obj instanceof MKOLSearchRecord) {
				return this.searchRecord.cityID == ((MKOLSearchRecord) obj).cityID;
			}

			return false;
		}
	}

	public String formatSize(long size) {
		// Below 1 MiB the size is shown in whole kilobytes, rounded down, so 524288 gives "512K"
		// and 1000 gives "0K"; from 1 MiB up it shows one decimal, so 1572864 gives "1.5M".
		if (size < 1024 * 1024) {
			return String.format("%dK", size / 1024);
		} else {
			return String.format("%.1fM", (double) size / (1024 * 1024));
		}
	}
}
