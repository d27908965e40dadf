/*
 * Aggregates the top screen's vote, video and menu list.
 */
package jp.or.zensavik.komeiofficial.models;

import java.util.ArrayList;
import java.util.List;

import jp.or.zensavik.komeiofficial.models.pojo.TopVideo;

public class DataTopModel {

    private VoteModel topVote;
    private TopVideo topVideo;
    private List<TopMenuModel> topMenus = new ArrayList<>();

    public VoteModel getTopVote() {
        return topVote;
    }

    public void setTopVote(VoteModel topVote) {
        this.topVote = topVote;
    }

    public TopVideo getTopVideo() {
        return topVideo;
    }

    public void setTopVideo(TopVideo topVideo) {
        this.topVideo = topVideo;
    }

    public List<TopMenuModel> getTopMenus() {
        return topMenus;
    }

    /**
     * Copies into the owned list rather than keeping the argument, so getTopMenus never returns
     * null; a null argument throws, and passing the list from getTopMenus empties it because clear
     * runs first.
     */
    public void setTopMenus(List<TopMenuModel> topMenus) {
        this.topMenus.clear();
        this.topMenus.addAll(topMenus);
    }
}
