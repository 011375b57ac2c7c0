/*
 * Lists the recordings a remote device holds for one chosen date and lets the user open one for
 * playback or download one while showing its progress. initUi fills the date field with today's
 * date and calls searchRemoteData, which parses the field text and asks SovUtil to query the
 * device. Native callbacks reach onNotify, which reposts them to the handler so that onHandler
 * does all the work: a command 18 response fills videoList and the adapter, FLAG_DOWNLOAD_FILE
 * starts a download, and media sub-codes 6, 7 and 8 track the file head, data and tail. The window
 * index from the intent is shared by every native call and is passed on to the playback screen.
 */
package com.dratelor.sovplay;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.JniUtil;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.StreamFile;
import com.dratelor.demo.R;

import java.util.ArrayList;
import java.util.Calendar;

public class JVRemoteListActivity extends BaseActivity {
    private final String TAG = "JVRemote2ListActivity";

    private EditText selectDateET;
    private ImageView moreDataIV;
    private StreamRemoteVideoAdapter remoteVideoAdapter;
    private ArrayList<StreamFile> videoList;
    private ListView remoteLV;

    /**
     * Read from the "window" intent extra, defaulting to 0, and passed to every SovUtil and
     * JniUtil call on this screen.
     */
    private int window;

    /**
     * Holds the date parsed from the field by searchRemoteData, with a 1-based month, for example
     * 2024-03-07 gives 2024, 3, 7.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Captured once when the activity is built, so the date picker always opens on that day rather
     * than on the date currently in the field.
     */
    private Calendar rightNow = Calendar.getInstance();

    private TextView downloadProTV;// 下载进度
    // ============================流视频下载============================
    private int hasDownLoadSize = 0;
    /**
     * Stays 0 until a file head reports a positive length; data messages that arrive while it is 0
     * cancel the download.
     */
    private int downLoadFileSize = 0;


