/*
 * Plays one remote recording, named by the acBuffStr intent extra, on a SurfaceView with a seek
 * bar and a pause button. When the surface is created it turns on remote play for the window and,
 * if that succeeds, starts streaming the file, then attaches the surface; when the surface is
 * destroyed it pauses it. Native events pass from onNotify through the handler to onHandler, which
 * hides the connecting label, sets and advances the seek bar, or ends the session. backMethod
 * stops the stream, turns remote play off and finishes, and it handles back presses as well as the
 * end, error and timeout events.
 */
package com.dratelor.sovplay;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelor.JniUtil;
import com.dratelor.base.BaseActivity;
import com.dratelor.demo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JVRemotePlayBackActivity extends BaseActivity implements
        View.OnClickListener {
    private final static String TAG = "JVRemote2PlayBackActivity";

    private int window;
    private String acBuffStr;

    private SurfaceView playSurface;
    private SurfaceHolder holder;
    private TextView linkStateTV;
    private ImageButton pauseImgBtn;

    private SeekBar progressBar;
    /**
     * Counts playback messages with arg2 of 1, 2 or 3, one step each, and jumps to the seek
     * position when the user releases the bar.
     */
    private int currentProgress = 0;
    /**
     * Set only once, from the first progress message whose "total" is non-zero, and used as the
     * seek bar maximum.
     */
    private int totalProgress;
    private int seekProgress;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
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
            case 169:
                linkStateTV.setVisibility(View.GONE);
                break;
            case 167://媒体消息
                // 获取解码器信息
                switch (arg2) {
                    case 8:// progress
                        // optInt returns 0 when "total" is missing, so a later progress message
                        // can still set the maximum.
                        if (totalProgress == 0) {
                            try {
                                JSONObject mJsonObject = new JSONObject(obj.toString());
                                totalProgress = mJsonObject.optInt("total");
                                progressBar.setMax(totalProgress);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                    case 2:
                    case 3:
                        currentProgress++;
                        progressBar.setProgress(currentProgress);
                        break;
                    // End (50), error (57) and timeout (119) each show a toast and then tear
                    // playback down through backMethod.
                    case 50:

                        Toast.makeText(this, "远程回放结束", Toast.LENGTH_LONG).show();

                        backMethod();
                        break;
                    case 57:

                        Toast.makeText(this, "远程回放出错", Toast.LENGTH_LONG).show();

                        backMethod();
                        break;
                    case 119:
                        Toast.makeText(this, "远程回放超时", Toast.LENGTH_LONG).show();

                        backMethod();
                        break;
                }
                break;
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
    public void onBackPressed() {
        // Routes the back button through backMethod so the stream is stopped before the activity
        // finishes.
        backMethod();
    }

    @Override
    protected void initSettings() {
        Intent intent = getIntent();
        if (null != intent) {
            window = intent.getIntExtra("window", 0);
            acBuffStr = intent.getStringExtra("acBuffStr");
        }
    }

    @Override
    protected void freeMe() {
        // Remote play is turned off again when the activity is released.
        SovUtil.enableRemotePlay(window, false);
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_playback);
        playSurface = (SurfaceView) findViewById(R.id.playsurface);
        linkStateTV = (TextView) findViewById(R.id.linkstate);
        linkStateTV.setTextColor(Color.GREEN);
        linkStateTV.setVisibility(View.VISIBLE);
        linkStateTV.setText(R.string.connecting);
        progressBar = (SeekBar) findViewById(R.id.playback_seekback);
        progressBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        pauseImgBtn = (ImageButton) findViewById(R.id.playbackpause);
        pauseImgBtn.setOnClickListener(this);

        holder = playSurface.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                JniUtil.pauseSurface(window);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Streaming starts only if enabling remote play on the window succeeds; the
                // surface is handed over either way.
                if (SovUtil.enableRemotePlay(window, true)) {
                    SovUtil.startStreamRemotePlay(window, acBuffStr);
                }
                JniUtil.resumeSurface(window, holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {

            }
        });

    }

    /**
     * 回退
     */
    public void backMethod() {
        SovUtil.stopStreamRemotePlay(window);
        SovUtil.enableRemotePlay(window, false);
        this.finish();
    }


    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Syncs the frame counter to the released position so the following playback messages
            // advance from there.
            currentProgress = seekProgress;
            SovUtil.streamSeekTo(window, seekProgress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Records every change, including the ones setProgress makes during playback, so a
            // release seeks to the last value shown.
            seekProgress = progress;
        }
    };

    /**
     * Starts false, meaning playing; each press of the pause button flips it.
     */
    private Boolean isPaused = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playbackpause:

                // When paused, playback resumes and the stop icon is shown; otherwise it pauses
                // and the play icon is shown.
                if (isPaused) {
                    isPaused = false;
                    pauseImgBtn.setImageResource(R.drawable.video_stop_icon);
                    SovUtil.goonStreamCatRemotePlay(window);
                } else {
                    isPaused = true;
                    SovUtil.pauseStreamCatRemotePlay(window);
                    pauseImgBtn.setImageResource(R.drawable.video_play_icon);
                }
                break;
            default:
                break;
        }
    }

}
