package com.ralsavia.reader.di2;

import com.ralsavia.reader.activity.folioreader.BackgroundFolioNavigator;
import com.ralsavia.reader.activity.folioreader.FolioNavigator;
import com.ralsavia.reader.model.folio.FolioLoader;
import com.ralsavia.reader.model.folio.HtmlResourceFactory;

/**
 * Each method builds a new object, so FolioModelFactory and FolioViewFactory never share an
 * instance between get() calls.
 */
public class FolioModule {
    FolioNavigator provideFolioView() {
        return new BackgroundFolioNavigator();
    }

    FolioLoader provideFolioModel() {
        return new HtmlResourceFactory();
    }
}
