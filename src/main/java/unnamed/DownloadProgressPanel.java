package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrolia.adver.R;
import com.welrolia.server.entity.DownloadProgressEvent;

/**
 * The download box shown over an activity's content while a program downloads: a bar and the
 * percentage and speed. A finished download shows 100 % for two seconds, then the box hides; a
 * later download shows it again.
 */
public class DownloadProgressPanel {
    private static final long HIDE_DELAY = 2000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = this::hide;
    private View panel;
    private ProgressBar progressBar;
    private TextView progressText;

    public void attach(Activity activity, FrameLayout content, DownloadProgressEvent event) {
        panel = LayoutInflater.from(activity).inflate(R.layout.download_progress_panel, content, false);
        progressBar = (ProgressBar) panel.findViewById(R.id.download_progress_bar);
        progressText = (TextView) panel.findViewById(R.id.download_progress_text);
        content.addView(panel);
        updateProgress(event);
    }

    public void updateProgress(DownloadProgressEvent event) {
        handler.removeCallbacks(hideTask);
        int percent = (int) Float.parseFloat(event.getProgress());
        progressBar.setProgress(percent);
        progressText.setText(panel.getContext().getString(R.string.download_progress, percent, event.getSpeed()));
        panel.setVisibility(View.VISIBLE);
    }

    public void scheduleUpdate(DownloadProgressEvent event) {
        updateProgress(event);
        handler.postDelayed(hideTask, HIDE_DELAY);
    }

    public void hide() {
        handler.removeCallbacks(hideTask);
        panel.setVisibility(View.GONE);
    }
}
