/*
 * Turns a page selection into highlight or note changes, depending on the Mode. onExtractionResult
 * first reloads the highlight store and the note store for the current issue. In ADD mode it asks
 * for the text rectangles under the selection and highlights them. Otherwise it removes highlights
 * in the selected area, or offers to delete a note there when the selection is a tap. Each change
 * is applied to the issue part at getPartIndex() + 1, the issue is refreshed, and the matching
 * store, keyed by getPartIndex(), is saved.
 */
package com.ralsavia.reader.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralsavia.pdf.TextExtractionCallback;
import com.ralsavia.reader.R;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.highlight.HighlightRepo;
import com.ralsavia.reader.model.highlight.HighlightStore;
import com.ralsavia.reader.model.note.Note;
import com.ralsavia.reader.model.note.NoteRepo;
import com.ralsavia.reader.model.note.NoteStore;

import java.util.ArrayList;
import java.util.ListIterator;

public class HighlightFragment extends BaseSelectionFragment {

    private HighlightRepo highlightRepo;
    private HighlightStore highlightStore;
    private NoteRepo noteRepo;
    private NoteStore noteStore;
    /**
     * ADD creates highlights. Any other value, including null when setMode was never called, takes
     * the removal path and selects the delete icon for the menu.
     */
    private Mode mode;

