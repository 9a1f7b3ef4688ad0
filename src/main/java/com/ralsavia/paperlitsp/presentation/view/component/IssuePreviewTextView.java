/*
 * Button bound to one issue. Its visibility comes from the issue status, its width can follow its
 * text length, and a click passes the issue's codes, texts, format and cover URI to the injected
 * opener to show a reader preview. Only the constructors that take attributes run setup, so an
 * instance made from a context alone gets no injection, no click handling and fitToText false.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import javax.inject.Inject;

import com.ralsavia.paperlitsp.di.FragmentInjector;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.download.ShareListener;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.view.PPButton;

/**
 * Button that shows the issue status and opens the issue preview when clicked.
 *
 */
public class IssuePreviewTextView extends PPButton implements View.OnClickListener {

    @Inject ShareListener issueOpener;

    private IssueModel issue;
    private boolean fitToText;

    public IssuePreviewTextView(Context context) {
        super(context);
    }

    public IssuePreviewTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public IssuePreviewTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        setGravity(Gravity.CENTER);

        if (!isInEditMode()) {
            FragmentInjector.inject(this);
            setOnClickListener(this);
            setProperties(attrs);
        }
    }

    private void setProperties(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                com.ralsavia.paperlitsp.R.styleable.IssuePreviewTextView, 0, 0);

        try {
            // Reads the first attribute of the IssuePreviewTextView styleable; when it is absent,
            // the width follows the text.
            fitToText = a.getBoolean(0, true);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onClick(View view) {
        // issue must already be set through setIssue, since its fields and cover URI are read
        // without null checks. The final -1 is passed through unchanged.
        if (issueOpener != null) {
            issueOpener.openReaderPreview(getContext(),
                    issue.getPublicationCode(),
                    issue.getIssueCode(),
                    issue.getSubtitle(),
                    issue.getSummary(),
                    issue.getFormat(),
                    issue.getCoverUri().toString(),
                    -1);
        }
    }

    public void setIssue(IssueModel model) {
        issue = model;
        // Visibility comes from the status. The width is then recomputed from the current text,
        // which this method does not change.
        applyIssueStatus(model.getType());
        updateWidth();
    }

    private void updateWidth() {
        if (fitToText) {
            // The width is 20dp per character with no minimum, e.g. 8 characters at density 1.5
            // give 240px. The existing height is kept, so layout params must already exist.
            setLayoutParams(new LinearLayout.LayoutParams(
                    (AppUtils.dpToPx(getContext(), 20) * getText().length()),
                    getLayoutParams().height));
        }
    }

    private void applyIssueStatus(IssueStatus status) {
        setVisibility(status.getVisibility());
    }
}
