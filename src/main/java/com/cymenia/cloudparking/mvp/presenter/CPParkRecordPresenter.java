/*
 * Loads a car's parking records page by page. getMyCarRecordList builds a GET URL from the plate,
 * dates, mCurPage and PAGE_SIZE, sends it asynchronously with OkHttp, and turns the outcome into a
 * Message for meHandler. The handler runs on the thread that created the presenter. It parses the
 * Data string into CarParkRecord1 items with Gson and tells the view either to replace the list on
 * a refresh or to append to it on a load-more. arg1 carries the refresh flag from the request to
 * the handler, and callers set mCurPage before each request.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarParkRecord1;
import com.cymenia.cloudparking.mvp.viewInterface.CPParkRecordInterface;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class CPParkRecordPresenter extends MvpBasePresenter<CPParkRecordInterface> {
    /**
     * Fallback charset for bodyToString when the request has no content type or the content type
     * names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Rows per request, sent as PageSize and used by getCurMaxRaws.
     */
    public static final int PAGE_SIZE = 10;
    private int mCurPage = 1;
    /**
     * The two message codes that handleMessage switches on; any other code is ignored.
     */
    private static final int GETCARPARKRECORD_SUCCESS = 1;            //车停车记录获取成功
    private static final int GETCARPARKRECORD_FAILED = 2;             //车停车记录获取失败

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the presenter.
     * Construct it on the main thread so view calls run on the UI thread. A message that arrives
     * after the view is detached is dropped.
     */
    private Handler meHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getView() == null) {
                return;
            }
            switch (msg.what) {
                case GETCARPARKRECORD_SUCCESS:
                    // obj holds the Data field as a raw JSON string, put there by onResponse.
                    String getCarRecordList = (String) msg.obj;
                    List<CarParkRecord1> dataList = responseStrToListdata(getCarRecordList);
                    // arg1 is 1 only when the request was a pull-to-refresh, that is, when
                    // isRecord was true.
                    if (msg.arg1 == 1) {
                        //下拉刷新的时候
                        getView().setData(true, dataList);
                        getView().afterRefresh();
                    } else {
                        //上拉加载的时候
                        getView().setData(false, dataList);
                    }
                    break;
                case GETCARPARKRECORD_FAILED:
                    // On a failed refresh, only the refresh indicator is ended. On a failed
                    // load-more, loadMoreFail lets the view handle it.
                    if (msg.arg1 == 1) {
                        //下拉刷新的时候
                        getView().afterRefresh();
                    } else {
                        //上拉加载的时候
                        getView().loadMoreFail();
                    }
                    break;
            }
        }
    };

    /**
     * 添加显示页数，每次刷新页数要重置为1
     */
    public void addCurPage() {
        this.mCurPage++;
    }

    public int getCurMaxRaws() {
        // Example: page 2 gives 2 × 10 = 20 rows.
        return this.mCurPage * PAGE_SIZE;
    }

    public int getCurPage() {
        return this.mCurPage;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    /**
     *
     * @param isRecord 是否为下拉刷新
     * @param startTime 开始日期（"yyyy-MM" 查该月），场内时长不过滤（time=-1 查全部）
     * @param endTime 结束日期，页码取当前页
     * @param plateNum 车牌号
     */
    public void getMyCarRecordList(final boolean isRecord, boolean recordCar, String startTime, String endTime, String plateNum) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
        ;

        //拼接请求路径和请求参数
        String getUrl = CPConfig.CPBASEURL1 + "api/Park/GetCarComePageList?plateNum=" + plateNum + "&time=-1&startTime=" + startTime + "&endTime=" + endTime + "&PageIndex=" + mCurPage + "&PageSize=" + PAGE_SIZE;
        // The page number comes from mCurPage. Call setCurPage(1) before a refresh
        // and addCurPage() before loading more.
        final Request request = new Request.Builder().url(getUrl).get().build();
        // Used for logging only. Any exception inside it is caught there, so the request is still
        // sent.
        bodyToString(request);
        Call call = okHttpClient.newCall(request);
        //发送请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = GETCARPARKRECORD_FAILED;
                message.obj = "数据请求失败！";
                message.arg1 = isRecord ? 1 : 0;
                meHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for parsing.
                String responseBody = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int state = (int) jsonObject.get("Tag");
                    // A Tag of 1 means success. Any other value is reported as a failure with the
                    // generic message.
                    if (state == 1) {
                        // Data is passed on as a string and is parsed later, on the handler's
                        // thread.
                        String dataObject = jsonObject.getString("Data");
                        Message message = new Message();
                        message.what = GETCARPARKRECORD_SUCCESS;
                        message.obj = dataObject;
                        message.arg1 = isRecord ? 1 : 0;
                        meHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = GETCARPARKRECORD_FAILED;
                        message.obj = "数据请求失败！";
                        message.arg1 = isRecord ? 1 : 0;
                        meHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = new Message();
                    message.what = GETCARPARKRECORD_FAILED;
                    message.obj = "数据格式错误！";
                    message.arg1 = isRecord ? 1 : 0;
                    meHandler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
    }

    public List<CarParkRecord1> responseStrToListdata(String responseStr) {
        // For an empty string the method returns null, and the view's setData receives that null.
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        Gson gson = new Gson();
        // The TypeToken keeps the element type, so Gson builds CarParkRecord1 objects and not
        // generic maps.
        List<CarParkRecord1> list = gson.fromJson(responseStr, new TypeToken<ArrayList<CarParkRecord1>>() {
        }.getType());
        return list;
    }

    private void bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            // The body is written into an in-memory buffer and decoded with the content type's
            // charset, or UTF-8, only so it can be logged.
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            Charset charset = UTF8;
            final MediaType contentType = copy.body().contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            //把请求body打印出来
            Log.e("tcd9999999", "\tbody:" + buffer.readString(charset));
        } catch (final Exception e) {
            // Exceptions are printed and swallowed, so logging can never stop the request.
            e.printStackTrace();
        }
    }
}
