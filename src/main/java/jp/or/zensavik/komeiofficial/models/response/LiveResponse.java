/*
 * Gson model for a live schedule split into "on_plan" and "next_plan" lists of Plan entries. Plan
 * turns every missing text field into an empty string and converts its "date_plan" text to and
 * from Date. It also builds display strings: an address and a constant label from string
 * resources, and surname and given-name parts split out of the kana name and the poster name. The
 * two list getters never return null, so callers can iterate them directly.
 */
package jp.or.zensavik.komeiofficial.models.response;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.or.zensavik.komeiofficial.R;

public class LiveResponse
{
    @SerializedName("on_plan")
    @Expose
    private ArrayList<Plan> onPlan;

    /**
     * When "on_plan" was absent, each call returns a fresh empty list that is not stored, so items
     * added to it are lost; use setOnPlan to attach a list.
     */
    public ArrayList<Plan> getOnPlan()
    {
        if (onPlan == null)
        {
            return new ArrayList<>();
        }

        return onPlan;
    }

    public void setOnPlan(ArrayList<Plan> onPlan)
    {
        this.onPlan = onPlan;
    }

    @SerializedName("next_plan")
    @Expose
    private ArrayList<Plan> nextPlan;

    /**
     * Same fallback as getOnPlan: an absent "next_plan" yields a new, unattached empty list.
     */
    public ArrayList<Plan> getNextPlan()
    {
        if (nextPlan == null)
        {
            return new ArrayList<>();
        }

        return nextPlan;
    }

    public void setNextPlan(ArrayList<Plan> nextPlan)
    {
        this.nextPlan = nextPlan;
    }

    /**
     * One scheduled entry, declared as an inner class, so each instance is tied to a LiveResponse.
     * Its string getters return "" instead of null, which the name-splitting and resource helpers
     * below rely on when they call trim.
     */
    public class Plan
    {
        @SerializedName("diet_district_name_u")
        @Expose
        private String dietDistrictNameU;

        @SerializedName("user_avatar_url")
        @Expose
        private String userAvatarUrl;

        @SerializedName("user_name_kana")
        @Expose
        private String userNameKana;

        @SerializedName("poster_name")
        @Expose
        private String posterName;

        @SerializedName("diet_name_u")
        @Expose
        private String dietNameU;

        @SerializedName("constant")
        @Expose
        private String constant;

        public String getUserAvatarUrl()
        {
            if (userAvatarUrl == null)
            {
                return "";
            }

            return userAvatarUrl;
        }

        public void setUserAvatarUrl(String userAvatarUrl)
        {
            this.userAvatarUrl = userAvatarUrl;
        }

        public String getUserNameKana()
        {
            if (userNameKana == null)
            {
                return "";
            }

            return userNameKana;
        }

        public void setUserNameKana(String userNameKana)
        {
            this.userNameKana = userNameKana;
        }

        public String getPosterName()
        {
            if (posterName == null)
            {
                return "";
            }

            return posterName;
        }

        public void setPosterName(String posterName)
        {
            this.posterName = posterName;
        }

        public String getDietNameU()
        {
            if (dietNameU == null)
            {
                return "";
            }

            return dietNameU;
        }

        public void setDietNameU(String dietNameU)
        {
            this.dietNameU = dietNameU;
        }

        public String getDietDistrictNameU()
        {
            if (dietDistrictNameU == null)
            {
                return "";
            }

            return dietDistrictNameU;
        }

        public void setDietDistrictNameU(String dietDistrictNameU)
        {
            this.dietDistrictNameU = dietDistrictNameU;
        }

        public String getConstant()
        {
            if (constant == null)
            {
                return "";
            }

            return constant;
        }

        public void setConstant(String constant)
        {
            this.constant = constant;
        }

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("user_id")
        @Expose
        private String userId;

        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("url_plan")
        @Expose
        private String urlPlan;

        @SerializedName("date_plan")
        @Expose
        private String datePlan;

