// Stand-in for the iOS-style ActionSheet's callback: gets the chosen item and its position.
package android.actionsheet.demo.com.khoiron.actionsheetiosforandroid.Interface;

public interface ActionSheetCallBack {
    void data(String data, int position);
}
