/*
 * Feedback screen with one text field and a submit button. A TextWatcher saves the text and cursor
 * before each edit. When an insertion of two or more chars fails the character check, it puts back
 * the saved text and cursor and warns the user. Submitting hides the keyboard; with non-empty text
 * it shows a success toast and closes, otherwise it asks for input.
 */
package com.cymenia.cloudparking.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymenia.cloudparking.R;

public class CPSuggestActivity extends AppCompatActivity {

    private EditText et_suggest;

    /**
     * resetText marks a restore in progress so the watcher ignores its own setText. tmp and
     * cursorPos hold the text and selection end from just before the last user edit.
     */
    private boolean resetText;
    private String tmp;
    private int cursorPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpsuggest);
        initView();
    }

    private void initView() {
        TextView txt_title = (TextView) findViewById(R.id.txt_topBar_title);
        // The title font is loaded from the assets file fonts/title_font.otf.
        txt_title.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/title_font.otf"));
        et_suggest = (EditText)findViewById(R.id.et_suggest);

        et_suggest.addTextChangedListener(textWatcher);
    }

    public void onClick( View v ){
        switch (v.getId()){
            case R.id.imgBtn_topBar_back:
                finish();
                break;
            case R.id.btn_suggest://提交建议
                commitSuggest();
                break;
        }
    }

    private void commitSuggest() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // Only empty text is refused; any non-empty text is accepted, and the shown code just
        // toasts and closes.
        if ( et_suggest.getText() != null & !"".equals(et_suggest.getText().toString()) ) {
            Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();
            finish();
        }
        else
            Toast.makeText(this, "请先输入意见或建议！", Toast.LENGTH_SHORT).show();
    }

    // 保存文本变化前的内容，用于输入非法时的内容恢复
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!resetText) {
                try {
                    if (count >= 2) {//表情符号的字符长度最小为2
                        // Taken from the start of the edit, so it covers exactly the inserted
                        // chars.
                        CharSequence input = s.subSequence(start, start + count);
                        // An insertion is put back when none of its chars passes isEmojiCharacter.
                        // Example: one supplementary symbol arrives as two surrogate halves
                        // (0xD800–0xDFFF), neither matches, so it is undone. Pasting "ab" is kept
                        // because 'a' (0x61) is within 0x20–0xD7FF, and any mix with one such char
                        // is kept too.
                        if (!containsEmoji(input.toString())) {
                            // The flag is set before setText, so the nested beforeTextChanged does
                            // not overwrite the saved text and the nested onTextChanged clears the
                            // flag.
                            resetText = true;
                            //提示
                            Toast.makeText(CPSuggestActivity.this, "暂不支持表情输入", Toast.LENGTH_SHORT).show();

                            et_suggest.setText(tmp);
                            // Puts the cursor back where it was before the undone insertion.
                            et_suggest.setSelection(cursorPos);
                            et_suggest.invalidate();
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    // The exception is only printed; the watcher keeps working for later edits.
                    e.printStackTrace();
                }
            } else {
                // This branch runs for the change made by the restore's own setText and re-arms
                // checking for the next user edit.
                resetText = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!resetText) {
                // Cursor and text are saved before every change that is not a restore; the text is
                // used by onTextChanged.
                cursorPos = et_suggest.getSelectionEnd();
                tmp = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returns true as soon as one char passes isEmojiCharacter; null or empty input returns false.
     */
    public static boolean containsEmoji(String source) {
        if (source == null | "".equals(source)) {

            return false;

        }
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {//如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是非Emoji的普通字符
     *
     * @param codePoint 比较的单个字符
     * @return
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // True for NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Surrogate halves, the other
        // control chars below 0x20, and 0xFFFE and 0xFFFF give false.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
