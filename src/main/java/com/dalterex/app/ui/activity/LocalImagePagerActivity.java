/*
 * Full-screen pager that shows local image files one per page, with a thumbnail strip, and lets
 * the user share, edit or delete the shown image. loadFiles builds filePaths and the start index
 * from the launching intent. ImagePagerAdapter decodes each page's bitmap on a background task and
 * recycles it when the page is destroyed. Editing and system-confirmed deletion return through
 * onActivityResult, and every change to filePaths is followed by refreshing the pager adapter,
 * thumbnail adapter and spacing decoration together so all three agree on the item count.
 * currentIndex selects the page that delete, share and edit act on.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.abs.AbsFilePagerActivity;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.app.ui.widget.player.PlayerControllerGestureLayout;

import app.util.FileUtils;
import app.util.ImageUtils;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ShareUtils;
import app.ui.dialog2.DefaultDialog;
import app.threads.StringUtils;
import app.threads.VideoUtils;
import app.threads.async.BackgroundTask;
import app.toast.ToastCompat;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.ArrayList;
import java.util.List;

public class LocalImagePagerActivity extends AbsFilePagerActivity {

	/**
	 * Request code for the edit screen; its result carries the saved image path, which
	 * onActivityResult inserts at the front of the list.
	 */
	public static final int KEY_FILTER_REQUEST = 1022;
	/**
	 * Pages whose file was deleted while the viewer was open; showing one says so.
	 */
	public final Set<Integer> deletedPositions = new HashSet<>();

	@Override
	public PagerAdapter createPagerAdapter() {
		return new ImagePagerAdapter();
	}

	@Override
	public void loadFiles() {
		Bundle extras = getIntent().getExtras();
		// With "from" equal to 1 the list is every image from the album database, in the order
		// returned; otherwise it is the string array passed in the intent. Either way img_pos,
		// default 0, becomes both currentIndex and settledIndex.
		int from = extras.getInt("from");
		if (from == 1) {
			List<VImage> imgs = DalterexSDK.getModule(AlbumService.class).localResService.getDbAllImages();
			filePaths = new ArrayList<String>(imgs.size());
			currentIndex = extras.getInt("img_pos", 0);
			settledIndex = currentIndex;
			for (VImage img : imgs) {
				filePaths.add(img.getLocalUrl());
			}
		} else {
			String[] imgs = extras.getStringArray("imgs_extr");
			currentIndex = extras.getInt("img_pos", 0);
			settledIndex = currentIndex;
			filePaths = new ArrayList<String>(imgs.length);
			for (int i = 0; i < imgs.length; i++) {
				filePaths.add(imgs[i]);
			}
		}
	}

	/**
	 * onBackPressed calls this with null, so the view argument must not be relied on.
	 */
	public void onActionOrientation(View v) {
		if (isLandscape()) {
			requestPortrait();
		} else {
			requestLandscape();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pager != null) {
			pager.destroyDrawingCache();
			// Each child's tag holds its PhotoView, set in instantiateItem; recycling and
			// releasing here covers pages still attached, which destroyItem has not reached.
			int childCount = pager.getChildCount();
			for (int i = 0; i < childCount; i++) {
				Object tag = pager.getChildAt(i).getTag();
				if (tag != null && tag instanceof PhotoView) {
					PhotoView view = (PhotoView) tag;
					if (view.getPhoto() != null
							&& !view.getPhoto().isRecycled()) {
						view.getPhoto().recycle();
					}
					view.release();
				}
			}
			pager.removeAllViews();
			pager = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edited copy is shown first: inserting at 0 shifts every existing page by one, so all
		// three views are refreshed and the pager jumps to the new page 0.
		if (requestCode == KEY_FILTER_REQUEST && data != null) {
			String filterPath = data.getStringExtra("key_save_image_path");
			filePaths.add(0, filterPath);
			spacingDecoration.setItemCount(filePaths.size());
			pagerAdapter.notifyDataSetChanged();
			thumbnailAdapter.notifyDataSetChanged();
			currentIndex = 0;
			pager.setCurrentItem(currentIndex);
		} else if (requestCode == 13666) {
			deleteImage(0 != resultCode, true);
		}
	}

	@Override
	public void onBackPressed() {
		// In landscape, back first returns to portrait instead of leaving the screen.
		if(isLandscape()){
			onActionOrientation(null);
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onPageChanged(int position) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The second argument is true only when status_bar_black is non-empty and the screen is
		// portrait.
		applyStatusBar(0, StringUtils.isEmpty(getString(R.string.status_bar_black)) ? false : isPortrait());
		updateActionBarStyle();
	}

	/**
	 * Portrait shows the menu on a plain bar with dark title and back icon; landscape hides the
	 * menu and uses light ones on a rounded grey background. Every page is then rebuilt, since
	 * getItemPosition returns POSITION_NONE.
	 */
	public final void updateActionBarStyle() {
		if (isPortrait()) {
			portraitMenu.setVisibility(View.VISIBLE);
			findViewById(R.id.acitonbar_layout).setBackgroundResource(0);
			titleText.setTextColor(getColor(R.color.color_2b2f33));
			backButton.setImageResource(R.drawable.common_nav_back_black);
		} else {
			portraitMenu.setVisibility(View.GONE);
			titleText.setTextColor(getColor(R.color.white_full));
			backButton.setImageResource(R.drawable.common_nav_back_white);
			findViewById(R.id.acitonbar_layout).setBackgroundResource(R.drawable.round_gray_preview_action);
		}
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDelete() {
		// An out-of-range index only shows a toast, so the removal below never indexes past the
		// list.
		if (currentIndex >= filePaths.size() || currentIndex < 0) {
			showLongToastResId(R.string.album_con_deleted_file);
			return;
		}
		// On Android R and later a system delete request is tried first and answered in
		// onActivityResult with code 13666; if FileUtils.requestDelete returns false,
		// needPermission is set and the dialog below is used. Before R no request is tried.
		boolean needPermission = VideoUtils.isAndroidROrLater() ? !FileUtils.requestDelete(this,
				13666, filePaths.get(currentIndex), 1)
				: false;
		// confirm in a dialog when no system delete request was started
		if (needPermission || !VideoUtils.isAndroidROrLater()) {
			final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(
					this, getString(R.string.comm_confirm_delete),
					"needPermission_DLG");
			dialog.setSecondButtonText(getString(R.string.comm_btn_delete));
			dialog.setSecondButtonTextColor(R.color.color_front_warn);
			dialog.setSecondButtonListener(v -> {
				dialog.dismiss();
				deleteImage(true, false);
			});
			dialog.showInActivity(this);
		}
	}

	@Override
	public void onShare() {
		ShareUtils.getInstance().share(this,
				filePaths.get(currentIndex), ShareUtils.SHARE_TYPE_IMG);
	}

	@Override
	public void onFilter() {
		String filterPath = filePaths.get(currentIndex);
		Intent intent = new Intent(this,ImageEditActivity.class);
		intent.putExtra("key_filter_image_path",filterPath);
		startActivityForResult(intent,KEY_FILTER_REQUEST);
	}

	/**
	 * isCallback false means the user confirmed in the dialog; true means a system delete result,
	 * where isFirst tells whether it was granted, so the test reduces to !isCallback || isFirst.
	 */
	public final void deleteImage(boolean isFirst, boolean isCallback) {
		if (!isCallback || (isCallback && isFirst)) {
			boolean deleteFile = localResService.deleteFile(filePaths.get(currentIndex), 1);
			if (deleteFile) {
				showLongToastResId(R.string.comm_file_del_done);
			} else {
				showLongToastResId(R.string.comm_file_del_failed);
				return;
			}
			// After removal currentIndex is clamped: deleting index 4 of five images moves to
			// index 3, and deleting the only image finishes the activity. A failed delete returns
			// above with the list untouched.
			filePaths.remove(currentIndex);
			spacingDecoration.setItemCount(filePaths.size());
			pagerAdapter.notifyDataSetChanged();
			thumbnailAdapter.notifyDataSetChanged();
			if (filePaths.isEmpty()) {
				finish();
			} else {
				if (currentIndex >= filePaths.size())
					currentIndex = filePaths.size() - 1;
				pager.setCurrentItem(currentIndex);
			}
		}
	}

	/**
	 * Decodes path at the screen size divided by scale, returning null when the file is missing,
	 * the path is empty, or the PhotoView already holds that path. On OutOfMemoryError it retries
	 * once at half size: on a 1080x1920 screen with scale 1 the retry asks for 540x960.
	 */
	public Bitmap decodeBitmap(int pos, int scale, String path,PhotoView photoView) {
		if (!new File(path).exists())
			return null;
		Bitmap bitmap = null;
		if (StringUtils.isEmpty(path)
				|| path.equals(photoView.loadedPath))
			return null;

		try {
			bitmap = ImageUtils.createThumbnail(path, displayMetrics.widthPixels/scale,
					displayMetrics.heightPixels/scale,false);
		} catch (OutOfMemoryError e) {
			System.gc();
			try {
				scale *= 2;
				bitmap = ImageUtils.createThumbnail(path, displayMetrics.widthPixels / scale, displayMetrics.heightPixels / scale, false);
			} catch (OutOfMemoryError outOfMemoryError) {
			}
		}
		// loadedPath is set only on success, so a failed decode can be retried later for the same
		// view.
		if (bitmap != null)
			photoView.loadedPath = path;
		return bitmap;
	}

	public class ImagePagerAdapter extends PagerAdapter implements
			PlayerControllerGestureLayout.OnScaleListener {

		/**
		 * Last position handled by setPrimaryItem; starting at -1 makes the first call always run.
		 */
		public int currentPosition = -1;

		@Override
		public int getCount() {
			return filePaths == null ? 0
					: filePaths.size();
		}

		@Override
		public Object instantiateItem(final ViewGroup view, final int position) {
			View imageLayout = LayoutInflater.from(getBaseContext()).inflate(
					R.layout.image_listitem_pager, view, false);
			final PhotoView photoView = (PhotoView) imageLayout
					.findViewById(R.id.image);
			photoView.setOnScaleListener(this);
			photoView.setMaxInitialScale(1.0f);
			photoView.setZoomable(true);
			// Decoding runs off the main thread and the bitmap is shown in onPostExecute;
			// filePaths is read at the captured position when the task runs.
			new BackgroundTask<Object, Bitmap>() {
				@Override
				public Bitmap doInBackground(Object param) {
					Bitmap bitmap = null;
					try {
						bitmap = decodeBitmap(position,1,filePaths.get(position),photoView);
					} catch (OutOfMemoryError e) {
						System.gc();
					}
					return bitmap;
				}

				@Override
				public void onPostExecute(Bitmap bmp) {
					if (null != bmp) {
						photoView.showPhoto(bmp);
					}
				}
			}.execute();
			// The tag lets destroyItem, setPrimaryItem and onDestroy reach the PhotoView from the
			// page root.
			imageLayout.setTag(photoView);

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			View imageLayout = (View) object;
			Object tag = imageLayout.getTag();
			if (tag != null && tag instanceof PhotoView) {
				PhotoView view2 = (PhotoView) tag;
				if (view2.getPhoto() != null
						&& !view2.getPhoto().isRecycled()) {
					view2.getPhoto().recycle();
					view2.setOnScaleListener(null);
				}
				view2.release();
			}
			view.removeView(imageLayout);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes each notifyDataSetChanged recreate all pages,
			// which is how inserts and removals in filePaths reach the pager.
			return POSITION_NONE;
		}

		@Override
		public void onScaleEvent(ScaleGestureDetector detector, int position,
				float zoomLevel, boolean canScroll) {
			// Paging is allowed only at zoom level 1 or when the view reports it can scroll, so
			// panning a zoomed image does not flip pages.
			boolean enableScroll = zoomLevel == 1 || canScroll;
			pager.setScrollEnable(enableScroll);
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			// The pager calls this on every update; the early return limits the reset and toast to
			// one per change of position.
			if (currentPosition == position)
				return;
			currentPosition = position;
			// The outgoing page's zoom is reset and paging re-enabled, since a zoomed page may
			// have turned scrolling off.
			if (currentView != null && currentView.getTag() != null) {
				Object tag = currentView.getTag();
				if (tag instanceof PhotoView) {
					PhotoView photoView = (PhotoView) currentView.getTag();
					photoView.reset();
				}
			}
			if (currentView != object) {
				pager.setScrollEnable(true);
			}

			currentView = (View) object;

			if (position < filePaths.size()) {
				// Toasts when the newly shown page is listed in deletedPositions.
				if (deletedPositions.contains(position)) {
					ToastCompat.showShort(R.string.album_con_deleted_file);
				}
			}
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
}
