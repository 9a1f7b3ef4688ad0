package com.ralsavia.paperlitcore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsavia.paperlitcore.domain.Edition;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.injection.AppModule;
import com.ralsavia.paperlitsp.injection.ContextFactory;
import com.ralsavia.paperlitsp.injection.DomainRepositoryFactory;
import com.ralsavia.paperlitsp.injection.DomainServiceFactory;
import com.ralsavia.paperlitsp.injection.PreferenceFactory;
import com.ralsavia.paperlitsp.injection.ProvideConfigurationFactory;
import com.ralsavia.paperlitsp.injection.ProvideLoaderFactory;
import com.ralsavia.paperlitsp.injection.ReaderFactory;
import com.ralsavia.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1/J6/J7: the app's ApiClient, joined as SPApplication joins it, reads the stub's publication and editions. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @After
    public void clearProperty() {
        System.clearProperty("backendUrl");
    }

    @Test
    public void readsThePublicationAndItsPublishedEditions() throws Exception {
        System.setProperty("backendUrl", "http://127.0.0.1:" + StubBackend.start(0));
        AppModule module = new AppModule((SPApplication) RuntimeEnvironment.getApplication());
        ApiClient client = DependencyFactory.create(ContextFactory.create(module), DomainServiceFactory.create(module),
                DomainRepositoryFactory.create(module), ProvideConfigurationFactory.create(module),
                PreferenceFactory.create(module), ReaderFactory.create(module), ProvideLoaderFactory.create(module)).get();

        Publication publication = client.getPublication("luganohockey");
        assertTrue(publication.toString().contains("luganohockey"));

        // Published editions only (the draft is left out), two a page.
        Edition first = client.fetchSectionPage("luganohockey", 0, 2);
        Edition second = client.fetchSectionPage("luganohockey", 2, 2);
        assertEquals(2, first.size());
        assertEquals(1, second.size());
        assertTrue(second.getIssue(0).toString().contains("\"published\""));
    }
}
