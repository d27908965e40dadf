/*
 * Holds one candidate's detail record as parsed by Gson from JSON, where each @SerializedName ties
 * a field to a JSON key. Most getters replace a missing (null) value with "" or an empty list, so
 * screens can call string and list methods on any result without null checks. Several helpers
 * build display values from the raw fields: address and "constant" strings formatted through
 * Android string resources, kana and poster names split at the first space, a social profile link,
 * and an ordered list of the ad files that are present. Nested types model the JSON arrays for
 * schedules, line images, video URLs and video plans.
 */
package jp.or.zensavik.komeiofficial.models.response;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;

public class CandidateDetailResponse {

    private int type;

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("user_code")
    private String userCode;

    @Expose
    @SerializedName("user_uid")
    private String userUid;

    @Expose
    @SerializedName("is_supporter_enabled")
    private String isSupporterEnabled;

    @Expose
    @SerializedName("user_avatar_url")
    private String userAvatarUrl;

    @Expose
    @SerializedName("user_type")
    private String userType;

    @Expose
    @SerializedName("user_name")
    private String userName;

    @Expose
    @SerializedName("user_name_kana")
    private String userNameKana;

    /**
     * Kept as the raw JSON string; getSeniority parses it on each call, and setSeniority stores an
     * int back as its decimal text.
     */
    @Expose
    @SerializedName("seniority")
    private String seniority;

    @Expose
    @SerializedName("tel")
    private String tel;

    @Expose
    @SerializedName("diet_tel")
    private String dietTel;

    @Expose
    @SerializedName("mobile_tel")
    private String mobileTel;

    @Expose
    @SerializedName("fax")
    private String fax;

    @Expose
    @SerializedName("diet_fax")
    private String dietFax;

    @Expose
    @SerializedName("zipcode")
    private String zipcode;

    @Expose
    @SerializedName("addr1")
    private String addr1;

    @Expose
    @SerializedName("addr2")
    private String addr2;

    @Expose
    @SerializedName("addr3")
    private String addr3;

    @Expose
    @SerializedName("mailaddr1")
    private String mailaddr1;

    @Expose
    @SerializedName("mailaddr2")
    private String mailaddr2;

    @Expose
    @SerializedName("official_position")
    private String official_position;

    @Expose
    @SerializedName("party_official_position")
    private String party_official_position;

    @Expose
    @SerializedName("assembly_tel")
    private String assembly_tel;

    /**
     * A Boolean wrapper rather than a primitive, so it can be null when no JSON key sets it;
     * isSelected maps that null to false.
     */
    private Boolean selected;

    @Expose
    @SerializedName("diet_type_id")
    private String dietTypeId;

    @Expose
    @SerializedName("diet_district_id")
    private String dietDistrictId;

    @Expose
    @SerializedName("diet_district_name_u")
    private String dietDistrictNameU;

    @Expose
    @SerializedName("diet_name_u")
    private String dietNameU;

    @Expose
    @SerializedName("diet_term_date")
    private String dietTermDate;

    @Expose
    @SerializedName("diet_recommend")
    private String dietRecommend;

    @Expose
    @SerializedName("m_datetime")
    private String mDatetime;

    @Expose
    @SerializedName("diet_term")
    private String dietTerm;

    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("election_type_flag")
    private String electionTypeFlag;

    @Expose
    @SerializedName("poster_name")
    private String posterName;

    @Expose
    @SerializedName("age")
    private String userAge;

    @Expose
    @SerializedName("constant")
    private String constant;

    /**
     * A primitive int, unlike the other scalar fields; if the key is absent it keeps Java's
     * default of 0 instead of becoming null.
     */
    @Expose
    @SerializedName("emphasis_flag")
    private int emphasisFlag;

    @Expose
    @SerializedName("sex")
    private String sex;

    @Expose
    @SerializedName("mobile_url")
    private String mobileUrl;

    /**
     * Like type and selected, it has no JSON key and is only changed through setFavorite.
     */
    private boolean isFavorite;

    /**
     * Filled from the JSON key "live_url" despite the field name; it is read only through
     * getLineUrl, which prefixes it to form a full link.
     */
    @Expose
    @SerializedName("live_url")
    private String lineId;

    @Expose
    @SerializedName("facebook_url")
    private String facebookUrl;

    @Expose
    @SerializedName("twitter_url")
    private String twitterUrl;

    @Expose
    @SerializedName("user_url")
    private String userUrl;

    @Expose
    @SerializedName("blog_url")
    private String blogUrl;