    /**
     * onHandler takes arg1 of this message as the position in videoList of the recording to
     * download.
     */
    public static final int FLAG_DOWNLOAD_FILE = 4369;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Receives the messages that onNotify reposted to the handler, so UI updates happen here
        // rather than in the native callback.
        Log.e(TAG, "onHandler,what" + what +
                ";arg1=" + arg1 +
                ";arg2=" + arg2 +
                ";obj=" + obj);
        switch (what) {
            case 211:
                // For message 211 the screen closes unless arg2 is 1.
                if (arg2 != 1) {
                    finish();
                }
                break;
            case 166://媒体消息
                // 获取解码器信息
                switch (arg2) {
                    case 6://file head
                        Log.e(TAG, "DOWNLOAD_FILE-DT_FILE_HEAD:obj=" + obj.toString());
                        try {
                            // If parsing fails, downLoadFileSize keeps the 0 set when the download
                            // started, so the check below reports the failure.
                            JSONObject mJsonObject = JSON.parseObject(obj.toString());
                            downLoadFileSize = mJsonObject.getInteger("file_length");
                            downloadProTV.setText("开始下载-文件总大小：" + downLoadFileSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (downLoadFileSize <= 0) {
                            downLoadFileSize = 0;
                            downloadProTV.setText("下载失败：文件大小获取失败" + downLoadFileSize);
                            Toast.makeText(this, "下载失败：文件大小获取失败", Toast.LENGTH_LONG).show();

                        }
                        break;
                    case 7://file data
                        Log.e(TAG, "DOWNLOAD_FILE-DT_FILE_DATA:arg1=" + arg1);
                        // Without a known total size no percentage can be computed, so the stream
                        // download on this window is cancelled and the rest of the handler is
                        // skipped.
                        if (downLoadFileSize == 0) {
                            Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
                            SovUtil.cancelStreamDownload(window);
                            return;
                        }
                        try {
                            JSONObject mJsonObject = JSON.parseObject(obj.toString());
                            int data_len = mJsonObject.getInteger("data_len");//当前帧大小
                            // Each data message adds its frame length to the running total that
                            // the progress text shows.
                            hasDownLoadSize += data_len;
                            downloadProTV.setText("下载中-文件总大小：" + downLoadFileSize//文件大小
                                    + "；已下载：" + hasDownLoadSize
                                    + "；进度：" + (int) ((float) hasDownLoadSize / (float) downLoadFileSize * 100) + "%");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 8://file tail
                        JSONObject mJsonObject = JSON.parseObject(obj.toString());
                        // A result of 1 means success; any other value is shown as a failure.
                        int result = mJsonObject.getInteger("result");
                        Log.v(TAG, "DOWNLOAD_FILE-DT_FILE_TAIL,result:" + result);
                        // 下载结果
                        if (result == 1) {
                            downloadProTV.setText("下载成功");
                            Toast.makeText(this, "下载成功", Toast.LENGTH_LONG).show();
                        } else {
                            downloadProTV.setText("下载失败");
                            Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();

                        }
                        break;
                }
                break;
            case 214: {//媒体通道回调消息
                try {
                    // The payload carries nCmd, nPacketType, result, reason and data; any parsing
                    // exception is caught and only printed.
                    JSONObject mJsonObject = JSON.parseObject(obj.toString());
                    final int INT_CMD = mJsonObject.getInteger("nCmd");
                    final int nPacketType = mJsonObject.getInteger("nPacketType");
                    final int result = mJsonObject.getInteger("result");
                    final String reason = mJsonObject.getString("reason");
                    final String data = mJsonObject.getString("data");
                    switch (INT_CMD) {
                        case 18://CMD 18, timeline
                            if (nPacketType == 1)//reponse data
                            {
                                // Builds the file list from the response data, tagged with the
                                // date text in the field.
                                videoList = SovUtil.getStreamIPCFileList(data, selectDateET.getText().toString());
                                // An empty or null list is still pushed to the adapter so an
                                // earlier day's results are cleared before the no-data toast.
                                if (videoList == null || videoList.size() == 0) {
                                    remoteVideoAdapter.setData(videoList);
                                    remoteVideoAdapter.notifyDataSetChanged();
                                    Toast.makeText(this, R.string.video_nodata_failed, Toast.LENGTH_SHORT).show();
                                } else {
                                    remoteVideoAdapter.setData(videoList);
                                    // The adapter is attached to the ListView only once there are
                                    // results to show.
                                    remoteLV.setAdapter(remoteVideoAdapter);
                                    remoteVideoAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        // Command 17 responses are only logged; progress comes through the media
                        // sub-codes handled above.
                        case 17://CMD 17, 下载文件
                            Log.e(TAG, "DOWNLOAD_FILE_SRC_REMOTE_DOWNLOAD,what" + what +
                                    ";arg1=" + arg1 +
                                    ";arg2=" + arg2 +
                                    ";obj=" + obj);


                            break;
                        default:
                            break;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            }
            case FLAG_DOWNLOAD_FILE: {// 下载所选录像文件
                // A position past the end of the current list is ignored.
                if (arg1 >= videoList.size()) {
                    break;
                }
                String acBuffStr = videoList.get(arg1).getFilePath();
                Log.e(TAG, "DOWNLOAD_FILE-acBuffStr:" + acBuffStr);
                // Naming the file after the current millisecond time gives each download its own
                // file under AppConsts.DOWNLOAD_PATH.
                String fileName = System.currentTimeMillis() + ".mp4";
                String downloadPath = AppConsts.DOWNLOAD_PATH + fileName;
                // The target path is set before the stream starts so the native side knows where
                // to write.
                JniUtil.setDownloadFileName(window, downloadPath);
                Log.e(TAG, "DOWNLOAD_FILE-downloadPath=" + downloadPath);
                // Both counters are reset before starting so the head and data handlers begin from
                // zero for this file.
                downLoadFileSize = 0;
                hasDownLoadSize = 0;
                SovUtil.startStreamDownload(window, acBuffStr);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Forwards the four values unchanged as a Message, which onHandler unpacks.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        if (null != intent) {
            window = intent.getIntExtra("window", 0);
        }
    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_remotelist);
        selectDateET = (EditText) findViewById(R.id.datetext);
        moreDataIV = (ImageView) findViewById(R.id.dateselectbtn);
        remoteVideoAdapter = new StreamRemoteVideoAdapter(this);
        remoteLV = (ListView) findViewById(R.id.videolist);
        remoteLV.setOnItemClickListener(onItemClickListener);
        // Typing is disabled; the date can only change through the picker opened by
        // onTouchListener.
        selectDateET.setInputType(InputType.TYPE_NULL);//禁止输入
        selectDateET.setOnTouchListener(onTouchListener);
        selectDateET.setText(String.format("%04d-%02d-%02d", year, month, day));
        moreDataIV.setOnTouchListener(onTouchListener);

        // ============================流视频下载============================
        downloadProTV = (TextView) findViewById(R.id.download_process);

        year = rightNow.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March gives 2, which is stored as 3.
        month = rightNow.get(Calendar.MONTH) + 1;
        day = rightNow.get(Calendar.DAY_OF_MONTH);
        selectDateET.setText(String.format("%04d-%02d-%02d", year, month, day));

        // Searches today's recordings as soon as the screen opens.
        searchRemoteData();

    }

    /**
     * 取消下载录像文件
     */
    public void cancelDownload(View view) {
        // Cancels any stream download running on this window.
        SovUtil.cancelStreamDownload(window);

    }

    /**
     * 搜索文件
     */
    public void searchFile(View view) {

        searchRemoteData();
    }

    /**
     * 搜索所选日期的录像文件
     */
    public void searchRemoteData() {
        // Expects the yyyy-MM-dd text this class writes into the field; splitting on "-" gives the
        // three numbers sent to the device.
        String date = selectDateET.getText().toString();
        String[] splits = date.split("-");
        year = Integer.parseInt(splits[0]);
        month = Integer.parseInt(splits[1]);
        day = Integer.parseInt(splits[2]);
        SovUtil.checkStreamRemoteVideo(window, year, month, day);
    }

    /**
     * Shared by the date field and the calendar icon; it opens a picker on ACTION_DOWN and returns
     * true, consuming every touch event.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    DatePickerDialog dlg;
                    dlg = new DatePickerDialog(JVRemoteListActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view,
                                              int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is 0-based, so 1 is added to match the format written by
                            // initUi, and the new date is searched right away.
                            selectDateET.setText(String.format("%04d-%02d-%02d",
                                    year, monthOfYear + 1, dayOfMonth));
                            searchRemoteData();
                        }
                    }, rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH),
                            rightNow.get(Calendar.DAY_OF_MONTH));
                    dlg.show();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The clicked recording's path is what the playback screen streams; a null or empty
            // path opens nothing.
            String acBuffStr = videoList.get(position).getFilePath();

            Log.v(TAG, "onItemClickListener--acBuffStr:" + acBuffStr);

            if (null == acBuffStr || "".equalsIgnoreCase(acBuffStr)) {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(JVRemoteListActivity.this, JVRemotePlayBackActivity.class);
            // JVRemotePlayBackActivity reads these "window" and "acBuffStr" extras in its
            // initSettings.
            intent.putExtra("window", window);
            intent.putExtra("acBuffStr", acBuffStr);
            startActivity(intent);
        }

    };

}
