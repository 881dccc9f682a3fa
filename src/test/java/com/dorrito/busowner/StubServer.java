package com.dorrito.busowner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrito.busowner.util.RetrofitClient;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts stubs/server.py on a free port for one test class (a fresh state each time), on
 * stubs/data.json with the given text replacements, and points RetrofitClient at it.
 */
public class StubServer extends ExternalResource {

    public static final String OWNER_EMAIL = "owner@example.com";
    public static final String OWNER_PASSWORD = "secret1";

    private final String[] arrReplacements;
    private Process process;
    private String strUrl;

    public StubServer(String... arrReplacements) {
        this.arrReplacements = arrReplacements;
    }

    @Override
    protected void before() throws Throwable {
        String strData = new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8);
        for (int i = 0; i < arrReplacements.length; i += 2) {
            strData = strData.replace(arrReplacements[i], arrReplacements[i + 1]);
        }
        File objDataFile = File.createTempFile("busowner", ".json");
        objDataFile.deleteOnExit();
        Files.write(objDataFile.toPath(), strData.getBytes(StandardCharsets.UTF_8));
        process = new ProcessBuilder("python3", "stubs/server.py", "--port", "0", "--data", objDataFile.getPath())
                .redirectErrorStream(true).start();
        String strLine = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        strUrl = "http://127.0.0.1:" + strLine.substring(strLine.lastIndexOf(' ') + 1) + "/";
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, strUrl);
    }

    @Override
    protected void after() {
        process.destroy();
    }

    /**
     * Logs in through the server and saves what LoginActivity saves, as a signed-in app has it.
     */
    public void signIn(Context context, String strEmail, String strPassword) throws Exception {
        JSONObject objAnswer = new JSONObject(post("busOwner/login",
                new JSONObject().put("email", strEmail).put("password", strPassword).toString()));
        JSONObject objOwner = objAnswer.getJSONObject("busowner");
        SharedPreferences.Editor objEditor = context.getSharedPreferences("busowner_preference", Context.MODE_PRIVATE).edit();
        objEditor.putString("email", strEmail)
                .putString("api_token", objOwner.getString("api_access_token"))
                .putString("user_name", objOwner.getString("name"))
                .putString("user_phone", objOwner.getString("phone"))
                .putInt("user_id", objOwner.getInt("id"))
                .putInt("company_currency_id", objOwner.getInt("defaultCurrencyCode"))
                .putString("currency_detail", objAnswer.getString("currencyDetail"))
                .commit();
    }

    public void signIn(Context context) throws Exception {
        signIn(context, OWNER_EMAIL, OWNER_PASSWORD);
    }

    private String post(String strPath, String strBody) throws Exception {
        HttpURLConnection objConnection = (HttpURLConnection) new URL(strUrl + strPath).openConnection();
        objConnection.setRequestMethod("POST");
        objConnection.setDoOutput(true);
        try (OutputStream objOutput = objConnection.getOutputStream()) {
            objOutput.write(strBody.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner objScanner = new Scanner(objConnection.getInputStream(), "UTF-8")) {
            return objScanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Stops the server (SIGSTOP) while the steps run, as a slow network would, then lets it go on.
     */
    public void hold(Runnable objSteps) throws Exception {
        new ProcessBuilder("kill", "-STOP", String.valueOf(process.pid())).start().waitFor();
        try {
            objSteps.run();
        } finally {
            new ProcessBuilder("kill", "-CONT", String.valueOf(process.pid())).start().waitFor();
        }
    }

    /**
     * Runs the main looper until OkHttp has no call left, then once more for the answers it posted.
     */
    public static void waitForAnswers() {
        OkHttpClient objClient = (OkHttpClient) RetrofitClient.getClient().callFactory();
        waitUntil(() -> objClient.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View objView, int intId) {
        return ((TextView) objView.findViewById(intId)).getText().toString();
    }

    /**
     * Runs the main looper, its clock moving on as a device's would (so layout passes run), until
     * the condition holds: the server's answers arrive on OkHttp threads and are posted back to
     * it. Fails after five seconds.
     */
    public static void waitUntil(BooleanSupplier objCondition) {
        long lngEnd = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (objCondition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > lngEnd) {
                fail("the screen did not change in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
