/*
 * Keeps a set of cancel keys in memory and mirrors it as a JSON array string in an MMKV store
 * under the key "CancelList". The constructor loads the stored set once, and each add or remove
 * then rewrites the whole JSON, so the store matches the set after every call.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录取消键，并以Json形式持久化到MMKV。
 */
public class CancelList {

    /**
     * Replaced wholesale by the Gson-decoded set when stored data exists; stays empty otherwise.
     */
    private Set<String> cancelSet = new HashSet<>();

    private final MMKV store = MMKV.mmkvWithID("CancelList", 1);

    public CancelList() {
        loadCancelList();
    }

    private void loadCancelList() {
        String cancelData = store.decodeString("CancelList", "");
        if (!TextUtils.isEmpty(cancelData)) {
            Gson gson = new Gson();
            cancelSet = gson.fromJson(cancelData, new TypeToken<HashSet<String>>() {}.getType());
        }
    }

    private void saveCancelList() {
        Gson gson = new Gson();
        String cancelData = gson.toJson(cancelSet);
        store.encode("CancelList", cancelData);
    }


    public void removeCancel(String cancelKey) {
        cancelSet.remove(cancelKey);
        saveCancelList();
    }

    /**
     * All keys are removed first and the set is saved once, rather than written once per key.
     */
    public void removeCancels(String... keys) {
        for (String key : keys) {
            cancelSet.remove(key);
        }
        saveCancelList();
    }


    public void addCancel(String cancelKey) {
        cancelSet.add(cancelKey);
        saveCancelList();
    }


    public boolean isCancelled(String cancelKey) {
        if (cancelSet.contains(cancelKey)) {
            return true;
        } else {
            return false;
        }
    }

}
