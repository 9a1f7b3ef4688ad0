package com.ralsavia.reader.model.note;

import com.ralsavia.reader.model.annotation.Annotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The notes of one issue, by 0-based page index.
 */
public class NoteStore {

    final String publicationId;
    final String issueId;
    private final Map<String, ArrayList<Note>> notes = new HashMap<>();

    public NoteStore(String publicationId, String issueId) {
        this.publicationId = publicationId;
        this.issueId = issueId;
    }

    /** The notes of the page; a new list when it has none. */
    public ArrayList<Note> getNotes(int index) {
        ArrayList<Note> list = notes.get(String.valueOf(index));
        return list != null ? list : new ArrayList<Note>();
    }

    public void setNotes(ArrayList<Note> list, int index) {
        notes.put(String.valueOf(index), list);
    }

    /** The notes as annotations of type "note" (their text), by page index. */
    public Map<String, ArrayList<Annotation>> getAnnotations() {
        Map<String, ArrayList<Annotation>> result = new HashMap<>();
        for (Map.Entry<String, ArrayList<Note>> entry : notes.entrySet()) {
            ArrayList<Annotation> list = new ArrayList<>();
            for (Note note : entry.getValue()) {
                list.add(new Annotation("note", note.getText()));
            }
            result.put(entry.getKey(), list);
        }
        return result;
    }
}