    public enum Mode {
        ADD, REMOVE
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isSelectionVisible()) {
            //Create fragment's custom menu
            if (menu != null) {
                BitmapDrawable drawable;
                if (mode == Mode.ADD) {
                    drawable = typefaceLoader.loadIcon("toolbar_icon_highlight_tool", 24, readerModel.getIconColor());

                } else {
                    drawable = typefaceLoader.loadIcon("toolbar_icon_delete_hl_tool", 24, readerModel.getIconColor());
                }
                if (drawable != null) {
                    MenuItem item = menu.findItem(R.id.edit_option_menu);
                    item.setIcon(buildHighlightDrawable(drawable, readerModel.getIconColor()));
                }
            }
        }
    }

    private void addHighlightRect(Rect rect, int part) {
        // Delegates to the part's toggleHighlight, which is also how new highlights are added;
        // callers pass getPartIndex() + 1 as part.
        getReaderActivity().getIssue().getPart(part).toggleHighlight(rect);
    }

    private void addHighlightRects(ArrayList<Rect> rects, int part) {
        getReaderActivity().getIssue().getPart(part).toggleHighlights(rects);
    }

    private void addNoteRect(Rect rect, String label, int part) {
        getReaderActivity().getIssue().getPart(part).removeNoteMarker(rect, label);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

    }

    /**
     * Loads the saved highlight store for the current publication and issue; the repository is
     * fetched once and then reused. saveHighlights and removeHighlightsInRegion depend on this
     * having run.
     */
    private void abortSelection() {
        if (highlightRepo == null)
            highlightRepo = ReaderApplication.getInstance().getDownloadStore();
        highlightStore = highlightRepo.load(getReaderActivity().getIssue().getPublicationId(), getReaderActivity().getIssue().getIssueId());
    }

    private void canStartSelection() {
        // Loads the note store for the current issue; removeNotesInRegion and removeNote read it
        // and save through it.
        noteRepo = ReaderApplication.getInstance().getFolioState();
        noteStore = noteRepo.load(getReaderActivity().getIssue().getPublicationId(), getReaderActivity().getIssue().getIssueId());
    }

    /**
     * Joins consecutive rectangles on the same line into one wider rectangle, in list order. A
     * rectangle joins the running one when it meets a band that runs from the running rectangle's
     * left edge to the selection's right edge, across its height. Needs at least two entries.
     * Example with selection right 100: A(0,0,10,10), B(12,0,20,10), C(0,20,10,30) become
     * (0,0,20,10) and C.
     */
    private void mergeRect(Rect textRect, ArrayList<Rect> rects) {
        ListIterator<Rect> it = rects.listIterator();
        Rect rect = it.next();
        // The first rectangle leaves the list and becomes the running one; a copy is written back
        // when a non-matching rectangle or the end is reached.
        it.remove();
        do {
            Rect tuple = it.next();
            if (tuple.intersects(rect.left, rect.top, textRect.right, rect.bottom)) {
                // Takes the joined rectangle's right edge and grows up or down to cover both.
                rect.right = tuple.right;

                if (tuple.bottom > rect.bottom)
                    rect.bottom = tuple.bottom;

                if (tuple.top < rect.top)
                    rect.top = tuple.top;

                it.remove();

            } else {
                Rect tmp = new Rect(rect);
                // The non-matching rectangle is replaced in place by a copy of the finished run,
                // then becomes the new run.
                it.set(tmp);
                rect.set(tuple);

            }
            // Appends the last run, which is otherwise never written back; the add also ends the
            // loop.
            if (!it.hasNext()) {
                Rect tmp = new Rect(rect);
                it.add(tmp);
            }
        } while (it.hasNext());
    }

    private void saveHighlights(ArrayList<Rect> rects, int index) {
        // Appends the new rectangles to any already stored for this index, then saves a new
        // HighlightStore built from the current one.
        ArrayList<Rect> h = highlightStore.getRects(index);
        if (h == null) {
            h = new ArrayList<>();
        }
        h.addAll(rects);
        highlightStore.setRects(h, index);
        highlightRepo.save(new HighlightStore(highlightStore));
    }

    @Override
    void onExtractionResult(final Rect selectionRect, final RectF pageSelection, final ExtractionCallback extractionCallback) {
        abortSelection();
        canStartSelection();
        final Rect textRect = new Rect();
        pageSelection.round(textRect);
        final int index = getPartIndex();

        if (mode == Mode.ADD) {
            createHighlight(pageSelection, textRect, index, extractionCallback);
        } else {
            handleSelection(selectionRect, textRect, index, extractionCallback);
        }
    }

    private void createHighlight(RectF pageSelection, final Rect textRect, final int index, final ExtractionCallback extractionCallback) {
        requestText(pageSelection, new TextExtractionCallback() {
            @Override
            public void onTextExtracted(String message, ArrayList<Rect> rects, int i) {
                if (rects != null && rects.size() > 0) {
                    if (rects.size() > 1) {
                        mergeRect(textRect, rects);
                    }
                    for (Rect rect : rects) {
                        addHighlightRect(rect, index + 1);
                    }
                    getReaderActivity().refreshIssue();

                    saveHighlights(rects, index);
                }

                clearSelectionRect();
                extractionCallback.onComplete();
            }

        });
    }

    private void handleSelection(Rect selectionRect, final Rect textRect, final int index, final ExtractionCallback extractionCallback) {
        // A selection 4 pixels or less in width or height counts as a tap and targets notes, e.g.
        // 3 by 60. A larger one such as 40 by 20 removes highlights.
        if (selectionRect.right - selectionRect.left <= 4 || selectionRect.bottom - selectionRect.top <= 4) {
            removeNotesInRegion(index, selectionRect, textRect, extractionCallback);
        } else {
            removeHighlightsInRegion(index, textRect,extractionCallback);
        }
    }

    private void removeHighlightsInRegion(int index, Rect textRect, ExtractionCallback extractionCallback) {
        ArrayList<Rect> rects = highlightStore.getRects(index);
        if (rects != null && !rects.isEmpty()) {
            ArrayList<Rect> toRemove = new ArrayList<>();
            ListIterator<Rect> iterator = rects.listIterator();
            while (iterator.hasNext()) {
                Rect greenRect = iterator.next();
                // Each stored highlight touching the selection leaves the stored list. A copy of
                // it is kept so the part can be toggled for every removed rectangle.
                if (greenRect.intersects(textRect.left, textRect.top, textRect.right, textRect.bottom)) {
                    toRemove.add(new Rect(greenRect));
                    iterator.remove();
                }
            }
            if (toRemove.size() > 0) {
                addHighlightRects(toRemove, index + 1);
                getReaderActivity().refreshIssue();

                // Writes back the shortened list; nothing is saved when no rectangle matched.
                highlightStore.setRects(rects, index);
                highlightRepo.save(new HighlightStore(highlightStore));
            }
        }
        clearSelectionRect();
        extractionCallback.onComplete();
    }

    private void removeNotesInRegion(final int index, final Rect selectionRect, final Rect textRect, final ExtractionCallback extractionCallback) {
        final ArrayList<Note> notes = noteStore.getNotes(index);
        if(notes!=null && notes.size()>0){
            int i = 0;
            // Only the first note whose rectangle meets the selection is offered for deletion; i
            // equal to the size means no note matched.
            for (; i < notes.size(); i++) {
                Rect r = notes.get(i).getRect();
                if (r.intersects(textRect.left, textRect.top, textRect.right, textRect.bottom)) {
                    break;
                }
            }
            if(i<notes.size()) {
                final Note n = notes.get(i);

                final Button removeButton = (Button)
                        LayoutInflater.from(getReaderActivity()).
                        inflate(R.layout.delete_note_button_layout, null);

                final PopupWindow popup = new PopupWindow(getReaderActivity());
                popup.setContentView(removeButton);
                popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.setTouchable(true);
                popup.setOutsideTouchable(true);

                // The delete button pops up at the selection's top-left corner in the reader view.
                // A touch outside dismisses it, and the note is removed only when the button is
                // clicked.
                popup.showAtLocation(getReaderActivity().getReaderView(), Gravity.TOP | Gravity.LEFT, selectionRect.left, selectionRect.top);

                removeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeNote(notes, n, index);
                        popup.dismiss();
                    }
                });
            }

        }
        // Completes at once, even though the popup may still be showing.
        extractionCallback.onComplete();
    }

    private void removeNote(ArrayList<Note> notes, Note removed, int index) {
        // Takes the note's marker off part index + 1 and refreshes, then drops the note from the
        // list and persists the note store.
        addNoteRect(removed.getRect(), removed.getText(), index + 1);
        getReaderActivity().refreshIssue();

        notes.remove(removed);
        noteStore.setNotes(notes, index);
        noteRepo.save(noteStore);
    }
}
