package com.teltetix.mirrorbros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.android.exoplayer2.ExoPlayer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import app.video.session.ExoVideoSession;
import app.youtube.YouTubeTxClient;
import com.teltetix.mirrorbros.youtube_cast.YouTubeCastReceiver;
import com.teltetix.mirrorbros.youtube_cast.YouTubeCastSession;
import host.AppHost;
import standins.LoungeServer;

/**
 * The YouTube-style lounge receiver, switched on over AirControl as a controller does, against the lounge stand-in;
 * a remote on this machine speaks to the lounge and to the receiver's DIAL server.
 */
public class YouTubeCastTest extends AppTestBase {
    private LoungeServer lounge;
    private String loungeUrl;
    /**
     * Connected on the first switchOn and reused, so activate and deactivate go over one
     * connection.
     */
    private AirControlClient airControl;
    /**
     * Set only by serveStream; null means no media server to stop.
     */
    private HttpServer media;

    @Before
    public void setUp() throws Exception {
        prepareDevice();
        // Cleared so each test waits for and sees the extractor client made in that test, not one
        // left in the static field by an earlier test.
        YouTubeTxClient.instance = null;
        lounge = AppHost.startLounge(app, 0);
        loungeUrl = "http://127.0.0.1:" + lounge.getListeningPort();
    }

    @org.junit.After
    public void stopStandIns() {
        if (airControl != null) {
            airControl.close();
        }
        lounge.stop();
        if (media != null) {
            media.stop(0);
        }
    }

    private void switchOn(boolean on) throws Exception {
        if (airControl == null) {
            airControl = connectAirControl();
        }
        // The method name becomes activateProtocol or deactivateProtocol; both target protocol
        // youtubecast with id 1.
        airControl.send("{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"" + (on ? "activate" : "deactivate")
                + "Protocol\",\"params\":{\"protocol\":\"youtubecast\"}}");
        // Waits for one message back; only its presence is checked.
        assertNotNull(airControl.next());
    }

    /** The screen's bind session at the stand-in, once the receiver polls its command stream. */
    private LoungeServer.Bind screenBind() throws Exception {
        // A screen bind that has polled at least once shows the receiver registered and reading
        // its commands.
        await(() -> lounge.binds.values().stream().anyMatch(b -> b.device.equals("LOUNGE_SCREEN") && b.polls.get() > 0));
        // Returns the first LOUNGE_SCREEN bind found.
        return lounge.binds.values().stream().filter(b -> b.device.equals("LOUNGE_SCREEN")).findFirst().get();
    }

