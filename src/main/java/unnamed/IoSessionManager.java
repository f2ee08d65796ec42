/*
 * Keeps a single registry that maps an endpoint key (IP address plus port, or serial path plus
 * baud rate) to the JavaScript function name and web data a page supplied. The first time a serial
 * key appears, it opens a serial reader for it. Each chunk that reader delivers goes into the
 * WebView as a javascript: URL calling that function. openIo parses the JSON config and fills the
 * map, while dispatchSerialData looks the target up again for every chunk, so a later openIo or
 * resetIo changes where data goes without reopening the port. closeAll closes every opened serial
 * session and empties both collections.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.jaldeza.playerlib.bean.IOConfig;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理串口/socket IO，将收到的数据通过JS回调给WebView
 */
public class IoSessionManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile IoSessionManager instance;
    /**
     * Values are replaced whole by openIo and resetIo, never mutated, and the serial data lambda
     * reads whatever value is current at each dispatch.
     */
    private final Map<String, IoTarget> ioSessions;//key: 地址+端口或串口path+波特率
    /**
     * Only serial endpoints get a session here; IP keys record a target but leave closeAll nothing
     * to close.
     */
    private final ArrayList<IoSession> serialSessions;//已打开的串口会话

    private IoSessionManager() {
        ioSessions = new ConcurrentHashMap<>();
        serialSessions = new ArrayList<>();
    }

    public static IoSessionManager getInstance() {
        if (instance == null) {
            synchronized (IoSessionManager.class) {
                if (instance == null) {
                    instance = new IoSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 打开IO
     *
     * @param ioConfig    -- IOConfig的json
     * @param currentView -- webView的实例
     */
    public void openIo(String ioConfig, WebView currentView) {
        Gson gson = new Gson();
        IOConfig config = gson.fromJson(ioConfig, IOConfig.class);
        if (TextUtils.isEmpty(config.getIpAddress()) && TextUtils.isEmpty(config.getSerialPortPath())) {
            return;
        }
        if (!TextUtils.isEmpty(config.getIpAddress())) {
            String key = buildKey(config.getIpAddress(), config.getPort());
            // The port is opened only when the key is absent, so repeating openIo for an open port
            // just swaps its callback target. Because resetIo keeps the keys, a port left open
            // after resetIo is not reopened either.
            if (ioSessions.get(key) == null) {
                // reserveIo has an empty body, so an IP endpoint ends up with a map entry only.
                reserveIo(config.getIpAddress(), config.getPort());
            }
            // Both branches can run for one config, registering the same callback under an IP key
            // and a serial key.
            ioSessions.put(key, new IoTarget(config.getMethodName(), config.getWebData()));
        }
        if (!TextUtils.isEmpty(config.getSerialPortPath())) {
            String key = buildKey(config.getSerialPortPath(), config.getBaudRate());
            if (ioSessions.get(key) == null) {
                startSerialIo(config.getSerialPortPath(), config.getBaudRate(), currentView);
            }
            // The target is stored after the port starts; chunks dispatched before this put find
            // no entry and are skipped.
            ioSessions.put(key, new IoTarget(config.getMethodName(), config.getWebData()));
        }
    }

    /**
     * 清空所有IO目标的回调信息
     */
    public void resetIo() {
        for (Map.Entry<String, IoTarget> entry : ioSessions.entrySet()) {
            // Keeps every key, and so every open port, but the empty method name makes
            // dispatchSerialData drop further data.
            entry.setValue(new IoTarget("", ""));
        }
    }

    public void closeAll() {
        for (IoSession session : serialSessions) {
            session.close();
        }
        serialSessions.clear();
        // Clearing the keys means the next openIo for any endpoint opens a fresh port.
        ioSessions.clear();
        LogUtils.debug("closeIO");
    }

    private void reserveIo(String ipAddress, int port) {
        //socket IO暂不处理
    }

    /**
     * 启动串口类
     *
     * @param serialPortPath 组件对应的串口地址path
     * @param baudRate       波特率
     * @param webView        当前的webView实例，提供给loadJsCallback进行JS回调
     */
    private void startSerialIo(final String serialPortPath, final int baudRate, final WebView webView) {
        LogUtils.debug("startSerialIO: " + "serialPortPath is " + serialPortPath + " baudRate is " + baudRate);
        // The lambda captures path, baud rate and WebView; the JS target is looked up at delivery
        // time, not captured here.
        SerialPortManager session = new SerialPortManager(serialPortPath, baudRate,
                data -> dispatchSerialData(serialPortPath, baudRate, webView, data));
        session.open();
        session.start();
        serialSessions.add(session);
    }

    private void dispatchSerialData(String serialPortPath, int baudRate, WebView webView, String data) {
        IoTarget target = ioSessions.get(buildKey(serialPortPath, baudRate));
        // A missing entry (after closeAll) or an empty name (after resetIo) drops the chunk.
        if (target == null || TextUtils.isEmpty(target.getMethodName())) {
            return;
        }
        loadJsCallback(target.getMethodName(), target.getWebData(), webView, data);//webView负责JS回调，target提供js相关信息
    }

    private void loadJsCallback(String functionName, String webData, WebView webView, String data) {
        // Builds javascript:fn('webData','data'). For example, function show, web data it's and
        // data QUJD give javascript:show('it\'s','QUJD').
        StringBuilder temp = new StringBuilder("javascript:");
        temp.append(functionName)
                .append("('")
                .append(escapeJs(webData))
                .append("','")
                .append(escapeJs(data))
                .append("')");
        LogUtils.debug("loadJsMethod " + temp.toString());
        String temp_result = temp.toString();
        // The data string is read as Base64 only so that each decoded byte can be logged; the URL
        // still carries the undecoded string.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        for (byte thisByte : bytes) {
            LogUtils.debug("loadJsMethod: " + thisByte);
        }
        //调用js中定义的function处理数据
        try {
            // Any exception from loadUrl is printed and swallowed, so one failed callback does not
            // stop later chunks.
            webView.loadUrl(temp_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转义JS单引号字符串中的反斜杠和单引号
     */
    private String escapeJs(String value) {
        if (value == null) {
            // A null value makes StringBuilder append the text null into the script.
            return null;
        }
        // Backslashes are doubled before quotes are escaped; in the opposite order, the backslash
        // added before each quote would be doubled too. For example, a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 拼接地址与端口(或串口path与波特率)作为IO会话的key
     *
     * @param serialPortPath 地址或串口path
     * @param portNumber     端口号或波特率
     * @return 会话key
     */
    private String buildKey(String serialPortPath, int portNumber) {
        // Plain concatenation with no separator, e.g. /dev/ttyS1 and 9600 give /dev/ttyS19600.
        return serialPortPath + portNumber;
    }

}
