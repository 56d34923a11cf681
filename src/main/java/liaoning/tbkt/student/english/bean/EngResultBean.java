/*
 * Makes the shared status wrapper Parcelable by writing response, error and message as three
 * strings.
 */
package liaoning.tbkt.student.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import liaoning.tbkt.student.bean.newBean.ResultBean;

/**
 * 英语接口返回的通用结果
 */
public class EngResultBean extends ResultBean implements Parcelable {

    /**
     * Kept so the bean can still be created without a Parcel.
     */
    public EngResultBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order that the Parcel constructor reads them back.
        dest.writeString(getResponse());
        dest.writeString(getError());
        dest.writeString(getMessage());
    }

    protected EngResultBean(Parcel in) {
        setResponse(in.readString());
        setError(in.readString());
        setMessage(in.readString());
    }
}
