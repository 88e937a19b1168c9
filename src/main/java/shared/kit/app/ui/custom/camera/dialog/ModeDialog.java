package shared.kit.app.ui.custom.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;

/**
 * Picks the camera's work mode: the four video modes (0 normal, 1 slow motion, 2 loop, 3
 * time-lapse) or the four photo modes (4 single, 5 auto, 6 burst, 7 timer). The current mode
 * shows its selected icon.
 */
public class ModeDialog extends Dialog {

    public interface ModeListener {
        void onModeSelected(int mode);
    }

    public static final int[] VIDEO_NAMES = {R.string.record_normal, R.string.record_slow,
            R.string.record_loop, R.string.record_fast};
    public static final int[] VIDEO_ICONS = {R.drawable.tutk_video_recordnormal_normal,
            R.drawable.tutk_video_recordslow_normal, R.drawable.tutk_video_recordloop_normal,
            R.drawable.tutk_video_recordfast_normal};
    public static final int[] VIDEO_ICONS_SEL = {R.drawable.tutk_video_recordnormal_selected,
            R.drawable.tutk_video_recordslow_selected, R.drawable.tutk_video_recordloop_selected,
            R.drawable.tutk_video_recordfast_selected};
    public static final int[] CAPTURE_NAMES = {R.string.capture_normal, R.string.capture_auto,
            R.string.capture_motion, R.string.capture_timer};
    public static final int[] CAPTURE_ICONS = {R.drawable.tutk_video_capturenormal_normal,
            R.drawable.tutk_video_captureauto_normal, R.drawable.tutk_video_capturetriple_normal,
            R.drawable.tutk_video_capturetimer_normal};
    public static final int[] CAPTURE_ICONS_SEL = {R.drawable.tutk_video_capturenormal_selected,
            R.drawable.tutk_video_captureauto_selected, R.drawable.tutk_video_capturetriple_selected,
            R.drawable.tutk_video_capturetimer_selected};

    public boolean video;
    public int curMode;
    public ModeListener listener;

    public ModeDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setup(boolean video, int curMode) {
        this.video = video;
        this.curMode = curMode;
    }

    public void setOnModeSelectedListener(ModeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                ctx.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);
        int base = video ? 0 : 4;
        for (int i = 0; i < 4; i++) {
            final int mode = base + i;
            TextView item = new TextView(ctx);
            item.setGravity(Gravity.CENTER);
            item.setText(video ? VIDEO_NAMES[i] : CAPTURE_NAMES[i]);
            int icon = mode == curMode ? (video ? VIDEO_ICONS_SEL[i] : CAPTURE_ICONS_SEL[i])
                    : (video ? VIDEO_ICONS[i] : CAPTURE_ICONS[i]);
            item.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            item.setSelected(mode == curMode);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onModeSelected(mode);
                }
            });
            root.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        setContentView(root);
    }
}
