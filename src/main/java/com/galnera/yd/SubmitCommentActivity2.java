/*
 * Shows a comment editor for one article, short essay or special item, and posts the typed text to
 * the action endpoint. onCreate reads the item id and type from the launching intent. It makes a
 * touch on the background close the screen, asking first if text was typed, and keeps the submit
 * button enabled only while the editor holds text. Clicking submit calls submitComment, which
 * queues the request on the inherited mQueue. On success the activity returns RESULT_OK and
 * closes; otherwise the server message is toasted.
 */
package com.galnera.yd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galnera.yd.net.GsonRequest;
import com.galnera.yd.net.responses.BaseResponse;
import com.galnera.yd.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SubmitCommentActivity2 extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.content) protected View content;
    @InjectView(R.id.background) protected View background;
    @InjectView(R.id.submit_button) ImageView submitButton;
    @InjectView(R.id.edit) EditText edit;
    /**
     * Set once in onCreate from the launching intent; if it carries none of the three expected
     * extras, both fields stay null and submitComment puts those nulls into its params.
     */
    private String itemID;
    private String itemType;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard visible whenever this window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_submit_comment);
        ButterKnife.inject(this);
        // Extras are checked in the order article, short essay, special, and the first one present
        // decides both id and type, so an intent with both article_id and spare_id is treated as a
        // doc.
        if (getIntent().hasExtra("article_id")) {
            itemID = getIntent().getStringExtra("article_id");
            itemType = "doc";
        }else if (getIntent().hasExtra("spare_id")) {
            itemType = "short_essay";
            itemID = getIntent().getStringExtra("spare_id");
        }else if(getIntent().hasExtra("special_id")){
            itemType = "special";
            itemID = getIntent().getStringExtra("special_id");
        }
        background.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the gesture ends or is cancelled, so a single tap closes the
                // screen once rather than on every move event.
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    // An empty editor closes at once; otherwise a dialog asks first: OK discards
                    // the text and closes, while Cancel, having a null listener, only dismisses
                    // the dialog and leaves the editor as it is.
                    if (TextUtils.isEmpty(edit.getText().toString())) {
                        background.requestFocus();
                        finish();
                    } else {
                        new AlertDialog.Builder(SubmitCommentActivity2.this).setTitle(R.string.content_not_empty)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        background.requestFocus();
                                        finish();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null).
                                show();
                    }
                }
                // Returning true consumes every touch on the background, including the down event,
                // so later events of the gesture keep arriving here.
                return true;
            }
        });
        submitButton.setOnClickListener(this);
        // Starts disabled, and the watcher below is the only thing that turns it on whenever the
        // text length is above zero, so even a lone space enables submit.
        submitButton.setEnabled(false);
        edit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                submitButton.setEnabled(s != null && s.length() > 0);
            }
        });
        // Toggles the keyboard: it is shown if hidden and hidden if shown, with HIDE_NOT_ALWAYS as
        // the hide flag.
        InputMethodManager inputMethodManager = (InputMethodManager) edit.getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Only the submit button registers this listener, so the switch has a single case.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                submitComment();
                break;
        }
    }

    /**
     * Builds the POST params in insertion order (act, item_id, item_type, message) and queues the
     * request; the response arrives on the listener below and failures go to mErrorListener.
     */
    private void submitComment() {
        String url = "http://api.app.example/action";
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "add_comment");
        params.put("item_id", itemID);
        params.put("item_type", itemType);
        params.put("message", edit.getText().toString());
        GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(url, Request.Method.POST, BaseResponse.class, true, params, new Response.Listener<BaseResponse>() {
            @Override public void onResponse(BaseResponse response) {
                // Dismisses the progress indicator before the outcome is checked, so it goes away
                // on both branches.
                dismissProgress();
                if (response.isSuccess()) {
                    Utils.showToast(R.string.submit_comment_success);
                    // RESULT_OK tells the launching screen that a comment was added before this
                    // one closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // When the server refuses, the activity stays open with the text intact so the
                    // user can submit again.
                    Utils.showToast(response.msg);
                }
            }
 }, mErrorListener);
        mQueue.add(request);
    }
}
