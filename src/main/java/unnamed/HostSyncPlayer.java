/*
 * On the host device, pushes the play module's current sync state to the group over UDP and
 * replays state that peers send back. The scene, progress and status callbacks each update the
 * shared SyncPlayInfoEntity, stamp it with the current time as its id, serialise it with Gson and
 * send it as type 2 to the current address. Incoming type 3 messages are parsed, checked against
 * the ids remembered in receivedIds, re-sent with the video-sync flag and applied locally. start()
 * arms a repeating timer that restarts auto play, and updateAddress swaps the target and forgets
 * the remembered ids.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrolia.adver.version2.entity.SyncPlayInfoEntity;
import com.jaldeza.playerlib.bean.SceneComponent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 发送同步信息组件,并实现了方案和stream状态监听,以及根据间隔时间定时重新拉起播放服务
 */
public class HostSyncPlayer implements SyncPlayHandler {

    /**
     * 最近ping间隔时间(ms)
     */
    private final long intervalMs;
    /**
     * 最近UDP套接字连接管理器
     */
    private UdpSyncSocketRouter connectionManager;
    /**
     * 套接字地址,包括IP地址和端口
     */
    private InetSocketAddress hostAddress;
    /**
     * Subscription for the repeating auto-play timer; start() disposes a live one first, so
     * repeated calls keep a single timer running.
     */
    private Disposable timeoutTimer;
    /**
     * Ids of recently accepted incoming messages, created with capacity 5 and used to skip
     * repeats.
     */
    private LimitedQueue<Long> receivedIds;
    /**
     * 最近一次修改的时间
     */
    private long lastImgTime = 0;

    public HostSyncPlayer(UdpSyncSocketRouter socketMgr, InetSocketAddress address) {
        // 10000 ms window used by onProgramChanged: a state string is accepted only when at least
        // this long has passed since the last status change.
        intervalMs = 10 * 1000L;
        receivedIds = new LimitedQueue<>(5);
        connectionManager = socketMgr;
        hostAddress = address;
        // Listeners are registered here rather than in start(), so state begins flowing as soon as
        // the object is built.
        registerListeners();
    }

    public void sendInfo(SyncPlayInfoEntity syncPlayInfoEntity) {
        sendInfoWithSync(syncPlayInfoEntity, false);
    }

    private void sendInfoWithSync(SyncPlayInfoEntity syncPlayInfoEntity, boolean isSyncVideo) {
        // Each guard drops the send silently: the sync info must be alive, the module playing,
        // this device the host, and the entity, router and address all non-null.
        if (!SyncHostManager.getInstance().getInfo().isAlive()) {
            return;
        }
        if (!PlayModuleManager.getInstance().isPlaying()) {
            return;
        }
        if (!SyncHostManager.getInstance().isHost()) {
            return;
        }
        if (null == syncPlayInfoEntity || null == connectionManager || null == hostAddress) {
            return;
        }
        // The id is overwritten with the current time on every send, including replays from
        // receive(), so each outgoing packet carries a fresh id.
        syncPlayInfoEntity.setId(System.currentTimeMillis());
        syncPlayInfoEntity.setSyncVideo(isSyncVideo);
        String content = new Gson().toJson(syncPlayInfoEntity);
        connectionManager.sendMessage(2, content, hostAddress);
    }

