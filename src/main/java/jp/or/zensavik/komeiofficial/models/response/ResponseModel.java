package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the v2 API. Unlike ResponseModelV3, "result" holds the payload itself, so getResult
 * gives T directly. It returns null when "result" is absent.
 */
public class ResponseModel<T>
{
    @SerializedName("result")
    @Expose
    private T result;

    public T getResult()
    {
        return result;
    }
}
