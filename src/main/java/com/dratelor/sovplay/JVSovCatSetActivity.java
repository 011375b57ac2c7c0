/*
 * Settings screen for one device stream, chosen by the "window" extra of the launching intent. On
 * start it asks the device for its full state. analyzeAll fills the switch buttons, radio groups
 * and time-zone spinner from the reply, and each user change then sends one SovUtil command.
 * Device replies enter through onNotify and pass through the handler to onHandler, which parses
 * the JSON and branches on nCmd and then nPacketType to show a toast; for on/off switches it also
 * flips the stored state and the button label. A firmware update runs as a chain in which each
 * reply triggers the next request.
 */
package com.dratelor.sovplay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dratelor.CommonUtil;
import com.dratelor.base.BaseActivity;
import com.dratelor.demo.R;

import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One object is the listener for the buttons, the radio groups and the spinner, so each callback
 * below first branches on the id of the view or group that fired.
 */
public class JVSovCatSetActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {

	private static final String TAG = "JVSovCatSetActivity";

	/**
	 * Stream index taken from the intent, 0 when absent; it is the first argument of every SovUtil
	 * call here, so all commands and replies concern this one stream.
	 */
	private int window = 0;

	private Button displayBtn;
	private RelativeLayout displayRL;
	private Button ringAndLCDBtn;
	private RadioGroup wakeTimeRG;
	private RadioGroup languageRG;
	private Button wdrBtn;

	private Button timeBtn;
	private RelativeLayout timeRL;
	private Button sntpBtn;
	private EditText setTimeET;
	private Button setTimeBtn;
	private Spinner timeZoneSpinner;

	private Button intelligentBtn;
	private RelativeLayout intelligentRL;

	private Button pirBtn;
	private RadioGroup pirTimeRG;
	private RadioGroup bodyModeRG;
	private Button alarmSoundOutBtn;
	private Button mCoverAlarmBtn;

	private Button storageBtn;
	private RelativeLayout storageRL;
	private TextView storageInfoTV;
	private Button formatSDCard;

	private EditText newPwdET;

	private Button aboutBtn;
	private RelativeLayout aboutRL;
	private Button aboutCatBtn;
	private Button restartCatBtn;
	private Button resetCatBtn;
	private Button startUpdate;
	private TextView downloadProTV;
	private Button cancelUpdate;

	/**
	 * True only while analyzeAll runs; onCheckedChanged reads it to tell radio checks made from
	 * device data apart from user choices.
	 */
	private boolean setStateOnly = false;
	/**
	 * Switch fields hold the reported value, normally 0 or 1, or -1 when analyzeAll finds the key
	 * missing. A button shows 关 only for 0, so -1 shows 开, and the next click sends (-1 + 1) % 2 =
	 * 0.
	 */
	private int ringAndLCD;
	/**
	 * Seconds matching the radio options 15, 60, 120 and 180, or -2 for the fifth option; it stays
	 * -1 until the device reports.
	 */
	private int wakeTime = -1;
	private int language;
	/**
	 * Stores a spinner position, not an offset: position = 12 - nTimeZone.
	 */
	private int timeZone;
	private int wdr;
	private int sntp;
	private int pirEnable;
	/**
	 * analyzeAll stores the device's index here, while onCheckedChanged overwrites it with seconds
	 * (5, 10 or 15); the two conversions below move between those forms.
	 */
	private int mPirTime;
	private int bodyMode;
	private int alarmSoundOutEnable;
	private int mCoverAlarmEnable;
	private int totalSize;

	/**
	 * Text for the about dialog, built by analyzeAll; the IP reply appends to it, so the
	 * full-state reply must arrive first for the battery and version lines to appear.
	 */
	private String aboutCatInfo = "";

