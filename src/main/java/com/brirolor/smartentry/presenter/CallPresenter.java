/*
 * Backs the call page. A one-second main-thread countdown ends by asking the page to hang up. A
 * single CallRecord is prepended to a JSON list in SPUtils. Call accounts and device numbers are
 * resolved against doors cached in SessionCache, and an unlock process is started for each unlock
 * request. Every view call is guarded by getView() != null because the page may detach while
 * timers or unlock callbacks are still pending.
 */
package com.brirolor.smartentry.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.util.SPUtils;
import com.brirolor.mobileapi.process.TcDoorProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.entity.CallRecord;
import com.brirolor.smartentry.viewinterface.CallInterface;
import com.brirolor.smartentryapi.entity.Equipment_5k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话页面逻辑：通话记录、超时挂断、按呼叫账号查门禁，以及通话中开锁。
 * <p>
 * 门禁按呼叫账号（EQ_TalkName / 5K 的 IntercomUserId）在 SessionCache 缓存的门禁列表中查找：
 * 先查全部门禁，再查 5K 门禁，最后查 U9 门禁。缓存中没有的门禁，呼叫账号同时当作设备号。
 */
public class CallPresenter extends MvpBasePresenter<CallInterface> {

    /**
     * 通话记录在 SPUtils 中的键，值为 CallRecord 列表的 JSON，最新的在前
     */
    private static final String KEY_CALL_RECORDS = "call_records";

    /**
     * One record per presenter; the page fills it through getRecord, and each addRecord call
     * prepends another copy of its current state.
     */
    private final CallRecord mRecord = new CallRecord();

    /**
     * Bound to the main looper, so the countdown runs on the UI thread and may touch the view
     * directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 超时挂断前剩余的秒数
     */
    private int mTimeOutSecond;