        @SerializedName("content")
        @Expose
        private String content;

        public String getId()
        {
            if (id == null)
            {
                return "";
            }

            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId()
        {
            if (userId == null)
            {
                return "";
            }

            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTitle()
        {
            if (title == null)
            {
                return "";
            }

            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrlPlan()
        {
            if (urlPlan == null)
            {
                return "";
            }

            return urlPlan;
        }

        public void setUrlPlan(String urlPlan) {
            this.urlPlan = urlPlan;
        }

        /**
         * Parses "yyyy-MM-dd HH:mm:ss" text, which carries no offset, in the device's default time
         * zone. It returns null both when the field is absent and when the text does not match, so
         * null means no usable date in either case.
         */
        public Date getDatePlan()
        {
            if (datePlan == null)
            {
                return null;
            }

            try
            {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                return simpleDateFormat.parse(datePlan);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        /**
         * Writes back in the same pattern getDatePlan reads, so a set-then-get round trip gives
         * the same time to the second. A null argument is ignored and leaves any earlier value in
         * place rather than clearing it.
         */
        public void setDatePlan(Date datePlan) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            if (datePlan != null)
            {
                this.datePlan = simpleDateFormat.format(datePlan);
            }
        }

        public String getContent()
        {
            if (content == null)
            {
                return "";
            }

            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Both names are trimmed before comparing, so "X " and "X" count as equal. When they
         * match, the district name fills the first placeholder of candidate_address and an empty
         * string fills the second, so the place is not shown twice. Otherwise the district name
         * goes first and the other name second.
         */
        public String getAddressString(Context context)
        {
            if (getDietNameU().trim().equals(getDietDistrictNameU().trim()))
            {
                return context.getString(R.string.candidate_address, getDietDistrictNameU().trim(), "");
            }
            else
            {
                return context.getString(R.string.candidate_address, getDietDistrictNameU().trim(), getDietNameU().trim());
            }
        }

        /**
         * A missing constant passes an empty trimmed string, not null, to the candidate_constant
         * resource.
         */
        public String getConstantString(Context context)
        {
            return context.getString(R.string.candidate_constant, getConstant().trim());
        }

        /**
         * Full-width spaces are turned into ASCII spaces first, so either kind separates the
         * parts. The result is the text before the first space, so "AA BB" gives "AA". A name with
         * no space is returned whole and trimmed.
         */
        public String getLastNameKana()
        {
            String tempNameKana = getUserNameKana().trim().replaceAll("　", " ");
            if (tempNameKana.contains(" "))
            {
                return tempNameKana.substring(0, tempNameKana.indexOf(" "));
            }
            else
            {
                return getUserNameKana().trim();
            }
        }

        /**
         * Counterpart of getLastNameKana that returns everything after the first space. "AA BB CC"
         * gives "BB CC", keeping later spaces, and a name without a space gives "".
         */
        public String getFirstNameKana()
        {
            String tempNameKana = getUserNameKana().trim().replaceAll("　", " ");
            if (tempNameKana.contains(" "))
            {
                return tempNameKana.substring(tempNameKana.indexOf(" ") + 1, tempNameKana.length());
            }

            return "";
        }

        /**
         * Same split as getLastNameKana, applied to the poster name: the part before the first
         * ASCII or full-width space, or the whole trimmed name when there is none.
         */
        public String getLastNamePostcode()
        {
            String tempNamePostcode = getPosterName().trim().replaceAll("　", " ");
            if (tempNamePostcode.contains(" "))
            {
                return tempNamePostcode.substring(0, tempNamePostcode.indexOf(" "));
            }
            else
            {
                return getPosterName().trim();
            }
        }

        public String getFirstNamePostcode()
        {
            String tempNamePostcode = getPosterName().trim().replaceAll("　", " ");
            if (tempNamePostcode.contains(" "))
            {
                return tempNamePostcode.substring(tempNamePostcode.indexOf(" ") + 1, tempNamePostcode.length());
            }

            return "";
        }
    }
}
