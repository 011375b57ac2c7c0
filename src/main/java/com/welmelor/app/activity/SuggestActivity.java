/*
 * Feedback screen that sends the typed text to the server and closes once the server reports
 * success. A TextWatcher on the input undoes any insertion of two or more chars that contains no
 * ordinary character, such as an emoji's surrogate pair. It puts back the text and cursor saved
 * just before the change. The resetText flag marks the watcher's own setText, so that change is
 * not saved or checked again.
 */
package com.welmelor.app.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description：意见反馈
 */
public class SuggestActivity extends BaseActivity {

    private EditText et_suggest;
    /**
     * Set just before the watcher restores the old text, so the watcher calls that setText causes
     * skip saving and checking. onTextChanged clears it again.
     */
    private boolean resetText;
    private int cursorPos;
    /**
     * Text as it was just before the latest user edit, with cursorPos holding the cursor end at
     * that time. This is what a rejected insertion is rolled back to.
     */
    private String tmp;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!resetText) {
                cursorPos = et_suggest.getSelectionEnd();
                tmp = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!resetText) {
                //判断是否有输入表情
                if (count >= 2) {
                    try {
                        // The inserted chars are taken from the change start. If that range runs
                        // past the end of the text, the exception is caught and the input is kept.
                        CharSequence input = s.subSequence(start, start + count);
                        // containsEmoji returns true when any char is ordinary. The rollback
                        // therefore happens only when every inserted char falls outside the
                        // ordinary ranges, as both surrogate halves do.
                        if (!containsEmoji(input.toString())) {
                            resetText = true;
                            et_suggest.setText(tmp);
                            et_suggest.setSelection(cursorPos);
                            et_suggest.invalidate();
                            showToast(R.string.cannot_input_emoji);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Second pass, caused by the restoring setText. Lowering the flag here lets the
                // next user edit be checked normally.
                resetText = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.suggest_commit);

        et_suggest = (EditText) findViewById(R.id.et_suggest);
        et_suggest.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.btn_suggest_commit:
                commit();
                break;
        }
    }

    //提交
    private void commit() {
        String content = et_suggest.getText().toString().trim();
        // Text made only of whitespace trims to empty and is rejected before any request.
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.please_input_content);
            return;
        }
        // The screen closes once the reply reports success.
        sendSuggest(content);
    }

    //发送意见反馈
    private void sendSuggest(String content) {
        OkHttpRequest.sendErrorLog(this, false, content, null, new JsonCallback<ResultString>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {
                // Success closes the screen. Otherwise the server's message is shown and the text
                // stays for another try.
                if (Utils.isState(resultString.getResultCode())) {
                    showToast(R.string.suggest_commit_success);
                    finish();
                } else {
                    showToast(resultString.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                // Runs after the request finishes either way, so the progress dialog opened in
                // onBefore is closed on failure as well.
                hideProgressDialog();
            }
        });
    }

    //判断是否含有普通（非表情）字符
    private boolean containsEmoji(String source) {
        // Null or empty input counts as having no ordinary character. The single | evaluates both
        // sides, which is harmless here because the second test accepts null.
        if (null == source | "".equals(source)) {
            return false;
        }
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    //普通字符返回 true
    private boolean isEmojiCharacter(char codePoint) {
        // True for tab, line feed, carriage return, 0x0 and chars in 0x20 to 0xD7FF or 0xE000 to
        // 0xFFFD. The surrogate range 0xD800 to 0xDFFF gives false, so emoji halves are not
        // counted as ordinary.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggest;
    }
}
