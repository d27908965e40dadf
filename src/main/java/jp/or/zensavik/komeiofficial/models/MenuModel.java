/*
 * Realm-persisted, Gson-mapped menu entry with an id primary key, title, background image, icon, a
 * type string and a URL. The type is stored as raw text, and Type.fromString turns it into an enum
 * value.
 */
package jp.or.zensavik.komeiofficial.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MenuModel extends RealmObject {

    @PrimaryKey
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Filled from the JSON key "background", not "image", so the field and getter names differ
     * from the wire name.
     */
    @Expose
    @SerializedName("background")
    private String image;

    @Expose
    @SerializedName("icon")
    private String icon;

    /**
     * Raw type label such as "web" or "app_polling"; convert it with Type.fromString.
     */
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("url")
    private String url;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public enum Type {
        WEB("web"),
        PDF("pdf"),
        APP_EXPERIENCE("app_experience"),
        APP_POLLING("app_polling"),
        APP_SPEECH("app_speech");

        private final String type;

        Type(String s) {
            type = s;
        }

        /**
         * Matches ignoring case, e.g. "PDF" or "pdf" gives PDF, while an unknown label such as
         * "video" gives null and a null argument throws NullPointerException, so callers must
         * handle the null result.
         */
        public static Type fromString(String value) {
            if (value.equalsIgnoreCase(WEB.type)) {
                return WEB;
            } else if (value.equalsIgnoreCase(PDF.type)) {
                return PDF;
            } else if (value.equalsIgnoreCase(APP_EXPERIENCE.type)) {
                return APP_EXPERIENCE;
            } else if (value.equalsIgnoreCase(APP_POLLING.type)) {
                return APP_POLLING;
            } else if (value.equalsIgnoreCase(APP_SPEECH.type)) {
                return APP_SPEECH;
            }
            return null;
        }
    }
}
