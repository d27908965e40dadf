/*
 * Generic Gson envelope with a "message" string and a "result" object whose "data" holds the
 * payload of type T. getMessage and getResult never return null, so a caller can chain
 * getResult().getData(fallback). Only the fallback then decides what an absent payload yields.
 */
package jp.or.zensavik.komeiofficial.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseModelV3<T>
{
    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("result")
    @Expose
    private Result<T> result;

    public String getMessage()
    {
        if (message == null)
        {
            return "";
        }

        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public Result<T> getResult()
    {
        if (result == null)
        {
            return new Result<>();
        }

        return result;
    }

    public void setResult(Result<T> result)
    {
        this.result = result;
    }

    public class Result<T>
    {
        @SerializedName("data")
        @Expose
        private T data;

        /**
         * Returns defaultData when "data" was missing or null, e.g. getData(new ArrayList<>())
         * yields an empty list.
         */
        public T getData(T defaultData)
        {
            if (data == null)
            {
                return defaultData;
            }

            return data;
        }

        public void setData(T data)
        {
            this.data = data;
        }
    }
}
