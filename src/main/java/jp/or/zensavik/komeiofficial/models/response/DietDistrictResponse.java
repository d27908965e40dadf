/*
 * Maps one district record from JSON and keeps every value as the raw string the server sent. Text
 * getters replace null with an empty string. The date getters parse on each call, using yyyy-MM-dd
 * for the term and election dates and yyyy-MM-dd HH:mm:ss for the two datetime fields, and return
 * null when a value is missing or cannot be parsed. The date setters format back into the same
 * patterns, so a value written through a setter reads back the same way. getIsEnabled turns the
 * stored string into a boolean.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DietDistrictResponse {

    @Expose
    @SerializedName("diet_district_id")
    private String dietDistrictId;

    @Expose
    @SerializedName("diet_district_code")
    private String dietDistrictCode;

    @Expose
    @SerializedName("diet_type_id")
    private String dietTypeId;

    @Expose
    @SerializedName("diet_district_name_kana")
    private String dietDistrictNameKana;

    @Expose
    @SerializedName("diet_district_name")
    private String dietDistrictName;

    @Expose
    @SerializedName("diet_prefecture_code")
    private String dietPrefectureCode;

    @Expose
    @SerializedName("diet_name")
    private String dietName;

    @Expose
    @SerializedName("diet_tel")
    private String dietTel;

    @Expose
    @SerializedName("diet_fax")
    private String dietFax;

    /**
     * Kept as text; getDietTermDate and setDietTermDate convert it to and from Date.
     */
    @Expose
    @SerializedName("diet_term_date")
    private String dietTermDate;

    @Expose
    @SerializedName("diet_elect_date")
    private String dietElectDate;

    @Expose
    @SerializedName("operator")
    private String operator;

    /**
     * Stored as the raw string; getIsEnabled gives the boolean view.
     */
    @Expose
    @SerializedName("is_enabled")
    private String isEnabled;

    /**
     * The two datetime strings use a pattern with the time of day, unlike the two date fields.
     */
    @Expose
    @SerializedName("m_datetime")
    private String mDatetime;

    @Expose
    @SerializedName("r_datetime")
    private String rDatetime;

    public String getDietDistrictId() {
        if (dietDistrictId == null)
            return "";
        else
            return dietDistrictId;
    }

    public void setDietDistrictId(String dietDistrictId) {
        this.dietDistrictId = dietDistrictId;
    }

    public String getDietDistrictCode() {
        if (dietDistrictCode == null)
            return "";
        else
            return dietDistrictCode;
    }

    public void setDietDistrictCode(String dietDistrictCode) {
        this.dietDistrictCode = dietDistrictCode;
    }

    public String getDietTypeId() {
        if (dietTypeId == null)
            return "";
        else
            return dietTypeId;
    }

    public void setDietTypeId(String dietTypeId) {
        this.dietTypeId = dietTypeId;
    }

    public String getDietDistrictNameKana() {
        if (dietDistrictNameKana == null)
            return "";
        else
            return dietDistrictNameKana;
    }

    public void setDietDistrictNameKana(String dietDistrictNameKana) {
        this.dietDistrictNameKana = dietDistrictNameKana;
    }

    public String getDietDistrictName() {
        if (dietDistrictName == null)
            return "";
        else
            return dietDistrictName;
    }

    public void setDietDistrictName(String dietDistrictName) {
        this.dietDistrictName = dietDistrictName;
    }

    public String getDietPrefectureCode() {
        if (dietPrefectureCode == null)
            return "";
        else
            return dietPrefectureCode;
    }

    public void setDietPrefectureCode(String dietPrefectureCode) {
        this.dietPrefectureCode = dietPrefectureCode;
    }

    public String getDietName() {
        if (dietName == null)
            return "";
        else
            return dietName;
    }

    public void setDietName(String dietName) {
        this.dietName = dietName;
    }

    public String getDietTel() {
        if (dietTel == null)
            return "";
        else
            return dietTel;
    }

    public void setDietTel(String dietTel) {
        this.dietTel = dietTel;
    }

    public String getDietFax() {
        if (dietFax == null)
            return "";
        else
            return dietFax;
    }

    public void setDietFax(String dietFax) {
        this.dietFax = dietFax;
    }

    /**
     * Builds a new SimpleDateFormat on each call, in the default time zone and lenient mode.
     * "2021-10-31" gives local midnight of that day, "2021-13-01" rolls over to January 2022, and
     * trailing text such as " 12:00" is ignored. "2021/10/31" fails to parse and yields null.
     */
    public Date getDietTermDate() {
        if (dietTermDate == null)
            return null;

        Date result = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            result = format.parse(dietTermDate);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * A null argument returns early and leaves the stored string unchanged, so this setter cannot
     * clear a date; a Date is written as yyyy-MM-dd, which drops its time of day.
     */
    public void setDietTermDate(Date dietTermDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (dietTermDate == null)
            return;

        this.dietTermDate = format.format(dietTermDate);
    }

    /**
     * Parses the same way as getDietTermDate and returns null for a missing or unparseable value.
     */
    public Date getDietElectDate() {
        if (dietElectDate == null)
            return null;

        Date result = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            result = format.parse(dietElectDate);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Works like setDietTermDate: null keeps the old value, and the time of day is dropped.
     */
    public void setDietElectDate(Date dietElectDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (dietElectDate == null)
            return;

        this.dietElectDate = format.format(dietElectDate);
    }

    public String getOperator() {
        if (operator == null)
            return "";
        else
            return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case. "TRUE" yields true,
     * while "1", "yes" or "" yield false, as does a missing value.
     */
    public boolean getIsEnabled() {
        if (isEnabled == null)
            return false;

        boolean result = false;
        try {
            result = Boolean.parseBoolean(isEnabled);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Takes the raw string, unlike the Date setters, so whatever is passed here is what
     * getIsEnabled later parses.
     */
    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss with HH running from 0 to 23. "2020-04-01 09:30:00" gives that
     * local time, while a date-only string such as "2020-04-01" fails and returns null.
     */
    public Date getMDatetime() {
        if (mDatetime == null)
            return null;

        Date result = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = format.parse(mDatetime);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Writes the full date and time to the second and drops milliseconds; null leaves the stored
     * value as it was.
     */
    public void setMDatetime(Date m_datetime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (m_datetime == null)
            return;

        this.mDatetime = format.format(m_datetime);
    }

    /**
     * Follows the same parsing and null rules as getMDatetime.
     */
    public Date getRDatetime() {
        if (rDatetime == null)
            return null;

        Date result = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = format.parse(rDatetime);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Follows the same formatting and null rule as setMDatetime.
     */
    public void setRDatetime(Date r_datetime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (r_datetime == null)
            return;

        this.rDatetime = format.format(r_datetime);
    }
}
