/*
 * Door-access screen for the app: it reads an isHome flag from its arguments, finds its views and
 * routes every click through one handler. On each resume it shows or hides the password and
 * QR-code entries from the session's open-door type. Old-account users without a stored account
 * and password skip that update, and every click except back shows an unavailable toast for them.
 * The door button requests call, camera and audio permissions before opening the door chooser. The
 * QR button asks the presenter for a device list, and turnToQRActivity is the view callback that
 * opens the QR unlock screen for a door number.
 */
package com.welmelor.app.page.doorlock;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.code.utils.PermissionUtil;
import com.brirolor.global.util.SPUtils;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentry.activity.ChooseDoorActivity;
import com.brirolor.smartentryapi.entity.OpenDoorType;
import com.welmelor.app.R;
import com.welmelor.app.activity.CallRecordActivity;
import com.welmelor.app.mvp.mvpinterface.AccessControlInterface;
import com.welmelor.app.mvp.presenter.AccessControlPresenter;
import com.welmelor.app.page.haina.QRCodeUnlockActivity;

public class AccessControlFragment extends MvpBaseFragment<AccessControlInterface,AccessControlPresenter> implements AccessControlInterface,View.OnClickListener{
  private MToolBar toolBal;
  /**
   * Stays false when the fragment has no arguments; when true, initView hides the toolbar back
   * button.
   */
  private boolean isHome;
  private TextView mTVAccessPwd;
  private TextView mTVQrcodeUnlock;
  private LinearLayout mLayout;
  /**
   * Requested together as one batch before the door chooser opens.
   */
  static final String[] PERMISSIONS = new String[]{
    Manifest.permission.CALL_PHONE,
    Manifest.permission.CAMERA,
    Manifest.permission.RECORD_AUDIO};

  @Override
  protected Object setLayout() {
    return R.layout.fragment_access_main;
  }

  @Override
  protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
    // Order matters: initView reads isHome, so the bundle must be read first, and initListeners
    // uses the views that initView finds.
    getBundleData(getArguments());
    initView();
    initListeners();
  }

  private void getBundleData(Bundle arguments) {
    if (arguments !=null){
      isHome =arguments.getBoolean("isHome");
    }
  }

  /**
   * Passing the flag as arguments rather than a field lets it survive fragment recreation, because
   * the framework restores the arguments bundle.
   */
  public static AccessControlFragment newInstance(boolean isHome){
    Bundle bundle=new Bundle();
    bundle.putBoolean("isHome",isHome);
    AccessControlFragment fragment=new AccessControlFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  private void initListeners() {
      toolBal.getLeftBtn().setOnClickListener(this);
      findView(R.id.iv_access_door).setOnClickListener(this);
      findView(R.id.iv_access_record).setOnClickListener(this);
      mTVAccessPwd.setOnClickListener(this);
      mTVQrcodeUnlock.setOnClickListener(this);
  }

  private void initView() {
    toolBal = findView(R.id.toolBal);
    if (isHome)toolBal.getLeftBtn().setVisibility(View.GONE);
    mTVAccessPwd = findView(R.id.tv_access_pwd);
    mTVQrcodeUnlock = findView(R.id.iv_qrcode_unlock);
    mLayout = findView(R.id.ll_pwd_qrcode_parent);
  }

  @Override public void onResume() {
    super.onResume();
    // Returning early leaves both entries and their parent as they already are, since the
    // old-account flag is set and the session has no account and password.
    if (SPUtils.get().getBoolean("oldAccount") && !isLoginHaiNa()) return;

    OpenDoorType openDoorType = SessionCache.get().getOpenDoorType();
    boolean isRandoms = openDoorType.isRandoms();
    boolean isQrcode = openDoorType.isQRcode();
    Log.i("lmy", "AccessControlFragment onResume isRandoms:" + isRandoms + ",isQrcode:" + isQrcode);
    // INVISIBLE keeps each entry's space, so the other entry does not shift. When both are off,
    // the whole parent goes GONE instead. For example, isRandoms false and isQrcode true hides the
    // password slot, shows QR and keeps the parent visible.
    mTVAccessPwd.setVisibility(isRandoms ? View.VISIBLE : View.INVISIBLE);
    mTVQrcodeUnlock.setVisibility(isQrcode ? View.VISIBLE : View.INVISIBLE);
    if (!isQrcode && !isRandoms) {
      mLayout.setVisibility(View.GONE);
    } else {
      mLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The back button is checked by id, so it always works, even when the gate blocks every other
    // button.
    if (id != toolBal.getLeftBtn().getId() && !isLoginHaiNa() && SPUtils.get().getBoolean("oldAccount")) {
      showShort(getResources().getString(R.string.access_control_unavailable));
      return;
    }

    if (id == toolBal.getLeftBtn().getId()) {
      pop();
    } else if (id == R.id.iv_access_door) {
      // On allow it opens ChooseDoorActivity with is_unlock set to false. On reject it passes only
      // the RECORD_AUDIO permission to getTip.
      checkPermissions(PERMISSIONS, new PermissionBaseActivity.OnPermissionResultListener() {
        @Override
        public void onAllow() {
          startActivity(new Intent(getContext(), ChooseDoorActivity.class).putExtra("is_unlock", false));
        }

        @Override
        public void onReject() {
          PermissionUtil.getTip(Manifest.permission.RECORD_AUDIO);
        }
      });
    } else if (id == R.id.iv_access_record) {
      startActivity(new Intent(getContext(), CallRecordActivity.class));
    } else if (id == R.id.tv_access_pwd) {
        // This entry only shows the unavailable toast, even when the gate above passes.
        showShort(getResources().getString(R.string.access_control_unavailable));
    } else if (id == R.id.iv_qrcode_unlock) {
        getEquipmentList("qrcode");
    }

  }

  /**
   * The oldAccount flag picks the presenter call, and the type string, here "qrcode", is passed
   * through unchanged.
   */
  private void getEquipmentList(String type) {
    if (SPUtils.get().getBoolean("oldAccount")) {
      mPresenter.getHaiNaEquipmentList( type);
    } else {
      mPresenter.getAllDoorList( type);
    }
  }

  /**
   * True only when both session values are non-empty, and TextUtils.isEmpty treats null and "" the
   * same.
   */
  public boolean isLoginHaiNa() {
    String account = SessionCache.get().getAccount();
    String pwd = SessionCache.get().getPwd();
    return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd);
  }

  @Override
  protected AccessControlPresenter createPresenter() {
    return new AccessControlPresenter();
  }

  /**
   * The door number is sent under the "doorNum" key.
   */
  @Override public void turnToQRActivity(String doorNum) {
    Intent intent = new Intent(getContext(), QRCodeUnlockActivity.class);
    intent.putExtra("doorNum",doorNum);
    startActivity(intent);
  }
}