	@Override
	protected void initSettings() {
		// Must run before initUi, which already uses window for the full-state request.
		this.window = getIntent().getIntExtra("window", 0);
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void initUi() {
		// Every view is looked up and wired before the closing full-state request, because
		// analyzeAll writes to these fields when that request is answered.
		this.setContentView(R.layout.activity_sov_device_set);

		this.displayBtn = (Button) findViewById(R.id.display_set);
		this.displayBtn.setOnClickListener(this);
		this.displayRL = (RelativeLayout) findViewById(R.id.display_content);
		this.ringAndLCDBtn = (Button) findViewById(R.id.ringandlcd_switch);
		this.ringAndLCDBtn.setOnClickListener(this);
		this.wakeTimeRG = (RadioGroup) findViewById(R.id.wake_time_group);
		this.wakeTimeRG.setOnClickListener(this);
		this.wakeTimeRG.setOnCheckedChangeListener(this);
		this.languageRG = (RadioGroup) findViewById(R.id.language_group);
		this.languageRG.setOnClickListener(this);
		this.languageRG.setOnCheckedChangeListener(this);
		this.wdrBtn = (Button) findViewById(R.id.wdr_switch);
		this.wdrBtn.setOnClickListener(this);
		this.timeBtn = (Button) findViewById(R.id.time);
		this.timeBtn.setOnClickListener(this);
		this.timeRL = (RelativeLayout) findViewById(R.id.time_content);
		this.sntpBtn = (Button) findViewById(R.id.time_sntp);
		this.sntpBtn.setOnClickListener(this);
		this.setTimeET = (EditText) findViewById(R.id.set_time_edittext);
		this.setTimeET.setText(CommonUtil.getCurrentTime());// 初始化时，设置为系统时间
		this.setTimeBtn = (Button) findViewById(R.id.set_time_btn);
		this.setTimeBtn.setOnClickListener(this);
		this.timeZoneSpinner = (Spinner) findViewById(R.id.time_zone_spinner);
		this.timeZoneSpinner.setOnItemSelectedListener(this);
		this.intelligentBtn = (Button) findViewById(R.id.intelligent);
		this.intelligentBtn.setOnClickListener(this);
		this.intelligentRL = (RelativeLayout) findViewById(R.id.intelligent_content);
		this.pirBtn = (Button) findViewById(R.id.pir_btn);
		this.pirBtn.setOnClickListener(this);
		this.pirTimeRG = (RadioGroup) findViewById(R.id.pir_time_group);
		this.pirTimeRG.setOnClickListener(this);
		this.pirTimeRG.setOnCheckedChangeListener(this);
		this.bodyModeRG = (RadioGroup) findViewById(R.id.body_mode_group);
		this.bodyModeRG.setOnClickListener(this);
		this.bodyModeRG.setOnCheckedChangeListener(this);
		this.mCoverAlarmBtn = (Button) findViewById(R.id.alarm_cover_btn); // 遮挡报警开启
		this.mCoverAlarmBtn.setOnClickListener(this);
		this.alarmSoundOutBtn = (Button) findViewById(R.id.alarm_sound_out_btn);
		this.alarmSoundOutBtn.setOnClickListener(this);
		this.storageBtn = (Button) findViewById(R.id.storage);
		this.storageBtn.setOnClickListener(this);
		this.storageRL = (RelativeLayout) findViewById(R.id.storage_content);
		this.storageInfoTV = (TextView) findViewById(R.id.storage_info);
		this.formatSDCard = (Button) findViewById(R.id.storage_format_btn);
		this.formatSDCard.setOnClickListener(this);
		this.newPwdET = (EditText) findViewById(R.id.new_pwd);
		this.aboutBtn = (Button) findViewById(R.id.about);
		this.aboutBtn.setOnClickListener(this);
		this.aboutRL = (RelativeLayout) findViewById(R.id.about_content);
		this.aboutCatBtn = (Button) findViewById(R.id.cat_info);
		this.aboutCatBtn.setOnClickListener(this);
		this.restartCatBtn = (Button) findViewById(R.id.cat_restart);
		this.restartCatBtn.setOnClickListener(this);
		this.resetCatBtn = (Button) findViewById(R.id.cat_reset);
		this.resetCatBtn.setOnClickListener(this);
		this.startUpdate = (Button) findViewById(R.id.start_update);
		this.startUpdate.setOnClickListener(this);
		this.cancelUpdate = (Button) findViewById(R.id.cancel_update);
		this.cancelUpdate.setOnClickListener(this);
		this.downloadProTV = (TextView) findViewById(R.id.download_process);

		// 获取设备信息
		SovUtil.getStreamCatDataAll(window);
	}

	@Override
	public void onNotify(int cmdId, int window, int who, Object what) {
		// Callbacks may come from outside the screen's thread, so they are turned into a handler
		// message with the same four values; onHandler then touches the views from the handler's
		// thread.
		this.handler.sendMessage(handler.obtainMessage(cmdId, window, who, what));
	}

	@Override
	public void onHandler(int cmdId, int arg1, int arg2, Object obj) {

		// Only cmdId 211 and 214 are handled; any other id is ignored.
		switch (cmdId) {

		case 211:// 连接断开
			// arg2 is the who value passed to onNotify; the screen closes for any value except 1.
			if (arg2 != 1) {
				this.finish();
			}
			break;

		case 214:// 设备数据回调
			// obj must be JSON text with data, nCmd, nPacketType, result and reason. A missing
			// key, non-JSON text or a null obj throws, and the catch below shows one generic
			// toast.
			try {
				JSONObject jsonObj = new JSONObject(obj.toString());
				final String result = jsonObj.getString("data");
				final int nCmd = jsonObj.getInt("nCmd");
				final int nPacketType = jsonObj.getInt("nPacketType");
				final int real_result = jsonObj.getInt("result");
				final String reason = jsonObj.getString("reason");

				Log.e(TAG, "nPacketType=" + nPacketType + "；nCmd=" + nCmd
						+ "；obj=" + obj.toString());

				// nCmd picks the feature group and nPacketType the operation within it. Unlisted
				// pairs are dropped without feedback.
				switch (nCmd) {
				case 2:// 获取所有状态
					com.alibaba.fastjson.JSONObject infoJSON = com.alibaba.fastjson.JSONObject
							.parseObject(result);
					// The data field is itself JSON text, parsed again with fastjson before
					// analyzeAll reads it.
					this.analyzeAll(infoJSON);
					break;

				case 3:
					switch (nPacketType) {
					case 2:
						if (real_result == 0) {
							Toast.makeText(this, "设置失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "设置成功，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 3:
						if (real_result == 0) {
							Toast.makeText(this, "设置失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "设置成功，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 5:// 网络校时开关
						if (real_result == 0) {
							Toast.makeText(this, "设置失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "设置成功，reason：" + reason,
									Toast.LENGTH_SHORT).show();
							// A success reply with result 1 flips the stored state: sntp 0 becomes
							// (0 + 1) % 2 = 1 and the label changes from 关 to 开. The click handler
							// only sends the request, so the state changes only here.
							sntp = (sntp + real_result) % 2;
							this.sntpBtn.setText(sntp == 0 ? "关" : "开");
						}
						break;

					default:
						break;
					}
					break;

				// Update order: start_update asks for info; packet 1 with result 1 starts the
				// download; packet 2 starts progress polling; packet 4 repeats until 100; the
				// write command then yields packet 5, which sends the write start answered by
				// packet 6.
				case 5:// 升级
					switch (nPacketType) {
					case 1:// 请求设备升级
						Log.e(TAG,
								getLocalClassName() + "--请求设备升级回调result="
										+ real_result);
						// Any result other than 1 ends the chain and shows the device's reason
						// text in a dialog.
						if (real_result == 1) {// 有版本可升级
							SovUtil.cmdStreamCatUpdateDownload(window);
						} else {// 无版本升级
							final AlertDialog dialog = new AlertDialog.Builder(
									this).setTitle("设备升级").setMessage(reason)
									.setPositiveButton(
											getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).create();
							dialog.show();
						}

						break;

					case 2:// 设备开始下载升级文件
						Log.e(TAG, getLocalClassName()
								+ "--收到设备开始下载升级文件回调result="
								+ real_result);
						// nParam carries the first progress percentage; polling starts only on
						// success.
						if (real_result == 1) {
							int nParam = jsonObj.getInt("nParam");
							this.downloadProTV.setText("下载进度：" + nParam + "%");
							SovUtil.cmdStreamCatUpdateProgress(window);
						} else {
							Toast.makeText(this, "获取升级进度失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						}
						break;

					case 4:// 获取升级进度
						int n = jsonObj.getInt("nParam");
						Log.e(TAG, getLocalClassName() + "--收到升级进度 " + n);
						// A failed progress reply stops the polling. A value of 100 or more sends
						// the write command instead of polling again.
						if (real_result != 1) {
							Toast.makeText(this, "获取升级进度失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else if (n >= 100) {
							this.downloadProTV.setText("下载完成，发送烧写命令；" + n + "%");
							SovUtil.cmdStreamCatUpdateFirmUp(window);
						} else {
							// Asks again one second later, so progress is polled about once a second
							// until nParam reaches 100, without holding the screen's thread meanwhile.
							this.downloadProTV.setText("下载进度：" + n + "%");
							this.handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									SovUtil.cmdStreamCatUpdateProgress(window);
								}
							}, 1000);
						}
						break;

					case 5:// 升级烧写是否失败
						int rr = jsonObj.getInt("nParam");
						Log.e(TAG, getLocalClassName() + "--烧写 errorCode=" + rr);
						// rr is logged and shown only on failure; on success the write start
						// request follows.
						if (real_result == 1) {
							Log.e(TAG, getLocalClassName()
									+ "--开始烧写，升级过程结束");
							SovUtil.cmdStreamCatUpdateFirmUpStart(window);
							this.downloadProTV.setText("开始烧写...");
						} else {
							this.downloadProTV.setText("烧写出错，错误码：" + rr);
						}
						break;

					case 6:// 开始烧写
						this.downloadProTV.setText("开始烧写，请勿断电！result="
								+ real_result);
						break;

					case 3:// 取消升级
						Toast.makeText(this, "取消升级成功！", Toast.LENGTH_SHORT)
								.show();
						break;

					default:
						break;
					}
					break;

				case 7:
					switch (nPacketType) {
					case 5:// 铃声和LCD开关
						if (real_result == 0) {
							Toast.makeText(this, "设置失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "设置成功，reason：" + reason,
									Toast.LENGTH_SHORT).show();
							// Same flip as the other switches, applied to the ring and LCD state
							// after a success reply.
							ringAndLCD = (ringAndLCD + real_result) % 2;
							this.ringAndLCDBtn
									.setText(ringAndLCD == 0 ? "关" : "开");
						}
						break;
					case 6:// LCD点亮时间
						if (real_result == 0) {
							Toast.makeText(this, "设置失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "设置成功，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 7:// WDR开关
						if (real_result == 0) {
							Toast.makeText(this, "设置失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "设置成功，reason：" + reason,
									Toast.LENGTH_SHORT).show();
							wdr = (wdr + real_result) % 2;
							this.wdrBtn.setText(wdr == 0 ? "关" : "开");
						}
						break;
					case 3:
						if (real_result == 0) {
							Toast.makeText(this, "设置失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "设置成功，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
					break;
				case 8:
					switch (nPacketType) {
					case 3:// 人体感应
						if (real_result == 0) {
							Toast.makeText(this, "设置失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "设置成功，reason：" + reason,
									Toast.LENGTH_SHORT).show();
							pirEnable = (pirEnable + real_result) % 2;
							this.pirBtn.setText(pirEnable == 0 ? "关" : "开");
						}
						break;
					case 5:// 人体感应响应时间
						if (real_result == 0) {
							Toast.makeText(this, "设置失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "设置成功，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 8:// 设置门口机报警声音开关
						if (real_result == 0) {
							Toast.makeText(this, "设置失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "设置成功，reason：" + reason,
									Toast.LENGTH_SHORT).show();
							alarmSoundOutEnable = (alarmSoundOutEnable + real_result) % 2;
							this.alarmSoundOutBtn
									.setText(alarmSoundOutEnable == 0 ? "关"
											: "开");
						}
						break;
					case 9:
						if (real_result == 0) {
							Toast.makeText(this, "设置失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "设置成功，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 10:// 设置遮挡报警开启和关闭
						if (real_result == 0) {
							Toast.makeText(this, "设置失败，reason：" + reason,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(this, "设置成功，reason：" + reason,
									Toast.LENGTH_SHORT).show();
							mCoverAlarmEnable = (mCoverAlarmEnable + real_result) % 2;
							this.mCoverAlarmBtn
									.setText(mCoverAlarmEnable == 0 ? "关"
											: "开");
						}
						break;
					}
					break;
				case 6:// 格式化SD卡
					switch (nPacketType) {
					case 5:
						Toast.makeText(this, "格式成功", Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				case 19:
					// A result other than 1 stops both the IP and the storage branch; both show
					// the same failure toast.
					if (1 != real_result) {
						Toast.makeText(this, "猫眼IP获取失败，reason：" + reason,
								Toast.LENGTH_SHORT).show();
					} else {
						switch (nPacketType) {
						case 4:
							this.aboutCatInfo = this.aboutCatInfo + "\n猫眼IP："
									+ result;
							createDialog("关于猫眼", this.aboutCatInfo, 4);
							break;
						case 5:
							// Here data holds a nested JSON object with nUsedSize and nTotalSize.
							JSONObject sizeJSON = new JSONObject(result);
							int nUsedSize = sizeJSON.getInt("nUsedSize");
							int nTotalSize = sizeJSON.getInt("nTotalSize");
							// A negative total means no storage was reported, so no sizes are
							// shown.
							if (nTotalSize < 0) {
								this.storageInfoTV.setText("未发现存储设备");
							} else {
								// Each size is divided by 1024, shown with two decimals and
								// labelled GB. For example, nUsedSize 2048 and nTotalSize 7680
								// show 2.00 used and (7680 - 2048) / 1024 = 5.50 remaining.
								DecimalFormat floatDF = new DecimalFormat(
										"##0.00");// 格式化设置
								this.storageInfoTV.setText("已用容量  "
										+ floatDF.format(nUsedSize / 1024F)
										+ "GB\n剩余容量  "
										+ floatDF
												.format((nTotalSize - nUsedSize) / 1024F)
										+ "GB");
							}
							break;
						}
					}
					break;

				case 21:
					switch (nPacketType) {
					case 4:// 修改密码
						// Only a result of 1 counts as success; the failure toast shows the raw
						// result.
						if (real_result == 1) {
							Toast.makeText(this, "密码修改成功", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(this,
									"密码修改失败，result=" + real_result,
									Toast.LENGTH_LONG).show();
						}
						break;
					}
					break;
				}
			} catch (Exception e) {
				// Every exception in the 214 branch, not only JSON errors, ends here.
				e.printStackTrace();
				Toast.makeText(this, "Json数据解析错误", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 解析猫眼状态信息
	 * 
	 * @param infoJSON
	 */
	private void analyzeAll(com.alibaba.fastjson.JSONObject infoJSON) {
		// Must be set before the set* calls: RadioGroup.check fires onCheckedChanged when the
		// checked button changes, and without this flag each fill would send the value back to the
		// device.
		this.setStateOnly = true;

		/* 显示 */
		this.ringAndLCD = infoJSON.containsKey("nRingAndLCD") ? infoJSON
				.getInteger("nRingAndLCD") : -1;
		this.ringAndLCDBtn.setText(this.ringAndLCD == 0 ? "关" : "开");
		this.wakeTime = infoJSON.containsKey("nLCDShowTime") ? infoJSON
				.getInteger("nLCDShowTime") : -1;
		setWakeTime(this.wakeTime);
		this.language = infoJSON.containsKey("nLanguage") ? infoJSON
				.getInteger("nLanguage") : -1;
		setLanguage(this.language);
		this.wdr = infoJSON.containsKey("bEnableWdr") ? infoJSON
				.getInteger("bEnableWdr") : -1;
		this.wdrBtn.setText(this.wdr == 0 ? "关" : "开");

		/* 时间 */
		this.sntp = infoJSON.getInteger("bSntp");
		// Unlike the display keys, bSntp, nTimeZone and bPirEnable have no containsKey check. If
		// one is missing, getInteger returns null, unboxing throws, and onHandler's catch reports
		// a parse error.
		this.sntpBtn.setText(this.sntp == 0 ? "关" : "开");
		// nTimeZone 8 gives position 4, and choosing position 4 in onItemSelected sends 12 - 4 = 8
		// back.
		this.timeZone = 12 - infoJSON.getInteger("nTimeZone");// 12代表‘+12’，
		// setSelection also calls onItemSelected, but timeZone already equals the position, so
		// nothing is sent.
		this.timeZoneSpinner.setSelection(this.timeZone);

		/* 智能 */
		this.pirEnable = infoJSON.getInteger("bPirEnable");
		this.pirBtn.setText(this.pirEnable == 0 ? "关" : "开");
		this.mPirTime = infoJSON.containsKey("PirTime") ? infoJSON
				.getInteger("PirTime") : -1;
		// The device gives an index, and setPirTime expects seconds: index 1 gives (1 + 1) * 5 =
		// 10. A missing key gives -1, which becomes 0 and checks no button.
		setPirTime((this.mPirTime + 1) * 5);
		this.bodyMode = infoJSON.containsKey("bMDetect") ? infoJSON
				.getInteger("bMDetect") : -1;
		setBodyMode(this.bodyMode);
		this.alarmSoundOutEnable = infoJSON.containsKey("bFriendAlarmEnable") ? infoJSON
				.getInteger("bFriendAlarmEnable") : -1;
		this.alarmSoundOutBtn
				.setText(this.alarmSoundOutEnable == 0 ? "关" : "开");
		this.mCoverAlarmEnable = infoJSON.containsKey("bCoverEn") ? infoJSON
				.getInteger("bCoverEn") : -1;
		this.mCoverAlarmBtn.setText(this.mCoverAlarmEnable == 0 ? "关" : "开");

		/* 关于猫眼 */
		this.aboutCatInfo = "电量：" + infoJSON.getString("nBatteryVal")
				+ "%\n版本：" + infoJSON.getString("Version") + "\n电话："
				+ infoJSON.getString("CustomerService") + "\n网站："
				+ infoJSON.getString("WebSite") + "\n";

		// Cleared only after every radio check above, so later user choices are sent again.
		this.setStateOnly = false;
	}

	/**
	 * Maps a reported value to its radio button. Values outside the five cases, including the -1
	 * default, leave the group as it was.
	 */
	private void setWakeTime(int wakeTime) {

		switch (wakeTime) {
		case 15:
			this.wakeTimeRG.check(R.id.wake_time_1);
			break;

		case 60:
			this.wakeTimeRG.check(R.id.wake_time_2);
			break;

		case 120:
			this.wakeTimeRG.check(R.id.wake_time_3);
			break;

		case 180:
			this.wakeTimeRG.check(R.id.wake_time_4);
			break;

		case -2:
			this.wakeTimeRG.check(R.id.wake_time_5);
			break;

		default:
			break;
		}
	}

	/**
	 * 0 and 1 are the only known language codes; other codes change nothing.
	 */
	private void setLanguage(int language) {

		switch (language) {
		case 0:
			this.languageRG.check(R.id.language_ch);
			break;

		case 1:
			this.languageRG.check(R.id.language_en);
			break;

		default:
			break;
		}
	}

	/**
	 * Takes seconds, not the device index; analyzeAll converts the index before calling.
	 */
	private void setPirTime(int pirTime) {

		switch (pirTime) {
		case 5:
			this.pirTimeRG.check(R.id.pir_time_1);
			break;

		case 10:
			this.pirTimeRG.check(R.id.pir_time_2);
			break;

		case 15:
			this.pirTimeRG.check(R.id.pir_time_3);
			break;

		default:
			break;
		}
	}

	/**
	 * Only bMDetect values 0 and 1 select a button.
	 */
	private void setBodyMode(int bodyMode) {

		switch (bodyMode) {
		case 0:
			this.bodyModeRG.check(R.id.body_mode_1);
			break;

		case 1:
			this.bodyModeRG.check(R.id.body_mode_2);
			break;

		default:
			break;
		}
	}

	/**
	 * Each branch first records the value of the checked button and then sends it only when the
	 * change came from the user. If checkedId matches no button, the old value is sent again.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.language_group) {
			if (checkedId == R.id.language_ch) {
				this.language = 0;
			} else if (checkedId == R.id.language_en) {
				this.language = 1;
			}

			if (!this.setStateOnly) {
				SovUtil.setStreamLanguage(this.window,
						String.format("nLanguage=%d;", language));
			}

		} else if (group.getId() == R.id.pir_time_group) {
			if (checkedId == R.id.pir_time_1) {
				this.mPirTime = 5;
			} else if (checkedId == R.id.pir_time_2) {
				this.mPirTime = 10;
			} else if (checkedId == R.id.pir_time_3) {
				this.mPirTime = 15;
			}

			if (!this.setStateOnly) {
				// Sends the index again: 10 seconds gives 10 / 5 - 1 = 1, the inverse of
				// analyzeAll's conversion.
				SovUtil.setStreamPirTime(this.window,
						String.format("PirTime=%d;", mPirTime / 5 - 1));
			}

		} else if (group.getId() == R.id.body_mode_group) {
			if (checkedId == R.id.body_mode_1) {
				this.bodyMode = 0;
			} else if (checkedId == R.id.body_mode_2) {
				this.bodyMode = 1;
			}

			if (!this.setStateOnly) {
				SovUtil.setStreamMDetect(this.window,
						String.format("bMDetect=%d;", bodyMode));
			}

		} else if (group.getId() == R.id.wake_time_group) {
			if (checkedId == R.id.wake_time_1) {
				this.wakeTime = 15;
			} else if (checkedId == R.id.wake_time_2) {
				this.wakeTime = 60;
			} else if (checkedId == R.id.wake_time_3) {
				this.wakeTime = 120;
			} else if (checkedId == R.id.wake_time_4) {
				this.wakeTime = 180;
			} else if (checkedId == R.id.wake_time_5) {
				this.wakeTime = -2;
			}

			if (!this.setStateOnly) {
				// -2 is sent as is for the fifth option, the same value setWakeTime maps back.
				SovUtil.setStreamSuspentTime(window, String.format(
						"nLCDShowTime=%d;", wakeTime));
			}

		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Switch clicks send the opposite of the stored state without changing it; the stored
		// state changes in onHandler only after a success reply, so repeated clicks before a reply
		// send the same value.
		if (id == R.id.ringandlcd_switch) {
			SovUtil.setStreamRingAndLCD(window, String.format(
					"nRingAndLCD=%d;", (ringAndLCD + 1) % 2));

		} else if (id == R.id.wdr_switch) {
			SovUtil.setStreamWDR(window, String.format("bEnableWdr=%d;",
					(wdr + 1) % 2));

		} else if (id == R.id.time_sntp) {
			SovUtil.setStreamCatSntp(window,
					String.format("bSntp=%d;", (sntp + 1) % 2));

		} else if (id == R.id.set_time_btn) {
			// Manual time is refused while sntp is 1; any other value, including 0, lets the
			// request through.
			if (sntp == 1) {
				Toast.makeText(this,
						"网络校时开启时不能手动设置时间，如需手动设置时间，请先关闭网络校时。",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The field text is sent as typed; initUi fills it with the current time from
			// CommonUtil.
			SovUtil.setStreamCatTime(window,
					setTimeET.getText().toString());

		} else if (id == R.id.pir_btn) {
			SovUtil.setStreamPirEnable(window,
					String.format(Locale.CHINA, "bPirEnable=%d",
							(pirEnable + 1) % 2));

		} else if (id == R.id.alarm_sound_out_btn) {
			SovUtil.setStreamFriendAlarmEnable(window, String.format(
					"bFriendAlarmEnable=%d;", (alarmSoundOutEnable + 1) % 2));

		} else if (id == R.id.alarm_cover_btn) {
			SovUtil.setStreamCoverAlarmEnable(window, String.format(
					"bCoverEn=%d;", (mCoverAlarmEnable + 1) % 2));

		} else if (id == R.id.storage_format_btn) {
			SovUtil.setStreamSDFormat(window);

		} else if (id == R.id.cat_info) {
			SovUtil.getStreamCatDevIP(window);

		} else if (id == R.id.cat_restart) {
			this.createDialog("关于猫眼", "重启猫眼？", 1);

		} else if (id == R.id.cat_reset) {
			this.createDialog("关于猫眼", "重置猫眼？", 2);

		} else if (id == R.id.display_set) {
			// Section headers switch their panel between GONE and VISIBLE; a panel in any other
			// state is treated as open and hidden.
			if (this.displayRL.getVisibility() == View.GONE) {
				this.displayRL.setVisibility(View.VISIBLE);
			} else {
				this.displayRL.setVisibility(View.GONE);
			}

		} else if (id == R.id.time) {
			if (this.timeRL.getVisibility() == View.GONE) {
				this.timeRL.setVisibility(View.VISIBLE);
			} else {
				this.timeRL.setVisibility(View.GONE);
			}

		} else if (id == R.id.intelligent) {
			if (this.intelligentRL.getVisibility() == View.GONE) {
				this.intelligentRL.setVisibility(View.VISIBLE);
			} else {
				this.intelligentRL.setVisibility(View.GONE);
			}

		} else if (id == R.id.storage) {
			if (this.storageRL.getVisibility() == View.GONE) {
				// Storage figures are fetched each time the panel opens, so the text reflects the
				// latest reply.
				SovUtil.getStreamCatStorage(window);
				this.storageRL.setVisibility(View.VISIBLE);
			} else {
				this.storageRL.setVisibility(View.GONE);
			}

		} else if (id == R.id.about) {
			if (this.aboutRL.getVisibility() == View.GONE) {
				this.aboutRL.setVisibility(View.VISIBLE);
			} else {
				this.aboutRL.setVisibility(View.GONE);
			}

		} else if (id == R.id.start_update) {
			// Only begins the chain; onHandler issues each later update step as its reply arrives.
			SovUtil.cmdStreamCatUpdateInfo(window);

		} else if (id == R.id.cancel_update) {
			SovUtil.cmdStreamCatUpdateCancel(window);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.time_zone_spinner) {

			// Skips positions that are already stored, such as the one set by analyzeAll's
			// setSelection, so only a real user change is sent.
			if (this.timeZone == position) {
				return;
			}

			SovUtil.setStreamCatZone(this.window,
					String.format("nTimeZone=%d", 12 - position));
			// Stored right after sending, before any reply; a failed change is not rolled back.
			this.timeZone = position;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/** 创建对话框 ; 1、重启猫眼 2、恢复出厂设置 **/
	private void createDialog(final String title, String msg,
			final int orderType) {
		// orderType 1 restarts and 2 resets, but only after the user confirms. Any other value,
		// such as the 4 used for the about text, makes the OK button just close the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (orderType) {
				case 1:// 重启
					SovUtil.streamRestart(window);
					break;
				case 2:// 恢复出厂值
					SovUtil.streamReset(window);
					break;
				}
				dialog.dismiss();
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * Has the public void (View) form that Android needs for a layout onClick handler. The user
	 * name is fixed as admin, and the field text, even if empty, is sent as the new password.
	 */
	public void modifyPwd(View view) {
		SovUtil.modifyStreamUserInfo(this.window, "admin", this.newPwdET
				.getText().toString());
	}

}
