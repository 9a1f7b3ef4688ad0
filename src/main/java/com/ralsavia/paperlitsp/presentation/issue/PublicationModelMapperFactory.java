/*
 * Keeps one shared factory instance, which create returns; each get call builds a new
 * PublicationModelMapper, which holds no fields.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import dagger.internal.Factory;

public final class PublicationModelMapperFactory implements Factory {

    private static final PublicationModelMapperFactory INSTANCE = new PublicationModelMapperFactory();

    public PublicationModelMapper createMapper() {
        return new PublicationModelMapper();
    }

    public static Factory<PublicationModelMapper> create() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return createMapper();
    }

}