    /**
     * 注册方案状态,stream状态,场景三个监听器
     */
    public void registerListeners() {
        // 场景监听
        PlayModuleManager.getInstance().setSceneListener(new SceneListener() {
            @Override
            public void onSceneChanged(SceneComponent sceneComponent, boolean updateScene) {
                // This entity is the play module's shared object and is changed in place, so
                // fields set by earlier callbacks travel with later sends.
                SyncPlayInfoEntity syncPlayInfoEntity = PlayModuleManager.getInstance().getSyncPlayInfo();
                if (null != syncPlayInfoEntity) {
                    syncPlayInfoEntity.setSceneName(sceneComponent.getName());
                    syncPlayInfoEntity.setProgramSwitch(updateScene);
                    sendInfo(syncPlayInfoEntity);
                }
            }
        });

        // stream状态监听
        PlayModuleManager.getInstance().setCountListener(new CountListener() {
            @Override
            public void onCountChanged(String path, int progress) {
                SyncPlayInfoEntity syncPlayInfoEntity = PlayModuleManager.getInstance().getSyncPlayInfo();
                if (null != syncPlayInfoEntity) {
                    syncPlayInfoEntity.setProgress(progress);
                    syncPlayInfoEntity.setVideoPath(path);
                    sendInfo(syncPlayInfoEntity);
                }
            }
        });

        // 方案状态监听
        PlayModuleManager.getInstance().setStatusListener(new StatusListener() {
            @Override
            public void onStatusChanged(int id, String url, String eventId) {
                SyncPlayInfoEntity syncPlayInfoEntity = PlayModuleManager.getInstance().getSyncPlayInfo();
                if (null != syncPlayInfoEntity) {
                    syncPlayInfoEntity.setImgIndex(id);
                    syncPlayInfoEntity.setImgUrl(url);
                    syncPlayInfoEntity.setWidgetKey(eventId);
                    sendInfo(syncPlayInfoEntity);
                    // Recorded after the send; it opens the 10-second window in which
                    // onProgramChanged will not take a new state string.
                    lastImgTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onProgramChanged(String stateStr) {
                SyncPlayInfoEntity syncPlayInfoEntity = PlayModuleManager.getInstance().getSyncPlayInfo();
                if (null != syncPlayInfoEntity) {
                    // Example: a status change at t = 0 and a program change at t = 4000 give
                    // subTime 4000 < 10000, so the earlier imgStateStr is kept.
                    long subTime = System.currentTimeMillis() - lastImgTime;
                    // Empty input, the literal text null and a quoted empty array are treated as
                    // having no state.
                    if (!TextUtils.isEmpty(stateStr) && !TextUtils.equals(stateStr, "null") && !TextUtils.equals(stateStr, "\"[]\"")) {
                        if (subTime >= intervalMs) {
                            syncPlayInfoEntity.setImgStateStr(stateStr);
                        }
                    }

                    // Sends only when a video path or state string exists; the state string may be
                    // one stored by an earlier call.
                    if (!TextUtils.isEmpty(syncPlayInfoEntity.getVideoPath()) || !TextUtils.isEmpty(syncPlayInfoEntity.getImgStateStr())) {
                        sendInfo(syncPlayInfoEntity);
                    }
                }
            }
        });
    }

    /**
     * 每隔10秒调用 PlayModuleManager.getInstance().startAutoPlay()
     */
    @Override
    public void start() {
        if (timeoutTimer != null && !timeoutTimer.isDisposed()) {
            timeoutTimer.dispose();
        }
        // The first tick comes after 10 s and then every 10 s; observeOn moves startAutoPlay onto
        // the Android main thread.
        timeoutTimer = Observable.interval(10, 10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> pingPlayer(aVoid));
    }

    private static void pingPlayer(Long aVoid) throws Exception {
        PlayModuleManager.getInstance().startAutoPlay();
    }

    /**
     * 处理收到的从机状态消息
     */
    @Override
    public void receive(int id, String content, InetSocketAddress inetSocketAddress) {

        LogUtils.debug("SyncPlayHostDev", "receive: type " + id + " ,content " + content);

        // Only type 3 is handled; every other type is logged above and ignored.
        switch (id) {
            case 3:
                try {
                    SyncPlayInfoEntity syncPlayInfoEntity = parseInfo(content);
                    if (null == syncPlayInfoEntity) {
                        return;
                    }
                    // parseInfo reads a missing id as 0; an id among the remembered ones is
                    // skipped.
                    long id1 = syncPlayInfoEntity.getId();
                    if (!isReceived(id1)) {
                        markReceived(id1);
                        // The same entity is sent out with the video-sync flag and then handed to
                        // syncPlay for local playback.
                        sendInfoWithSync(syncPlayInfoEntity, true);
                        PlayModuleManager.getInstance().syncPlay(syncPlayInfoEntity, true);
                    }
                } catch (Exception e) {
                    // Parse or playback failures are printed and never reach the socket router.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新发送地址
     */
    @Override
    public void updateAddress(InetSocketAddress address) {
        // Remembered ids are cleared so ids seen under the old address cannot suppress messages
        // from the new one.
        if (null != receivedIds) {
            receivedIds.clear();
        }
        hostAddress = address;
    }

    private SyncPlayInfoEntity parseInfo(String content) {
        try {
            // Invalid JSON drops to the catch and returns null; missing keys default to "", 0 or
            // false through the opt getters.
            JSONObject jsonObject = new JSONObject(content);
            String programName = jsonObject.optString("programName");
            boolean programSwitch = jsonObject.optBoolean("programSwitch");
            String sceneName = jsonObject.optString("sceneName");
            String videoPath = jsonObject.optString("videoPath");
            int progress = jsonObject.optInt("progress");
            int imgIndex = jsonObject.optInt("imgIndex");
            String imgUrl = jsonObject.optString("imgUrl");
            String widgetKey = jsonObject.optString("widgetKey");
            String imgStateStr = jsonObject.optString("imgStateStr");
            long id = jsonObject.optLong("id");

            SyncPlayInfoEntity syncPlayInfoEntity = new SyncPlayInfoEntity();
            syncPlayInfoEntity.setId(id);
            syncPlayInfoEntity.setProgramName(programName);
            syncPlayInfoEntity.setProgramSwitch(programSwitch);
            syncPlayInfoEntity.setSceneName(sceneName);
            syncPlayInfoEntity.setVideoPath(videoPath);
            syncPlayInfoEntity.setProgress(progress);
            syncPlayInfoEntity.setImgIndex(imgIndex);
            syncPlayInfoEntity.setImgUrl(imgUrl);
            syncPlayInfoEntity.setWidgetKey(widgetKey);
            syncPlayInfoEntity.setImgStateStr(imgStateStr);

            return syncPlayInfoEntity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds the id to the capacity-5 queue consulted by isReceived.
     */
    private void markReceived(long id) {
        receivedIds.offer(id);
    }

    private boolean isReceived(long id) {
        return receivedIds.contains(id);
    }

}
