/*
 * A dialog-styled activity that confirms clearing the programs stored under a path given in the
 * intent extras "path" and "name". On confirm it removes all programs through DownloadManager and
 * rescans the program folder under that path. If that path is the one in the current settings, it
 * also clears the saved messages and stops their display. It then shows a progress state, and a
 * handler finishes in two timed steps: after 1.5 s it shows the done state, and one second later
 * it tells PlayModuleManager to delete programs, sets RESULT_OK and closes. Cancel just closes the
 * dialog.
 */
package com.welrolia.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrolia.adver.R;
import com.welrolia.adver.TVADBaseActivity;

import unnamed.DataCenterManager;
import unnamed.DownloadManager;
import unnamed.MediaScanHelper;
import unnamed.MessageDbManager;
import unnamed.MessagePlayController;
import unnamed.PlayModuleManager;
import unnamed.ScreenUtil;

public class FormattingDialog extends TVADBaseActivity {
    private final String tag = FormattingDialog.class.getSimpleName();
    private Context context;

    private Button sureButton;
    private Button cancelButton;
    private TextView tipsText;
    private ProgressBar progressBar;
    private ImageView deleteImage;

    private String path, name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        View v = LayoutInflater.from(context).inflate(R.layout.formatting_dialog_layout, null);
        // The width is a fraction of the screen width, truncated to int: a 1920 px wide landscape
        // screen gives (int)(1920 * 0.429) = 823 px, and a 1080 px wide portrait screen gives
        // (int)(1080 * 0.763) = 824 px.
        ViewGroup.LayoutParams layoutParms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            layoutParms.width = (int)((double)ScreenUtil.getScreenWidth(context) * 0.429);
        } else {
            layoutParms.width = (int)((double)ScreenUtil.getScreenWidth(context) * 0.763);
        }
        setContentView(v, layoutParms);
        // getExtras() must not be null here. Either string may be null; a null name leaves the
        // title text as the layout set it.
        path = getIntent().getExtras().getString("path");
        name = getIntent().getExtras().getString("name");
        restoreProgressState();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isBlocked() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must run after setContentView, since it looks up views in the inflated layout. The click
     * listeners use deleteImage, progressBar and tipsText, which are assigned at the end of this
     * method, before any click can be delivered.
     */
    private void restoreProgressState() {
        sureButton = (Button) findViewById(R.id.sure_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        TextView textView = (TextView) findViewById(R.id.text_tips_title);
        if (name != null) {
            textView.setText(name);
        }
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.getInstance().removeAllPrograms();
                // With a null path the concatenation yields a path starting with the text "null".
                new MediaScanHelper().scanFile(path + "/Android/data/com.welrolia.adver/Program");
                //如果当前消息或者指令所在的路径就格式化的路径,停止当前显示,清空消息记录表单
                String currentPath = DataCenterManager.getInstance().getSettings().getPath();
                Log.d(tag,"path = " + currentPath +
                    "filePath = " + path);
                // The match is exact string equality, so two spellings of the same folder, such as
                // one with a trailing slash, are not treated as equal.
                if(currentPath != null && currentPath.equals(path)){
                    new MessageDbManager(context).clearSaveMessages();
                    MessagePlayController.getInstance().dismissMessages(true);
                }
                deleteImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Both buttons stop taking clicks, so the removal cannot run twice and the dialog
                // cannot be cancelled while the delayed messages are pending.
                sureButton.setClickable(false);
                cancelButton.setClickable(false);
                // Message 1 leads to message 2 one second later, so the dialog closes about 2.5 s
                // after confirm.
                handler.sendEmptyMessageDelayed(1, 1500);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteImage = (ImageView) findViewById(R.id.delefileDialog_img);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tipsText = (TextView) findViewById(R.id.text_tips);
    }

    /**
     * Created with the default constructor while the activity is built on the main thread, so
     * messages run on the UI thread and may touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressBar.setVisibility(View.GONE);
                    deleteImage.setBackgroundResource(R.drawable.formatting_dialog_delete_success);
                    deleteImage.setVisibility(View.VISIBLE);
                    tipsText.setText(com.talrarex.io.R.string.formatting_tips_done);
                    handler.sendEmptyMessageDelayed(2, 1000);
                    break;
                case 2:
                    //通知播放任务,更新播放列表
                    PlayModuleManager.getInstance(). deleteProgram(DataCenterManager.getInstance().getDirPath(), new String[]{""});
                    // Only this path sets RESULT_OK; the cancel button finishes with the default
                    // result.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
