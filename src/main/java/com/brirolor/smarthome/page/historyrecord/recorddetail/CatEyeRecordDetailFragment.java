/*
 * Shows one cat-eye history record: the record arrives serialized in the fragment arguments, its
 * files fill a two-column grid, and the selected file is previewed above the grid. The grid
 * adapter calls back into playPhoto or playVideo, which swap between the photo view and the video
 * area and load the file URL with Glide or the VideoView. Tapping the video area toggles pause and
 * resume, and imvVideoStatus shows a pause icon, a play icon at completion, or nothing while
 * playing. Setup order in onBindView matters: arguments first, then views and adapter, then
 * listeners.
 */
package com.brirolor.smarthome.page.historyrecord.recorddetail;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.CatEyeFile;
import com.brirolor.smarthome.bean.CatEyeHistoryRecord;
import com.brirolor.smarthome.page.main.SmartHomeTitleBar;

public class CatEyeRecordDetailFragment extends BaseFragment implements View.OnClickListener, IHistoryRecordDetail {

    /**
     * Set once in getBundleData from the arguments, and null until onBindView runs.
     */
    private CatEyeHistoryRecord mCatEyeHistoryRecord;
    private SmartHomeTitleBar toolBar;
    private ViewGroup vgVideo;
    private ImageView imvVideoStatus;
    private ImageView imvPhoto;
    private VideoView videoView;
    private RecyclerView rcv;
    private HistoryRecordDetailAdapter adapter;
    /**
     * Set from onPrepared, and reset to null by playVideo whenever a new clip is loaded.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Use this factory: getBundleData reads the record under the same "catEyeHistoryRecord" key,
     * and a fragment created without these arguments fails there.
     */
    public static CatEyeRecordDetailFragment newInstance(CatEyeHistoryRecord catEyeHistoryRecord) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("catEyeHistoryRecord", catEyeHistoryRecord);
        CatEyeRecordDetailFragment fragment = new CatEyeRecordDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_cat_eye_record;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Must run first, because initViews builds the adapter from mCatEyeHistoryRecord.
        getBundleData(getArguments());
        initViews();
        initListeners();

    }

    private void getBundleData(Bundle bundle) {
        mCatEyeHistoryRecord = (CatEyeHistoryRecord) bundle.getSerializable("catEyeHistoryRecord");
    }

    private void initViews() {
        toolBar = findView(R.id.toolBar);
        vgVideo = findView(R.id.vgVideo);
        imvVideoStatus = findView(R.id.imvVideoStatus);
        imvPhoto = findView(R.id.imvPhoto);
        videoView = findView(R.id.videoView);
        rcv = findView(R.id.rcv);

        // Runs after every view lookup, because selecting the first item immediately calls
        // playPhoto or playVideo, which use vgVideo, imvPhoto, imvVideoStatus and videoView.
        initAdapter();
    }

    private void initAdapter() {
        adapter = new HistoryRecordDetailAdapter(mCatEyeHistoryRecord.getCatEyeFileList(), this);
        rcv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rcv.setAdapter(adapter);

        // Auto-previews the first file; the size check keeps selectItem from calling get(0) on an
        // empty list, which would throw.
        if (mCatEyeHistoryRecord.getCatEyeFileList().size() > 0) {
            adapter.selectItem(0);
        }
    }

    private void initListeners() {
        toolBar.getLeftBtn().setOnClickListener(this);
        toolBar.getRightTextView().setOnClickListener(this);

        findView(R.id.btnShare).setOnClickListener(this);
        findView(R.id.btnDownLoad).setOnClickListener(this);
        vgVideo.setOnClickListener(this);

        // Playback errors are only logged, and the status icon is left as it was.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "onError: what=" + what + "  extra=" + extra);
                return true;//返回true表示已经处理了这个错误，如果返回false或者没有注册回调函数，会回调OnCompletion回调
            }
        });
        //17以上通过setOnInfoListener可以内置的返回一些视频信息
        if (Build.VERSION.SDK_INT >= 17) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    String msg = "\n extra is " + extra + "\n what is " + what;
                    Log.d(TAG, msg);
                    return false;
                }
            });
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d(TAG, "onPrepared methmod is called ");
                int duration = videoView.getDuration();
                Log.d(TAG, "onPrepared: " + duration);
                mediaPlayer = mp;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onCompletion: ");
                // The play icon marks a finished clip, and because isPlaying() is then false, the
                // next tap on the video area calls restartVideo.
                imvVideoStatus.setImageResource(R.drawable.ic_video_play_big);
            }
        });
    }

    private void pauseVideo() {
        videoView.pause();
        imvVideoStatus.setImageResource(R.drawable.ic_video_pause_big);
    }

    private void restartVideo() {
        videoView.start();
        // Resource 0 clears the icon so nothing covers the playing video.
        imvVideoStatus.setImageResource(0);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBar.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBar.getRightTextView().getId()) {
            showShort("开发中");
        } else if (id == R.id.btnShare) {
            showShort("开发中");
        } else if (id == R.id.btnDownLoad) {
            showShort("开发中");
        } else if (id == R.id.btnMatchScreen) {
            showShort("开发中");
        } else if (id == R.id.vgVideo) {
            // isPlaying() decides the toggle, so both a paused clip and a finished clip resume
            // through start().
            if (videoView.isPlaying()) {
                pauseVideo();
            } else {
                restartVideo();
            }
        }
    }


    ///////////////////////
// 实现回调
// 查看照片
    @Override
    public void playPhoto(CatEyeFile item) {
        vgVideo.setVisibility(View.GONE);
        imvPhoto.setVisibility(View.VISIBLE);

        // Loads the file URL center-cropped into imvPhoto with a cross-fade.
        Glide.with(getContext()).setDefaultRequestOptions(new RequestOptions().centerCrop())
                .load(item.getUrl()).transition(DrawableTransitionOptions.withCrossFade())
                .into(imvPhoto);

    }

    // 播放视频
    @Override
    public void playVideo(CatEyeFile item) {
        imvPhoto.setVisibility(View.GONE);
        vgVideo.setVisibility(View.VISIBLE);
        imvVideoStatus.setImageResource(0);

        // Cleared before the new path is set, so the player from the previous clip is not kept;
        // onPrepared sets it again for this clip.
        mediaPlayer = null;
        videoView.setVideoPath(item.getUrl());
        videoView.requestFocus();
        // Calling start() right after setVideoPath lets VideoView begin playback once it has
        // prepared the clip; no status icon shows in the meantime.
        videoView.start();

    }
}
