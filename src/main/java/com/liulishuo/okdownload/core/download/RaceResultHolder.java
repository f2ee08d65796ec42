/*
 * Keeps the last race winner in a static field shared by the whole process. The field is null
 * until the first set, and the synchronized accessors make it visible across threads.
 */
package com.liulishuo.okdownload.core.download;

import com.jaldeza.libbase.ConstValue.Protocol_Types;

public class RaceResultHolder {

    private static Protocol_Types mRaceResult;

    public synchronized static void setRaceResult(Protocol_Types type) {
        mRaceResult = type;
    }

    public synchronized static Protocol_Types getRaceResult() {
        return mRaceResult;
    }
}
