/*
 * Mutable holder for one candidate's display data: a type code, address, four name strings, age,
 * slogan, avatar URL and a selection flag. String getters return an empty string when the field is
 * null, so views can bind them without null checks, while type and age read 0 when unset.
 */
package jp.or.zensavik.komeiofficial.models;

public class CandidateModel {

    private int type;
    private String address;
    private String name1;
    private String name2;
    private String name3;
    private String name4;
    private int age;
    private String slogan;
    private String avatarUrl;
    /**
     * Starts true in both constructors; neither takes a selection argument, so only setSelected
     * can clear it.
     */
    private boolean selected = true;

    /**
     * Leaves every string null and type and age at 0; the getters turn the null strings into empty
     * strings.
     */
    public CandidateModel() {
    }

    public CandidateModel(int type, String address, String name1, String name2, String name3, String name4, int age, String slogan, String avatarUrl) {
        this.type = type;
        this.address = address;
        this.name1 = name1;
        this.name2 = name2;
        this.name3 = name3;
        this.name4 = name4;
        this.age = age;
        this.slogan = slogan;
        this.avatarUrl = avatarUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        // A null address, from the no-arg constructor or a null setter argument, reads as an empty
        // string; the other string getters follow the same rule.
        if (address == null) return "";
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName1() {
        if (name1 == null) return "";
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        if (name2 == null) return "";
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName3() {
        if (name3 == null) return "";
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public String getName4() {
        if (name4 == null) return "";
        return name4;
    }

    public void setName4(String name4) {
        this.name4 = name4;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSlogan() {
        if (slogan == null) return "";
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getAvatarUrl() {
        if (avatarUrl == null) return "";
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
