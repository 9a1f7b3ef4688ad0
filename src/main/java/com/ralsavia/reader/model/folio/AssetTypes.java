package com.ralsavia.reader.model.folio;

/**
 * The view and content types of folio assets ({@link PPIssueFolioData.ViewType},
 * {@link PPIssueFolioData.ContentType}) under the name the gesture listener uses; never made.
 */
public abstract class AssetTypes extends PPIssueFolioData {
    private AssetTypes() {
        super(null, null, null);
    }
}
