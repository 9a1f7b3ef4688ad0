package com.ralsavia.paperlitsp.injection;

import com.ralsavia.paperlitsp.model.FolioDownloadController;
import com.ralsavia.paperlitsp.model.folio.FolioLookup;
import com.ralsavia.reader.activity.folioreader.FolioNavigator;
import com.ralsavia.reader.model.folio.FolioLoader;

/**
 * Supplies folio types. Each call builds a new FolioDownloadController or FolioLookup.
 */
public class FolioModule {

    FolioNavigator provideFolioActivityHelper(){
        return new FolioDownloadController();
    }

    FolioLoader provideFolioModel(){
        return new FolioLookup();
    }

}
