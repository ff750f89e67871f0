/*
 * Checks the screens that show web pages: a home banner, SysWebViewActivity with an update URL or
 * the commission rules, ProgressWebViewActivity by URL and by HTML, and the merchants page.
 * Robolectric's WebView shadow loads nothing, so the tests assert on the last URL or data handed
 * to the WebView. For the HTML flow they call the WebViewClient's onLoadResource themselves.
 * Expected addresses are built from server.baseUrl().
 */
package com.norterix.fruitsEStore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.widget.CommonWebViewActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class WebPagesTest extends HomeTestSupport {

    /** Job 6: a home banner opens CommonWebViewActivity on its link, an H5 page of the server. */
    @Test
    public void bannerOpensItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Banner banner = main.findViewById(R.id.home_banner);
        // The banner's first child is taken as its ViewPager; its pages appear only after the
        // banner data loads.
        waitFor(() -> ((ViewPager) banner.getChildAt(0)).getChildCount() > 0);
        ((ViewPager) banner.getChildAt(0)).getChildAt(0).performClick();
        CommonWebViewActivity page = next(main, CommonWebViewActivity.class);
        assertEquals("新鲜水果 产地直发", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The WebView is looked up inside view_group by findWebView rather than by an id.
        String url = shadowOf(findWebView(page.findViewById(R.id.view_group))).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/h5/page/fresh", url);
        // get(url) reads that address too, so the check covers the page served and not only the
        // address.
        assertTrue(get(url).contains("当季鲜果从产地果园直接发货"));
    }

    /** Job 6: SysWebViewActivity loads the URL MainActivity's update dialog gives it, or without one the commission rules. */
    @Test
    public void sysWebViewLoadsUrlOrRules() throws Exception {
        String url = server.baseUrl() + "/h5/page/tree";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("url", url);
        // The url extra makes MainActivity show a dialog at start; confirming it opens
        // SysWebViewActivity with that url.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        SysWebViewActivity update = next(main, SysWebViewActivity.class);
        assertEquals("更新", ((TextView) update.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) update.findViewById(R.id.webview)).getLastLoadedUrl());

        SysWebViewActivity rules = Robolectric.buildActivity(SysWebViewActivity.class).setup().get();
        TextView title = rules.findViewById(R.id.title);
        // Without extras the title arrives later, so the test waits for any text.
        waitFor(() -> title.getText().length() > 0);
        String rulesTitle;
        synchronized (server.state) {
            // The expected title is read from server.state's articles object under the state lock.
            rulesTitle = server.state.object("articles").getAsJsonObject("commissionRule").get("title").getAsString();
        }
        assertEquals(rulesTitle, title.getText().toString());
        ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        // The rules come in as HTML data through loadDataWithBaseURL, not as a URL.
        assertTrue(html.data.startsWith("<div style="));
    }

    /** Job 6: ProgressWebViewActivity loads a URL; given HTML it closes with result 2 once the page reaches the success URL. */
    @Test
    public void progressWebViewLoadsUrlOrHtml() throws Exception {
        String rulesUrl = server.baseUrl() + "/my/commissionRule?type=app";
        Intent byUrl = new Intent(RuntimeEnvironment.getApplication(), ProgressWebViewActivity.class)
                .putExtra("url", rulesUrl).putExtra("title", "规则");
        ProgressWebViewActivity rules = Robolectric.buildActivity(ProgressWebViewActivity.class, byUrl).setup().get();
        assertEquals("规则", ((TextView) rules.findViewById(R.id.title)).getText().toString());
        assertEquals(rulesUrl, shadowOf(findWebView(rules.findViewById(R.id.view_group))).getLastLoadedUrl());

        String success = server.baseUrl() + "/pay/success";
        Intent byHtml = new Intent(RuntimeEnvironment.getApplication(), ProgressWebViewActivity.class)
                .putExtra("html", "<form action=\"" + success + "\"></form>").putExtra("success_url", success)
                .putExtra("isShowTitle", false);
        ProgressWebViewActivity pay = Robolectric.buildActivity(ProgressWebViewActivity.class, byHtml).setup().get();
        WebView web = findWebView(pay.findViewById(R.id.view_group));
        // The HTML given in the extra is handed to the WebView as data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(success));
        // A resource at any other address leaves the screen open.
        shadowOf(web).getWebViewClient().onLoadResource(web, server.baseUrl() + "/img/logo.png");
        assertTrue(!pay.isFinishing());
        // Loading the success_url address finishes the screen with result code 2.
        shadowOf(web).getWebViewClient().onLoadResource(web, success);
        assertTrue(pay.isFinishing());
        assertEquals(2, shadowOf(pay).getResultCode());
    }

    /** Job 6: the mine tab's merchants row opens MerchantsJoinActivity with its page. */
    @Test
    public void merchantsJoinShowsItsPage() throws Exception {
        // The new account is logged in so the mine tab shows its rows.
        login(newUser("13900070601").phone, "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_mine).performClick();
        // The row exists only once the mine tab is built, so the test waits for it before
        // clicking.
        waitFor(() -> main.findViewById(R.id.ll_zsjm) != null);
        main.findViewById(R.id.ll_zsjm).performClick();
        Activity join = next(main, MerchantsJoinActivity.class);
        String text = text(join);
        assertTrue(text.contains("招商加盟") && text.contains("入驻流程"));
    }
}
