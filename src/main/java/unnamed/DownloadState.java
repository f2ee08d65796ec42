/*
 * Holds a single static AtomicBoolean busy flag that starts out false.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadState {
    public static volatile AtomicBoolean busyFlag = new AtomicBoolean(false);
}
