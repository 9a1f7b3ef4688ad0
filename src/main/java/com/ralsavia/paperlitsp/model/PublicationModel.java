/*
 * Holds a publication's name, title and language and passes them between Android components as a
 * Parcelable. writeToParcel writes the three as one string array, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.ralsavia.paperlitsp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Contenitore per il modello della pubblicazione
 */
public class PublicationModel implements Parcelable {
    private String name;
    private String title;
    private String language;

    // costruttore standard
    public PublicationModel(String name, String title, String language) {
        this.name = name;
        this.title = title;
        this.language = language;
    }

    // costruttore da Parcel
    public PublicationModel(Parcel in) {
        // The array has three slots, the length writeToParcel writes; both sides must use the
        // order name, title, language.
        String[] data = new String[3];

        in.readStringArray(data);
        this.name = data[0];
        this.title = data[1];
        this.language = data[2];
    }

    /**
     * Restituisce il titolo
     *
     * @return il titolo
     */
    public String getTitle() {
        return title;
    }

    /**
     * Restituisce il nome
     *
     * @return il nome
     */
    public String getName() {
        return name;
    }

    /**
     * Restituisce la lingua
     *
     * @return la lingua
     */
    public String getLanguage() {
        return language;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Creator per ricreare l'oggetto da un Parcel
    public static final Creator<PublicationModel> CREATOR = new Creator<PublicationModel>() {
        public PublicationModel createFromParcel(Parcel in) {
            return new PublicationModel(in);
        }

        public PublicationModel[] newArray(int size) {
            return new PublicationModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be added here and in the Parcel constructor, at the same index.
        dest.writeStringArray(new String[]{name, title, language});
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        PublicationModel model = (PublicationModel) o;
        // Language is left out, so two models that differ only in language are equal;
        // TextUtils.equals counts two nulls as equal.
        return TextUtils.equals(name, model.name) && TextUtils.equals(title, model.title);
    }
}
