/*
 * Collects the old, new and confirm passwords, checks them locally, and then posts the old and new
 * values as JSON to the change-password endpoint with the stored API token. Each field's
 * TextWatcher reruns that field's own emptiness check on every edit, so its error clears or
 * returns as the user types. submitForm runs the same checks in a fixed order and only then checks
 * that new and confirm match. The request runs asynchronously behind a centre progress overlay; on
 * success the saved password in preferences is replaced only when the remember-me flag is set, and
 * the screen closes.
 */
package com.dorrito.busowner.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrito.busowner.R;
import com.dorrito.busowner.interfaces.CallApi;
import com.dorrito.busowner.util.Constant;
import com.dorrito.busowner.util.RetrofitClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    private EditText edtOldPassword, edtNewPassword, edtConfirmPassword;
    private TextInputLayout txtInputLayoutOld, txtInputLayoutNew, txtInputLayoutConfirm;
    /**
     * Opened in onCreate from the "busowner_preference" file; read for the API token and the
     * remember-me flag, and written with the new password.
     */
    private SharedPreferences objSharedPreferences;
    /**
     * Overlay shown while the request is in flight; toggled only through showProgressBar and
     * hideProgressBar.
     */
    private RelativeLayout progressBarCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        objSharedPreferences = getSharedPreferences("busowner_preference", MODE_PRIVATE);
        init();
    }

    private void init() {
        txtInputLayoutOld = findViewById(R.id.input_layout_old_password);
        txtInputLayoutNew = findViewById(R.id.input_layout_new_password);
        txtInputLayoutConfirm = findViewById(R.id.input_layout_confirm_password);
        edtOldPassword = findViewById(R.id.edt_old_password);
        edtNewPassword = findViewById(R.id.edt_new_password);
        edtConfirmPassword = findViewById(R.id.edt_confirm_password);
        progressBarCenter = findViewById(R.id.progress_bar_center);

        // Each watcher keeps a reference to its own field, so afterTextChanged can tell by view id
        // which single validator to rerun.
        edtOldPassword.addTextChangedListener(new MyTextWatcher(edtOldPassword));
        edtNewPassword.addTextChangedListener(new MyTextWatcher(edtNewPassword));
        edtConfirmPassword.addTextChangedListener(new MyTextWatcher(edtConfirmPassword));
        edtConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the keyboard from the last field submits just like the button;
                // returning false leaves the keyboard's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitForm();
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere hides the keyboard and clears field focus, then the event is still
        // passed on so it reaches its target.
        Constant.hideSoftKeyboard(this);
        findViewById(R.id.relative_layout_change).clearFocus();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Public with a single View parameter so it can serve as a click handler; it only delegates to
     * submitForm.
     */
    public void changePassword(View view) {
        submitForm();
    }

    private void submitForm() {
        Constant.hideSoftKeyboard(this);
        findViewById(R.id.relative_layout_change).clearFocus();//To remove focus on all Edit Text

        // Checks run in this order and return at the first failure, so only the first empty field
        // gets an error; e.g. old filled and new empty stops here at the new-password check with
        // confirm left unchecked.
        if (!validateOldPassword()) {
            return;
        }

        if (!validateNewPassword()) {
            return;
        }

        if (!validateConfirmPassword()) {
            return;
        }

        // The match check runs last, after all three fields are known to be non-empty; both sides
        // are trimmed, so "abc " and "abc" count as equal.
        if (!validateNewlyEnteredPassword()) {
            return;
        }

        showProgressBar();

        try {
            // Values are trimmed before sending, so leading or trailing spaces typed by the user
            // never become part of the password.
            JSONObject jsonParam = new JSONObject()
                    .put("oldPassword", edtOldPassword.getText().toString().trim())
                    .put("newPassword", edtNewPassword.getText().toString().trim());

            CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
            RequestBody objRequestBody = RequestBody.create(MediaType.parse("application/json"), jsonParam.toString());
            // The token falls back to an empty string when none is stored.
            final Call<ResponseBody> objResponseBodyCall = objCallApi.changePassword(objSharedPreferences.getString("api_token", ""), objRequestBody);
            objResponseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String strResult = Constant.getParseResponse(ChangePasswordActivity.this, response);
                        JSONObject objJsonObject = new JSONObject(strResult);
                        // A missing isSuccess key throws JSONException, which the catch below
                        // handles by only hiding the overlay.
                        if (objJsonObject.getBoolean("isSuccess")) {
                            //Update SharedPreference for new password if remember is true
                            if (objSharedPreferences.getBoolean("remember_me_flag", false)) {
                                // commit writes synchronously, so the stored password is updated
                                // before the activity is finished below.
                                objSharedPreferences.edit().putString("my_password", edtNewPassword.getText().toString().trim()).commit();
                            }
                            Toast.makeText(ChangePasswordActivity.this, "Password change successfully", Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, objJsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            // The server's message is shown both as a toast and as the error on
                            // the old-password field.
                            txtInputLayoutOld.setError(objJsonObject.getString("message"));
                        }
                        hideProgressBar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressBar();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure only hides the overlay; no message is shown and the screen
                    // stays open.
                    hideProgressBar();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showProgressBar() {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBarCenter.setVisibility(View.GONE);
    }

    /**
     * Compares the trimmed new and confirm values; on a mismatch the error goes on the
     * new-password field, not confirm, and focus moves there.
     */
    private boolean validateNewlyEnteredPassword() {
        String strNewPassword = edtNewPassword.getText().toString().trim();
        String strConfirmPassword = edtConfirmPassword.getText().toString().trim();

        if (strNewPassword.equals(strConfirmPassword)) {
            return true;
        } else {
            requestFocus(edtNewPassword);
            txtInputLayoutNew.setError(getString(R.string.err_msg_valid_new_password));
            return false;
        }
    }

    /**
     * The keyboard is forced visible only if the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * A value passes when it is non-empty after trimming, so a whitespace-only entry fails;
     * passing disables the layout's error so any earlier message disappears.
     */
    private boolean validateOldPassword() {
        String strPassword = edtOldPassword.getText().toString().trim();
        if (strPassword.isEmpty()) {
            txtInputLayoutOld.setError(getString(R.string.err_msg_valid_password));
            return false;
        } else {
            txtInputLayoutOld.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateNewPassword() {
        String strPassword = edtNewPassword.getText().toString().trim();
        if (strPassword.isEmpty()) {
            txtInputLayoutNew.setError(getString(R.string.err_msg_valid_password));
            return false;
        } else {
            txtInputLayoutNew.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateConfirmPassword() {
        String strPassword = edtConfirmPassword.getText().toString().trim();
        if (strPassword.isEmpty()) {
            txtInputLayoutConfirm.setError(getString(R.string.err_msg_valid_password));
            return false;
        } else {
            txtInputLayoutConfirm.setErrorEnabled(false);
        }
        return true;
    }

    public void backToPreviousPage(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //TextWatcher
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit revalidates only the field it belongs to, so a mismatch or server error
            // shown on a field is cleared on the next keystroke in that field as long as it stays
            // non-empty.
            switch (view.getId()) {
                case R.id.edt_old_password:
                    validateOldPassword();
                    break;
                case R.id.edt_new_password:
                    validateNewPassword();
                    break;
                case R.id.edt_confirm_password:
                    validateConfirmPassword();
                    break;
            }
        }
    }
}
