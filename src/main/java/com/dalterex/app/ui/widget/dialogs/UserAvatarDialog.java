/*
 * Shows the image at avatarUrl in a full-width, top-aligned dialog with a transparent background,
 * and a tap anywhere on it closes the dialog. avatarUrl has to be set before the view is created,
 * since loadAvatar reads it then.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalterex.app.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class UserAvatarDialog extends DialogFragment {
	public View rootView;
	public Window window;

    public String avatarUrl;
    public ImageView avatarView;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_user_avatar, null);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        loadAvatar();
		return rootView;
	}


	public void loadAvatar() {
			// Glide shows the same default avatar while loading, on a load error, and when
			// avatarUrl is null. SOURCE caches the downloaded original data on disk.
			DrawableTypeRequest<String> request = Glide.with(getContext()).load(avatarUrl);
			request.placeholder(R.drawable.ic_avatar_nor2);
			request.error(R.drawable.ic_avatar_nor2);
			request.fallback(R.drawable.ic_avatar_nor2);
			request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
			request.into(avatarView);

			// 头像点击关闭
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Done in onStart because the dialog window exists by then.
		window = getDialog().getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.TOP;
		params.width = getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(params);
	}
}
