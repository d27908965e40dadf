/*
 * Gson model wrapping the single "vote" object of a response; getVote returns null when the key is
 * missing.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import jp.or.zensavik.komeiofficial.models.VoteModel;

public class NextVoteResponse
{
    @SerializedName("vote")
    @Expose
    private VoteModel vote;

    public VoteModel getVote()
    {
        return vote;
    }

    public void setVote(VoteModel vote)
    {
        this.vote = vote;
    }
}