    @Expose
    @SerializedName("profile")
    private String profile;

    @Expose
    @SerializedName("pr_title")
    private String prTitle;

    @Expose
    @SerializedName("pr_content")
    private String prContent;

    @Expose
    @SerializedName("youtube_profile_video_url")
    private String youtubeProfileVideoUrl;

    @Expose
    @SerializedName("line_image_1")
    private String lineImage1;

    @Expose
    @SerializedName("line_image_2")
    private String lineImage2;

    @Expose
    @SerializedName("photo_view_type")
    private String photoViewType;

    /**
     * This and the other ArrayList fields are read through getters that return a new empty list
     * when the JSON omitted the key.
     */
    @Expose
    @SerializedName("lines")
    private ArrayList<Lines> lines;

    @Expose
    @SerializedName("ad_file_1")
    private String adFile1;

    @Expose
    @SerializedName("ad_file_2")
    private String adFile2;

    @Expose
    @SerializedName("ad_file_3")
    private String adFile3;

    @Expose
    @SerializedName("ad_file_4")
    private String adFile4;

    @Expose
    @SerializedName("ad_file_5")
    private String adFile5;

    @Expose
    @SerializedName("ad_file_6")
    private String adFile6;

    @Expose
    @SerializedName("ad_file_7")
    private String adFile7;

    @Expose
    @SerializedName("ad_file_8")
    private String adFile8;

    @Expose
    @SerializedName("ad_file_9")
    private String adFile9;

    @Expose
    @SerializedName("ad_file_10")
    private String adFile10;

    @Expose
    @SerializedName("youtube_video_plan")
    private ArrayList<YoutubeVideoPlan> listYoutubeVideoPlan;

    @Expose
    @SerializedName("list_youtube_video_url")
    private ArrayList<YoutubeVideoUrl> listYoutubeVideoUrl;

    @Expose
    @SerializedName("fb_token")
    private String fbToken;

    @Expose
    @SerializedName("twt_token")
    private String twtToken;

    @Expose
    @SerializedName("twt_token_secret")
    private String twtTokenSecret;

    @Expose
    @SerializedName("sf_file_url")
    private String sfFileUrl;

    @Expose
    @SerializedName("schedules")
    private ArrayList<Schedules> schedules;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Checking for null first avoids the NullPointerException that auto-unboxing a null Boolean
     * would throw; a record never marked selected reports false.
     */
    public boolean isSelected() {
        if (selected == null) {
            return false;
        }
        return selected;
    }

