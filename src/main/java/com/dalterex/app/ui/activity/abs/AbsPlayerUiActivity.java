package com.dalterex.app.ui.activity.abs;

import app.player.presenter.BasePlayerPresenter;

/**
 * A screen that shows a player driven by a presenter of type P (CameraPreviewActivity). The
 * presenters ask it for its orientation through BaseActivity.isPortrait().
 */
public abstract class AbsPlayerUiActivity<P extends BasePlayerPresenter> extends BaseActivity {
}
