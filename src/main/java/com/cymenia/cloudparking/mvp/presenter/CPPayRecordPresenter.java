/*
 * Loads monthly-car payment records page by page. getMyCarPayRecordList posts the plate id, page
 * number, page size and date range as a form with the session token header, sends it
 * asynchronously with OkHttp, and turns the outcome into a Message for mHandler. The handler runs
 * on the thread that created the presenter. It parses the whole response with fastjson into
 * ResponseCarPay and passes the list to the view, to replace it on a refresh or append to it on a
 * load-more. arg1 carries the refresh flag, and callers set mCurPage before each request.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.CarPayRecord;
import com.cymenia.cloudparking.entity.cloudparkingentity.ResponseCarPay;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayRecordInterface;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.SessionCache;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class CPPayRecordPresenter extends MvpBasePresenter<CPPayRecordInterface> {
   private static final Charset UTF8 = Charset.forName("UTF-8");

   /**
    * Rows per page, sent as pageSize. For example, page 3 gives getCurMaxRaws 3 × 10 = 30.
    */
   public static final int PAGE_SIZE = 10;
   private int mCurPage = 1;
   private static final int GETCARPAYRECORD_SUCCESS = 1;            //车支付记录获取成功
   private static final int GETCARPAYRECORD_FAILED = 2;             //车支付记录获取失败

   /**
    * The no-argument Handler binds to the creating thread's Looper, so the presenter must be built
    * on the main thread. Messages that arrive after the view detaches are dropped.
    */
   private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         if (getView() == null) {
            return;
         }
         switch (msg.what) {
            case GETCARPAYRECORD_SUCCESS:
               String getMessage = (String) msg.obj;
               // Null when the body is empty or has no data object, and the view's setData
               // receives that null.
               List<CarPayRecord> dataList = responseStrToListdata(getMessage);
               if (msg.arg1 == 1) {
                  //下拉刷新的时候
                  getView().setData(true, dataList);
                  getView().afterRefresh();
               } else {
                  //上拉加载的时候
                  getView().setData(false, dataList);
               }
               break;
            case GETCARPAYRECORD_FAILED:
               // On a failed refresh, only the refresh indicator is ended. On a failed load-more,
               // the view is told through loadMoreFail.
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
      return this.mCurPage * PAGE_SIZE;
   }

   public int getCurPage() {
      return this.mCurPage;
   }

   public void setCurPage(int curPage) {
      this.mCurPage = curPage;
   }


   public void getMyCarPayRecordList(final boolean isRecord, boolean payCar, String startDate, String endDate, String plateId) {
      OkHttpClient okHttpClient = new OkHttpClient();
      okHttpClient.newBuilder()
              .connectTimeout(10, TimeUnit.SECONDS)
              .readTimeout(10, TimeUnit.SECONDS)
              .writeTimeout(10, TimeUnit.SECONDS)
      ;
      // Read from SessionCache on each call and sent as the "token" header.
      String token = SessionCache.get().getAccessToken();
      String postUrl = CPConfig.CPBASEURL + "parkLot/getAppMonthCarOrderRecord";
      RequestBody requestBody = null;
      FormBody.Builder mBuidler = new FormBody.Builder();
      // OkHttp's form builder requires non-null values, so plateId, startDate and endDate must be
      // set.
      mBuidler.add("plateId", plateId);
      // The page number is read now, so changing mCurPage later does not affect a request already
      // in flight.
      mBuidler.add("pageNum", "" + mCurPage);
      mBuidler.add("pageSize", "" + PAGE_SIZE);
      mBuidler.add("startDate", startDate);
      mBuidler.add("endDate", endDate);
      requestBody = mBuidler.build();
      final Request request = new Request.Builder().url(postUrl).addHeader("token", token).post(requestBody).build();
      // Logs the encoded form body. Any exception inside is caught there, so the request is still
      // sent.
      bodyToString(request);
      Call call = okHttpClient.newCall(request);
      //发送请求
      call.enqueue(new Callback() {
         @Override
         public void onFailure(Call call, IOException e) {
            Message message = new Message();
            message.what = GETCARPAYRECORD_FAILED;
            message.obj = "数据请求失败！";
            message.arg1 = isRecord ? 1 : 0;
            mHandler.sendMessage(message);
            // String.valueOf keeps logging from failing when the exception has no message.
            Log.e("tcd999999", String.valueOf(e.getMessage()));
         }

         @Override
         public void onResponse(Call call, Response response) throws IOException {
            // Only a successful HTTP status is forwarded as success; any other is a failure.
            // responseStrToListdata decides whether it holds data.
            String responseBody = response.body().string();
            Message message = new Message();
            // Example: a status of 500 sends the failure code. The handler does not read obj for
            // failures, so the body is ignored.
            message.what = response.isSuccessful() ? GETCARPAYRECORD_SUCCESS : GETCARPAYRECORD_FAILED;
            message.obj = responseBody;
            message.arg1 = isRecord ? 1 : 0;
            mHandler.sendMessage(message);
            Log.e("tcd999999", responseBody);
         }
      });
   }

   private void bodyToString(final Request request) {
      try {
         final Request copy = request.newBuilder().build();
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
         e.printStackTrace();
      }
   }

   public List<CarPayRecord> responseStrToListdata(String responseStr) {
      if (TextUtils.isEmpty(responseStr)) {
         return null;
      }
      List<CarPayRecord> list = null;

      // fastjson maps the whole response body onto ResponseCarPay.
      ResponseCarPay responseCarPay = JSON.parseObject(responseStr, ResponseCarPay.class);
      // A response without a data object yields null, not an empty list.
      if (responseCarPay.getData() != null) {
         list = responseCarPay.getData().getList();
      }
      return list;
   }
}
