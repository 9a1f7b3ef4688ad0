/*
 * Lets a tap on a page create or edit a text note. onExtractionResult ignores larger selections,
 * loads the note store for the current issue, and opens a dialog. The dialog is prefilled when the
 * tap falls inside an existing note. Saving updates the note marker on the issue part at
 * getPartIndex() + 1 and stores the list under getPartIndex().
 */
package com.ralsavia.reader.fragment;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ralsavia.reader.R;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.note.Note;
import com.ralsavia.reader.model.note.NoteRepo;
import com.ralsavia.reader.model.note.NoteStore;

import java.util.ArrayList;

public class NoteFragment extends BaseSelectionFragment{
    private NoteRepo noteRepo;
    private NoteStore noteStore;
    /**
     * Set by each onExtractionResult call; the dialog's save listener reads this field, so it
     * works on the list from the latest call.
     */
    private ArrayList<Note> notes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlayVisible = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isSelectionVisible()) {
            //Create fragment's custom menu
            if (menu != null) {
                BitmapDrawable drawable = typefaceLoader.loadIcon("toolbar_icon_add_note_tool", 24, readerModel.getIconColor());
                if(drawable!=null) {
                    MenuItem item = menu.findItem(R.id.edit_option_menu);
                    item.setIcon(buildHighlightDrawable(drawable, readerModel.getIconColor()));
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void addNoteRect(String label, Rect rect, int part) {
        activity.getIssue().getPart(part).addNoteMarker(rect, label);
    }

    private void removeNoteRect(String label, Rect rect, int part) {
        activity.getIssue().getPart(part).removeNoteMarker(rect, label);
    }

    private void initPaint() {
        noteRepo = ReaderApplication.getInstance().getFolioState();
        noteStore = noteRepo.load(activity.getIssue().getPublicationId(), activity.getIssue().getIssueId());
    }

    @Override
    void onExtractionResult(Rect selectionRect, final RectF pageSelection, ExtractionCallback extractionCallback) {
        // Only taps go on: a selection wider and taller than 4 pixels, e.g. 10 by 10, ends at
        // once, while a 2 by 30 selection opens the dialog.
        if (selectionRect.right - selectionRect.left > 4 && selectionRect.bottom - selectionRect.top > 4) {
            extractionCallback.onComplete();
            return;
        }
        final float left = pageSelection.left;
        final float top = pageSelection.top;
        // Reloads the store on every tap so the dialog sees the notes saved so far.
        initPaint();

        notes = noteStore.getNotes(getPartIndex());
        if(notes==null){
            notes = new ArrayList<>();
        }
        int editIndex = 0;
        boolean edit = false;
        // Finds the first note whose rectangle contains the tap, with coordinates truncated to
        // int; editIndex equals the size when none does.
        for(; editIndex<notes.size();editIndex++){
            if(notes.get(editIndex).getRect().contains((int)left,(int)top)) {
                edit = true;
                break;
            }
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(true);
        View view = View.inflate(activity, R.layout.enter_note_dialog_layout, null);
        final AppCompatEditText editText = (AppCompatEditText) view.findViewById(R.id.et_dialog_enter_note);
        if(edit){
            editText.setText(notes.get(editIndex).getText());
        }
        builder.setView(view);
        // The buttons get null listeners here and a listener on the shown positive button later,
        // which keeps the dialog open on empty text so the error can show.
        builder.setPositiveButton(R.string.sp_save, null);
        builder.setNegativeButton(R.string.sp_cancel, null);
        final boolean isEdit = edit;
        final int noteIndex = editIndex;
        final AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String noteText = editText.getText().toString().trim();
                if (noteText.isEmpty()) {
                    editText.setError(getString(R.string.sp_cannot_save_empty_note));
                } else {
                    dialog.dismiss();
                    if (isEdit) {
                        Note note = notes.get(noteIndex);
                        // Runs before setText, so the marker is removed with the text it was added
                        // under.
                        removeNoteRect(note.getText(), note.getRect(), getPartIndex() + 1);
                        note.setText(noteText);
                        addNoteRect(note.getText(), note.getRect(), getPartIndex() + 1);
                        notes.set(noteIndex, note);
                    } else {
                        // A new note gets a 24 by 24 square centred on the tap, e.g. a tap at
                        // (100.7, 50.2) gives (88, 38, 112, 62).
                        Rect rect = new Rect((int) left - 12, (int) top - 12, (int) left + 12,
                                (int) top + 12);
                        addNoteRect(noteText, rect, getPartIndex() + 1);
                        activity.refreshIssue();
                        notes.add(new Note(activity.getIssue().getPublicationId(), activity.getIssue().getIssueId(), getPartIndex() + 1, rect, noteText));
                    }
                    // Both branches end by storing the whole list for this part and saving the
                    // store.
                    noteStore.setNotes(notes, getPartIndex());
                    noteRepo.save(noteStore);
                }
            }

        });
        // Runs as soon as the dialog is shown; the note is saved later, in the button listener.
        extractionCallback.onComplete();
    }

}
