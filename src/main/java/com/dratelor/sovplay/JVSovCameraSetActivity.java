/*
 * Shows a camera's settings and sends the user's changes back to it, with every request tagged by
 * the window index taken from the launching intent. initUi wires the views and asks for the full
 * settings. Replies come in through onNotify, are re-posted on handler, and are decoded in
 * onHandler, which dispatches on nCmd and then nPacketType. refreshSetUi and refreshSDCardUi copy
 * device values into the views, and checkbox and spinner callbacks, along with the public action
 * methods, send key=value command strings. A firmware update is a chain of replies, each one
 * triggering the next request: info, download, progress polling, firm-up, then start.
 */
package com.dratelor.sovplay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.CommonUtil;
import com.dratelor.base.BaseActivity;
import com.dratelor.cloudplay.CloudUtil;
import com.dratelor.demo.R;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 摄像机设置界面
 */
public class JVSovCameraSetActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private static final String TAG = "JVSovCameraSetActivity";
	/**
	 * Window index read in initSettings, defaulting to 0. Every SovUtil call in this screen passes
	 * it as the first argument.
	 */
	private int window;

	private Button alarmSetBtn;
	private LinearLayout alarmSetContentLayout;
	private EditText alarmTimeStartET;
	private EditText alarmTimeEndET;
	private EditText alarmSensitivityET;
	private CheckBox alarmPushBtn;// 报警推送开关
	private CheckBox alarmDetectionBtn;// 移动侦测开关
	private CheckBox alarmSoundBtn;
	private CheckBox alarmTrackBtn;//移动跟踪配置
	private CheckBox alarmTrackRecordBtn;//移动跟踪录像配置
	private EditText trackSensitivityET;
	private EditText trackResetTimeET;

	private Button timeSetBtn;
	/**
	 * Set only by refreshSetUi from bSupportMTrack. It stays false until the first settings reply,
	 * so before then the track controls refuse with a toast.
	 */
	private boolean supportTrack;
	private LinearLayout timeSetContentLayout;
	private Spinner spTimeZone;
	private Spinner spTimeFormat;
	private EditText mobileTimeET;
	private CheckBox nbspBtn;
	/**
	 * Holds -1 until the first settings reply, then the device's bSntp value.
	 */
	private int bSntp = -1;
	/**
	 * 12 stands for the spinner's first row (GMT+12), where it stays until the device's state is
	 * shown, so the callback the spinner makes when first laid out sends nothing.
	 */
	private int timeZoneIndex = 12;
	/**
	 * Last known time-format position. Because it starts at 0, the spinner's first callback at
	 * position 0 sends nothing.
	 */
	private int timeFormatIndex;

	private Button systemSetBtn;
	private LinearLayout systemSetContentLayout;
	private EditText newPwdET;

	private Button storageSetBtn;
	private LinearLayout storageSetContentLayout;
	private TextView storageListTV;
	private TextView storageStateTV;
	private TextView storageSituationTV;
	private Spinner spRecordMode;
	private Spinner spChFrameMode;
	private RelativeLayout chFrameLayout;
	/**
	 * Interval in seconds from chFrameSec. chFrameIndex is its spinner row, where 4, 20 and 60 map
	 * to rows 0, 1 and 2.
	 */
	private int chFrameTime = 0;
	private int chFrameIndex = 0;
	/**
	 * Mirrors the device's nRecordType. Mode 3 is the only mode in which onItemSelected lets the
	 * frame interval be changed.
	 */
	private int recordModeSelectIndex = 0;
	private boolean supportChFrame;

	private Button versionSetBtn;
	private LinearLayout versionSetContentLayout;
	private TextView modelTV;
	private TextView versionTV;
	private TextView downloadProTV;

	private Button otherSetBtn;
	private LinearLayout otherSetContentLayout;
	private CheckBox directionBtn;// 方向
	private boolean cancelUpdate = false;
	/**
	 * Cleared when a download starts. While it is true, progress replies are ignored.
	 */
	private boolean downloadSuccess = false;
	private boolean writeSuccess = false;
	private int fullWritePro = 0;

	/**
	 * nEffectFlag from the last settings reply. The direction checkbox derives its state from it,
	 * and streamRotateVideo is sent with it.
	 */
	private int effectFlag = 0;

	@Override
	protected void initSettings() {
		window = getIntent().getIntExtra("window", 0);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_cloud_device_set);

		alarmSetBtn = (Button) findViewById(R.id.alarm_set);
		alarmSetContentLayout = (LinearLayout) findViewById(R.id.alarm_set_content);
		alarmSetBtn.setOnClickListener(this);
		alarmTimeStartET = (EditText) findViewById(R.id.alarm_time_start);
		alarmTimeEndET = (EditText) findViewById(R.id.alarm_time_end);
		alarmSensitivityET = (EditText) findViewById(R.id.alarm_sensitivity);
		alarmPushBtn = (CheckBox) findViewById(R.id.alarm_push_checkbox);
		alarmDetectionBtn = (CheckBox) findViewById(R.id.detection_checkbox);
		alarmSoundBtn = (CheckBox) findViewById(R.id.alarm_sound_checkbox);
		// One shared listener serves every checkbox and dispatches on view id, so a new checkbox
		// needs a branch there.
		alarmPushBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		alarmDetectionBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		alarmSoundBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		alarmTrackBtn = (CheckBox) findViewById(R.id.track_checkbox);
		alarmTrackRecordBtn = (CheckBox) findViewById(R.id.track_record_checkbox);
		trackSensitivityET =  (EditText) findViewById(R.id.track_sensitivity);
		trackResetTimeET = (EditText) findViewById(R.id.track_reset_time);
		alarmTrackBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		alarmTrackRecordBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);

		timeSetBtn = (Button) findViewById(R.id.time_set);
		timeSetContentLayout = (LinearLayout) findViewById(R.id.time_set_content);
		timeSetBtn.setOnClickListener(this);
		nbspBtn = (CheckBox) findViewById(R.id.bnsp_checkbox);
		spTimeZone = (Spinner) findViewById(R.id.src_zone_spinner);
		spTimeFormat = (Spinner) findViewById(R.id.src_type_spinner);
		mobileTimeET = (EditText) findViewById(R.id.mobile_time);
		nbspBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		spTimeZone.setOnItemSelectedListener(this);
		spTimeFormat.setOnItemSelectedListener(this);
		// Pre-fills the field with the phone's current time as text. saveTime sends it after
		// replacing spaces with dashes.
		mobileTimeET.setText(CommonUtil.getCurrentTime());

		systemSetBtn = (Button) findViewById(R.id.system_set);
		systemSetContentLayout = (LinearLayout) findViewById(R.id.system_set_content);
		systemSetBtn.setOnClickListener(this);
		newPwdET = (EditText) findViewById(R.id.new_pwd);

		storageSetBtn = (Button) findViewById(R.id.storage_set);
		storageSetContentLayout = (LinearLayout) findViewById(R.id.storage_set_content);
		storageSetBtn.setOnClickListener(this);
		storageListTV = (TextView) findViewById(R.id.device_list);
		storageStateTV = (TextView) findViewById(R.id.device_state);
		storageSituationTV = (TextView) findViewById(R.id.device_situation);
		spRecordMode = (Spinner) findViewById(R.id.storage_recordmode_spinner);
		spChFrameMode = (Spinner) findViewById(R.id.storage_chframe_spinner);
		spRecordMode.setOnItemSelectedListener(this);
		spChFrameMode.setOnItemSelectedListener(this);
		chFrameLayout = (RelativeLayout) findViewById(R.id.chframe_layout);

		versionSetBtn = (Button) findViewById(R.id.version_set);
		versionSetContentLayout = (LinearLayout) findViewById(R.id.version_set_content);
		versionSetBtn.setOnClickListener(this);
		modelTV = (TextView) findViewById(R.id.model);
		versionTV = (TextView) findViewById(R.id.version);
		downloadProTV = (TextView) findViewById(R.id.download_process);

		otherSetBtn = (Button) findViewById(R.id.other_set);
		otherSetContentLayout = (LinearLayout) findViewById(R.id.other_set_content);
		otherSetBtn.setOnClickListener(this);
		directionBtn = (CheckBox) findViewById(R.id.direction_checkbox);
		directionBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);

		// Asks for the full settings. Until a reply reaches refreshSetUi, the fields keep their
		// layout defaults and supportTrack stays false.
		SovUtil.getStreamCatDataAll(window);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Re-packages the callback as a message on handler instead of handling it inline, so
		// replies are processed one by one in onHandler.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 211:
			// A 211 notification closes the screen unless arg2 is 1.
			if(arg2!=1){
				finish();
			}
			break;
		case 214:
			// Any exception in this block is caught below and printed. For example, a missing key
			// makes the unboxing of getInteger's null return throw, and the rest of that reply is
			// dropped.
			try {
				JSONObject json = JSON.parseObject(obj.toString());
				int nCmd = json.getInteger("nCmd");
				int nPacketType = json.getInteger("nPacketType");
				int result = json.getInteger("result");
				String reason = json.getString("reason");
				String data = json.getString("data");
				JSONObject dataJson = JSON.parseObject(data);
				// A result of 0 stops all handling after a toast showing reason. Every branch
				// below therefore sees a result other than 0, and their else branches cover the
				// values other than 1.
				if (result == 0) {
					Toast.makeText(JVSovCameraSetActivity.this,
							"设置协议回调，错误码：" + reason, Toast.LENGTH_LONG).show();
					return;
				} else {
					Log.e(TAG, "nPacketType=" + nPacketType + "；nCmd=" + nCmd
							+ "；obj=" + obj.toString());
				}
				// The outer switch picks the command group and the inner switch picks the packet
				// type. Groups 3, 8 and 21 only toast the outcome of an earlier set request.
				switch (nCmd) {
				case 2:
					refreshSetUi(dataJson);
					break;
				case 3:
					switch (nPacketType) {
					case 3:
						if (result == 1) {
							Toast.makeText(JVSovCameraSetActivity.this, "时区设置成功",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(JVSovCameraSetActivity.this,
									"时区设置失败，result=" + result, Toast.LENGTH_LONG)
									.show();
						}
						break;
					case 4:
						if (result == 1) {
							Toast.makeText(JVSovCameraSetActivity.this,
									"时间格式设置成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(JVSovCameraSetActivity.this,
									"时间格式设置失败", Toast.LENGTH_LONG).show();
						}
						break;
					case 5:
						if (result == 1) {
							Toast.makeText(JVSovCameraSetActivity.this, "设置成功",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(JVSovCameraSetActivity.this,
									"设置失败，result=" + result, Toast.LENGTH_LONG)
									.show();
						}
						break;

					default:
						break;
					}
					break;
				case 21:
					switch (nPacketType) {
					case 4:
						if (result == 1) {
							Toast.makeText(JVSovCameraSetActivity.this,
									"密码修改成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(JVSovCameraSetActivity.this,
									"密码修改失败，result=" + result, Toast.LENGTH_LONG)
									.show();
						}
						break;

					default:
						break;
					}
					break;
				case 9:
					switch (nPacketType) {
					// Both restart and factory-reset replies close this screen.
					case 2://重启回复
						finish();
						break;
					case 3://恢复出厂
						finish();
						break;

					default:
						break;
					}
					break;
				case 5:
					switch (nPacketType) {
					// Reply to updateDev. A result of 1 asks the device to download the image and
					// reveals the progress label; any other result shows reason in a dialog.
					case 1://检查更新
						Log.e(TAG, getLocalClassName() + "--请求设备升级回调result="
								+ result);
						if (1 == result) {// 开始下载，并显示下载进度
							SovUtil.cmdStreamCatUpdateDownload(window);
							downloadProTV.setVisibility(View.VISIBLE);
						} else {// 弹框提示
							new AlertDialog.Builder(JVSovCameraSetActivity.this)
									.setTitle("设备升级")
									.setMessage(reason)
									.setPositiveButton(
											getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create().show();
						}
						break;
					// Download has started. The flag is cleared so progress replies are processed,
					// one progress request is sent, and nParam is shown.
					case 2://开始下载升级文件
						Log.e(TAG, getLocalClassName() + "--收到设备开始下载升级文件回调result="
								+ result);
						if (1 == result) {// 获取下载进度
							downloadSuccess = false;
							SovUtil.cmdStreamCatUpdateProgress(window);
							int param = json.getInteger("nParam");// 进度
							downloadProTV.setText("下载进度：" + param + "%");
						} else {
							Toast.makeText(JVSovCameraSetActivity.this,
									"获取升级进度失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 4://进度查询
						if (downloadSuccess) {// 已下载完成，不再继续查询
							break;
						}
						// Example: an nParam of 37 shows 37% and asks again one second later. An
						// nParam of 100 sends the firm-up command and schedules no further
						// request, which ends the polling.
						int param = json.getInteger("nParam");// 进度
						Log.e(TAG, getLocalClassName() + "--获取升级进度 " + param);
						if (param >= 100) {// 下载完成，启动固件烧写
							downloadProTV.setText("下载完成，发送烧写命令：" + param + "%");
							SovUtil.cmdStreamCatUpdateFirmUp(window);
						} else {
							// Each progress request is sent one second after the previous reply,
							// without holding the screen's thread meanwhile.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									SovUtil.cmdStreamCatUpdateProgress(window);
								}
							}, 1000);
							downloadProTV.setText("下载进度：" + param + "%");
						}
						break;
					case 5://开始烧写
						// Reply to the firm-up command. On success the start command follows;
						// otherwise nParam is shown as the error code.
						int param1 = json.getInteger("nParam");//烧写进度
						Log.e(TAG, getLocalClassName() + "--烧写 param=" + param1);
						if (result == 1) {
							downloadProTV.setText("下载完成，烧写命令发送成功：" + param1
									+ "%");
							SovUtil.cmdStreamCatUpdateFirmUpStart(window);
						} else {
							downloadProTV.setText("烧写出错，错误码：" + param1);
						}
						break;
					case 6:
						// Burning has started, so only the label is updated.
						downloadProTV.setText("开始烧写，请勿断电！result=" + result);
						break;
					// Acknowledges the cancel request sent by cancelUpdate.
					case 3:
						Toast.makeText(JVSovCameraSetActivity.this, "取消升级成功！",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					break;
				case 8:
					switch (nPacketType) {
					case 5:
					case 7:
					case 8:
					case 9:
					case 10:
						if (result == 1) {
							Toast.makeText(JVSovCameraSetActivity.this, "设置成功",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(JVSovCameraSetActivity.this,
									"设置失败，result=" + result, Toast.LENGTH_LONG)
									.show();
						}
						break;

					default:
						break;
					}
					
					break;
				case 6:
					switch (nPacketType) {
					case 1:
						// Card status reply, which refreshSDCardUi parses again from the raw data
						// string.
						refreshSDCardUi(JSON.parseObject(data));
						break;
					case 5:
						if (result == 1) {
							Toast.makeText(JVSovCameraSetActivity.this,
									"格式化成功！", Toast.LENGTH_LONG).show();
							// A successful format asks for the card status again so the size
							// labels refresh.
							SovUtil.getStreamSDCard(window);
						} else {
							Toast.makeText(JVSovCameraSetActivity.this,
									"格式化失败，result=" + result, Toast.LENGTH_LONG)
									.show();
						}
						break;
					case 6:
						if (result == 1) {
							Toast.makeText(JVSovCameraSetActivity.this,
									"录像模式设置成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(JVSovCameraSetActivity.this,
									"录像模式设置失败，result=" + result, Toast.LENGTH_LONG)
									.show();
						}
						break;
					case 7:
						if (result == 1) {
							Toast.makeText(JVSovCameraSetActivity.this,
									"抽帧间隔设置成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(JVSovCameraSetActivity.this,
									"抽帧间隔设置失败，result=" + result, Toast.LENGTH_LONG)
									.show();
						}
						break;

					default:
						break;
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * True while the refresh methods push device values into views. The checkbox listener returns
	 * early in that state, so setChecked calls made during a refresh send nothing back. Spinners
	 * rely instead on their index fields being set before setSelection.
	 */
	private boolean setStateOnly;

	/** 刷新UI */
	public void refreshSetUi(JSONObject json) {
		setStateOnly = true;
		// A missing alarmTime0SE, or the value "-", falls back to the whole day. Example:
		// "08:00:00-18:00:00" splits into a start of 08:00:00 and an end of 18:00:00.
		String alarmTimeString = "00:00:00-23:59:59";
		if (json.containsKey("alarmTime0SE")) {
			alarmTimeString = json.getString("alarmTime0SE");
		}
		if (alarmTimeString.equalsIgnoreCase("-")) {
			alarmTimeString = "00:00:00-23:59:59";
		}
		String[] alarmTimeGroup = alarmTimeString.split("-");
		alarmTimeStartET.setText(alarmTimeGroup[0]);
		alarmTimeEndET.setText(alarmTimeGroup[1]);
		// A missing flag stays at -1 and clears its checkbox. A missing sensitivity shows the text
		// -1.
		int isAlarmPush = -1;
		if (json.containsKey("bAlarmEnable")) {
			isAlarmPush = json.getInteger("bAlarmEnable");
		}
		if (isAlarmPush == 1) {
			alarmPushBtn.setChecked(true);
		} else {
			alarmPushBtn.setChecked(false);
		}
		int isMotionDetect = -1;
		if (json.containsKey("bMDEnable")) {
			isMotionDetect = json.getInteger("bMDEnable");
		}
		if (isMotionDetect == 1) {
			alarmDetectionBtn.setChecked(true);
		} else {
			alarmDetectionBtn.setChecked(false);
		}
		int sensitiveLevel = -1;
		if (json.containsKey("nMDSensitivity")) {
			sensitiveLevel = json.getInteger("nMDSensitivity");
		}
		alarmSensitivityET.setText(sensitiveLevel + "");
		int alarmSound = -1;
		if (json.containsKey("bAlarmSound")) {
			alarmSound = json.getInteger("bAlarmSound");
		}
		if (alarmSound == 1) {
			alarmSoundBtn.setChecked(true);
		} else {
			alarmSoundBtn.setChecked(false);
		}


		// Support requires the key to be present with value 1. The track fields below update only
		// then and otherwise keep their previous contents.
		supportTrack = (json.containsKey("bSupportMTrack")) && (json.getIntValue("bSupportMTrack") == 1);
		if(supportTrack) {

			int sensingCapability = -1;
			if(json.containsKey("bMoveTrackEn")) {
				sensingCapability = json.getIntValue("bMoveTrackEn");
			}
			if (sensingCapability == 1) {
				alarmTrackBtn.setChecked(true);
			} else {
				alarmTrackBtn.setChecked(false);
			}

			int sensingSensity = -1;
			if(json.containsKey("mtrack_sens")) {
				sensingSensity = json.getIntValue("mtrack_sens");
			}
			trackSensitivityET.setText(sensingSensity+"");

			int sensingResetTime = -1;
			if(json.containsKey("mtrack_track_sec")) {
				sensingResetTime = json.getIntValue("mtrack_track_sec");
			}
			trackResetTimeET.setText(sensingResetTime+"");

			int sensingTrackRecord = -1;
			if(json.containsKey("mtrack_record_en")) {
				sensingTrackRecord = json.getIntValue("mtrack_record_en");
			}
			if (sensingTrackRecord == 1) {
				alarmTrackRecordBtn.setChecked(true);
			} else {
				alarmTrackRecordBtn.setChecked(false);
			}


	   }




		// timezone, bSntp, timeFormat and nEffectFlag are unboxed without a containsKey check, so
		// a missing key throws here and the later fields are not filled.
		timeZoneIndex = json.getInteger("timezone");
		// Rows run down from GMT+12, so the row is 12 minus the zone. For example, zone 8 selects
		// row 4 and zone -5 selects row 17. The index is set first so the resulting callback sends
		// nothing.
		spTimeZone.setSelection(12 - timeZoneIndex);

		bSntp = json.getInteger("bSntp");
		if (bSntp == 1) {
			nbspBtn.setChecked(true);
		} else {
			nbspBtn.setChecked(false);
		}

		timeFormatIndex = json.getInteger("timeFormat");
		spTimeFormat.setSelection(timeFormatIndex);

		effectFlag = json.getInteger("nEffectFlag");
		// A direction value of 4, as derived by CloudUtil.getVideoDirection, checks the box; any
		// other value clears it.
		int videoDirection = CloudUtil.getVideoDirection(effectFlag);
		if (4 == videoDirection) {
			directionBtn.setChecked(true);
		} else {
			directionBtn.setChecked(false);
		}

		String modelString = json.getString("ProductType");
		String versionString = json.getString("Version");
		modelTV.setText(modelString);
		versionTV.setText(versionString);
		setStateOnly = false;
	}

	/** 刷新UI */
	private void refreshSDCardUi(JSONObject json) {
		setStateOnly = true;
		Log.e(TAG, "refreshSDCardUi: " + json);
		// A null reply only lowers the guard and returns.
		if (null == json) {
			setStateOnly = false;
			return;
		}
		int nStatus = json.getInteger("nStatus");
		switch (nStatus) {
		// With no card inserted, the method returns after the toast, before the record-mode and
		// interval spinners are touched.
		case 0:
			Toast.makeText(JVSovCameraSetActivity.this, "设备没插卡",
					Toast.LENGTH_LONG).show();
			setStateOnly = false;
			return;
		case 1:
		case 2:
		case 3:
		case 4:
			// Sizes are divided by 1024 and labelled GB. Example: nTotalSize 30720 and nUsedSize
			// 7680 show 30.00GB, then 7.50GB/30.00GB, then 25.00% used. The state text is row
			// nStatus of array_sdcard_state1.
			float allSize = json.getInteger("nTotalSize");
			float usedSize = json.getInteger("nUsedSize");
			DecimalFormat df = new DecimalFormat("##0.00");
			DecimalFormat df2 = new DecimalFormat("##0.00");
			storageListTV.setText(df.format((float) (allSize / 1024.0)) + "GB 存储卡");
			storageStateTV.setText(getResources().getStringArray(
					R.array.array_sdcard_state1)[nStatus]);
			storageSituationTV.setText(df.format((float) (usedSize / 1024.0)) + "GB/"
					+ df.format((float) (allSize / 1024.0)) + "GB,已使用"
					+ df2.format((float) (usedSize / 1024.0) * 100.0 / (float) (allSize / 1024.0)) + "%");
			break;

		default:
			break;
		}
		// A missing nRecordType stores -1. The stored index is updated before setSelection so
		// onItemSelected sees no change and sends nothing.
		int recordModeIndex = -1;
		if (json.containsKey("nRecordType")) {
			recordModeIndex = json.getInteger("nRecordType");
		}
		recordModeSelectIndex = recordModeIndex;
		spRecordMode.setSelection(recordModeSelectIndex);
		
        // Frame sampling counts as supported only when chFrameSec is present and not negative.
        // Values other than 4, 20 and 60 leave chFrameIndex and the spinner as they were.
        if (json.containsKey("chFrameSec") && (json.getInteger("chFrameSec")>-1)) {
        	this.supportChFrame = true;
        	
        	chFrameTime = json.getInteger("chFrameSec");
        	if (chFrameTime == 4) {
        		chFrameIndex = 0;
        		spChFrameMode.setSelection(0);
        	} else if (chFrameTime == 20 ){
        		chFrameIndex = 1;
        		spChFrameMode.setSelection(1);
        	} else if (chFrameTime == 60 ){
        		chFrameIndex = 2;
        		spChFrameMode.setSelection(2);
        	} 
		} else {
			this.supportChFrame = false;
		}
		

		setStateOnly = false;
	}

	/**
	 * Each branch sends one key=value string with 1 for checked and 0 for unchecked, for example
	 * bAlarmEnable=1;.
	 */
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (setStateOnly) { //刷新UI的时候，便会进行过滤
				return;
			}

			int id = buttonView.getId();
			if (id == R.id.alarm_push_checkbox) {
				SovUtil.setStreamAlarmEnable(
						window,
						String.format("bAlarmEnable=%d;", isChecked ? 1 : 0));
			} else if (id == R.id.detection_checkbox) {
				SovUtil.setStreamAlarmMdetectSwicth(
						window,
						String.format("bMDEnable=%d;", isChecked ? 1 : 0));
			} else if (id == R.id.alarm_sound_checkbox) {
				SovUtil.setStreamAlarmSound(
						window,
						String.format("bAlarmSound=%d;", isChecked ? 1 : 0));
			} else if (id == R.id.track_checkbox) {
				// Without track support, a toast is shown and nothing is sent.
				if (!supportTrack) {
					Toast.makeText(JVSovCameraSetActivity.this,"该设备不支持移动追踪", Toast.LENGTH_SHORT).show();
					return;
				}
				SovUtil.setStreamMTrackSwitch(
						window,
						String.format(Locale.CHINA,"bMoveTrackEn=%d;", isChecked ? 1 : 0));
			} else if (id == R.id.track_record_checkbox) {
				if (!supportTrack) {
					Toast.makeText(JVSovCameraSetActivity.this,"该设备不支持移动追踪", Toast.LENGTH_SHORT).show();
					return;
				}
				SovUtil.setStreamMTrackRecordSwitch(
						window,
						String.format(Locale.CHINA,"mtrack_record_en=%d;", isChecked ? 1 : 0));
			} else if (id == R.id.bnsp_checkbox) {
				SovUtil.setStreamSntp(window,
						String.format("bSntp=%d;", isChecked ? 1 : 0));
			} else if (id == R.id.direction_checkbox) {
				// isChecked is not used. The command is built from the last effectFlag the device
				// reported, and all settings are then requested again so effectFlag and the
				// checkbox reflect the device's new state.
				int nEffectFlag = CloudUtil.getVideoDirection(effectFlag);
				SovUtil.streamRotateVideo(window, nEffectFlag, effectFlag);
				SovUtil.getStreamCatDataAll(window);// 重新拉取设备参数
			}
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		int viewId = parent.getId();
		if (viewId == R.id.src_zone_spinner) {
			// Sends only when the row differs from the stored zone, so callbacks caused by
			// refreshSetUi are ignored. Example: row 4 sends timezone=8 and stores 8.
			if (12 - timeZoneIndex != position) {
				SovUtil.setStreamZone(window,
						String.format("timezone=%d", 12 - position));
				timeZoneIndex = 12 - position;
			}
		} else if (viewId == R.id.src_type_spinner) {
			if (timeFormatIndex != position) {
				SovUtil.setStreamTimeFormat(window,
						String.format("timeFormat=%d", position));
				timeFormatIndex = position;
			}
		} else if (viewId == R.id.storage_recordmode_spinner) {
			// Rows 0 to 2 send only nRecordType. Row 3 also sends chFrameSec=4, the interval that
			// refreshSDCardUi shows as row 0. Example: row 3 sends nRecordType=3;chFrameSec=4;.
			if (recordModeSelectIndex != position) {
				String modeKey = "";
				if (position == 0) {
					modeKey = String.format(Locale.CHINA,"nRecordType=%d", position);
				} else if (1 == position) {
					modeKey = String.format(Locale.CHINA,"nRecordType=%d", position);
				} else if (2 == position) {
					modeKey = String.format(Locale.CHINA,"nRecordType=%d", position);
				} else if (3 == position) {
					modeKey = String.format(Locale.CHINA,"nRecordType=%d;chFrameSec=%d;", position, 4);
				}

				SovUtil.setStreamRecordMode(window, modeKey);
				recordModeSelectIndex = position;
			}
		} else if (viewId == R.id.storage_chframe_spinner) {
			if (chFrameIndex != position) {
				// Outside record mode 3 the toast is shown and chFrameIndex is left unchanged, so
				// nothing is sent.
				if (recordModeSelectIndex != 3) {
					Toast.makeText(JVSovCameraSetActivity.this,"非抽帧录像模式，不能设置抽帧间隔", Toast.LENGTH_LONG).show();
					return;
				}
				Resources res = getResources();// 获取资源对象  
			    // The interval comes from array_ch_frame at the chosen row. It is sent together
			    // with the current record mode.
			    int[] chFrameMode = res.getIntArray(R.array.array_ch_frame);  
				chFrameTime = chFrameMode[position];
				
				SovUtil.setStreamRecordChframe(window, String.format(Locale.CHINA,"nRecordType=%d;chFrameSec=%d;", recordModeSelectIndex, chFrameTime));
				chFrameIndex = position;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.alarm_set) {
			// Each header button toggles its section between visible and gone.
			if (alarmSetContentLayout.getVisibility() == View.VISIBLE) {
				alarmSetContentLayout.setVisibility(View.GONE);
			} else {
				alarmSetContentLayout.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.time_set) {
			if (timeSetContentLayout.getVisibility() == View.VISIBLE) {
				timeSetContentLayout.setVisibility(View.GONE);
			} else {
				timeSetContentLayout.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.system_set) {
			if (systemSetContentLayout.getVisibility() == View.VISIBLE) {
				systemSetContentLayout.setVisibility(View.GONE);
			} else {
				systemSetContentLayout.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.storage_set) {
			if (storageSetContentLayout.getVisibility() == View.VISIBLE) {
				storageSetContentLayout.setVisibility(View.GONE);
			} else {
				// Opening the storage section first asks for the card status, so the figures are
				// refreshed on each opening.
				SovUtil.getStreamSDCard(window);
				storageSetContentLayout.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.version_set) {
			if (versionSetContentLayout.getVisibility() == View.VISIBLE) {
				versionSetContentLayout.setVisibility(View.GONE);
			} else {
				versionSetContentLayout.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.other_set) {
			if (otherSetContentLayout.getVisibility() == View.VISIBLE) {
				otherSetContentLayout.setVisibility(View.GONE);
			} else {
				// Opening this section asks CloudUtil for the current video direction before it is
				// shown.
				CloudUtil.getCurrentVideoDirection(window);
				otherSetContentLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void saveAlarmTime(View view) {
		String startTime = alarmTimeStartET.getText().toString();
		String endTime = alarmTimeEndET.getText().toString();
		// Start and end are joined with "-", the same form refreshSetUi splits. Example: 08:00:00
		// and 18:00:00 send alarmTime0SE=08:00:00-18:00:00.
		SovUtil.setStreamAlarmTime(window,
				String.format("alarmTime0SE=%s", startTime + "-" + endTime));
	}

	public void saveSensitiveTime(View view) {
		// Empty or non-numeric text is refused with a toast. Nothing is sent in that case.
		Integer streamSensity = typedNumber(alarmSensitivityET);
		if (streamSensity == null) {
			return;
		}
		SovUtil.setStreamAlarmMDSens(window, String.format("nMDSensitivity=%d;", streamSensity));

	}

	public void trackSensitiveSave(View view) {
		if (!supportTrack) {
			Toast.makeText(JVSovCameraSetActivity.this,"该设备不支持移动追踪", Toast.LENGTH_SHORT).show();
			return;
		}

		// Empty or non-numeric text is refused with a toast before any command is sent.
		Integer sensity = typedNumber(trackSensitivityET);
		if (sensity == null) {
			return;
		}
		SovUtil.setStreamMTrackSensity(window, String.format(Locale.CHINA,"mtrack_sens=%d;",sensity));
	}

	public void trackTimeSave(View view) {
		if (!supportTrack) {
			Toast.makeText(JVSovCameraSetActivity.this,"该设备不支持移动追踪", Toast.LENGTH_SHORT).show();
			return;
		}

		Integer draw_sec = typedNumber(trackResetTimeET);
		if (draw_sec == null) {
			return;
		}
		SovUtil.setStreamMTrackResetTime(window, String.format(Locale.CHINA,"mtrack_track_sec=%d;",draw_sec));
	}

	/** The number typed in the field, or null, after a toast, when it is empty or not a number. */
	private Integer typedNumber(EditText field) {
		try {
			return Integer.parseInt(field.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(JVSovCameraSetActivity.this, "请输入数字", Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	public void saveTime(View view) {
		// The toast appears before the time is sent and does not wait for any reply.
		Toast.makeText(JVSovCameraSetActivity.this, "时间设置成功！", Toast.LENGTH_LONG)
				.show();
		String time = mobileTimeET.getText().toString();
		// Every space in the text becomes a dash before the string is sent.
		time = time.replace(" ", "-");
		SovUtil.setStreamTime(window, time);
	}

	public void formatSDCard(View view) {
		Log.e(TAG, "recordModeSelectIndex=" + recordModeSelectIndex);
		// A successful format is answered under command 6, packet 5, which then refreshes the card
		// status.
		SovUtil.setStreamSDFormat(window);
	}

	public void restartDevice(View view) {
		Toast.makeText(JVSovCameraSetActivity.this, "设备重启", Toast.LENGTH_LONG)
				.show();
		// The screen closes right after sending, without waiting for the restart reply, which
		// would also close it.
		SovUtil.streamRestart(window);
		finish();
	}

	public void resetDevice(View view) {
		Toast.makeText(JVSovCameraSetActivity.this, "设备重置", Toast.LENGTH_LONG)
				.show();
		// The screen stays open; the factory-reset reply in onHandler closes it.
		SovUtil.streamReset(window);
	}

	public void modifyPwd(View view) {
		// The user name is fixed to admin, and the new password is sent exactly as typed. The
		// outcome is reported under command 21, packet 4.
		SovUtil.modifyStreamUserInfo(window, "admin", newPwdET.getText()
				.toString());
	}

	public void updateDev(View view) {
		// Starts the firmware chain; the reply lands in onHandler under command 5, packet 1.
		SovUtil.cmdStreamCatUpdateInfo(window);
	}

	public void cancelUpdate(View view) {
		cancelUpdate = true;
		// The cancel goes through CloudUtil, and its acknowledgement is toasted under command 5,
		// packet 3.
		CloudUtil.sendCancelUpdateCmd(window);
	}

	public void restartDialog() {
		// Offers Cancel, which only dismisses the dialog, and an immediate restart, which sends
		// CloudUtil.reBootDevice for this window before dismissing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("设备升级成功");
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton("立即重启",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CloudUtil.reBootDevice(window);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void saveSettings() {

	}
}
