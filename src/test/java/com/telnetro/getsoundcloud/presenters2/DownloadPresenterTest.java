/*
 * Feeds DownloadPresenter three texts that hold no usable track link, and checks through a
 * recording view that each one is answered with showInvalidUrl and nothing else.
 */
package com.telnetro.getsoundcloud.presenters2;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.telnetro.getsoundcloud.retrofits.ApiManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text that holds no track link of the catalogue's site never reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPresenterTest {

    @Test
    public void textWithoutASoundCloudLinkIsNotAValidLink() {
        List<String> calls = new ArrayList<>();
        DownloadPresenter presenter = new DownloadPresenter(new Gson(), "test", ApiManager.getInstance());
        // A dynamic proxy plays the view: each method called on it is logged by name in calls and
        // returns null.
        presenter.attachView((DownloadView) Proxy.newProxyInstance(DownloadView.class.getClassLoader(),
                new Class<?>[]{DownloadView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));

        presenter.downloadFromUrl("Night Drive by Luna Vale");
        // A link to a different site is rejected just as plain text is.
        presenter.downloadFromUrl("Listen: https://www.youtube.com/watch?v=night-drive");
        // The site's host name is present here, but joined straight onto "http" with no "://", and
        // it is still rejected.
        presenter.downloadFromUrl("Listen: httpsoundcloud.com/luna-vale/night-drive");
        // Exactly three entries means no other view method ran for any of the texts.
        assertEquals("[showInvalidUrl, showInvalidUrl, showInvalidUrl]", calls.toString());
    }
}
