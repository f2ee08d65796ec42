/*
 * Edits and saves the device's server settings: device name, organisation id, server address and
 * the storage path for programs. Construction inflates the layout, lists mounted storage into two
 * parallel lists of paths and labels, binds the views, and fills them from DataCenterManager
 * settings or FlavorConfig defaults. Pressing OK validates the three fields and writes them, with
 * the chosen path, back through DataCenterManager. It then switches the player's directory,
 * recreates the app folders, broadcasts any change of path or name, and schedules an ApmManager
 * release. The showing flag stops show from opening the dialog twice.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welrolia.BaseApplication;
import com.welrolia.adver.R;
import com.welrolia.adver.TVAd_MainActivity;
import com.jaldeza.datacenter.bean.DataBaseSettings;

import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FtpSettingDialog extends Dialog {
    private EditText deviceNameEdit;

    private EditText orgIdEdit;

    private EditText ipEdit;

    private Spinner pathSpinner;

    private TextView okButton;

    private TextView cancelButton;

    private View contentView;

    /**
     * Storage paths used as program roots. Index i matches label i in pathLabelList, so both lists
     * must be filled together.
     */
    private ArrayList<String> pathList;

    private Context context;

    /**
     * Spinner labels, one per pathList entry and in the same order. The OK handler maps a label
     * back to its path by this shared index.
     */
    private ArrayList<String> pathLabelList;

    /**
     * Set false just before the directory switch and true after createAppDirectories. The delayed
     * release waits on it.
     */
    public boolean folderCreated = false;

    /**
     * Chooses which character set stripInvalidChars keeps. It is static, so one value applies to
     * every instance.
     */
    private static boolean allowExtendedChars = false;

    // 选中的路径标签
    private String selectedPathLabel = null;

    /**
     * True between show and dismiss. While it is set, show returns early.
     */
    private boolean showing = false;

    public FtpSettingDialog(Context context, int theme) {
        super(context, theme);

        if (showing) {
            return;
        }

        this.context = context;
        this.contentView = getLayoutInflater().inflate(R.layout.serv_settings_dialog,
                null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 宽度为屏幕宽度的39%（横屏）或66.6%（竖屏）
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = (int) (ScreenUtil
                    .getScreenWidth(this.context) * 0.39);
        } else {
            layoutParams.width = (int) (ScreenUtil
                    .getScreenWidth(this.context) * 0.666);
        }
        // The content view must be set before setUp, because bindViews finds its fields in this
        // layout with findViewById.
        this.setContentView(contentView, layoutParams);

        this.setUp();
    }

    public void setUp() {
        // With no context nothing is loaded or bound, and the view fields stay null.
        if (context != null) {
            loadStoragePaths();
            bindViews();
            fillFields();
        }
    }

    private String TAG = "FtpSettingDialog";

    // 根据开关过滤设备名称中的特殊字符
    public static String stripInvalidChars(String data)
            throws PatternSyntaxException {
        String pattern;
        if (allowExtendedChars)
            pattern = "[^a-zA-Z0-9\u4e00-\u9fa5-()&#+_.!\\\\]";
        else
            pattern = "[^a-zA-Z0-9\u4e00-\u9fa5-]";
        Pattern p = Pattern.compile(pattern);
        // Every character outside the kept set is removed, then the ends are trimmed. With the
        // default set, "Box 1*A" becomes "Box1A".
        String strOther = p.matcher(data).replaceAll("");
        return strOther.trim();
    }

    private void loadStoragePaths() {
        pathList = new ArrayList<String>();
        pathLabelList = new ArrayList<String>();

        // Each mounted root adds one path and one label, so the two lists stay the same length. A
        // null or empty result leaves both lists empty.
        ArrayList<String> list = new MountedStorageFinder()
                .findMountedStorage(context);
        if (list != null && list.size() > 0) {
            // k numbers external entries from 1 in discovery order, giving the exstorage text
            // followed by -1, -2 and so on. The internal entry does not advance it.
            int k = 1;
            for (String str : list) {
                // U盘路径下追加 /udisk0 作为节目路径
                if (str.contains("USB_DISK")) {
                    pathList.add(str + "/udisk0");
                } else {
                    pathList.add(str);
                }
                if (str.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    // 内部存储
                    pathLabelList.add(context.getString(com.talrarex.io.R.string.instorage));
                } else if (!str.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    // 外部存储
                    pathLabelList.add(context.getString(com.talrarex.io.R.string.exstorage) + "-" + k);
                    k++;
                }
            }
        }
    }

    public void bindViews() {
        deviceNameEdit = (EditText) findViewById(R.id.device_name);
        orgIdEdit = (EditText) findViewById(R.id.account_organize_ed);
        ipEdit = (EditText) findViewById(R.id.ip_et);
        pathSpinner = (Spinner) findViewById(R.id.mSpinnerPath);
        okButton = (TextView) findViewById(R.id.pppoedialog_ok_btn);
        cancelButton = (TextView) findViewById(R.id.pppoedialog_cancle_btn);

        deviceNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Writing the stripped text back fires this watcher again. The second pass finds
                // nothing to remove, so the equality check ends the loop. After the rewrite the
                // cursor is moved to the end.
                String str = deviceNameEdit.getText().toString();
                String strOther = stripInvalidChars(str.toString());
                if (!str.equals(strOther)) {
                    deviceNameEdit.setText(strOther);
                    deviceNameEdit.setSelection(strOther.length());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pathSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean bool) {
                // 获取焦点时隐藏虚拟键盘，失去焦点时直接返回
                if (!bool) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager)
                        BaseApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
            }
        });

        // With no mounted storage the spinner gets no adapter or selection listener.
        // selectedPathLabel then stays null, and OK leaves the saved path as it was.
        if (!pathLabelList.isEmpty()) {
            // 使用ArrayAdapter填充数据
            ArrayAdapter<String> adt = new ArrayAdapter<String>(context,
                    R.layout.ftp_spinner_style, pathLabelList);
            // 设置下拉界面的样式
            adt.setDropDownViewResource(R.layout.spinner_drop_down_item);
            // 将adapter添加到spinner中
            pathSpinner.setAdapter(adt);
            pathSpinner.getOnItemSelectedListener();
            pathSpinner.setOnItemSelectedListener(itemSelectedListener);
            // Posted so the height is read after the spinner has been laid out, which places the
            // drop-down just below it.
            pathSpinner.post(new Runnable() {
                @Override
                public void run() {
                    pathSpinner.setDropDownVerticalOffset(pathSpinner.getHeight());
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pathSpinner.setDefaultFocusHighlightEnabled(false);//去除焦点高亮显示
            }
        }

        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

    }

    private void fillFields() {
        FlavorConfig info = new FlavorConfig();
        // In the text-input flavor the organisation id takes text through
        // TextInputFilter.filterDigits. Otherwise only the number input type is set.
        if (info.isTextInputFlavor()) {
            orgIdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            orgIdEdit.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start,
                                           int end, Spanned dest, int dstart, int dend) {
                    return TextInputFilter.getInstance().filterDigits(source, start, end, dest, dstart, dend);
                }
            }});
        } else {
            orgIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Each field shows its saved value when that value is non-empty, and falls back to the
        // FlavorConfig default otherwise.
        if (TextUtils
                .isEmpty(DataCenterManager.getInstance().getSettings().getIp())) {
            ipEdit.setText(info.getDomain());
        } else {
            ipEdit.setText(DataCenterManager.getInstance().getSettings()
                    .getIp());
        }
        if (TextUtils.isEmpty(DataCenterManager.getInstance().getSettings()
                .getName())) {
            deviceNameEdit.setText(info.getUniqueCode());
        } else {
            deviceNameEdit.setText(DataCenterManager.getInstance().getSettings()
                    .getName());
        }
        if (TextUtils.isEmpty(DataCenterManager.getInstance().getSettings()
                .getDevOrgaid())) {
            orgIdEdit.setText(info.getOid());
        } else {
            orgIdEdit.setText(DataCenterManager.getInstance().getSettings()
                    .getDevOrgaid());
        }
        // Selects the entry whose path equals the saved path. If several match, the last one wins;
        // with no match the spinner keeps its default position. The comparison is against
        // pathList, so a USB root matches only with its /udisk0 suffix.
        for (int i = 0; i < pathList.size(); i++) {
            if (TextUtils.equals(DataCenterManager.getInstance().getSettings().getPath(),
                    pathList.get(i))) {
                pathSpinner.setSelection(i);
            }
        }
    }

    /**
     * Rejects an empty name or one that contains '*', showing a toast for the first rule that
     * fails.
     */
    private Boolean validateName(String name) {
        if (name.equals("")) {
            Toast.makeText(context.getApplicationContext(),
                    com.talrarex.io.R.string.empty_name, Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if (name.contains("*")) {
            Toast.makeText(context.getApplicationContext(),
                    com.talrarex.io.R.string.illegal_name, Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only emptiness is checked, on text the OK handler has already trimmed.
     */
    private Boolean validateId(String id) {
        if (id.equals("")) {
            Toast.makeText(context.getApplicationContext(),
                    com.talrarex.io.R.string.empty_id, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Like validateId, this rejects only an empty, already trimmed value.
     */
    private boolean validateIp(String ip) {
        if (ip.equals("")) {
            Toast.makeText(context.getApplicationContext(),
                    com.talrarex.io.R.string.empty_ip, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 防止对话框重复显示
     */
    @Override
    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        super.show();
    }

    @Override
    public void dismiss() {
        showing = false;
        super.dismiss();
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // The row view is cast to TextView, which the ftp_spinner_style layout must supply for
            // ArrayAdapter. The label text, not the position, is kept for the OK handler to look
            // up.
            TextView tv = (TextView) view;
            tv.setTextColor(Color.BLACK);
            selectedPathLabel = tv.getText().toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel only dismisses. OK runs the save sequence below, and any failed validation
            // returns with the dialog still open.
            switch (v.getId()) {
                case R.id.pppoedialog_cancle_btn:
                    dismiss();
                    break;

                case R.id.pppoedialog_ok_btn:
                    // Fields are checked in the order name, id, address. Each check shows its own
                    // toast and stops at the first failure.
                    String name = deviceNameEdit.getText().toString().trim();
                    Boolean bool1 = validateName(name);
                    if (!bool1) {
                        return;
                    }
                    String id = orgIdEdit.getText().toString().trim();
                    Boolean bool2 = validateId(id);
                    if (!bool2) {
                        return;
                    }
                    String ip = ipEdit.getText().toString().trim();
                    Boolean bool3 = validateIp(ip);
                    if (bool3 == false) {
                        return;
                    }
                    DataBaseSettings settings = DataCenterManager.getInstance().getSettings();
                    // 机构id为"0001"时isbind设为0，否则为1
                    if ("0001".equals(id)) {
                        settings.setIsbind("0");
                    } else {
                        settings.setIsbind("1");
                    }
                    // The old directory and name are captured before the settings change, so they
                    // can be compared afterwards to decide which notifications to send.
                    final String old = DataCenterManager.getInstance()
                            .getDirPath();
                    final String oldName = settings.getName();

                    settings.setIp(ip);
                    settings.setName(name);
                    settings.setDevOrgaid(id);
                    // Maps the chosen label back to its path through the shared index. A null or
                    // unknown label gives -1, which keeps the previous path and index.
                    int pathIndex = pathLabelList.indexOf(selectedPathLabel);
                    if (pathIndex >= 0) {
                        settings.setPath(
                                pathList.get(pathIndex));
                        settings.setPathIndex(
                                pathIndex);
                    }
                    // Saved before the directory work below, because switchDirectory and
                    // getDirPath read the path back from DataCenterManager.
                    DataCenterManager.getInstance().saveSettings(settings);

                    TVAd_MainActivity.restoreProgressState().sendHandlerMessage(60);
                    folderCreated = false;
                    TVAd_MainActivity.restoreProgressState().switchDirectory(DataCenterManager
                            .getInstance().getSettings().getPath());
                    FileUtils.createAppDirectories();
                    folderCreated = true;
                    final String nw = DataCenterManager.getInstance()
                            .getDirPath();
                    // The program list refresh and the path broadcast happen only when getDirPath
                    // changed, for example after choosing a different storage entry.
                    if (!TextUtils.equals(old, nw)) {
                        PlayModuleManager.getInstance().refreshProgramList(nw);
                        StorageInfo.getInstance().broadcastProgramPath(context,
                                DataCenterManager.getInstance().getSettings()
                                        .getPath());
                    }
                    if (!TextUtils.equals(oldName, name)) {
                        // 修改了设备名称时发送广播通知
                        TopActivityHelper.broadcastDisplayName(getContext(), name);
                    }
                    // The dialog closes before the release is scheduled, because the delayed task
                    // does not use the views.
                    dismiss();

                    // 延时等待文件夹创建完成后，在后台线程释放
                    Handler handler = new Handler();
                    // After one second on this thread's looper, this checks folderCreated once per
                    // second until it is true. It then hands ApmManager.release to
                    // BackgroundRunner, and does nothing when the dialog's context is null.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (FtpSettingDialog.this.context != null) {
                                while (!folderCreated) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    Log.i(TAG,"正在等待文件夹创建完成...");

                                }
                                BackgroundRunner.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ApmManager.getInstance().release();
                                    }
                                });
                            }
                        }
                    }, 1000);

                    break;
                default:
                    break;
            }
        }
    };

}
