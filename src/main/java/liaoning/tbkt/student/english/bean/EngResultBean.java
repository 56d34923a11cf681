package liaoning.tbkt.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 英语接口返回的通用结果
 */
public class EngResultBean implements Parcelable, Serializable {

    private String response = "";
    private String error = "";
    private String message = "";

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EngResultBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.response);
        dest.writeString(this.error);
        dest.writeString(this.message);
    }

    protected EngResultBean(Parcel in) {
        this.response = in.readString();
        this.error = in.readString();
        this.message = in.readString();
    }
}
