/*
 * Runs one form POST on a background thread and writes the response body to an XML file in
 * app-private storage, showing a non-cancelable loading dialog meanwhile. The caller builds it
 * with a context, sets a listener, then executes it with a mode string, a file name and that
 * mode's values. sendPost chooses the form fields by mode and returns whether the server answered
 * 200. The mode is kept in post_mode so that onPostExecute, on the UI thread, can dismiss the
 * dialog and hand that mode to OnSuccess or OnFailure.
 */
package jp.or.zensavik.komeiofficial.helper.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.dialog.DialogLoadingCustom;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class GetPollsHelper extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = "GetPollsHelper";
    /**
     * Set from params[0] in sendPost before any other check, and read on the UI thread by
     * onPostExecute to tell the listener which request finished.
     */
    String post_mode = "";
    private Context mContext;
    private GetPollsListener mListener;
    private DialogLoadingCustom dialog;
    /**
     * Leaves mContext null, so onPreExecute shows no dialog and sendPost returns false at once.
     */
    private GetPollsHelper() {

    }

    public GetPollsHelper(Context _context) {
        this.mContext = _context;
    }


    public void setListener(GetPollsListener _listener) {
        this.mListener = _listener;
    }

    @Override
    protected void onPreExecute() {
        if (mContext == null) return;

        dialog = new DialogLoadingCustom(mContext);
        dialog.setMessage(mContext.getString(R.string.load_message));
        // Not cancelable, so the user can't dismiss it; it closes only in onPostExecute or
        // onCancelled.
        dialog.setCancelable(false);
        dialog.build().show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Timber.i("GetPollsInfo - doInBackground:" + params[0]);
        // Runs off the UI thread; params[0] is read here before sendPost, so an empty array throws
        // before any request is made.
        return sendPost(mContext, params);
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // A helper built without a context has no dialog to close.
        if (dialog != null) dialog.dismiss();
        if (mListener == null) return;
        if (!isSuccess) {
            mListener.OnFailure(post_mode);
        } else {
            mListener.OnSuccess(post_mode);
        }
    }

    /**
     * AsyncTask skips onPostExecute after cancellation, so a cancelled task closes the dialog here
     * and the listener hears nothing.
     */
    @Override
    protected void onCancelled() {
        if (dialog != null) dialog.dismiss();
    }

    public interface GetPollsListener {
        void OnSuccess(String _mode);

        void OnFailure(String _mode);
    }

    /**
     * Maps the digit codes passed in params[0] to names; sendPost compares the raw strings itself.
     */
    private static enum PostMode {
        POLLS_FROM_GPS("0"),
        POLLS_CITY_FROM_SELECT("1"),
        POLLS_FROM_SELECT("2"),
        SPEECH_FROM_GPS("3"),
        SPEECH_FROM_PREF("4"),
        EXPERIENCE_CATEGORY_1("5"),
        EXPERIENCE_DETAIL("6"),
        EXPERIENCE_SEARCH("7"),
        EXPERIENCE_CATEGORY_2("8"),
        SPEECH_FROM_LIST_ID("9");

        private final String value;

        PostMode(String s) {
            value = s;
        }

        /**
         * Unknown codes fall back to POLLS_FROM_GPS, e.g. "12" gives POLLS_FROM_GPS; a null
         * argument throws NullPointerException.
         */
        public static PostMode getValueOf(String _mode) {
            if (_mode.equals("0")) {
                return POLLS_FROM_GPS;
            } else if (_mode.equals("1")) {
                return POLLS_CITY_FROM_SELECT;
            } else if (_mode.equals("2")) {
                return POLLS_FROM_SELECT;
            } else if (_mode.equals("3")) {
                return SPEECH_FROM_GPS;
            } else if (_mode.equals("4")) {
                return SPEECH_FROM_PREF;
            } else if (_mode.equals("5")) {
                return EXPERIENCE_CATEGORY_1;
            } else if (_mode.equals("6")) {
                return EXPERIENCE_DETAIL;
            } else if (_mode.equals("7")) {
                return EXPERIENCE_SEARCH;
            } else if (_mode.equals("8")) {
                return EXPERIENCE_CATEGORY_2;
            } else if (_mode.equals("9")) {
                return SPEECH_FROM_LIST_ID;
            } else {
                return POLLS_FROM_GPS;
            }
        }
    }

    // Posts the mode's parameters and saves the response body to an XML file in app storage.
    private boolean sendPost(Context _context, String[] _params) {
        HttpClient httpClient = new DefaultHttpClient();
        // Stored before the context check so the listener still receives the mode when the request
        // is never sent.
        post_mode = _params[0];
        if(_context == null) return false;
        // params[1] names both the endpoint path and the output file; it is read outside the try
        // block, so a one-element array throws instead of returning false.
        File my_file = _context.getFileStreamPath(_params[1] + _context.getString(R.string.filetype_xml));

        // Mode 8 keeps the endpoint from params[1] but saves under a fixed file name from
        // resources, so its result is read from that name whatever params[1] is.
        if(post_mode.equals("8")) {
            my_file = _context.getFileStreamPath(_context.getString(R.string.send_exp_cat2) + _context.getString(R.string.filetype_xml));
        }

        try {
            String file_name = _params[1];
            HttpPost httpPost = new HttpPost("https://api.example/appapi/" + file_name);
            Timber.i("sendPost - post url:https://api.example/appapi/" + file_name);

            String enc_type = _context.getString(R.string.encode_type);
            List<BasicNameValuePair> params = new ArrayList<>();

            // Values start at params[2] in the order listed per mode, e.g. mode 0 needs {"0",
            // name, lat, lng} and mode 9 needs five entries; a short array throws inside the try
            // and ends as false. A mode outside 0 to 9 posts an empty form.
            if (post_mode.equals("0")) {
                params.add(new BasicNameValuePair("lat", _params[2]));
                params.add(new BasicNameValuePair("lng", _params[3]));
            } else if (post_mode.equals("1")) {
                params.add(new BasicNameValuePair("pref", _params[2]));
            } else if (post_mode.equals("2")) {
                params.add(new BasicNameValuePair("pref", _params[2]));
                params.add(new BasicNameValuePair("city", _params[3]));
            } else if (post_mode.equals("3")) {
                params.add(new BasicNameValuePair("lat", _params[2]));
                params.add(new BasicNameValuePair("lng", _params[3]));
            } else if (post_mode.equals("4")) {
                //空でOK
            } else if (post_mode.equals("5")) {
                params.add(new BasicNameValuePair("category_type", _params[2]));
            } else if (post_mode.equals("6")) {
                params.add(new BasicNameValuePair("type", _params[2]));
                params.add(new BasicNameValuePair("id", _params[3]));
            } else if (post_mode.equals("7")) {
                params.add(new BasicNameValuePair("keyword", _params[2]));
            } else if (post_mode.equals("8")) {
                params.add(new BasicNameValuePair("category_type", _params[2]));
            } else if (post_mode.equals("9")) {
                params.add(new BasicNameValuePair("id", _params[2]));
                params.add(new BasicNameValuePair("lat", _params[3]));
                params.add(new BasicNameValuePair("lng", _params[4]));
            }

            // The form is encoded with the charset named by the encode_type resource.
            httpPost.setEntity(new UrlEncodedFormEntity(params, enc_type));

            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            BufferedInputStream bis = new BufferedInputStream(is, 1024 * 10);
            // false opens the file for overwrite, so each run replaces the previous response.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(my_file, false), 1024 * 10);

            // Copies in 10240-byte chunks; read returns -1 only at end of stream.
            byte[] buffer = new byte[1024 * 10];
            int length = 0;
            //InputStreamをByteに書き込む
            while ((length = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            //Byteを出力する
            bos.flush();
            bos.close();
            bis.close();

            // The status is checked only after the body is saved, so a non-200 response still
            // replaces the file and shows up only as the false result; 408 and every other code
            // besides 200 give false.
            int res = response.getStatusLine().getStatusCode();
            if (res == HttpURLConnection.HTTP_OK) {
                return true;
            } else if (res == HttpStatus.SC_REQUEST_TIMEOUT) {
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception, including a network error or a short params array, deletes the output
            // file so no partial response remains; only this path shuts down the client's
            // connection manager.
            Timber.i("postPWChange - err:" + e.getLocalizedMessage());
            httpClient.getConnectionManager().shutdown();
            my_file.delete();
            return false;
        }
    }

    private void getPoll(Context _context, String[] _params){
        File my_file = _context.getFileStreamPath(_params[1] + _context.getString(R.string.filetype_xml));

    }
}
