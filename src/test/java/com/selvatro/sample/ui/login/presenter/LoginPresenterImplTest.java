/*
 * Runs LoginPresenterImpl's banner request under Robolectric against the backend that TestSupport
 * provides. setUp builds the presenter on the application and attaches a view whose result
 * callback stores each (method, data) pair in the results map. Each test calls requestLoginBanner,
 * polls until the key "requestLoginBanner" appears, and then checks the stored value: a bean on
 * success, null on failure.
 */
package com.selvatro.sample.ui.login.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvatro.sample.TestSupport;
import com.selvatro.sample.ui.login.beans.LoginBannerBean;

import backend.Backend;
import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterImplTest {
    /**
     * Keyed by method name, so a later result for the same method replaces the earlier one.
     */
    private final Map<String, Object> results = new HashMap<>();
    private Backend backend;
    private LoginPresenterImpl presenter;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        presenter = new LoginPresenterImpl(RuntimeEnvironment.getApplication());
        presenter.attachView(new ILoginPresenter.View() {
            @Override
            public <T> ObservableTransformer<T, T> bindLifecycle() {
                // An identity transformer, so no lifecycle event cuts the request stream short
                // during a test.
                return upstream -> upstream;
            }

            @Override
            public void result(String method, Object data) {
                results.put(method, data);
            }
        });
    }

    @Test
    public void loginBannerHandsTheBannersOfTheSystemLanguageToTheView() {
        presenter.requestLoginBanner();
        // The answer arrives asynchronously, so the test polls this condition instead of reading
        // the map right away.
        TestSupport.waitFor(() -> results.containsKey("requestLoginBanner"));
        LoginBannerBean bean = (LoginBannerBean) results.get("requestLoginBanner");
        assertEquals("0000", bean.getCode());
        List<String> urls = new ArrayList<>();
        for (LoginBannerBean.DataBean b : bean.getData()) urls.add(b.getImgUrl());
        // the test locale is English: the banner for every language and the English one
        assertEquals(Arrays.asList(backend.url("static/placeholder1.png"), backend.url("static/placeholder3.png")), urls);
    }

    @Test
    public void failedLoginBannerHandsNullToTheView() {
        // With the backend stopped the request fails and the view receives null under the same
        // key. The finally block asks TestSupport for the backend again whether or not the
        // assertion passed.
        backend.stop();
        try {
            presenter.requestLoginBanner();
            TestSupport.waitFor(() -> results.containsKey("requestLoginBanner"));
            assertNull(results.get("requestLoginBanner"));
        } finally {
            TestSupport.backend();
        }
    }
}
