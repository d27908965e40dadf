/*
 * Reads XML responses that were saved earlier as files in the app's private file area and turns
 * each one into the app's data objects: a menu list, experience categories, experience details,
 * search results, speech listings by GPS or by prefecture, and poll listings by GPS, by prefecture
 * and for city choice. Each public method builds one file name from string resources, opens the
 * file, and walks it once with an Android XmlPullParser, choosing what to fill by tag name. The
 * class has no fields, so the methods share no state and can be called in any order. A null
 * context or a missing file gives an empty or freshly initialised result, and on a parse or I/O
 * error the stack trace is printed and the result as it stood at that point is returned.
 */
package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ローカルファイルのXMLを読み出すクラス
 *
 */
public class XMLRead {

	/***************************************************************
	 * メニューデータ読み出し
	 */
	public ArrayList<ClsMenuData_XML> loadMenuData(Context context){
		Log.i("loadDeviceData", "start");
		// The list is created before the null check so that a null context still returns an empty
		// list rather than null. data starts as a placeholder, so text tags met before any menu or
		// category start tag write into an object that is never added.
		ArrayList<ClsMenuData_XML> mylist = new ArrayList<ClsMenuData_XML>();
		ClsMenuData_XML data = new ClsMenuData_XML();
		if(context == null){
			return mylist;	//空のデータを返す
		}
		// Unlike the other loaders, the menu file name is the save_menu string on its own, with no
		// filetype_xml suffix. getFileStreamPath resolves it under the app's private files
		// directory.
		File MenuFile =context.getFileStreamPath(context.getString(R.string.save_menu));
		if(MenuFile.exists()){
			Log.i("XMLRead", "loadMenuData file OK");
			// try-with-resources closes the stream on every exit path, including the catch clauses
			// below.
			try(FileInputStream in = new FileInputStream(MenuFile)){
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in,"UTF-8");
				int event = parser.getEventType();
				// Each pass handles the current event and then advances with next(). nextText()
				// leaves the parser on the element's end tag, so the next() call at the bottom of
				// the loop moves past that end tag.
				while(event != XmlPullParser.END_DOCUMENT){
					switch(event){
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if(tag.equals("menulists")){
							// A menulists start tag throws away everything collected so far, so
							// only entries after the last menulists tag are returned.
							mylist = new ArrayList<ClsMenuData_XML>();
						}else if(tag.equals("category")){
							// A category becomes a section header as soon as its start tag is
							// read. Its type is the menu_title string and its title is the tag's
							// first attribute. A category tag with no attributes makes
							// getAttributeValue throw IndexOutOfBoundsException, which none of the
							// catch clauses handle.
							data = new ClsMenuData_XML();
							data.init();
							data.setType(context.getString(R.string.menu_title));
							data.setTitle(parser.getAttributeValue(0));	//カテゴリ名
							mylist.add(data);
						}else if(tag.equals("menu")){
							// A menu starts empty and is added only at its end tag, after its
							// children have filled it. For example, a category holding two menus
							// yields three entries in document order: header, menu, menu.
							data = new ClsMenuData_XML();
							data.init();
						}else if(tag.equals("contenttype")){
							// contenttype is the only place a menu's type comes from. A menu
							// without it keeps whatever init() set.
							data.setType(parser.nextText());
						}else if(tag.equals("title")){
							data.setTitle(parser.nextText());
						}else if(tag.equals("url")){
							data.setUrl(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = parser.getName();
						if(endTag.equals("menu")){
							// Categories were already added at their start tag, so only menu end
							// tags add entries here.
							mylist.add(data);
						}
						break;
					}
					event = parser.next();
				}
			} catch (ClientProtocolException e) {
				// ClientProtocolException extends IOException, so this clause has to stay ahead of
				// the IOException clause. In every case the error is only printed and the list
				// built so far is returned.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}
		// The logged size is the size the caller receives. It is zero when the file is missing or
		// when an error came before any entry was added.
		Log.i("loadMenuData","end:" +mylist.size());
		return mylist;
	}


	/********************************************************
	 * カテゴリ読み出し
	 */
	public ClsExperience_Category_XML loadExp_Category_Data(Context context,int mode){
		Log.i("loadExp_Category_Data", "start");
		// data is initialised before the null check, so every return path gives a non-null,
		// init()-ed object.
		ClsExperience_Category_XML data = new ClsExperience_Category_XML();
		data.init();
		ArrayList<ClsExperience_Category> mylist = new ArrayList<ClsExperience_Category>();
		// item is a placeholder that receives child tags appearing outside any category element.
		ClsExperience_Category item = new ClsExperience_Category();
		if(context == null){
			return data;	//空のデータを返す
		}
		File expFile =null;
		// Only mode 0 selects the send_exp_cat file. Every other value, negatives included,
		// selects send_exp_cat2, and both names get the filetype_xml suffix.
		if(mode==0){
			expFile =context.getFileStreamPath(context.getString(R.string.send_exp_cat)+context.getString(R.string.filetype_xml));
		}else{
			expFile =context.getFileStreamPath(context.getString(R.string.send_exp_cat2)+context.getString(R.string.filetype_xml));

		}
		if(expFile.exists()){
			Log.i("XMLRead", "loadExp_Category_Data file OK");
			try(FileInputStream in = new FileInputStream(expFile)){
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in,"UTF-8");
				int event = parser.getEventType();
				while(event != XmlPullParser.END_DOCUMENT){
					switch(event){
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if(tag.equals("response")){
							// A response start tag replaces data with a fresh initialised object,
							// dropping any result or message read before it.
							data = new ClsExperience_Category_XML();
							data.init();
						}else if(tag.equals("result")){
							data.setResult(parser.nextText());
						}else if(tag.equals("message")){
							data.setMessage(parser.nextText());
						}else if(tag.equals("categories")){
							// The category list is rebuilt here but attached to data only at the
							// matching end tag. If parsing stops before </categories>, none of
							// this file's categories reach the returned data.
							mylist = new ArrayList<ClsExperience_Category>();
						}else if(tag.equals("category")){
							// Each category element starts a new item. Its id, title, img,
							// img_name and count children are written into it, and the item is
							// listed at its end tag.
							item = new ClsExperience_Category();
							item.init();
						}else if(tag.equals("id")){
							// These child tags update whichever item was started last, so their
							// order relative to the category tags decides which entry they fill.
							item.setId(parser.nextText());
						}else if(tag.equals("title")){
							item.setTitle(parser.nextText());
						}else if(tag.equals("img")){
							item.setImg(parser.nextText());
						}else if(tag.equals("img_name")){
							item.setImg_name(parser.nextText());
						}else if(tag.equals("count")){
							item.setCount(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = parser.getName();
						if(endTag.equals("category")){
							// A category whose end tag is never reached, for example because of a
							// parse error, is not added.
							mylist.add(item);
						}else if(endTag.equals("categories")){
							data.setCat_list(mylist);
						}
						break;
					}
					event = parser.next();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}
		return data;
	}

	/********************************************************
	 * 詳細読み出し
	 */
	public ClsExperience_Detail_XML loadExp_Detail_Data(Context context){
		Log.i("loadExp_Detail_Data", "start");
		ClsExperience_Detail_XML data = new ClsExperience_Detail_XML();
		data.init();
		ArrayList<ClsExperience_Detail> mylist = new ArrayList<ClsExperience_Detail>();
		ClsExperience_Detail item = new ClsExperience_Detail();
		if(context == null){
			return data;	//空のデータを返す
		}
		// The detail loader reads a single file, send_exp_det plus the filetype_xml suffix, and
		// takes no mode.
		File expFile =context.getFileStreamPath(context.getString(R.string.send_exp_det)+context.getString(R.string.filetype_xml));
		if(expFile.exists()){
			Log.i("XMLRead", "loadExp_Category_Data file OK");
			try(FileInputStream in = new FileInputStream(expFile)){
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in,"UTF-8");
				int event = parser.getEventType();
				while(event != XmlPullParser.END_DOCUMENT){
					switch(event){
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if(tag.equals("response")){
							data = new ClsExperience_Detail_XML();
							data.init();
						}else if(tag.equals("result")){
							data.setResult(parser.nextText());

						}else if(tag.equals("message")){
							data.setMessage(parser.nextText());
						}else if(tag.equals("category")){
							// Here category is a text element naming the whole result's category,
							// read with nextText(). In the category file, by contrast, category
							// wraps one entry.
							data.setCategory(parser.nextText());
						}else if(tag.equals("experiences")){
							// A new list is started for each experiences element and handed to
							// data at its end tag.
							mylist = new ArrayList<ClsExperience_Detail>();

						}else if(tag.equals("experience")){
							// Each experience element starts a fresh item that is filled by the
							// id, title, img, img_name and detail tags below and listed at its end
							// tag.
							item = new ClsExperience_Detail();
							item.init();

						}else if(tag.equals("id")){
							item.setId(parser.nextText());

						}else if(tag.equals("title")){
							item.setTitle(parser.nextText());
						}else if(tag.equals("img")){
							item.setImg(parser.nextText());
						}else if(tag.equals("img_name")){
							item.setImg_name(parser.nextText());
						}else if(tag.equals("detail")){
							item.setDetail(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = parser.getName();
						if(endTag.equals("experience")){
							// Experiences are listed in document order as their end tags arrive.
							mylist.add(item);
						}else if(endTag.equals("experiences")){
							// Until this end tag is reached, data keeps the detail list set by
							// init().
							data.setDetail_list(mylist);
						}

						break;
					}
					event = parser.next();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}
		return data;
	}

	/********************************************************
	 * 検索結果読み出し
	 */
	public ClsExperience_Detail_XML loadExp_Detail_Search_Data(Context context){
		Log.i("loadExp_Detail_Search_Data", "start");
		ClsExperience_Detail_XML data = new ClsExperience_Detail_XML();
		data.init();
		ArrayList<ClsExperience_Detail> mylist = new ArrayList<ClsExperience_Detail>();
		ClsExperience_Detail item = new ClsExperience_Detail();
		if(context == null){
			return data;	//空のデータを返す
		}
		// The search result file has the same layout as the detail file but is read from
		// send_exp_search plus the XML suffix.
		File expFile =context.getFileStreamPath(context.getString(R.string.send_exp_search)+context.getString(R.string.filetype_xml));
		if(expFile.exists()){
			Log.i("XMLRead", "loadExp_Detail_Search_Data file OK");
			try(FileInputStream in = new FileInputStream(expFile)){
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in,"UTF-8");
				int event = parser.getEventType();
				while(event != XmlPullParser.END_DOCUMENT){
					switch(event){
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if(tag.equals("response")){
							data = new ClsExperience_Detail_XML();
							data.init();
						}else if(tag.equals("result")){
							// The one difference from the detail loader is that category is
							// matched but not read. Its text then arrives as a TEXT event, which
							// the switch ignores.
							data.setResult(parser.nextText());
						}else if(tag.equals("message")){
							data.setMessage(parser.nextText());
						}else if(tag.equals("category")){
							//categoryは読み飛ばす
						}else if(tag.equals("experiences")){
							mylist = new ArrayList<ClsExperience_Detail>();

						}else if(tag.equals("experience")){
							// Search hits are built exactly like detail entries: started here,
							// filled by child tags, listed at the experience end tag.
							item = new ClsExperience_Detail();
							item.init();

						}else if(tag.equals("id")){
							item.setId(parser.nextText());

						}else if(tag.equals("title")){
							item.setTitle(parser.nextText());
						}else if(tag.equals("img")){
							item.setImg(parser.nextText());
						}else if(tag.equals("img_name")){
							item.setImg_name(parser.nextText());
						}else if(tag.equals("detail")){
							item.setDetail(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = parser.getName();
						if(endTag.equals("experience")){
							mylist.add(item);
						}else if(endTag.equals("experiences")){
							// The hits reach data only when </experiences> is reached.
							data.setDetail_list(mylist);
						}

						break;
					}
					event = parser.next();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}
		return data;
	}

	/********************************************************
	 * GPSベース演説会データ
	 */
	public ClsSpeechGPS_XML loadSpeechFromGPS_Data(Context context){
		Log.i("loadSpeechFromGPS_Data", "start");
		ClsSpeechGPS_XML data = new ClsSpeechGPS_XML();
		data.init();
		ArrayList<ClsSpeech> mylist = new ArrayList<ClsSpeech>();
		ClsSpeech item = new ClsSpeech();
		if(context == null){
			return data;	//空のデータを返す
		}
		// Speech data found by location is read from the send_speech_gps file.
		File expFile =context.getFileStreamPath(context.getString(R.string.send_speech_gps)+context.getString(R.string.filetype_xml));
		if(expFile.exists()){
			Log.i("XMLRead", "loadSpeechFromGPS_Data file OK");
			try(FileInputStream in = new FileInputStream(expFile)){
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in,"UTF-8");
				int event = parser.getEventType();
				// index numbers every group and speech in document order, starting at 0, and
				// becomes its id. For example, group, speech, speech, group gives ids 0, 1, 2, 3.
				// The counter is not reset between groups.
				int index =0;
				while(event != XmlPullParser.END_DOCUMENT){
					switch(event){
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if(tag.equals("response")){
							data = new ClsSpeechGPS_XML();
							data.init();
						}else if(tag.equals("result")){
							data.setResult(parser.nextText());

						}else if(tag.equals("message")){
							data.setMessage(parser.nextText());
						}else if(tag.equals("groups")){
							mylist = new ArrayList<ClsSpeech>();
						}else if(tag.equals("group")){

							// A group becomes a header entry of type menu whose speaker field
							// holds the group's first attribute. It is added at once, ahead of its
							// speeches, which keeps each header in front of its items in the flat
							// list.
							item = new ClsSpeech();
							item.init();
							item.setSpeaker(parser.getAttributeValue(0));
							item.setId(String.valueOf(index));
							item.setType("menu");
							mylist.add(item);
							index++;

						}else if(tag.equals("speeches")){
						}else if(tag.equals("speech")){
							// A speech entry gets type data and the next counter value as its id.
							// There is no id tag for speeches, so that value stays. The entry is
							// added at its end tag.
							item = new ClsSpeech();
							item.init();
							item.setId(String.valueOf(index));
							item.setType("data");
							index++;
						}else if(tag.equals("speaker")){
							// The following branches copy each child element's text, unchanged,
							// into the current speech. lat and lng stay strings here and are not
							// parsed as numbers.
							item.setSpeaker(parser.nextText());
						}else if(tag.equals("img")){
							item.setImg(parser.nextText());
						}else if(tag.equals("img_name")){
							item.setImg_name(parser.nextText());
						}else if(tag.equals("place")){
							item.setPlace(parser.nextText());
						}else if(tag.equals("zipcode")){
							item.setZipcode(parser.nextText());
						}else if(tag.equals("address1")){
							item.setAddress1(parser.nextText());
						}else if(tag.equals("address2")){
							item.setAddress2(parser.nextText());
						}else if(tag.equals("address3")){
							item.setAddress3(parser.nextText());
						}else if(tag.equals("calendar_begin_datetime")){
							item.setCalendar_begin_datetime(parser.nextText());
						}else if(tag.equals("calendar_end_datetime")){
							item.setCalendar_end_datetime(parser.nextText());
						}else if(tag.equals("begin_date")){
							item.setBegin_date(parser.nextText());
						}else if(tag.equals("begin_time")){
							item.setBegin_time(parser.nextText());
						}else if(tag.equals("end_time")){
							item.setEnd_time(parser.nextText());
						}else if(tag.equals("web")){
							item.setWeb(parser.nextText());
						}else if(tag.equals("facebook")){
							item.setFacebook(parser.nextText());
						}else if(tag.equals("twitter")){
							item.setTwitter(parser.nextText());
						}else if(tag.equals("remark")){
							item.setRemark(parser.nextText());
						}else if(tag.equals("lat")){
							item.setLat(parser.nextText());
						}else if(tag.equals("lng")){
							item.setLng(parser.nextText());
						}else if(tag.equals("supporter")){
							item.setSupporter(parser.nextText());
						}else if(tag.equals("stream_youtube")){
							item.setStream_youtube(parser.nextText());
						}else if(tag.equals("stream_nico")){
							item.setStream_nico(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = parser.getName();
						if(endTag.equals("speech")){
							// Speeches are appended after their group's header, so the list reads
							// header, speeches, header, speeches.
							mylist.add(item);
						}else if(endTag.equals("speeches")){
							// The combined list of headers and speeches is attached to data at
							// each </speeches>. The same list object is reused until a groups tag
							// replaces it.
							data.setSpeech_list(mylist);
						}

						break;
					}
					event = parser.next();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}
		return data;
	}
	/********************************************************
	 * プリファレンスベース演説会データ
	 */
	public ClsSpeechPref_XML loadSpeechFromPref_Data(Context context){
		Log.i("loadSpeechFromPref_Data", "start");
		ClsSpeechPref_XML data = new ClsSpeechPref_XML();
		data.init();
		ArrayList<ClsSpeech> mylist = new ArrayList<ClsSpeech>();
		ClsSpeech item = new ClsSpeech();
		if(context == null){
			return data;	//空のデータを返す
		}
		// Speech data found by prefecture is read from the send_speech_pref file.
		File expFile =context.getFileStreamPath(context.getString(R.string.send_speech_pref)+context.getString(R.string.filetype_xml));
		if(expFile.exists()){
			Log.i("XMLRead", "loadSpeechFromPref_Data file OK");
			// Two independent streams are opened on the same file. try-with-resources closes both,
			// the later-declared one first, even when parsing throws.
			try(FileInputStream echoIn = new FileInputStream(expFile); FileInputStream in = new FileInputStream(expFile)){
				// The whole file is first echoed to standard output one byte per char, so
				// multibyte UTF-8 text prints as separate bytes. Parsing then reads the second
				// stream, so this pass consumes none of its input.
				int c;
				while(( c = echoIn.read() ) != -1){
					System.out.print((char)c);

				}

				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in,"UTF-8");
				int event = parser.getEventType();
				// This counter works as in the GPS speech loader: groups and speeches share one
				// sequence of ids starting at 0.
				int index =0;
				while(event != XmlPullParser.END_DOCUMENT){
					switch(event){
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if(tag.equals("response")){
							data = new ClsSpeechPref_XML();
							data.init();
						}else if(tag.equals("result")){
							data.setResult(parser.nextText());
						}else if(tag.equals("message")){
							data.setMessage(parser.nextText());
						}else if(tag.equals("center_lat")){
							// The centre coordinates belong to the whole result rather than to any
							// speech and are stored as the text that was read.
							data.setCenter_lat(parser.nextText());
						}else if(tag.equals("center_lng")){
							data.setCenter_lng(parser.nextText());
						}else if(tag.equals("groups")){
							mylist = new ArrayList<ClsSpeech>();
						}else if(tag.equals("group")){
							// Group headers are built exactly as in the GPS speech loader: type
							// menu, speaker taken from the first attribute, added immediately.
							item = new ClsSpeech();
							item.init();
							item.setSpeaker(parser.getAttributeValue(0));
							item.setId(String.valueOf(index));
							item.setType("menu");
							mylist.add(item);
							index++;

						}else if(tag.equals("speeches")){
						}else if(tag.equals("speech")){
							// Speech entries get type data and a counter id, and they are added at
							// their end tag.
							item = new ClsSpeech();
							item.init();
							item.setId(String.valueOf(index));
							item.setType("data");
							index++;
						}else if(tag.equals("speaker")){
							item.setSpeaker(parser.nextText());
						}else if(tag.equals("img")){
							item.setImg(parser.nextText());
						}else if(tag.equals("img_name")){
							item.setImg_name(parser.nextText());
						}else if(tag.equals("place")){
							item.setPlace(parser.nextText());
						}else if(tag.equals("zipcode")){
							item.setZipcode(parser.nextText());
						}else if(tag.equals("address1")){
							item.setAddress1(parser.nextText());
						}else if(tag.equals("address2")){
							item.setAddress2(parser.nextText());
						}else if(tag.equals("address3")){
							item.setAddress3(parser.nextText());
						}else if(tag.equals("calendar_begin_datetime")){
							item.setCalendar_begin_datetime(parser.nextText());
						}else if(tag.equals("calendar_end_datetime")){
							item.setCalendar_end_datetime(parser.nextText());
						}else if(tag.equals("begin_date")){
							item.setBegin_date(parser.nextText());
						}else if(tag.equals("begin_time")){
							item.setBegin_time(parser.nextText());
						}else if(tag.equals("end_time")){
							item.setEnd_time(parser.nextText());
						}else if(tag.equals("web")){
							item.setWeb(parser.nextText());
						}else if(tag.equals("facebook")){
							item.setFacebook(parser.nextText());
						}else if(tag.equals("twitter")){
							item.setTwitter(parser.nextText());
						}else if(tag.equals("remark")){
							item.setRemark(parser.nextText());
						}else if(tag.equals("lat")){
							item.setLat(parser.nextText());
						}else if(tag.equals("lng")){
							item.setLng(parser.nextText());
						}else if(tag.equals("supporter")){
							item.setSupporter(parser.nextText());
						}else if(tag.equals("stream_youtube")){
							item.setStream_youtube(parser.nextText());
						}else if(tag.equals("stream_nico")){
							item.setStream_nico(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = parser.getName();
						if(endTag.equals("speech")){
							mylist.add(item);
						}else if(endTag.equals("speeches")){
							// As with GPS speeches, the list is handed to data at each
							// </speeches>.
							data.setSpeech_list(mylist);
						}

						break;
					}
					event = parser.next();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}
		return data;
	}

	//********************************************************************
	/**Pollsデータ GPS**/
	//********************************************************************
	public ClsPollsGPS_XML loadPolls_GPS_Data(Context context){
		Log.i("loadPolls_GPS_Data", "start");
		ClsPollsGPS_XML data = new ClsPollsGPS_XML();
		data.init();
		// Three levels are built: data holds areas, each area holds a poll list, and each list
		// holds headers and polls. area_item and item start as placeholders so that stray child
		// tags have an object to write into.
		ArrayList<ClsPolls_area> arealist = new ArrayList<ClsPolls_area>();
		ClsPolls_area area_item = new ClsPolls_area();
		ArrayList<ClsPolls> mylist = new ArrayList<ClsPolls>();
		ClsPolls item = new ClsPolls();
		if(context == null){
			return data;	//空のデータを返す
		}
		// Poll data found by location is read from the send_polls_gps file.
		File expFile =context.getFileStreamPath(context.getString(R.string.send_polls_gps)+context.getString(R.string.filetype_xml));
		if(expFile.exists()){
			Log.i("XMLRead", "loadPolls_GPS_Data file OK");
			try(FileInputStream in = new FileInputStream(expFile)){
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in,"UTF-8");
				int event = parser.getEventType();
				// The counter is not reset per area, so ids keep counting across areas. For
				// example, two areas that each hold one group and one poll get ids 0, 1 and then
				// 2, 3.
				int index =0;
				while(event != XmlPullParser.END_DOCUMENT){
					switch(event){
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if(tag.equals("response")){
							// A response start tag replaces data with a new object, dropping
							// anything read before it.
							data = new ClsPollsGPS_XML();
						}else if(tag.equals("result")){
							data.setResult(parser.nextText());

						}else if(tag.equals("message")){
							data.setMessage(parser.nextText());
						}else if(tag.equals("areas")){
							// A fresh area list is started and handed to data at </areas>.
							arealist = new ArrayList<ClsPolls_area>();
						}else if(tag.equals("area")){
							// Each area element starts a new area object, and its pref and city
							// text are stored on it.
							area_item = new ClsPolls_area();
						}else if(tag.equals("pref")){
							area_item.setPref(parser.nextText());
						}else if(tag.equals("city")){
							area_item.setCity(parser.nextText());
						}else if(tag.equals("groups")){
							// Each groups element gets its own list, so every area receives a
							// separate list object at </groups>.
							mylist = new ArrayList<ClsPolls>();
						}else if(tag.equals("group")){
							// A group becomes a header of type menu whose title is the first
							// attribute and whose is_open is "1". It is added at once, ahead of
							// its polls.
							item = new ClsPolls();
							item.init();
							item.setTitle(parser.getAttributeValue(0));
							item.setId(String.valueOf(index));
							item.setType("menu");
							item.setIs_open("1");
							mylist.add(item);
							index++;
						}else if(tag.equals("polls")){
						}else if(tag.equals("poll")){

							// A poll is given type data and a counter id. An id child tag read
							// later overwrites that id with the file's own value.
							item = new ClsPolls();
							item.init();
							item.setId(String.valueOf(index));
							item.setType("data");
							index++;
						}else if(tag.equals("id")){							item.setId(parser.nextText());
						}else if(tag.equals("title")){item.setTitle(parser.nextText());
						}else if(tag.equals("zipcode")){item.setZipcode(parser.nextText());
						}else if(tag.equals("address1")){item.setAddress1(parser.nextText());
						}else if(tag.equals("address2")){item.setAddress2(parser.nextText());
						}else if(tag.equals("address3")){item.setAddress3(parser.nextText());
						}else if(tag.equals("tel")){item.setTel(parser.nextText());
						}else if(tag.equals("begin_date")){item.setBegin_date(parser.nextText());
						}else if(tag.equals("end_date")){item.setEnd_date(parser.nextText());
						}else if(tag.equals("begin_time")){item.setBegin_time(parser.nextText());
						}else if(tag.equals("end_time")){item.setEnd_time(parser.nextText());
						}else if(tag.equals("remark")){item.setRemark(parser.nextText());
						}else if(tag.equals("is_open")){item.setIs_open(parser.nextText());
						}else if(tag.equals("lat")){item.setLat(parser.nextText());
						}else if(tag.equals("lng")){item.setLng(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = parser.getName();
						// The end tags assemble the levels from the inside out: a poll joins the
						// list, </groups> gives the list to the current area, </area> adds the
						// area, and </areas> attaches all areas to data. An area's polls reach
						// data only when all three of those end tags are reached.
						if(endTag.equals("poll")){mylist.add(item);
						}else if(endTag.equals("groups")){area_item.setPolls_list(mylist);
						}else if(endTag.equals("area")){arealist.add(area_item);
						}else if(endTag.equals("areas")){data.setArea_list(arealist);
						}

						break;
					}
					event = parser.next();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}
		return data;
	}


	//********************************************************************
	/**Pollsデータ　プリファレンス**/
	//********************************************************************
	public ClsPollsPref_XML loadPolls_Pref_Data(Context context){
		Log.i("loadPolls_Pref_Data", "start");
		ClsPollsPref_XML data = new ClsPollsPref_XML();
		data.init();
		ArrayList<ClsPolls> mylist = new ArrayList<ClsPolls>();
		ClsPolls item = new ClsPolls();
		if(context == null){
			return data;	//空のデータを返す
		}
		// Poll data found by prefecture is read from the send_polls_pref file and has no area
		// level.
		File expFile =context.getFileStreamPath(context.getString(R.string.send_polls_pref)+context.getString(R.string.filetype_xml));
		if(expFile.exists()){
			Log.i("XMLRead", "loadPolls_Pref_Data file OK");
			try(FileInputStream in = new FileInputStream(expFile)){
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in,"UTF-8");
				int event = parser.getEventType();
				// Headers and polls share this counter, starting at 0, as in the GPS poll loader.
				int index =0;
				while(event != XmlPullParser.END_DOCUMENT){
					switch(event){
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if(tag.equals("response")){
							data = new ClsPollsPref_XML();
							data.init();
						}else if(tag.equals("result")){
							data.setResult(parser.nextText());

						}else if(tag.equals("message")){
							data.setMessage(parser.nextText());
						}else if(tag.equals("pref")){
							// Here pref, city and the centre coordinates belong to the whole
							// result, whereas in the GPS poll file pref and city belong to each
							// area.
							data.setPref(parser.nextText());
						}else if(tag.equals("city")){
							data.setCity(parser.nextText());
						}else if(tag.equals("center_lat")){
							data.setCenter_lat(parser.nextText());
						}else if(tag.equals("center_lng")){
							data.setCenter_lng(parser.nextText());
						}else if(tag.equals("groups")){
							mylist = new ArrayList<ClsPolls>();
						}else if(tag.equals("group")){

							// Group headers are built as in the GPS poll loader: type menu,
							// is_open "1", title from the first attribute, added immediately.
							item = new ClsPolls();
							item.init();
							item.setTitle(parser.getAttributeValue(0));
							item.setId(String.valueOf(index));
							item.setType("menu");
							item.setIs_open("1");
							mylist.add(item);
							index++;

						}else if(tag.equals("polls")){
						}else if(tag.equals("poll")){

							// A poll starts with type data and a counter id. An id child tag
							// replaces that id, and the poll is added at its end tag.
							item = new ClsPolls();
							item.init();
							item.setType("data");
							item.setId(String.valueOf(index));
							index++;

						}else if(tag.equals("id")){							item.setId(parser.nextText());
						}else if(tag.equals("title")){item.setTitle(parser.nextText());
						}else if(tag.equals("zipcode")){item.setZipcode(parser.nextText());
						}else if(tag.equals("address1")){item.setAddress1(parser.nextText());
						}else if(tag.equals("address2")){item.setAddress2(parser.nextText());
						}else if(tag.equals("address3")){item.setAddress3(parser.nextText());
						}else if(tag.equals("tel")){item.setTel(parser.nextText());
						}else if(tag.equals("begin_date")){item.setBegin_date(parser.nextText());
						}else if(tag.equals("end_date")){item.setEnd_date(parser.nextText());
						}else if(tag.equals("begin_time")){item.setBegin_time(parser.nextText());
						}else if(tag.equals("end_time")){item.setEnd_time(parser.nextText());
						}else if(tag.equals("remark")){item.setRemark(parser.nextText());
						}else if(tag.equals("is_open")){item.setIs_open(parser.nextText());
						}else if(tag.equals("lat")){item.setLat(parser.nextText());
						}else if(tag.equals("lng")){item.setLng(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = parser.getName();
						if(endTag.equals("poll")){
							mylist.add(item);
						}else if(endTag.equals("groups")){
							// The flat list of headers and polls reaches data only when </groups>
							// is reached.
							data.setPolls_list(mylist);
						}

						break;
					}
					event = parser.next();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}
		return data;
	}

	//********************************************************************
	/**Pollsデータ　プリファレンス(市区町村選択用)**/
	//********************************************************************
	public ClsPollsPref_City_XML loadPollsPref_City_Data(Context context){
		Log.i("loadPollsPref_City_Data", "start");
		ClsPollsPref_City_XML data = new ClsPollsPref_City_XML();
		data.init();
		ArrayList<ClsPolls_group_city> mylist = new ArrayList<ClsPolls_group_city>();
		ClsPolls_group_city item = new ClsPolls_group_city();
		if(context == null){
			return data;	//空のデータを返す
		}
		// The list used for choosing a city is read from the send_polls_city file.
		File PrefFile = context.getFileStreamPath(context.getString(R.string.send_polls_city) + context.getString(R.string.filetype_xml));
		if(PrefFile.exists()){
			Log.i("XMLRead", "loadPollsPref_City_Data file OK");
			try(FileInputStream in = new FileInputStream(PrefFile)){
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in,"UTF-8");
				int event = parser.getEventType();

				while(event != XmlPullParser.END_DOCUMENT){
					switch(event){
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if(tag.equals("response")){
							// A response start tag replaces data with a new object, dropping
							// earlier values.
							data = new ClsPollsPref_City_XML();
						}else if(tag.equals("result")){
							data.setResult(parser.nextText());

						}else if(tag.equals("message")){
							data.setMessage(parser.nextText());
						}else if(tag.equals("pref")){
							data.setPref(parser.nextText());
						}else if(tag.equals("groups")){
							// A fresh list is started and handed to data at </groups>.
							mylist = new ArrayList<ClsPolls_group_city>();
						}else if(tag.equals("group")){

							// A group becomes a header entry whose name is the tag's first
							// attribute and whose type is the map_title string. It is added
							// immediately.
							item = new ClsPolls_group_city();
							item.setName(parser.getAttributeValue(0));
							item.setType(context.getString(R.string.map_title));
							mylist.add(item);
							Log.i("datacheck","name:" +item.getName()+" type:" + item.getType());
						}else if(tag.equals("city")){
							// Each city becomes its own entry whose name is the element's text and
							// whose type is the map_data string, added at its start tag. For
							// example, a group holding two cities yields header, city, city.
							item = new ClsPolls_group_city();
							item.setName(parser.nextText());
							item.setType(context.getString(R.string.map_data));
							mylist.add(item);
							Log.i("datacheck","name:" +item.getName()+" type:" + item.getType());
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = parser.getName();
						if(endTag.equals("city")){
							mylist.add(item);
						}else if(endTag.equals("groups")){
							// The list of headers and cities is attached to data only when
							// </groups> is reached.
							data.setGroup_list(mylist);
						}

						break;
					}
					event = parser.next();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

		}
		// When the file is missing, data is returned just as init() left it.
		return data;
	}

}
