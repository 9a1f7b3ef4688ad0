package com.ralsavia.reader.di2;

import com.ralsavia.reader.activity.folioreader.BackgroundFolioNavigator;
import com.ralsavia.reader.activity.folioreader.FolioNavigator;
import com.ralsavia.reader.model.folio.FolioLoader;
import com.ralsavia.reader.model.folio.HtmlResourceFactory;

import javax.inject.Provider;

/**
 * Each method builds a new object, so FolioModelFactory and FolioViewFactory never share an
 * instance between get() calls.
 */
public class FolioModule {
    private final Provider<FolioNavigator> navigator;

    public FolioModule() {
        this(null);
    }

    /** The app's folio navigator (it loads the issue from the backend) in place of the background one. */
    public FolioModule(Provider<FolioNavigator> navigator) {
        this.navigator = navigator;
    }

    FolioNavigator provideFolioView() {
        return navigator != null ? navigator.get() : new BackgroundFolioNavigator();
    }

    FolioLoader provideFolioModel() {
        return new HtmlResourceFactory();
    }
}
