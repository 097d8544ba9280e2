/*
 * Holds one row of the question table, every column kept as a string in the table's order. It
 * travels to a challenge page inside a Parcel, written and read as one array of nine strings.
 */
package com.dortevan.hangovr.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One challenge row of the question table, in its column order. Parcelable so that a challenge
 * page gets it in its arguments.
 */
public class Question implements Parcelable {

    /**
     * All nine values are strings, active and id_in included, so callers compare them with text
     * such as "1".
     */
    private String questionId, ratio, category, type, text, title, imageName, active, id_in;

    public Question(String questionId, String ratio, String category, String type, String text,
                    String title, String imageName, String active, String id_in) {
        this.questionId = questionId;
        this.ratio = ratio;
        this.category = category;
        this.type = type;
        this.text = text;
        this.title = title;
        this.imageName = imageName;
        this.active = active;
        this.id_in = id_in;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getImageName() {
        return imageName;
    }

    public String getActive() {
        return active;
    }

    public String getId_in() {
        return id_in;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order must match the constructor's, since createFromParcel reads the values
        // back by position.
        dest.writeStringArray(new String[]{questionId, ratio, category, type, text, title, imageName, active, id_in});
    }

    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            // Index 3 is the type and index 6 the image name, as written in writeToParcel.
            String[] f = source.createStringArray();
            return new Question(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
