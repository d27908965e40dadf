/*
 * Runs a caller-supplied loader on a background thread and hands its list back on the UI thread.
 * The listener's OnRootLoadStart runs in doInBackground and its result is kept in rootDataList,
 * which onPostExecute passes to OnRootLoadEnd, so the listener must be set before execute.
 */
package jp.or.zensavik.komeiofficial.helper.download;

import android.os.AsyncTask;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.parts.ClsRootData_XML;

public class RootLoadHelper extends AsyncTask<String, Integer, Boolean> {
    private RootLoadListener mListener;
    /**
     * Written on the worker thread and read in onPostExecute; null until the start callback
     * returns.
     */
    private ArrayList<ClsRootData_XML> rootDataList = null;

    public void setListener(RootLoadListener _listener){
        mListener = _listener;
    }

    @Override
    protected void onPreExecute(){

    }

    @Override
    protected Boolean doInBackground(String... params) {
        if(mListener != null){
            rootDataList = mListener.OnRootLoadStart();
        }
        // Always reports true; with no listener, rootDataList stays null.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result){

        if(mListener != null){
            mListener.OnRootLoadEnd(rootDataList);
        }
    }

    @Override
    protected void onCancelled(){

    }

    public interface RootLoadListener{
        public ArrayList<ClsRootData_XML> OnRootLoadStart();
        public void OnRootLoadEnd(ArrayList<ClsRootData_XML> rootDataList);
    }
}
