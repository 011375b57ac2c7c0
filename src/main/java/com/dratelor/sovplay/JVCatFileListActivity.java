/*
 * Lists the image or video files of one window on a chosen date and downloads them. initSettings
 * reads the media kind and window from the launching intent; initUi builds the views and searches
 * for today. The date picker and search button query again through SovUtil. Replies arrive through
 * onNotify, which queues them on the handler so onHandler processes them: it fills the list,
 * starts a download for a tapped row and tracks progress from the header, data and end messages.
 * The two size counters are shared across those download messages.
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
import com.dratelor.AppConsts;
import com.dratelor.base.BaseActivity;
import com.dratelor.bean.StreamFile;
import com.dratelor.demo.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class JVCatFileListActivity extends BaseActivity {

    private final static String TAG = "JVCatFileListActivity";

    /**
     * Posted by CatFileAdapter with the row position in arg1. It must differ from the numeric
     * codes 214, 166 and 211 that onHandler also handles.
     */
    public static final int FLAG_DOWNLOAD_FILE = 0x1113;//下载文件

    private ListView fileListView;//文件列表
    private EditText selectDateET;//日期选择
    private ImageView moreDataIV;//更多数据
    private TextView downloadProTV;
    private CatFileAdapter catFileAdapter;

    private ArrayList<StreamFile> fileList;

    /**
     * Passed to every SovUtil call; 1 when the intent has no "window" extra.
     */
    private int window;//窗口号
    /**
     * Chooses the image or video query, the saved file extension, and whether tapping a row opens
     * the player.
     */
    private int mediaKind;//文件类型

    private final int IMAGE_FLAG = 1;//图片
    private final int VIDEO_FLAG = 2;//录像

    /**
     * year, month and day hold the last searched date, with month 1-based.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Captured when the activity is created, so the date picker always opens at that date, not the
     * last one chosen.
     */
    private Calendar rightNow = Calendar.getInstance();

    /**
     * Reset to 0 by each file header and increased by every data chunk.
     */
    private int hasDownLoadSize = 0;
    /**
     * 0 means the size is unknown, which makes data messages cancel the download.
     */
    private int downLoadFileSize = 0;

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void initSettings() {

        Intent intent = getIntent();
        mediaKind = intent.getIntExtra("mediaKind", IMAGE_FLAG);
        window = intent.getIntExtra("window", 1);

    }

    @Override
    protected void initUi() {

        setContentView(R.layout.activity_remotelist);

        selectDateET = (EditText) findViewById(R.id.datetext);
        moreDataIV = (ImageView) findViewById(R.id.dateselectbtn);
        // TYPE_NULL keeps the soft keyboard away, so the date can only be set through the picker.
        selectDateET.setInputType(InputType.TYPE_NULL);
        selectDateET.setOnTouchListener(onTouchListener);
        // The date fields are still 0 here, so the text is "0000-00-00" until it is replaced below
        // with the current date.
        selectDateET.setText(String.format("%04d-%02d-%02d", year, month, day));

        downloadProTV = (TextView) findViewById(R.id.download_process);

        moreDataIV.setOnTouchListener(onTouchListener);

        catFileAdapter = new CatFileAdapter(this);
        fileListView = (ListView) findViewById(R.id.videolist);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Only video rows open the player; tapping an image row does nothing.
                switch (mediaKind) {
                    case IMAGE_FLAG:
                        break;
                    case VIDEO_FLAG:
                        Intent _intent = new Intent();
                        _intent.setClass(JVCatFileListActivity.this, JVCatFilePlayActivity.class);
                        _intent.putExtra("window", window);
                        // Index i refers to fileList, the list last received in onHandler.
                        _intent.putExtra("playPath", fileList.get(i).getFilePath());
                        startActivity(_intent);
                        break;
                    default:
                        break;
                }
            }
        });

        year = rightNow.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March gives 2 and is stored as 3.
        month = rightNow.get(Calendar.MONTH) + 1;
        day = rightNow.get(Calendar.DAY_OF_MONTH);
        selectDateET.setText(String.format("%04d-%02d-%02d", year, month, day));
        // Lists today's files as soon as the screen is built.
        searchRemoteFileList(year, month, day);
    }

    /**
     * 时间选择框touch监听
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only the press opens the dialog. Returning true consumes every touch event, so the
            // field never takes focus.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                DatePickerDialog dpd = new DatePickerDialog(JVCatFileListActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int year,
                                          int month, int day) {
                        // The picker's month is 0-based; adding 1 keeps both the text and the
                        // query 1-based.
                        selectDateET.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
                        searchRemoteFileList(year, month + 1, day);
                    }
                }, rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH));

                dpd.show();
            }
            return true;
        }
    };

    public void searchRemoteFileList(int year, int month, int day) {
        // Any other media kind issues no query.
        switch (mediaKind) {
            case IMAGE_FLAG:
                SovUtil.checkStreamRemoteImage(this.window, year, month, day);
                break;
            case VIDEO_FLAG:
                SovUtil.checkStreamRemoteVideo(this.window, year, month, day);
                break;
            default:
                break;
        }
    }

    public void searchFile(View view) {
        searchRemoteData();
    }

    public void cancelDownload(View view) {
        SovUtil.cancelStreamDownload(this.window);
    }

    public void searchRemoteData() {
        String selectTime = selectDateET.getText().toString();
        // Parses the zero-padded text back into numbers, so "07" becomes 7. It expects exactly
        // three parts separated by "-".
        String[] yearMonthDay = selectTime.split("-");
        year = Integer.parseInt(yearMonthDay[0]);
        month = Integer.parseInt(yearMonthDay[1]);
        day = Integer.parseInt(yearMonthDay[2]);
        searchRemoteFileList(year, month, day);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Queues the event on the activity's handler rather than handling it in the caller, so the
        // adapter's click and other callers all reach onHandler the same way.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            // Carries a JSON reply with nPacketType and nCmd; only command 18 is treated as a file
            // list.
            case 214:
                try {
                    JSONObject data = new JSONObject(obj.toString());
                    int state = data.getInt("nPacketType");
                    int cmd = data.getInt("nCmd");
                    if (cmd == 18) {
                        String fileData = "";
                        // Packet types 1 and 2 are parsed the same way, with the date text passed
                        // along. Any other type keeps the previous fileList, which is shown again.
                        if (state == 1) {
                            fileData = data.getString("data");
                            fileList = SovUtil.getStreamCatFileList(fileData, (selectDateET.getText().toString()));
                        } else if (state == 2) {
                            fileData = data.getString("data");
                            fileList = SovUtil.getStreamCatFileList(fileData, (selectDateET.getText().toString()));
                        }
                        if (fileList == null || fileList.size() == 0) {
                            Toast.makeText(JVCatFileListActivity.this, "暂无文件", Toast.LENGTH_LONG).show();
                        }
                        catFileAdapter.setData(fileList);
                        // The adapter is attached again instead of notified, so the ListView
                        // rebuilds its rows from the new list.
                        fileListView.setAdapter(catFileAdapter);

                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing key is only printed, and the list is left
                    // unchanged.
                    e.printStackTrace();
                }
                break;
            case FLAG_DOWNLOAD_FILE: //下载文件
                // arg1 is the row position from the adapter. The check covers a list that got
                // shorter after the row was drawn.
                if (arg1 < fileList.size()) {
                    // The toast shows the 0-based index, so the first row reads as file 0.
                    Toast.makeText(this, "开始下载第" + arg1 + "个文件", Toast.LENGTH_SHORT).show();
                    switch (mediaKind) {
                        case IMAGE_FLAG:
                            // The saved file is named after the row index, e.g. row 3 becomes
                            // "3.jpg" under DOWNLOAD_PATH. The path is set before the download
                            // starts, and an unknown media kind sets none.
                            SovUtil.setDownloadFilePath(window, AppConsts.DOWNLOAD_PATH + arg1 + ".jpg");
                            break;
                        case VIDEO_FLAG:
                            SovUtil.setDownloadFilePath(window, AppConsts.DOWNLOAD_PATH + arg1 + ".mp4");
                            break;
                        default:
                            break;
                    }
                    Log.e(TAG, "downPath=" + fileList.get(arg1).getFilePath());
                    SovUtil.startStreamCatDownload(window, fileList.get(arg1).getFilePath());
                } else {
                    Toast.makeText(this, "index大于列表大小，index=" + arg1 + ";size=" + fileList.size(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 166: //下载状态
                // arg2 gives the download stage; other stages are ignored.
                switch (arg2) {
                    case 6: //文件头
                        Log.e(TAG, "DOWNLOAD_FILE-DT_FILE_HEAD:obj=" + obj.toString());
                        // Resetting here makes each new download count from 0.
                        hasDownLoadSize = 0;
                        try {
                            com.alibaba.fastjson.JSONObject headJson = JSON.parseObject(obj.toString());
                            downLoadFileSize = headJson.getInteger("file_length");
                            downloadProTV.setText("开始下载-文件总大小：" + downLoadFileSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A length of zero or less is stored as 0, so the following data messages
                        // cancel the download instead of dividing by it.
                        if (downLoadFileSize <= 0) {
                            downLoadFileSize = 0;
                            downloadProTV.setText("下载失败：文件大小获取失败" + downLoadFileSize);
                            Toast.makeText(this, "下载失败：文件大小获取失败", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 7: //文件数据
                        Log.e(TAG, "DOWNLOAD_FILE-DT_FILE_DATA:arg1=" + arg1);
                        // Without a known size the chunk is not counted and the download is
                        // cancelled.
                        if (downLoadFileSize == 0) {
                            Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
                            SovUtil.cancelStreamDownload(window);
                            return;
                        }
                        try {
                            com.alibaba.fastjson.JSONObject dataJson = JSON.parseObject(obj.toString());
                            int data_len = dataJson.getInteger("data_len");
                            hasDownLoadSize += data_len;
                            // The float division avoids integer truncation: 250 of 1000 bytes
                            // gives 0.25 × 100 = 25%.
                            downloadProTV.setText("下载中-文件总大小：" + downLoadFileSize + "；已下载：" + hasDownLoadSize + "；进度：" + (int) (hasDownLoadSize / (float) downLoadFileSize * 100) + "%");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 8: //下载结束
                        com.alibaba.fastjson.JSONObject resultJson = JSON.parseObject(obj.toString());
                        int result = resultJson.getInteger("result");
                        // A result of 1 means success; any other value is reported as a failure.
                        if (result == 1) {
                            downloadProTV.setText("下载完成");
                            Toast.makeText(this, "下载完成", Toast.LENGTH_LONG).show();
                        } else {
                            downloadProTV.setText("下载失败");
                            Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 211: //finish activity
                // The activity closes for any arg2 except 1.
                if (arg2 != 1) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
