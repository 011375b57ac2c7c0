/*
 * Builds a list of door rows for the current community, each row with an unlock button and a
 * video-call button. The constructors read both door lists and the community type from
 * SessionCache, and that type picks which list every later count, item, row and click uses. An
 * unlock click shows the shared LoadingDialog and then starts an asynchronous unlock, and the
 * result callbacks dismiss the dialog and show a toast. A video click runs a chain of session,
 * network and cloud-call checks before opening CallVideoActivity. A separate market-info request
 * holds isOpenDoor true while it runs, and cancelUnclock cancels requests tagged with this
 * adapter.
 */
package com.welmelor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.call.CloudCall;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.NetWorkTools;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.process.TcDoorProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentry.activity.CallVideoActivity;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.welmelor.app.R;
import com.welmelor.app.activity.OpenMarketActivity;
import com.welmelor.app.entity.OpenMarketInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.app.ui.LoadingDialog;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;

public class OneKeyAdapter extends BaseAdapter {

    private static final String TAG = "OneKeyAdapter";
    /**
     * Toast text that checkNetwork shows when no connection is detected; it reports a network
     * connection error and asks the user to check the connection.
     */
    private static final String NETSTATE_ERROR = "网络连接错误，请检查网络是否已连接";
    /**
     * Toast text for the 2G case, saying that calls cannot be placed on a 2G network.
     */
    private static final String EDGE_ERROR = "2G 网络下无法呼叫";
    private Context mContext;
    private List<Equipment_Mobile> mU9Doors;
    private List<Equipment_2k3k> m2k3kDoors;
    /**
     * Stays false unless the three-argument constructor passes true.
     */
    private boolean isAccessDoor;
    /**
     * Chooses between mU9Doors and m2k3kDoors for every count, item, row and click, and is set
     * once by initListData.
     */
    private boolean isU9Door;
    /**
     * True while the market-info request is between its onBefore and onAfter callbacks;
     * cancelUnclock also resets it.
     */
    private boolean isOpenDoor;
    /**
     * Shared progress dialog, which may be null; in that case showDialog and hideDialog do
     * nothing.
     */
    private LoadingDialog mDialog;

    public OneKeyAdapter(Context context, LoadingDialog dialog) {
        mContext = context;
        mDialog = dialog;
        initListData();
    }

    public OneKeyAdapter(Context context, LoadingDialog dialog, boolean mIsAccessDoor) {
        mContext = context;
        mDialog = dialog;
        isAccessDoor = mIsAccessDoor;
        initListData();
    }

    /**
     * Reads the door lists and the community type at construction. Types 0 and 3 select the U9
     * list and 1 and 2 select the 2k3k list. Any other value leaves isU9Door at its default false,
     * so type 5, for example, also shows 2k3k doors.
     */
    private void initListData() {
        mU9Doors = SessionCache.get().getU9Doors();
        m2k3kDoors = SessionCache.get().get2k3kDoors();
        switch (SessionCache.get().getCurCommunityType()) {
        case 0:
        case 3:
            isU9Door = true;
            break;
        case 1:
        case 2:
            isU9Door = false;
            break;
        default:
            break;
        }

    }

