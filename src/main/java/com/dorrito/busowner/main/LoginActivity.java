/*
 * Signs a bus owner in with email and password, stores the returned session data in shared
 * preferences and opens the dashboard. Fields are checked live on every edit and again on submit,
 * which the login button or the keyboard's Done action triggers. Credentials are posted as JSON.
 * On success the token, profile, currency id and currency detail are saved; the password is saved
 * only when "remember me" is checked. DashboardActivity is then started with CLEAR_TOP and this
 * screen finishes. On start, saved email and password are restored when the remember flag is set.
 */
package com.dorrito.busowner.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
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
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private Button btnLogin;
    private TextInputLayout txtInputLayoutEmail, txtInputLayoutPassword;
    private EditText edtEmail, edtPassword;
    private SharedPreferences objSharedPreferences;
    private RelativeLayout progressBarCenter;
    private CheckBox checkBoxRemember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Other screens read "api_token" from this same preference file.
        objSharedPreferences = getSharedPreferences("busowner_preference", Context.MODE_PRIVATE);
        init();
    }

    private void init() {
        txtInputLayoutEmail = findViewById(R.id.input_layout_email);
        txtInputLayoutPassword = findViewById(R.id.input_layout_password);
        edtEmail = findViewById(R.id.input_email);
        edtPassword = findViewById(R.id.input_password);
        btnLogin = findViewById(R.id.btn_login);
        progressBarCenter = findViewById(R.id.progress_bar_center);
        checkBoxRemember = findViewById(R.id.checkbox_remember_me);

        // Prefills the form and ticks the box only when the previous successful login had
        // "remember me" on.
        if (objSharedPreferences.getBoolean("remember_me_flag", false)) {
            edtEmail.setText(objSharedPreferences.getString("email", ""));
            edtPassword.setText(objSharedPreferences.getString("my_password", ""));
            checkBoxRemember.setChecked(true);
        }
        // Watchers revalidate after each change, so error messages appear and clear while the user
        // types.
        edtEmail.addTextChangedListener(new MyTextWatcher(edtEmail));
        edtPassword.addTextChangedListener(new MyTextWatcher(edtPassword));
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits the form; returning false lets the editor's default action handling
                // still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitForm();
                }
                return false;
            }
        });
    }

    private void submitForm() {
        // Because of &&, the password is only checked once the email passes, so focus lands on the
        // first bad field.
        if (validateEmail() && validatePassword()) {
            if (!Constant.isNetworkAvailable(LoginActivity.this)) {
                Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    showProgressBar();
                    // Email is trimmed before sending, but the password is sent as typed;
                    // validation trims it only to reject blank input.
                    JSONObject objJsonObject = new JSONObject()
                            .put("email", edtEmail.getText().toString().trim())
                            .put("password", edtPassword.getText().toString());
                    RequestBody objRequestBody = RequestBody.create(MediaType.parse("application/json"), objJsonObject.toString());
                    CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
                    Call<ResponseBody> objResponseBodyCall = objCallApi.loginUser(objRequestBody);
                    objResponseBodyCall.enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Hidden first, so the overlay is gone whatever the outcome below.
                            hideProgressBar();
                            String strResult = Constant.getParseResponse(LoginActivity.this, response);
                            try {
                                JSONObject objJsonObject = new JSONObject(strResult);
                                // All profile values come from the "busowner" object; if a key is
                                // missing, getString or getInt throws before commit, so nothing is
                                // saved and no message is shown.
                                if (objJsonObject.getBoolean("isSuccess")) {
                                    SharedPreferences.Editor objEditor = objSharedPreferences.edit();
                                    objEditor.putString("email", edtEmail.getText().toString().trim());
                                    objEditor.putString("api_token", objJsonObject.getJSONObject("busowner").getString("api_access_token"));
                                    objEditor.putString("user_name", objJsonObject.getJSONObject("busowner").getString("name"));
                                    objEditor.putString("user_phone", objJsonObject.getJSONObject("busowner").getString("phone"));
                                    objEditor.putInt("user_id", objJsonObject.getJSONObject("busowner").getInt("id"));
                                    objEditor.putInt("company_currency_id", objJsonObject.getJSONObject("busowner").getInt("defaultCurrencyCode"));
                                    objEditor.putString("currency_detail", objJsonObject.getString("currencyDetail"));
                                    if (checkBoxRemember.isChecked()) {
                                        objEditor.putString("my_password", edtPassword.getText().toString());
                                        objEditor.putBoolean("remember_me_flag", true);
                                    } else {
                                        objEditor.putBoolean("remember_me_flag", false);
                                    }
                                    // commit() writes synchronously, so the token is stored before
                                    // the dashboard starts.
                                    objEditor.commit();
                                    Intent objIntent = new Intent(LoginActivity.this, DashboardActivity.class);
                                    objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(objIntent);
                                    // With CLEAR_TOP set and this activity finished, back from the
                                    // dashboard does not return to login.
                                    finish();
                                } else {
                                    Toast.makeText(LoginActivity.this, "Username or Password does not match", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            hideProgressBar();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only for a non-empty address matching the email pattern; otherwise it sets the
     * error text on the layout and moves focus to the field.
     */
    private boolean validateEmail() {
        boolean boolValid = false;
        String email = edtEmail.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            txtInputLayoutEmail.setError(getString(R.string.err_msg_email));
            requestFocus(edtEmail);
        } else {
            txtInputLayoutEmail.setErrorEnabled(false);
            boolValid = true;
        }
        return boolValid;
    }

    /**
     * Whitespace-only input counts as empty and fails.
     */
    private boolean validatePassword() {
        boolean boolValid = false;
        if (edtPassword.getText().toString().trim().isEmpty()) {
            txtInputLayoutPassword.setError(getString(R.string.err_msg_password));
            requestFocus(edtPassword);
        } else {
            txtInputLayoutPassword.setErrorEnabled(false);
            boolValid = true;
        }
        return boolValid;
    }

    /**
     * Combines an emptiness check with Android's Patterns.EMAIL_ADDRESS regular expression.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The soft keyboard is forced visible only when the field actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One watcher per field; it picks its validator from the id of the view it was built with.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Only the after-change hook does any work; the other two callbacks are required by the
         * interface.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.input_email:
                    validateEmail();
                    break;
                case R.id.input_password:
                    validatePassword();
                    break;
            }
        }
    }

    private void showProgressBar() {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBarCenter.setVisibility(View.GONE);
    }
}
