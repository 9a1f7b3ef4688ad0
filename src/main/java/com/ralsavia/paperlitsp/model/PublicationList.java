package com.ralsavia.paperlitsp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe che estende ArrayList permettendo di avere alcuni metodi specifici per gestire una pubblicazione
 */
public class PublicationList extends ArrayList<PublicationModel> {

    /**
     * Restituisce la lista dei nomi delle pubblicazioni presenti
     * @return la lista dei nomi
     */
    public List<String> getNames() {
        List<String> names = new ArrayList<String>();
        for (PublicationModel model : this) {
            names.add(model.getName());
        }
        return names;
    }

    /**
     * Restituisce il titolo di una pubblicazione partendo dal nome
     * @return il titolo della pubblicazione ricercata o null
     */
    public String getTitleForName(String name) {
        // The loop does not stop at a match, so with duplicate names the last title wins. Returns
        // null when the name is absent.
        String value = null;
        for (PublicationModel model : this) {
            if (model.getName().equals(name)) {
                value = model.getTitle();
            }
        }
        return value;
    }

    /**
     * Elimina una pubblicazione partendo dal nome
     * @param name il nome della pubblicazione da eliminare
     * @return true se la pubblicazione è stata eliminata
     */
    public boolean removeByName(String name){
        PublicationModel value = null;
        for (PublicationModel model : this) {
            if (model.getName().equals(name)) {
                value = model;
            }
        }
        // remove uses equals on name and title, so the first equal entry is removed, not
        // necessarily the one found. With no match, value is null and the result is false unless
        // the list holds a null element.
        return remove(value);
    }
}