    @Override
    public int getCount() {
        // Reports 0 when the selected list is null, so an unset session list gives an empty view.
        if (isU9Door) {
            return mU9Doors == null ? 0 : mU9Doors.size();
        } else {
            return m2k3kDoors == null ? 0 : m2k3kDoors.size();
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns an Equipment_Mobile or an Equipment_2k3k depending on isU9Door, so callers must
        // cast to match.
        return isU9Door ? mU9Doors.get(i) : m2k3kDoors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final CommonViewHolder holder = CommonViewHolder.createCVH(convertView, viewGroup, R.layout.access_door_item);
        TextView tvName = holder.getTv(R.id.tv_u9_name);
        ImageView ivMonitoring = holder.getIv(R.id.iv_u9_video);
        ImageView ivUnlock = holder.getIv(R.id.iv_u9_unlock);

        // A null door name is shown as an empty string.
        if (isU9Door) {
            tvName.setText(mU9Doors.get(position).getEQ_Name() == null ? "" : mU9Doors.get(position).getEQ_Name());
        } else {
            tvName.setText(m2k3kDoors.get(position).getName() == null ? "" : m2k3kDoors.get(position).getName());
        }

        // Listeners are attached again on every bind, so a reused row acts on its current
        // position.
        ivUnlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is shown before the request starts; it is dismissed from the unlock
                // result callbacks.
                showDialog();
                if (isU9Door) {
                    unlockU9(position);
                } else {
                    unlock2k3k(position);
                }
            }
        });
        ivMonitoring.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isU9Door) {
                    // The checks run in order and stop at the first failure, each with its own
                    // toast: bound room, audited room, usable network, then cloud-call connection.
                    if (!SessionCache.get().hasBoundRoom()) {
                        showToast(R.string.please_bind_your_room_first);
                        return;
                    }
                    if (!SessionCache.get().isAuthorized()) {
                        showToast(R.string.current_room_is_not_yet_audited);
                        return;
                    }
                    if (!checkNetwork()) {
                        return;
                    }
                    if (!CloudCall.isConnected()) {
                        showToast(R.string.cloudcall_isConnecting);
                        return;
                    }
                    // Starts an outgoing call to the door, addressed by its talk name.
                    Intent intent = new Intent(mContext, CallVideoActivity.class);
                    intent.putExtra("is_call_out", true);
                    intent.putExtra("call_client", mU9Doors.get(position).getEQ_TalkName());
                    mContext.startActivity(intent);
                } else {
                    // 2k3k communities have no video call here, so only a notice is shown.
                    showToast(R.string.your_community_call_disable);
                }

            }
        });
        return holder.convertView;
    }

    /**
     * Passes the session token and the chosen door to TcDoorProcess. The dialog is dismissed by
     * onUnlockSuccessful, and by onUnlockFail, which also toasts the message returned by the door
     * process.
     */
    public void unlockU9(final int position) {
        new TcDoorProcess(new TcProcessCallback() {

            @Override
            public void onSuccessful() {

            }

            @Override
            public void onUnlockSuccessful() {
                hideDialog();
                showToast(R.string.unlock_successful);
            }

            @Override
            public void onUnlockFail(int code, String msg) {
                Log.d(TAG, "onUnlockFail: "+code +" / "+msg +" / ");
                hideDialog();
                showToast(msg);
            }

            @Override
            public void onError(int code, String msg) {

            }
        }).unlock(SessionCache.get().getToken(), mU9Doors.get(position));
    }

    /**
     * Asks SmartEntryApi to unlock one 2k3k door in the current community, identified by community
     * ID and door ID, and reports the outcome as a toast.
     */
    public void unlock2k3k(final int position) {
        try {
            SmartEntryApi
                    .toUnlock2k3k(SessionCache.get().getToken(), SessionCache.get().getCurCommunity().getID(),
                            m2k3kDoors.get(position).getID())
                    .enqueue(new Callback<ResultObj<Boolean>>() {

                        @Override
                        public void onResponse(RequestCall<ResultObj<Boolean>> call,
                                Response<ResultObj<Boolean>> response) {
                            hideDialog();
                            ResultObj<Boolean> result = response.body();
                            // There are four outcomes. State true with data TRUE gives the success
                            // toast. State true with data false or null toasts the server message.
                            // State false also toasts the server message. A null body asks the
                            // user to try again.
                            if (result != null && result.isState()) {
                                if (Boolean.TRUE.equals(result.getData())) {
                                    showToast(R.string.unlock_successful);
                                } else {
                                    showToast(result.getMsg());
                                }
                            } else if (result != null && !result.isState()) {
                                showToast(result.getMsg());
                            } else {
                                showToast(R.string.try_again);
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultObj<Boolean>> call, Throwable e) {
                            // Transport failures dismiss the dialog and toast the exception
                            // message.
                            e.printStackTrace();
                            hideDialog();
                            showToast(e.getMessage());
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown while the request is built or enqueued, such as an
            // out-of-range position in m2k3kDoors.get, so the dialog is dismissed on this path
            // too.
            e.printStackTrace();
            hideDialog();
            showToast(R.string.try_again);
        }
    }

    /**
     * Returns false and toasts a reason for type codes 0 and 2; any other code counts as usable.
     */
    private boolean checkNetwork() {
        int currentNetWorkType = NetWorkTools.getCurrentNetWorkType(mContext);
        // 0: no network, 2: 2G
        if (currentNetWorkType == 0) {
            showToast(NETSTATE_ERROR);
            return false;
        }
        if (currentNetWorkType == 2) {
            showToast(EDGE_ERROR);
            return false;
        }
        return true;
    }

    /**
     * Fetches market info with this adapter passed to the request helper. On a valid result it
     * opens OpenMarketActivity and finishes the host, so mContext must be an Activity on that
     * path.
     */
    private void openMarket() {
        OkHttpRequest.getOpenMarketInfo(this, new JsonCallback<com.brirolor.global.entity.ResultObj<OpenMarketInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                isOpenDoor = true;
            }

            @Override
            public void onSuccess(com.brirolor.global.entity.ResultObj<OpenMarketInfo> tResultObj, Call call,
                                  okhttp3.Response response) {

                // Goes on only if the result code passes Utils.isState and data is present; the
                // activity starts only when both id and url are non-empty.
                if (Utils.isState(tResultObj.getResultCode()) && tResultObj.getData() != null) {
                    OpenMarketInfo openMarketInfo = tResultObj.getData();
                    if (!TextUtils.isEmpty(openMarketInfo.getId()) &&
                            !TextUtils.isEmpty(openMarketInfo.getUrl())) {
                        Intent intent = new Intent(mContext, OpenMarketActivity.class);
                        // The image address is the result's idnName prefix joined to the posturl
                        // of the data.
                        intent.putExtra("imageUrl", tResultObj.getIdnName() + openMarketInfo.getPosturl());
                        intent.putExtra("url", openMarketInfo.getUrl());
                        intent.putExtra("redPacketId", openMarketInfo.getId());
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                    } else {
                        Log.d(TAG, "onSuccess: id url  posturl is null");
                    }
                } else {
                    Log.d(TAG, "onSuccess: " + tResultObj.getMsg());
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onAfter(com.brirolor.global.entity.ResultObj<OpenMarketInfo> tResultObj, Exception e) {
                isOpenDoor = false;
            }
        });
    }


    private void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }

    protected void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(@StringRes int stringId) {
        Toast.makeText(mContext, stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels OkGo requests tagged with this adapter instance and clears isOpenDoor directly.
     */
    public void cancelUnclock() {
        OkGo.get().cancelTag(this);
        isOpenDoor = false;
    }

}