    /**
     * 每秒执行一次：剩余秒数减一并告知页面，减到 0 时由页面挂断
     */
    private final Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the view check; a detached view just stops the countdown,
            // because the task is not posted again.
            mTimeOutSecond--;
            if (getView() == null) {
                return;
            }
            // Trace for setTimeOut(3): the view shows 2 after 1 s, then 1 after 2 s, and hangup
            // runs after 3 s. A start of 0 or less hangs up after the first second.
            if (mTimeOutSecond > 0) {
                getView().showTimeOutSecond(mTimeOutSecond);
                mHandler.postDelayed(this, 1000);
            } else {
                Log.d(TAG, "time out: hangup");
                getView().hangup(true, null, null);
            }
        }
    };

    public CallRecord getRecord() {
        return mRecord;
    }

    /**
     * 开始超时计时，second 秒后挂断。再次调用时重新计时。
     */
    public void setTimeOut(int second) {
        // Clearing the old chain first keeps only one task pending; otherwise two chains would
        // each decrement and the count would drop twice a second.
        removeTimeOut();
        mTimeOutSecond = second;
        mHandler.postDelayed(mTimeOutTask, 1000);
    }

    /**
     * 停止超时计时
     */
    public void removeTimeOut() {
        // Only stops the pending tick; mTimeOutSecond keeps its current value.
        mHandler.removeCallbacks(mTimeOutTask);
    }

    /**
     * 保存本次通话记录
     */
    public void addRecord() {
        Gson gson = new Gson();
        List<CallRecord> records = null;
        // Read-modify-write of the whole list; a missing or empty stored string starts a new list.
        String json = SPUtils.get().getString(KEY_CALL_RECORDS);
        if (!TextUtils.isEmpty(json)) {
            records = gson.fromJson(json, new TypeToken<List<CallRecord>>() {
            }.getType());
        }
        // Covers a stored value that Gson parses to null.
        if (records == null) {
            records = new ArrayList<>();
        }
        // Index 0 keeps the newest record first; the list grows with every call.
        records.add(0, mRecord);
        SPUtils.get().putString(KEY_CALL_RECORDS, gson.toJson(records));
    }

    /**
     * 呼叫账号对应的门禁名称，查不到时返回呼叫账号本身
     */
    public String getDoorName(String client) {
        // Matches by call account; a found door with an empty name still falls back to the account
        // itself.
        Equipment_Mobile door = findDoor(client, false);
        if (door != null && !TextUtils.isEmpty(door.getEQ_Name())) {
            return door.getEQ_Name();
        }
        return client;
    }

    /**
     * 呼叫账号对应的门禁设备号
     */
    public String getDoorNum(String client) {
        // For an unknown account the fallback door uses the account as its number, e.g. "8001"
        // returns "8001".
        return getDoorDetail(client).getEQ_Num();
    }

    /**
     * 呼叫账号对应的门禁。缓存中没有时，返回以呼叫账号作设备号和呼叫账号的门禁。
     */
    public Equipment_Mobile getDoorDetail(String client) {
        Equipment_Mobile door = findDoor(client, false);
        // The fallback is built the same way as a 5K door, with the number first and the call
        // account second, here both set to client.
        return door != null ? door : new Equipment_Mobile(client, client);
    }

    /**
     * 老账号开锁（带 token 的开锁接口）
     */
    public void unlock(String doorNum) {
        // Takes the token from SessionCache at call time, and finds the door by device number
        // rather than by call account.
        newDoorProcess().unlock(SessionCache.get().getToken(), getDoorByNum(doorNum));
    }

    /**
     * 新账号开锁
     */
    public void newUnlock(String doorNum) {
        newDoorProcess().newUnlock(getDoorByNum(doorNum));
    }

    /**
     * 5K 门禁开锁
     */
    public void unlock_5K(String doorNum) {
        // Searches only the 5K list by Num, not the merged list; the first match is unlocked.
        List<Equipment_5k> doors = SessionCache.get().get5KDoors();
        if (doors != null) {
            for (Equipment_5k door : doors) {
                if (door != null && doorNum != null && doorNum.equals(door.getNum())) {
                    newDoorProcess().unlock_5K(door);
                    return;
                }
            }
        }
        // 5K 门禁列表中没有这个设备
        if (getView() != null) {
            getView().showShort(getView().getStrById(R.string.unlock_failure));
        }
    }

    private Equipment_Mobile getDoorByNum(String doorNum) {
        // Falls back to a door whose number and call account are both doorNum.
        Equipment_Mobile door = findDoor(doorNum, true);
        return door != null ? door : new Equipment_Mobile(doorNum, doorNum);
    }

    /**
     * 在缓存的门禁中查找
     *
     * @param key   呼叫账号或设备号
     * @param byNum true 按设备号查找，false 按呼叫账号查找
     */
    private Equipment_Mobile findDoor(String key, boolean byNum) {
        // A null key never matches, so callers always take their fallback door.
        if (key == null) {
            return null;
        }
        // The first match wins in list order, so a door present in both the full list and the U9
        // list resolves to its full-list entry.
        for (Equipment_Mobile door : getCachedDoors()) {
            if (door != null && key.equals(byNum ? door.getEQ_Num() : door.getEQ_TalkName())) {
                return door;
            }
        }
        return null;
    }

    /**
     * 全部门禁、5K 门禁（标记为 EQ_5K）和 U9 门禁，依次排列
     */
    private List<Equipment_Mobile> getCachedDoors() {
        // Rebuilt on every lookup, so it always reflects the current SessionCache contents.
        List<Equipment_Mobile> doors = new ArrayList<>();
        List<Equipment_Mobile> allDoors = SessionCache.get().getAllDoors();
        if (allDoors != null) {
            doors.addAll(allDoors);
        }
        List<Equipment_5k> fiveKDoors = SessionCache.get().get5KDoors();
        if (fiveKDoors != null) {
            for (Equipment_5k item : fiveKDoors) {
                if (item != null) {
                    // Each 5K entry is adapted into an Equipment_Mobile, with Num as the number
                    // and IntercomUserId as the call account, so one search covers every kind of
                    // door.
                    Equipment_Mobile door = new Equipment_Mobile(item.getNum(), item.getIntercomUserId());
                    door.setEQ_Name(item.getName());
                    door.setEQ_CommunityName(item.getCoName());
                    door.setEQ_5K(true);
                    doors.add(door);
                }
            }
        }
        List<Equipment_Mobile> u9Doors = SessionCache.get().getU9Doors();
        if (u9Doors != null) {
            doors.addAll(u9Doors);
        }
        return doors;
    }

    /**
     * 开锁结果以提示显示在页面上
     */
    private TcDoorProcess newDoorProcess() {
        // A new process per unlock, each with its own callback; the login methods stay empty
        // because these processes report only unlock results.
        return new TcDoorProcess(new TcProcessCallback() {
            @Override
            public void onSuccessful() {

            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onUnlockSuccessful() {
                // The unlock result can arrive after the page has closed, so a null view skips the
                // toast.
                if (getView() != null) {
                    getView().showShort(getView().getStrById(R.string.unlock_successful));
                }
            }

            @Override
            public void onUnlockFail(int code, String msg) {
                Log.d(TAG, "onUnlockFail: " + code + " / " + msg);
                if (getView() != null) {
                    // The failure text is followed by the code formatted through brackets_value.
                    getView().showShort(getView().getStrById(R.string.unlock_failure)
                            + getView().getStrById(R.string.brackets_value, code));
                }
            }
        });
    }
}
