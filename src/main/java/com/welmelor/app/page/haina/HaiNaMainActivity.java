package com.welmelor.app.page.haina;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;

/**
 * Description:私有云住户的主页，登录其他私有云平台成功后打开（不带参数）
 * <p>
 * For now it is the plain screen its callers open. HaiNaMainPresenter (bind check, push binding,
 * smart-entry set-up) and the pages beside it (HaiNaMyActivity, HaiNaBindRoomActivity) join it
 * when their own APIs are in the build.
 */
public class HaiNaMainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_haina_main;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