    /** An HTTP request from this machine, off the main thread while the device's looper keeps running. */
    private String http(String method, String url, String form) throws Exception {
        // A new single-thread executor per call runs the blocking request, so the test thread
        // stays free to await.
        Future<String> answer = Executors.newSingleThreadExecutor().submit((Callable<String>) () -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (form != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // For status 400 and up the body comes from getErrorStream, which may be null; the
            // result is then the status and a space.
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The result is the status code, a space and the body, e.g. "201 " for an empty
            // created answer; callers check the prefix or cut 4 characters.
            return status + " " + (body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8));
        });
        // get is called only after isDone, so it never blocks the test thread.
        await(answer::isDone);
        return answer.get();
    }

    /** A remote on this machine: it finds the screen by the pairing code it launched the app with, and binds. */
    private String bindRemote(String pairingCode) throws Exception {
        screenBind();
        // The DIAL launch must answer 201; the pairing code in its form is what the receiver
        // registers at the lounge.
        assertTrue(http("POST", "http://127.0.0.1:56790/apps/YouTube", "pairingCode=" + pairingCode).startsWith("201"));
        await(() -> lounge.pairingCodes.containsKey(pairingCode));
        // substring(4) drops the "200 " status prefix before the JSON is parsed.
        String screen = http("POST", loungeUrl + "/pairing/get_screen", "pairing_code=" + pairingCode);
        String token = new JSONObject(screen.substring(4)).getJSONObject("screen").getString("loungeToken");
        // count=0 binds with no requests; the response body is a length line, then the first
        // chunk.
        String bind = http("POST", loungeUrl + "/bc/bind?device=REMOTE_CONTROL&name=Phone&id=phone1&loungeIdToken=" + token, "count=0");
        // Skips past the first newline, which ends the status and length line, then reads the
        // session id at [0][1][1]: for [[0,["c","SID-1","",8]]] that is SID-1.
        String sid = new JSONArray(bind.substring(bind.indexOf('\n') + 1).trim()).getJSONArray(0).getJSONArray(1).getString(1);
        // The returned URL carries the token and SID, so command can post to it directly.
        return loungeUrl + "/bc/bind?device=REMOTE_CONTROL&loungeIdToken=" + token + "&SID=" + sid;
    }

    private void command(String remote, String name, String... args) throws Exception {
        // Each command is one request: count=1, offset 0, with the name in req0__sc.
        StringBuilder form = new StringBuilder("count=1&ofs=0&req0__sc=" + name);
        // args alternate key and value, so their count must be even; values go in unencoded and
        // must already be form-safe.
        for (int i = 0; i < args.length; i += 2) {
            form.append("&req0_").append(args[i]).append('=').append(args[i + 1]);
        }
        // A 200 means the lounge took the post, not that the receiver acted; the tests wait for
        // the effects.
        assertTrue(http("POST", remote, form.toString()).startsWith("200"));
    }

    /** The last event of that name the screen sent to the lounge, or null. */
    private static JSONObject event(LoungeServer.Bind screen, String name) {
        JSONObject last = null;
        // Walks every sent event and keeps the last match, so later events with the same name
        // replace earlier ones; optJSONObject gives null when the second element is not an object.
        for (JSONArray sent : screen.sent) {
            if (sent.optString(0).equals(name)) {
                last = sent.optJSONObject(1);
            }
        }
        return last;
    }

    private static YouTubeCastSession session() {
        // Null when the receiver has no host control session; otherwise its session, cast to
        // YouTubeCastSession.
        return YouTubeCastReceiver.hostControlSession == null ? null : (YouTubeCastSession) YouTubeCastReceiver.hostControlSession.session;
    }

    private static ExoPlayer player(YouTubeCastSession session) {
        // Null until the session has made its video implementation.
        return session.videoPlayerImp == null ? null : ((ExoVideoSession) session.videoPlayerImp).player;
    }

    /** The extractor page has loaded (Robolectric's WebView runs no script and reports no load: this does as Android would). */
    private static WebView extractorLoaded() throws Exception {
        await(() -> YouTubeTxClient.instance != null);
        WebView page = YouTubeTxClient.instance.bridge.webView;
        // Fires onPageFinished on the page's client by hand with the site URL, then idles so the
        // client's reaction runs.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://www.youtube.com/");
        idle();
        return page;
    }

    /** The extractor script's answer to the message it was last sent; answers the message (url and options). */
    private static JSONObject answerExtractor(WebView page, String answer) throws Exception {
        // A pending callback means the extractor has been sent a message.
        await(() -> !YouTubeTxClient.instance.bridge.callbacks.isEmpty());
        // The first key is used; the tests leave one message pending at a time.
        String callbackId = YouTubeTxClient.instance.bridge.callbacks.keySet().iterator().next();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The message is the JSON between (' and ');} in the evaluated script; escaped quotes are
        // unescaped before escaped backslashes.
        String json = script.substring(script.indexOf("('") + 2, script.indexOf("');}")).replace("\\\"", "\"").replace("\\\\", "\\");
        JSONObject message = new JSONObject(json);
        assertEquals("getMediaV2", message.getString("handlerName"));
        ((YouTubeTxClient) shadowOf(page).getJavascriptInterface("JsBridgeDispatcher")).handleMessageFromJs(callbackId, answer);
        // Idles so the client handles the answer before the test goes on.
        idle();
        // Returns the data of the answered message, which holds its url and options.
        return new JSONObject(message.getString("data"));
    }

    /** A stream served here: 8 kHz 8-bit mono WAV, a tenth of a second every 100 ms. */
    private String serveStream() throws IOException {
        // Port 0 for a free port; kept in the media field so stopStandIns stops it.
        media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.setExecutor(Executors.newCachedThreadPool());
        media.createContext("/stream.wav", liveWav());
        media.start();
        return "http://127.0.0.1:" + media.getAddress().getPort() + "/stream.wav";
    }

    @Test
    public void theReceiverRegistersWithTheLoungeAndADialLaunchRegistersItsPairingCode() throws Exception {
        launch();
        switchOn(true);
        LoungeServer.Bind screen = screenBind();
        // The screen id stored in preferences must be the one the receiver bound with.
        String screenId = app.getSharedPreferences(YouTubeCastReceiver.PREFS, 0).getString("youtube_cast_screen_id", null);
        assertEquals(screenId, screen.screenId);
        assertEquals(lounge.tokens.get(screenId), YouTubeCastReceiver.loungeToken);
        // The receiver also registers a pairing code of its own for the screen.
        await(() -> lounge.pairingCodes.containsValue(screenId));

        // The DIAL server is found and describes the app; a launch with a pairing code registers it for this screen.
        String description = http("GET", "http://127.0.0.1:56790/dd.xml", null);
        assertTrue(description.contains("urn:dial-multiscreen-org:device:dial:1"));
        // Before any remote launches the app, the DIAL app resource reports stopped.
        assertTrue(http("GET", "http://127.0.0.1:56790/apps/YouTube", null).contains("<state>stopped</state>"));
        bindRemote("424242424242");
        assertEquals(screenId, lounge.pairingCodes.get("424242424242"));
        // The remote's bind reaches the receiver, which the app's resource then reports.
        await(() -> !YouTubeCastReceiver.remoteInfoMap.isEmpty());
        // It reports running once a remote is known to the receiver.
        assertTrue(http("GET", "http://127.0.0.1:56790/apps/YouTube", null).contains("<state>running</state>"));
    }

    @Test
    public void aRemotesCommandsDriveTheSessionAndItsEventsReachTheLounge() throws Exception {
        String stream = serveStream();
        launch();
        switchOn(true);
        LoungeServer.Bind screen = screenBind();
        String remote = bindRemote("111122223333");

        // Index 0 of two videos: no previous, one next.
        command(remote, "setPlaylist", "videoIds", "vidAAA,vidBBB", "currentIndex", "0", "listId", "PL1", "videoId", "vidAAA");
        // Waits until the receiver has a session and the control unit lists it.
        await(() -> session() != null && activity.rxService.controlUnit.sessions.contains(YouTubeCastReceiver.hostControlSession));
        YouTubeCastSession session = session();
        // The session shows on the screen once the receiver allows it.
        await(() -> session.getDisplayView().isAttachedToWindow());
        await(() -> event(screen, "onHasPreviousNextChanged") != null);
        assertEquals("false", event(screen, "onHasPreviousNextChanged").getString("hasPrevious"));
        assertEquals("true", event(screen, "onHasPreviousNextChanged").getString("hasNext"));
        assertEquals("vidAAA", event(screen, "nowPlaying").getString("videoId"));

        // The session asks the extractor for the first video's streams; the stream found plays.
        JSONObject asked = answerExtractor(extractorLoaded(), "{\"title\":\"First\",\"video\":[{\"height\":\"720\",\"src\":\"" + stream + "\"}]}");
        assertEquals("https://www.youtube.com/watch?v=vidAAA", asked.getString("url"));
        // The served stream answered the extractor, so the player starts.
        await(() -> player(session) != null && player(session).getPlayWhenReady());

        command(remote, "pause");
        await(() -> !player(session).getPlayWhenReady());
        // State 2 is reported after the pause.
        await(() -> "2".equals(event(screen, "onStateChange").optString("state")));
        command(remote, "play");
        await(() -> player(session).getPlayWhenReady());
        command(remote, "seekTo", "newTime", "30");
        // seekTo takes seconds: 30 becomes a position of at least 30000 ms.
        await(() -> player(session).getCurrentPosition() >= 30000);

        // A playlist whose index isn't in it is left out: the session keeps its item.
        command(remote, "setPlaylist", "videoIds", "vidAAA,vidBBB", "currentIndex", "5", "listId", "PL1");
        // next moves from the kept item at index 0 to vidBBB at index 1.
        command(remote, "next");
        await(() -> "vidBBB".equals(event(screen, "nowPlaying").optString("videoId")));
        assertEquals("1", event(screen, "nowPlaying").getString("currentIndex"));
        // Each new item asks the extractor again, on the same page.
        JSONObject next = answerExtractor(YouTubeTxClient.instance.bridge.webView, "{\"video\":[{\"height\":\"720\",\"src\":\"" + stream + "\"}]}");
        assertEquals("https://www.youtube.com/watch?v=vidBBB", next.getString("url"));

        command(remote, "stopVideo");
        await(() -> session() == null && activity.rxService.controlUnit.sessions.isEmpty());
        // The session kept from before is now off the window.
        assertFalse(session.getDisplayView().isAttachedToWindow());
        // State 0 is reported after stopVideo.
        await(() -> "0".equals(event(screen, "onStateChange").optString("state")));
    }

    @Test
    public void aShorterPlaylistFromTheRemoteLeavesTheSessionAnswering() throws Exception {
        launch();
        switchOn(true);
        LoungeServer.Bind screen = screenBind();
        String remote = bindRemote("555566667777");
        command(remote, "setPlaylist", "videoIds", "vidAAA,vidBBB", "currentIndex", "1", "listId", "PL5", "videoId", "vidBBB");
        await(() -> session() != null && event(screen, "nowPlaying") != null);
        // Events sent before this point are left out, so only a nowPlaying after updatePlaylist
        // and getNowPlaying counts.
        int sent = screen.sent.size();
        // The playlist shrinks to one video while the session is on index 1.
        command(remote, "updatePlaylist", "videoIds", "vidAAA");
        command(remote, "getNowPlaying");
        await(() -> screen.sent.subList(sent, screen.sent.size()).stream().anyMatch(e -> e.optString(0).equals("nowPlaying")));
    }

    @Test
    public void theScreensEventsReachTheLoungeOneAtATimeInOfsOrder() throws Exception {
        // A slow lounge: the events sent together (nowPlaying, onStateChange, onHasPreviousNextChanged) would overlap.
        lounge.answerMillis = 200;
        launch();
        switchOn(true);
        LoungeServer.Bind screen = screenBind();
        String remote = bindRemote("121234345656");
        command(remote, "setPlaylist", "videoIds", "vidAAA,vidBBB", "currentIndex", "0", "listId", "PL4");
        await(() -> session() != null);
        command(remote, "next");
        await(() -> "vidBBB".equals(event(screen, "nowPlaying").optString("videoId")));
        command(remote, "stopVideo");
        // After the stop, nowPlaying is sent as an empty object along with state 0.
        await(() -> "0".equals(event(screen, "onStateChange").optString("state")) && event(screen, "nowPlaying").length() == 0);
        // Each event reached the lounge after the one sent before it had its answer: the ofs count up from 0.
        assertEquals(1, screen.mostInHand.get());
        // The ofs values must run 0, 1, 2 and on, with no gap or repeat.
        for (int i = 0; i < screen.ofs.size(); i++) {
            assertEquals(i, (int) screen.ofs.get(i));
        }
    }

    @Test
    public void theExtractorAnswersWalkDownTheQualityLadder() throws Exception {
        launch();
        switchOn(true);
        String remote = bindRemote("555566667777");
        command(remote, "setPlaylist", "videoIds", "vidAAA", "currentIndex", "0", "listId", "PL2");
        WebView page = extractorLoaded();
        // The screen is 720 high: the first option that fits it is 720p vp9 at 60 fps.
        JSONObject first = answerExtractor(page, "{\"video\":[{\"height\":\"360\",\"src\":\"http://127.0.0.1:1/360\"}]}");
        assertEquals(720, first.getJSONObject("options").getJSONObject("video").getInt("max"));
        assertEquals("vp9", first.getJSONObject("options").getJSONObject("video").getString("vcodec"));
        // Without a 720 stream, the next option is asked for: 720p h264 at 60 fps.
        JSONObject second = answerExtractor(page, "{\"error\":\"no stream\",\"code\":\"404\"}");
        // The second request's basic option is h264 at 60 fps.
        assertEquals("h264", second.getJSONObject("options").getJSONObject("basic").getString("vcodec"));
        assertEquals(60, second.getJSONObject("options").getJSONObject("basic").getInt("fps"));
        // An extractor error stops the item: the lounge hears STOPPED and no item playing.
        LoungeServer.Bind screen = screenBind();
        // After the error answer, state 0 is reported.
        await(() -> "0".equals(event(screen, "onStateChange").optString("state")));
    }

    @Test
    public void theScriptUpdateStoresWhatTheUpdateServerServesAndTheExtractorPageRunsIt() throws Exception {
        // Set before launch, so the update at startup fetches this script.
        vendorServer.script = "window.WebViewJavascriptBridge = {};";
        launch();
        // Stored under AiurScript in the AiurPrefs preferences.
        await(() -> vendorServer.script.equals(app.getSharedPreferences("AiurPrefs", 0).getString("AiurScript", null)));
        switchOn(true);
        String remote = bindRemote("999988887777");
        command(remote, "setPlaylist", "videoIds", "vidAAA", "currentIndex", "0", "listId", "PL3");
        await(() -> YouTubeTxClient.instance != null);
        // The extractor page is loaded from data that includes the stored script.
        assertTrue(shadowOf(YouTubeTxClient.instance.bridge.webView).getLastLoadDataWithBaseURL().data.contains(vendorServer.script));
    }

    @Test
    public void theCommandStreamIsReadChunkByChunkAndEndsAtACutChunk() throws Exception {
        // Each chunk is a JSON array of [ofs, [name, ...]] entries: c carries the SID and S the
        // gsessionid.
        String first = "[[0,[\"c\",\"SID-1\",\"\",8]],[1,[\"S\",\"GS-1\"]],[2,[\"remoteConnected\",{\"id\":\"r1\",\"name\":\"Tablet\"}]]]\n";
        String second = "[[3,[\"remoteConnected\",{\"id\":\"r2\",\"name\":\"Phone\"}]]]\n";
        // Each chunk follows its length and a newline; the last announces 40 characters but only
        // 25 follow, so reading stops there and remoteDisconnected is never applied.
        String stream = first.length() + "\n" + first + second.length() + "\n" + second + "40\n[[4,[\"remoteDisconnected\"";
        // Called directly on an in-memory stream, so no lounge is involved.
        YouTubeCastReceiver.INSTANCE.processCommands(new ByteArrayInputStream(stream.getBytes(StandardCharsets.UTF_8)), app, null);
        idle();
        assertEquals("SID-1", YouTubeCastReceiver.sid);
        assertEquals("GS-1", YouTubeCastReceiver.gsessionid);
        assertEquals("Tablet", YouTubeCastReceiver.remoteInfoMap.get("r1").getName());
        assertEquals("Phone", YouTubeCastReceiver.remoteInfoMap.get("r2").getName());
        // remoteInfoMap is static, so it is cleared for later tests.
        YouTubeCastReceiver.remoteInfoMap.clear();
    }

    @Test
    public void pollingRestartsEachTimeTheServerEndsItUntilTheReceiverIsSwitchedOff() throws Exception {
        lounge.pollSeconds = 1;
        launch();
        switchOn(true);
        LoungeServer.Bind screen = screenBind();
        // Three polls show the receiver restarted polling at least twice.
        await(() -> screen.polls.get() >= 3);
        switchOn(false);
        await(() -> YouTubeCastReceiver.stopped);
        // The condition never holds, so the full 1.5 s passes and a poll already under way can end
        // before counting.
        waitUntil(() -> false, 1500);
        int polls = screen.polls.get();
        waitUntil(() -> false, 2500);
        // No new poll in the next 2.5 s, longer than two poll periods.
        assertEquals(polls, screen.polls.get());
        // The DIAL server has stopped too: its port is free.
        new java.net.ServerSocket(56790).close();
    }
}