    /**
     * The boolean argument is boxed on assignment, so after any call the field is non-null and the
     * null branch in isSelected no longer applies.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * This getter and the other String getters return "" for a null field, so callers can call
     * trim(), isEmpty() or equals() on the result directly.
     */
    public String getUserId() {
        if (userId == null) {
            return "";
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCode() {
        if (userCode == null) {
            return "";
        }
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserUid() {
        if (userUid == null) {
            return "";
        }
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public String getIsSupporterEnabled() {
        if (isSupporterEnabled == null) {
            return "";
        }
        return isSupporterEnabled;
    }

    public void setIsSupporterEnabled(String isSupporterEnabled) {
        this.isSupporterEnabled = isSupporterEnabled;
    }

    public String getUserAvatarUrl() {
        if (userAvatarUrl == null) {
            return "";
        }
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getUserType() {
        if (userType == null) {
            return "";
        }
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserName() {
        if (userName == null) {
            return "";
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNameKana() {
        if (userNameKana == null) {
            return "";
        }
        return userNameKana;
    }

    public void setUserNameKana(String userNameKana) {
        this.userNameKana = userNameKana;
    }

    public String getDietTypeId() {
        if (dietTypeId == null) {
            return "";
        }
        return dietTypeId;
    }

    public void setDietTypeId(String dietTypeId) {
        this.dietTypeId = dietTypeId;
    }

    public String getDietDistrictId() {
        if (dietDistrictId == null) {
            return "";
        }
        return dietDistrictId;
    }

    public void setDietDistrictId(String dietDistrictId) {
        this.dietDistrictId = dietDistrictId;
    }

    public String getDietDistrictNameU() {
        if (dietDistrictNameU == null) {
            return "";
        }
        return dietDistrictNameU;
    }

    public void setDietDistrictNameU(String dietDistrictNameU) {
        this.dietDistrictNameU = dietDistrictNameU;
    }

    public String getDietNameU() {
        if (dietNameU == null) {
            return "";
        }
        return dietNameU;
    }

    public void setDietNameU(String dietNameU) {
        this.dietNameU = dietNameU;
    }

    public String getDietTerm() {
        if (dietTerm == null) {
            return "";
        }
        return dietTerm;
    }

    public void setDietTerm(String dietTerm) {
        this.dietTerm = dietTerm;
    }

    /**
     * Integer.valueOf does no trimming and throws on null, so null, "", " 3" or "abc" all fall
     * into the catch and give -1, while "12" gives 12. A caller cannot tell a missing value from a
     * stored -1.
     */
    public int getSeniority() {
        int result = -1;
        try {
            result = Integer.valueOf(seniority);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Stores the decimal text, so setSeniority(5) makes getSeniority return 5 again.
     */
    public void setSeniority(int seniority) {
        this.seniority = String.valueOf(seniority);
    }

    public String getPosterName() {
        if (posterName == null) {
            return "";
        }
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public String getUserAge() {
        if (userAge == null) {
            return "";
        }
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getConstant() {
        if (constant == null) {
            return "";
        }
        return constant;
    }

    public void setConstant(String constant) {
        this.constant = constant;
    }

    public int getEmphasisFlag() {
        return emphasisFlag;
    }

    public void setEmphasisFlag(int emphasisFlag) {
        this.emphasisFlag = emphasisFlag;
    }

    public String getMobileUrl() {
        if (mobileUrl == null) {
            return "";
        }
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    /**
     * Null and whitespace-only values both give "", so callers can use isEmpty() to decide whether
     * to show the link. Otherwise the untrimmed stored value is appended to a fixed profile-link
     * prefix; for example " abc" keeps its leading space after the prefix.
     */
    public String getLineUrl() {
        if (lineId == null) {
            return "";
        }
        if (lineId.trim().isEmpty()) {
            return "";
        }
        return "http://line.naver.jp/ti/p/" + lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getFacebookUrl() {
        if (facebookUrl == null) {
            return "";
        }
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getTwitterUrl() {
        if (twitterUrl == null) {
            return "";
        }
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getUserUrl() {
        if (userUrl == null) {
            return "";
        }
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getBlogUrl() {
        if (blogUrl == null) {
            return "";
        }
        return blogUrl;
    }

    public void setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
    }

    public String getProfile() {
        if (profile == null) {
            return "";
        }
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getPrTitle() {
        if (prTitle == null) {
            return "";
        }
        return prTitle;
    }

    public void setPrTitle(String prTitle) {
        this.prTitle = prTitle;
    }

    public String getPrContent() {
        if (prContent == null) {
            return "";
        }
        return prContent;
    }

    public void setPrContent(String prContent) {
        this.prContent = prContent;
    }

    public String getYoutubeProfileVideoUrl() {
        if (youtubeProfileVideoUrl == null) {
            return "";
        }
        return youtubeProfileVideoUrl;
    }

    public void setYoutubeProfileVideoUrl(String youtubeProfileVideoUrl) {
        this.youtubeProfileVideoUrl = youtubeProfileVideoUrl;
    }


    public String getLineImage1() {
        if (lineImage1 == null) {
            return "";
        }
        return lineImage1;
    }

    public void setLineImage1(String lineImage1) {
        this.lineImage1 = lineImage1;
    }

    public String getLineImage2() {
        if (lineImage2 == null) {
            return "";
        }
        return lineImage2;
    }

    public void setLineImage2(String lineImage2) {
        this.lineImage2 = lineImage2;
    }

    /**
     * The empty list returned for a null field is a new object that is not stored, so adding to it
     * does not change this record. When the field is set, the stored list itself is returned, so
     * changes to it do change the record.
     */
    public ArrayList<Lines> getLines() {
        if (lines == null) {
            return new ArrayList<>();
        }
        return lines;
    }

    public void setLines(ArrayList<Lines> lines) {
        this.lines = lines;
    }

    public String getAdFile1() {
        if (adFile1 == null) {
            return "";
        }
        return adFile1;
    }

    public void setAdFile1(String adFile1) {
        this.adFile1 = adFile1;
    }

    public String getAdFile2() {
        if (adFile2 == null) {
            return "";
        }
        return adFile2;
    }

    public void setAdFile2(String adFile2) {
        this.adFile2 = adFile2;
    }

    public String getAdFile3() {
        if (adFile3 == null) {
            return "";
        }
        return adFile3;
    }

    public void setAdFile3(String adFile3) {
        this.adFile3 = adFile3;
    }

    public String getAdFile4() {
        if (adFile4 == null) {
            return "";
        }
        return adFile4;
    }

    public void setAdFile4(String adFile4) {
        this.adFile4 = adFile4;
    }

    public String getAdFile5() {
        if (adFile5 == null) {
            return "";
        }
        return adFile5;
    }

    public void setAdFile5(String adFile5) {
        this.adFile5 = adFile5;
    }

    public String getAdFile6() {
        if (adFile6 == null) {
            return "";
        }
        return adFile6;
    }

    public void setAdFile6(String adFile6) {
        this.adFile6 = adFile6;
    }

    public String getAdFile7() {
        if (adFile7 == null) {
            return "";
        }
        return adFile7;
    }

    public void setAdFile7(String adFile7) {
        this.adFile7 = adFile7;
    }

    public String getAdFile8() {
        if (adFile8 == null) {
            return "";
        }
        return adFile8;
    }

    public void setAdFile8(String adFile8) {
        this.adFile8 = adFile8;
    }

    public String getAdFile9() {
        if (adFile9 == null) {
            return "";
        }
        return adFile9;
    }

    public void setAdFile9(String adFile9) {
        this.adFile9 = adFile9;
    }

    public String getAdFile10() {
        if (adFile10 == null) {
            return "";
        }
        return adFile10;
    }

    public void setAdFile10(String adFile10) {
        this.adFile10 = adFile10;
    }

    /**
     * Same rule as getLines: null gives a new, unattached empty list, and otherwise the stored
     * list is returned.
     */
    public ArrayList<YoutubeVideoUrl> getListYoutubeVideoUrl() {
        if (listYoutubeVideoUrl == null) {
            return new ArrayList<>();
        }
        return listYoutubeVideoUrl;
    }

    public void setListYoutubeVideoUrl(ArrayList<YoutubeVideoUrl> listYoutubeVideoUrl) {
        this.listYoutubeVideoUrl = listYoutubeVideoUrl;
    }

    /**
     * Same rule as getLines: a missing "schedules" key gives a new empty list that is not kept in
     * the field.
     */
    public ArrayList<Schedules> getSchedules() {
        if (schedules == null) {
            return new ArrayList<>();
        }
        return schedules;
    }

    public void setSchedules(ArrayList<Schedules> schedules) {
        this.schedules = schedules;
    }

    /**
     * Same rule as getLines for the "youtube_video_plan" array.
     */
    public ArrayList<YoutubeVideoPlan> getListYoutubeVideoPlan() {
        if (listYoutubeVideoPlan == null) {
            return new ArrayList<>();
        }
        return listYoutubeVideoPlan;
    }

    public void setListYoutubeVideoPlan(ArrayList<YoutubeVideoPlan> listYoutubeVideoPlan) {
        this.listYoutubeVideoPlan = listYoutubeVideoPlan;
    }

    /**
     * Compares the trimmed diet name with the trimmed district name so the same text is not shown
     * twice. If both are "X", the resource is formatted with ("X", ""); if they are "A" and "B",
     * it gets ("A", "B"). Null fields come back as "", so two missing names count as equal and
     * give ("", "").
     */
    public String getAddressString(Context context) {
        if (getDietNameU().trim().equals(getDietDistrictNameU().trim())) {
            return context.getString(R.string.candidate_address, getDietDistrictNameU().trim(),
                    "");
        } else {
            return context.getString(R.string.candidate_address, getDietDistrictNameU().trim(),
                    getDietNameU().trim());
        }
    }

    /**
     * The constant value is trimmed before it goes into the format string; a null constant formats
     * as "".
     */
    public String getConstantString(Context context) {
        return context.getString(R.string.candidate_constant, getConstant().trim());
    }

    public String getLastNameKana() {
        String userNameKana = getUserNameKana().trim();
        userNameKana = userNameKana.replaceAll("　", " ");
        if (userNameKana.contains(" ")) {
            return userNameKana.substring(0, userNameKana.indexOf(" "));
        }
        return getUserNameKana().trim();
    }

    /**
     * Returns everything after the first space, so "a b c" gives "b c" and "a  b" gives " b". A
     * name with no space gives "". Because the name is trimmed first, the first space is never at
     * the start.
     */
    public String getFirstNameKana() {
        String userNameKana = getUserNameKana().trim();
        userNameKana = userNameKana.replaceAll("　", " ");
        if (userNameKana.contains(" ")) {
            return userNameKana.substring(userNameKana.indexOf(" ") + 1);
        }
        return "";
    }

    public String getLastNamePostcode() {
        String posterName = getPosterName().trim();
        posterName = posterName.replaceAll("　", " ");
        if (posterName.contains(" ")) {
            return posterName.substring(0, posterName.indexOf(" "));
        }
        return getPosterName().trim();
    }

    /**
     * Counterpart of getLastNamePostcode: returns the text after the first space, or "" when the
     * poster name has no space.
     */
    public String getFirstNamePostcode() {
        String posterName = getPosterName().trim();
        posterName = posterName.replaceAll("　", " ");
        if (posterName.contains(" ")) {
            return posterName.substring(posterName.indexOf(" ") + 1);
        }
        return "";
    }

    /**
     * Builds a new list on each call, checking adFile1 through adFile10 in order. Null fields read
     * as "" and are skipped; whitespace-only values are kept because only isEmpty() is tested.
     * Example: adFile1 "a.jpg", adFile2 null, adFile3 "b.jpg" and the rest null give ["a.jpg",
     * "b.jpg"], so list positions do not match the ad_file numbers.
     */
    public ArrayList<String> getListAds() {
        ArrayList<String> lists = new ArrayList<>();
        if (!getAdFile1().isEmpty()) {
            lists.add(getAdFile1());
        }
        if (!getAdFile2().isEmpty()) {
            lists.add(getAdFile2());
        }
        if (!getAdFile3().isEmpty()) {
            lists.add(getAdFile3());
        }
        if (!getAdFile4().isEmpty()) {
            lists.add(getAdFile4());
        }
        if (!getAdFile5().isEmpty()) {
            lists.add(getAdFile5());
        }
        if (!getAdFile6().isEmpty()) {
            lists.add(getAdFile6());
        }
        if (!getAdFile7().isEmpty()) {
            lists.add(getAdFile7());
        }
        if (!getAdFile8().isEmpty()) {
            lists.add(getAdFile8());
        }
        if (!getAdFile9().isEmpty()) {
            lists.add(getAdFile9());
        }
        if (!getAdFile10().isEmpty()) {
            lists.add(getAdFile10());
        }
        return lists;
    }

    /**
     * One entry of the "schedules" array. As a non-static inner class, code can create it with new
     * only through an existing CandidateDetailResponse instance. Every getter maps null to "".
     */
    public class Schedules {
        @Expose
        @SerializedName("app_speech_id")
        private String appSpeechId;

        public String getAppSpeechId() {
            if (appSpeechId == null) {
                return "";
            }
            return appSpeechId;
        }

        public void setAppSpeechId(String appSpeechId) {
            this.appSpeechId = appSpeechId;
        }

        @Expose
        @SerializedName("speaker_id")
        private String speakerId;

        public String getSpeakerId() {
            if (speakerId == null) {
                return "";
            }
            return speakerId;
        }

        public void setSpeakerId(String speakerId) {
            this.speakerId = speakerId;
        }

        @Expose
        @SerializedName("user_id")
        private String userId;

        public String getUserId() {
            if (userId == null) {
                return "";
            }
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Expose
        @SerializedName("place")
        private String place;

        public String getPlace() {
            if (place == null) {
                return "";
            }
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        @Expose
        @SerializedName("state")
        private String state;

        public String getState() {
            if (state == null) {
                return "";
            }
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        @Expose
        @SerializedName("city")
        private String city;

        public String getCity() {
            if (city == null) {
                return "";
            }
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        @Expose
        @SerializedName("address")
        private String address;

        public String getAddress() {
            if (address == null) {
                return "";
            }
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        @Expose
        @SerializedName("latlng")
        private String latlng;

        /**
         * Returned as one string exactly as received; this class does not split it into separate
         * numbers.
         */
        public String getLatlng() {
            if (latlng == null) {
                return "";
            }
            return latlng;
        }

        public void setLatlng(String latlng) {
            this.latlng = latlng;
        }

        @Expose
        @SerializedName("begin_datetime")
        private String beginDatetime;

        /**
         * Returned unparsed. Any date format and any ordering against getEndDatetime depend on
         * what the server sends.
         */
        public String getBeginDatetime() {
            if (beginDatetime == null) {
                return "";
            }
            return beginDatetime;
        }

        public void setBeginDatetime(String beginDatetime) {
            this.beginDatetime = beginDatetime;
        }

        @Expose
        @SerializedName("end_datetime")
        private String endDatetime;

        public String getEndDatetime() {
            if (endDatetime == null) {
                return "";
            }
            return endDatetime;
        }

        public void setEndDatetime(String endDatetime) {
            this.endDatetime = endDatetime;
        }

        @Expose
        @SerializedName("remark")
        private String remark;

        public String getRemark() {
            if (remark == null) {
                return "";
            }
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        @Expose
        @SerializedName("r_datetime")
        private String rDatetime;

        /**
         * The lowercase "r" after "get" comes from the field name rDatetime. Code or tools that
         * expect the usual getRDatetime naming will not find this accessor.
         */
        public String getrDatetime() {
            if (rDatetime == null) {
                return "";
            }
            return rDatetime;
        }

        public void setrDatetime(String rDatetime) {
            this.rDatetime = rDatetime;
        }

        @Expose
        @SerializedName("m_datetime")
        private String mDatetime;

        /**
         * Named the same way as getrDatetime. This is the schedule's own "m_datetime", separate
         * from the outer class's mDatetime field.
         */
        public String getmDatetime() {
            if (mDatetime == null) {
                return "";
            }
            return mDatetime;
        }

        public void setmDatetime(String mDatetime) {
            this.mDatetime = mDatetime;
        }

        @Expose
        @SerializedName("supporter")
        private String supporter;

        public String getSupporter() {
            if (supporter == null) {
                return "";
            }
            return supporter;
        }

        public void setSupporter(String supporter) {
            this.supporter = supporter;
        }

        @Expose
        @SerializedName("stream_youtube")
        private String streamYoutube;

        public String getStreamYoutube() {
            if (streamYoutube == null) {
                return "";
            }
            return streamYoutube;
        }

        public void setStreamYoutube(String streamYoutube) {
            this.streamYoutube = streamYoutube;
        }

        @Expose
        @SerializedName("stream_nico")
        private String streamNico;

        public String getStreamNico() {
            if (streamNico == null) {
                return "";
            }
            return streamNico;
        }

        public void setStreamNico(String streamNico) {
            this.streamNico = streamNico;
        }

        @Expose
        @SerializedName("status")
        private String status;

        public String getStatus() {
            if (status == null) {
                return "";
            }
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * One entry of the "lines" array, holding only a "path" string. Like Schedules, it is a
     * non-static inner class, so it needs an enclosing instance to be created with new.
     */
    public class Lines {
        @Expose
        @SerializedName("path")
        private String path;

        public String getPath() {
            if (path == null) {
                return "";
            }
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Declared static, unlike the other nested types, so app code can build one directly with this
     * constructor and no outer instance. The constructor stores its arguments as given, and nulls
     * stay null until the getters turn them into "".
     */
    public static class YoutubeVideoUrl {
        public YoutubeVideoUrl(String id, String userId, String url) {
            this.id = id;
            this.userId = userId;
            this.url = url;
        }

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("user_id")
        private String userId;

        @Expose
        @SerializedName("url")
        private String url;

        public String getId() {
            if (id == null) {
                return "";
            }
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            if (userId == null) {
                return "";
            }
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUrl() {
            if (url == null) {
                return "";
            }
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One entry of the "youtube_video_plan" array. Its title, URL, date and content come back as
     * unparsed strings, with null mapped to "". As a non-static inner class, it needs an enclosing
     * CandidateDetailResponse to be created with new.
     */
    public class YoutubeVideoPlan {
        @Expose
        @SerializedName("id")
        private String id;

        public String getId() {
            if (id == null) {
                return "";
            }
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Expose
        @SerializedName("user_id")
        private String userId;

        public String getUserId() {
            if (userId == null) {
                return "";
            }
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Expose
        @SerializedName("title")
        private String title;

        public String getTitle() {
            if (title == null) {
                return "";
            }
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Expose
        @SerializedName("url_plan")
        private String urlPlan;

        public String getUrlPlan() {
            if (urlPlan == null) {
                return "";
            }
            return urlPlan;
        }

        public void setUrlPlan(String urlPlan) {
            this.urlPlan = urlPlan;
        }

        @Expose
        @SerializedName("date_plan")
        private String datePlan;

        /**
         * Returned exactly as received, with no date parsing. Callers that sort or compare plans
         * by date must parse it themselves.
         */
        public String getDatePlan() {
            if (datePlan == null) {
                return "";
            }
            return datePlan;
        }

        public void setDatePlan(String datePlan) {
            this.datePlan = datePlan;
        }

        @Expose
        @SerializedName("content")
        private String content;

        public String getContent() {
            if (content == null) {
                return "";
            }
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
