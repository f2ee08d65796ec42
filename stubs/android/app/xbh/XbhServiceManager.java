/*
 * Stand-in for the board vendor's middleware system service "xbh" (android.app.xbh), which exists
 * only in the vendor's firmware. Its function API works on the board stand-in
 * android.app.XbhManager: 24577 runs a shell command, 24626 answers the serial number, 24708 keeps
 * the given value as the device id, 24709 answers the device id, 1 installs an APK. Other codes
 * answer null or false. The program looks for it only when the package xbh.platform.middleware
 * with a version 3.x is installed. Register it with Robolectric's
 * ShadowApplication.setSystemService("xbh", new XbhServiceManager(xbhManager)).
 */
package android.app.xbh;

import android.app.XbhManager;

import xbh.platform.middleware.IXBHFunctionAidlInterface;

public class XbhServiceManager {

    private final XbhManager board;

    private final IXBHFunctionAidlInterface functionApi = new IXBHFunctionAidlInterface() {
        @Override
        public String executeFunc_S(int code, int arg1, int arg2, int arg3, String arg) {
            switch (code) {
                case 24577:
                    return board.executeCommand(arg);
                case 24626:
                    return board.getSerialNumber();
                case 24709:
                    return board.getPermanentValue("deviceId", "");
                default:
                    return null;
            }
        }

        @Override
        public boolean executeFunc_B(int code, int arg1, int arg2, int arg3, String arg) {
            switch (code) {
                case 24708:
                    board.setPermanentValue("deviceId", arg);
                    return true;
                case 1:
                    return board.silentInstallApp(arg, false);
                default:
                    return false;
            }
        }
    };

    public XbhServiceManager(XbhManager board) {
        this.board = board;
    }

    public IXBHFunctionAidlInterface getFuncAPI() {
        return functionApi;
    }
}
