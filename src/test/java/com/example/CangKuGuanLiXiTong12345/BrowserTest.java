/*
 * Exercises the built-in browser screens. The tests cover page loading, toolbar toggling, browsing
 * history and favourites kept in website.db on external storage, typed addresses and keywords,
 * category feeds, and the partner browser screen. Downloads go through DownloadService and are
 * handed to the package installer via a content URI. serve() supplies a local HTTP server, and
 * serveTls() a one-shot HTTPS proxy whose certificate the JVM is made to trust. Started intents
 * are read from TestSupport's shared queue, so helpers like open must be called right after the
 * press that starts a screen. The server field is shared per test and stopped afterwards.
 */
package com.example.CangKuGuanLiXiTong12345;

import static com.example.CangKuGuanLiXiTong12345.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Wei.DownloadService;
import android.Wei.PrefsUtils;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.CangKuGuanLiXiTong12345.Browser.*;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Address given to the screens. count() counts only rows whose Url equals it.
     */
    private static final String PAGE = "http://news.example/Today.html";
    private static final byte[] APK = "apk bytes".getBytes();
    /**
     * Set by serve() and stopped after each test. stop(0) does not wait for exchanges to finish.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static WebView web(Activity screen) {
        return (WebView) screen.findViewById(R.id.webView1);
    }

    private static void finishPage(Activity screen) {
        // Robolectric's WebView loads nothing, so the page-finished callback is invoked by hand,
        // always reporting PAGE as the URL.
        shadowOf(web(screen)).getWebViewClient().onPageFinished(web(screen), PAGE);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Fails unless the next started intent targets the expected class, then builds that screen
        // with the same intent.
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String row(Activity list, int position) {
        // List items are maps. The returned line joins the values under TextView02 and TextView03
        // with " | ".
        Map<?, ?> row = (Map<?, ?>) ((ListView) list.findViewById(android.R.id.list)).getAdapter().getItem(position);
        return row.get("TextView02") + " | " + row.get("TextView03");
    }

    private static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static int count(String db, String table) {
        // Opens the file read-only and closes it after counting, so it does not hold a handle
        // alongside the app's own.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(storage(db).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = database.rawQuery("select count(*) from " + table + " where Url=?", new String[]{PAGE});
        cursor.moveToNext();
        int n = cursor.getInt(0);
        cursor.close();
        database.close();
        return n;
    }

    private static void assertInstallerGets(File file, byte[] content) throws Exception {
        // The saved file must hold exactly the served bytes, and the next started intent must ask
        // the installer to open it.
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The content URI is the provider authority plus the "external" root plus the path
        // relative to external storage. For example CangKuGuanLiXiTong12345/app.apk ends the URI
        // as /external/CangKuGuanLiXiTong12345/app.apk.
        assertEquals("content://com.example.CangKuGuanLiXiTong12345.provider/external/" + storage("").toPath().relativize(file.toPath()),
                install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Without the read grant, the installer could not open the provider URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private String serve() throws Exception {
        // Port 0 lets the OS choose a free loopback port, which is read back for the returned base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpHandler apk = exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            OutputStream body = exchange.getResponseBody();
            body.write(APK);
            body.close();
        };
        // Only app.apk has a handler. Other names under /files/ match no context, so the server
        // answers them with 404.
        server.createContext("/files/app.apk", apk);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
    }

    /** The head of an HTTP message, read byte by byte so nothing after it is consumed; its first line. */
    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        // Stops at the blank line that ends the head, or at end of stream. With no input, the
        // split yields an empty first line.
        while (!head.toString().endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            head.append((char) b);
        }
        return head.toString().split("\r\n")[0];
    }

    /**
     * A local proxy for one HTTPS request: it answers the CONNECT, then serves APK over TLS under a
     * certificate made for host, which the JVM's HTTPS connections are set to trust. The first lines of
     * the CONNECT and of the request go into requests; returns its port.
     */
    private static int serveTls(String host, String[] requests) throws Exception {
        String store = Files.createTempDirectory("tls") + "/site.p12";
        // The JDK's keytool makes a self-signed RSA key whose CN and SAN both equal host, so
        // hostname checks on the client pass.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "site", "-keyalg", "RSA", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host,
                "-keystore", store, "-storepass", "secret", "-storetype", "PKCS12").start();
        // A non-zero exit means no keystore was written, so the test stops here.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        // The trust managers are built from the same keystore, so the self-signed certificate
        // counts as trusted.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // Replaces the JVM-wide default for every HttpsURLConnection. The caller restores the
        // previous factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Backlog of 1 on loopback, since only one client connection is expected.
        ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Accepts one connection. Try-with-resources closes both the listener and the client
            // socket when the exchange ends.
            try (ServerSocket listening = proxy; Socket plain = listening.accept()) {
                requests[0] = head(plain.getInputStream());
                // The proxy answers the CONNECT with 200 and then wraps the same socket in TLS as
                // the server side. autoClose is false, so closing the TLS socket leaves the plain
                // one to the try block.
                plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, null, plain.getPort(), false);
                secure.setUseClientMode(false);
                requests[1] = head(secure.getInputStream());
                OutputStream out = secure.getOutputStream();
                // Content-Length plus Connection: close lets the client read exactly the APK bytes
                // and then stop.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + APK.length + "\r\nConnection: close\r\n\r\n").getBytes());
                out.write(APK);
                out.flush();
                secure.close();
            } catch (IOException e) {
                // The error text replaces the CONNECT line, so the assertion on requests[0] fails
                // and shows it.
                requests[0] = e.toString();
            }
        }).start();
        return proxy.getLocalPort();
    }

    private static void clickDownloadLink(Activity screen, String url) throws Exception {
        // Calls the WebView's download listener as a link click would, with the APK MIME type and
        // a content length of 0.
        shadowOf(web(screen)).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 0);
        runDownload();
    }

    private static void runDownload() throws Exception {
        // The download listener is expected to have started DownloadService. Its intent is taken
        // and the service is driven by hand for one start command.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();
        // Polls every 20 ms for up to 10 seconds. Each pass sleeps to let other threads progress
        // and runs posted main-thread work, until the service stops itself.
        for (long end = System.currentTimeMillis() + 10000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pageShownToolbarToggledAndHistoryListed() {
        UrlShow browser = start(UrlShow.class, "Url", PAGE);
        assertEquals(PAGE, shadowOf(web(browser)).getLastLoadedUrl());
        // All three toolbars start hidden, and Button05 toggles them together.
        assertFalse(shown(browser, R.id.LinearLayout01) || shown(browser, R.id.LinearLayout02) || shown(browser, R.id.LinearLayout03));
        press(browser, R.id.Button05);
        assertTrue(shown(browser, R.id.LinearLayout01) && shown(browser, R.id.LinearLayout02) && shown(browser, R.id.LinearLayout03));
        press(browser, R.id.Button05);
        assertFalse(shown(browser, R.id.LinearLayout01));

        finishPage(browser);
        // Two finish callbacks for the same address must leave a single history row.
        finishPage(browser);
        assertEquals(1, count("CangKuGuanLiXiTong12345/website.db", "tb_BrowsingRecord"));
        press(browser, R.id.Button04);
        BrowsingRecordList history = open(BrowsingRecordList.class);
        assertTrue(row(history, 0).contains("news.example/Today.html"));
        history.onItemClick(null, null, 0, 0);
        assertEquals(PAGE, nextStarted().getStringExtra("Url"));

        SQLiteDatabase database = SQLiteDatabase.openDatabase(storage("CangKuGuanLiXiTong12345/website.db").getPath(), null, 0);
        // 200 older rows with a fixed past timestamp, added directly to the table.
        for (int i = 1; i <= 200; i++) {
            database.execSQL("insert into tb_BrowsingRecord (UpdateTime,Url,Title) values ('2024-01-01 00:00:00',?,'t')", new Object[]{"http://old.example/" + i});
        }
        database.close();
        web(browser).loadUrl(PAGE + "?new");
        finishPage(browser);
        history = start(BrowsingRecordList.class);
        assertEquals(200, history.getListAdapter().getCount());
        // 202 records now exist: the first visit, the 200 old rows and the new load. The list
        // shows 200 of them, with the new load first and old/2 last.
        assertTrue(row(history, 0).contains("Today.html?new |") && row(history, 199).contains("old.example/2 |"));
    }

    @Test
    public void favouriteAddedOnceAndEdited() {
        UrlShow browser = start(UrlShow.class, "Url", PAGE);
        press(browser, R.id.Button02);
        assertEquals("添加收藏成功！", toast());
        // A second save of the same page updates the favourite instead of adding another, so the
        // table still holds one row.
        press(browser, R.id.Button02);
        assertEquals("更新收藏成功！", toast());
        assertEquals(1, count("CangKuGuanLiXiTong12345/website.db", "tb_Collection"));

        press(browser, R.id.Button03);
        CollectionList list = open(CollectionList.class);
        // Position 0 is the entry that opens CollectionAdd, as the next test shows, so the saved
        // favourite sits at position 1.
        assertTrue(row(list, 1).contains("news.example/Today.html"));
        ListView view = list.getListView();
        view.getOnItemLongClickListener().onItemLongClick(view, null, 1, 0);
        // On the long-click dialog, the negative button leads to the edit screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        CollectionEdit edit = open(CollectionEdit.class);
        // The address is shown without its scheme.
        assertEquals("news.example/Today.html", text(edit, R.id.EditText02));
        type(edit, R.id.EditText01, "");
        press(edit, R.id.Button01);
        // An empty title is refused with a toast, and a renamed favourite is listed with the "1."
        // prefix.
        assertEquals("\n\n请输入网址标题！\n\n", toast());
        type(edit, R.id.EditText01, "今日新闻");
        press(edit, R.id.Button01);
        assertEquals("更新收藏成功！", toast());
        list = start(CollectionList.class);
        assertTrue(row(list, 1).endsWith(" | 1.今日新闻"));
    }

    @Test
    public void favouriteTypedInOnTheListIsAdded() {
        CollectionList list = start(CollectionList.class);
        list.getListView().performItemClick(null, 0, 0);
        CollectionAdd add = open(CollectionAdd.class);
        type(add, R.id.EditText02, "shop.example/a");
        press(add, R.id.Button01);
        assertEquals("\n\n请输入网址标题！\n\n", toast());
        type(add, R.id.EditText01, "商城");
        press(add, R.id.Button01);
        assertEquals("添加收藏成功！", toast());
        assertTrue(add.isFinishing());
        list = start(CollectionList.class);
        assertTrue(row(list, 1).contains("shop.example/a") && row(list, 1).endsWith(" | 1.商城"));
    }

    @Test
    public void typedUrlOrKeywordOpensPage() {
        UrlShow browser = start(UrlShow.class, "Url", PAGE);
        press(browser, R.id.Button01);
        EnterURL enter = open(EnterURL.class);
        // An empty entry shows a toast and starts nothing.
        press(enter, R.id.Button01);
        assertEquals("\n\n请输入网址或者关键词！\n\n", toast());
        assertNull(nextStarted());
        type(enter, R.id.EditText01, "News.Example/a b");
        press(enter, R.id.Button01);
        assertEquals("http://News.Example/ab", open(UrlShow.class).getIntent().getStringExtra("Url"));
        type(enter, R.id.EditText01, "天气");
        press(enter, R.id.Button01);
        // A keyword becomes a search address with the word percent-encoded as UTF-8.
        assertEquals("http://www.baidu.com/s?word=%E5%A4%A9%E6%B0%94", nextStarted().getStringExtra("Url"));
    }

    @Test
    public void categoryButtonOpensItsFeed() {
        MainActivity login = start(MainActivity.class);
        String label = text(login, R.id.ButtonAD3);
        press(login, R.id.ButtonAD3);
        int index = 0;
        // Finds the category index whose label matches the button text.
        while (!BaseListActivity.getCategory(index).equals(label)) {
            index++;
        }
        FeedsShow feed = open(FeedsShow.class);
        String url = feed.getIntent().getStringExtra("Url");
        // The feed address ends with /Feeds/ followed by that category's code and .html, and the
        // screen loads it straight away.
        assertTrue(url.endsWith("/Feeds/" + BaseListActivity.getCategoryCode(index) + ".html"));
        assertEquals(url, shadowOf(web(feed)).getLastLoadedUrl());
        web(feed).loadUrl(PAGE);
        finishPage(feed);
        // A page finished inside the feed screen is recorded in the history too.
        assertEquals(1, count("CangKuGuanLiXiTong12345/website.db", "tb_BrowsingRecord"));
    }

    @Test
    public void linkedFileIsDownloadedAndHandedToInstaller() throws Exception {
        clearFileProviderCache();
        UrlShow browser = start(UrlShow.class, "Url", PAGE);
        clickDownloadLink(browser, serve() + "app.apk");
        assertInstallerGets(storage("CangKuGuanLiXiTong12345/app.apk"), APK);
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void downloadFollowsFolderAndInstallSettingsAndSkipsMissingFile() throws Exception {
        UrlShow browser = start(UrlShow.class, "Url", PAGE);
        String base = serve();
        PrefsUtils.putPref(browser, "ApkStorageFolder", "Apks");
        // Saving to Apks with automatic install off must write the file there and start no
        // installer.
        PrefsUtils.putPref(browser, "IfAutomaticInstallation", "false");
        clickDownloadLink(browser, base + "app.apk");
        assertArrayEquals(APK, Files.readAllBytes(storage("Apks/app.apk").toPath()));
        assertNull(nextStarted());

        clearFileProviderCache();
        // This button downloads from a fixed HTTPS address. The proxy properties route that
        // download through serveTls.
        press(start(Type2.class), R.id.Button08);
        String[] requests = new String[2];
        SSLSocketFactory plainDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + serveTls("www.app-site.example", requests));
        try {
            runDownload();
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            HttpsURLConnection.setDefaultSSLSocketFactory(plainDefault);
        }
        // The request must go through the proxy as a CONNECT to port 443, followed by the expected
        // GET path inside TLS.
        assertEquals("CONNECT www.app-site.example:443 HTTP/1.1", requests[0]);
        assertEquals("GET /YuYingJiSuanQi394/YuYingJiSuanQi394.apk HTTP/1.1", requests[1]);
        // Unlike the link download above, this one is handed to the installer even though
        // automatic install was turned off.
        assertInstallerGets(storage("Apks/YuYingJiSuanQi394.apk"), APK);
        // missing.apk gets a 404, so no file is left behind and no installer is started.
        clickDownloadLink(browser, base + "missing.apk");
        assertFalse(storage("Apks/missing.apk").exists());
        assertNull(nextStarted());
    }

    @Test
    public void partnerPackageCopiedOutAndHandedToInstallerUnlessInstalled() throws Exception {
        clearFileProviderCache();
        registerAndLogIn("zhang", "abc");
        MainActivity login = start(MainActivity.class);
        Type menu = AccountAndMenuTest.openMenu();
        shadowOf(login).clickMenuItem(R.id.Options1);
        InputStream raw = login.getResources().openRawResource(R.raw.yesllwzdq);
        // The first menu choice copies the bundled raw APK into db/yesllwzdq.apk and hands it to
        // the installer.
        assertInstallerGets(storage("db/yesllwzdq.apk"), raw.readAllBytes());

        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan";
        // Once the partner package is installed, the same menu item on both the login and the menu
        // screen starts its MainActivity instead.
        shadowOf(login.getPackageManager()).installPackage(partner);
        shadowOf(login).clickMenuItem(R.id.Options1);
        assertEquals(partner.packageName + ".MainActivity", nextStartedScreen());
        shadowOf(menu).clickMenuItem(R.id.Options1);
        assertEquals(partner.packageName + ".MainActivity", nextStartedScreen());
    }

    @Test
    public void partnerBrowserScreenRecordsWhatItsListsShow() {
        String db = "CangKuGuanLiXiTong12345/website.db";
        // The partner browser screen uses the same layout ids and the same website.db, so the same
        // checks apply to it.
        com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.UrlShow browser =
                start(com.brivofen.zhang.YiErSanLingLiuWangZhiDaQuan.UrlShow.class, "Url", PAGE);
        assertEquals(PAGE, shadowOf(web(browser)).getLastLoadedUrl());
        assertFalse(shown(browser, R.id.LinearLayout01) || shown(browser, R.id.LinearLayout02) || shown(browser, R.id.LinearLayout03));
        press(browser, R.id.Button05);
        assertTrue(shown(browser, R.id.LinearLayout01) && shown(browser, R.id.LinearLayout02) && shown(browser, R.id.LinearLayout03));
        finishPage(browser);
        assertEquals(1, count(db, "tb_BrowsingRecord"));
        press(browser, R.id.Button02);
        assertEquals("添加收藏成功！", toast());
        assertEquals(1, count(db, "tb_Collection"));
        press(browser, R.id.Button01);
        assertEquals(EnterURL.class.getName(), nextStartedScreen());
        press(browser, R.id.Button03);
        CollectionList favourites = open(CollectionList.class);
        assertTrue(row(favourites, 1).contains("news.example/Today.html"));
        // Clicking a favourite or a history row restarts the browser with that row's address.
        favourites.onItemClick(null, null, 1, 0);
        assertEquals(PAGE, nextStarted().getStringExtra("Url"));
        press(browser, R.id.Button04);
        BrowsingRecordList history = open(BrowsingRecordList.class);
        assertTrue(row(history, 0).contains("news.example/Today.html"));
        history.onItemClick(null, null, 0, 0);
        assertEquals(PAGE, nextStarted().getStringExtra("Url"));
    }
}
