/*
 * Dialog that shows a pairing QR code and, in the background, requests a short link for the same
 * pairing data. onCreate picks the QR content: a plain pairing URL when no Wi-Fi hotspot is on and
 * no network was given through setWifiInfo, and otherwise a payload carrying that network's name
 * and password. It then sends a signed GET to the short-link endpoint and passes the asynchronous
 * result to a TaggedFunction bound to this dialog. Finally it draws the QR content into a
 * black-and-white bitmap sized by screen density. setWifiInfo must be called before the dialog is
 * first created, since onCreate reads those fields only once.
 */
package app.control2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.util.EnumMap;
import java.util.concurrent.CompletableFuture;

import app.control.TaggedFunction;
import app.crypto.SignatureUtils;
import app.cast.TaggedDelegate;
import app.support.ApiStageConfig;
import app.support.ServerSetting;
import app.ui.TaggedClickListener;
import app.util.CoroutineUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.teltetix.mirrorbros.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.apache.commons.net.ntp.TimeStamp;
import unnamed.WifiApDialogs;

public final class QrCodePairingDialog extends Dialog
{
    public HomeReadyCallback callback;
    /**
     * Read only in onCreate, so later changes do not alter the code already shown.
     */
    public String pairingId;
    public String pairingToken;

    public QrCodePairingDialog(final Context context) {
        super(context);
    }

    /** The Wi-Fi (SSID and password) the pairing code carries (MainActivity.showQRCodeDialog). */
    public final void setWifiInfo(final String ssid, final String password) {
        this.pairingId = ssid;
        this.pairingToken = password;
    }

    public final void setCallback(final HomeReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.popup_qrcode);
        final ImageView imageView = (ImageView)this.findViewById(R.id.ivQRcode);
        final Handler mainHandler = WifiApDialogs.mainHandler;
        final Context context = this.getContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        String encodedData;
        String shortUrl;
        String qrCodeContent;
        // The URL branch needs both no active hotspot and no pairingId. In every other case the
        // payload branch runs, and it requires pairingId to be non-null, because checkNotNull
        // throws otherwise.
        if (!WifiApDialogs.isWifiApEnabled(context) && this.pairingId == null) {
            final Context context2 = this.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
            // The pairing URL is built twice: once as the QR content, and again to be encoded as
            // the short-link data.
            qrCodeContent = CoroutineUtil.buildPairingUrl(context2);
            final Context context3 = this.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context3, "getContext(...)");
            // getTime gives the current time in Java milliseconds. The same value is sent as e and
            // placed in the signed string, which ties the signature to that request time.
            final long time = TimeStamp.getCurrentTime().getTime();
            encodedData = CoroutineUtil.encodeUrlData(CoroutineUtil.buildPairingUrl(context3));
            // The request URL is the ApiStageConfig endpoint plus key, time, signature and
            // encoded-data query parameters, passed through ServerSetting.url.
            shortUrl = ServerSetting.url(context3, ApiStageConfig.getShortLinkApiUrl(context3) + "?k=YOUR_API_KEY&e=" + time + "&c=" + SignatureUtils.sign("mirrorhub\tYOUR_API_SECRET\t" + time) + "&data=" + encodedData);
        }
        else {
            final Context context4 = this.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context4, "getContext(...)");
            final String s = this.pairingId;
            kotlin.jvm.internal.Intrinsics.checkNotNull(s);
            final String p2 = CoroutineUtil.buildPairingPayload(context4, s, this.pairingToken);
            final Resources resources = context4.getResources();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
            int n;
            // Density above 1.5 selects 350 and anything else selects 220; for example, density
            // 2.0 gives 350 and density 1.5 gives 220. The same rule is repeated for the
            // short-link data and for the bitmap size.
            if (resources.getDisplayMetrics().density > 1.5f) {
                n = 350;
            }
            else {
                n = 220;
            }
            qrCodeContent = CoroutineUtil.buildQrContent(n, context4, p2);
            final Context context5 = this.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context5, "getContext(...)");
            final String s2 = this.pairingId;
            kotlin.jvm.internal.Intrinsics.checkNotNull(s2);
            final String pairingToken = this.pairingToken;
            final long time2 = TimeStamp.getCurrentTime().getTime();
            final String p3 = CoroutineUtil.buildPairingPayload(context5, s2, pairingToken);
            final Resources resources2 = context5.getResources();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(resources2, "getResources(...)");
            int n2;
            if (resources2.getDisplayMetrics().density > 1.5f) {
                n2 = 350;
            }
            else {
                n2 = 220;
            }
            encodedData = CoroutineUtil.encodeUrlData(CoroutineUtil.buildQrContent(n2, context5, p3));
            shortUrl = ServerSetting.url(context5, ApiStageConfig.getShortLinkApiUrl(context5) + "?k=YOUR_API_KEY&e=" + time2 + "&c=" + SignatureUtils.sign("mirrorhub\tYOUR_API_SECRET\t" + time2) + "&data=" + encodedData);
        }
        Log.d("QRCodePairingPage", "qrcode url: " + qrCodeContent);
        Log.d("QRCodePairingPage", "shortURLtoBeDone: " + shortUrl);
        // The call is enqueued asynchronously with the future handed to the TaggedDelegate. The
        // function chained by thenApply runs only once that future completes.
        final CompletableFuture completableFuture = new CompletableFuture();
        final OkHttpClient httpClient = new OkHttpClient();
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(shortUrl);
        requestBuilder.method("GET", null);
        httpClient.newCall(requestBuilder.build()).enqueue(new TaggedDelegate(22, completableFuture));
        // The stage returned by thenApply is not kept. The function runs on the thread that
        // completes the future, or on this thread if it is already complete.
        completableFuture.thenApply(new FunctionAdapter(new TaggedFunction(28, this)));
        final Resources resources3 = this.getContext().getResources();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(resources3, "getResources(...)");
        int n3;
        if (resources3.getDisplayMetrics().density > 1.5f) {
            n3 = 350;
        }
        else {
            n3 = 220;
        }
        // Empty content is treated as null, so the image is cleared instead of an empty code being
        // encoded.
        if (qrCodeContent == null || qrCodeContent.length() <= 0) {
            qrCodeContent = null;
        }
        Bitmap bitmap;
        if (qrCodeContent != null && qrCodeContent.length() > 0) {
            int i = 0;
            try {
                // Characters above Latin-1 need an explicit UTF-8 hint for the encoder
                String charset;
                // For example, all-ASCII content leaves charset null and passes no hints, while a
                // single char above U+00FF sets UTF-8.
                while (true) {
                    if (i >= qrCodeContent.length()) {
                        charset = null;
                        break;
                    }
                    if (qrCodeContent.charAt(i) > '\u00ff') {
                        charset = "UTF-8";
                        break;
                    }
                    ++i;
                }
                EnumMap enumMap;
                if (charset != null) {
                    enumMap = new EnumMap(EncodeHintType.class);
                    enumMap.put(EncodeHintType.CHARACTER_SET, charset);
                }
                else {
                    enumMap = null;
                }
                // The encoder is asked for an n3-by-n3 matrix, but the width and height are read
                // back from the result rather than assumed.
                final BitMatrix matrix = new QRCodeWriter().encode(qrCodeContent, BarcodeFormat.QR_CODE, n3, n3, enumMap);
                final int width = matrix.getWidth();
                final int height = matrix.getHeight();
                final int[] array = new int[width * height];
                for (int j = 0; j < height; ++j) {
                    // Rows are stored one after another, so pixel (k, j) lands at j * width + k;
                    // with width 350, column 2 of row 1 is index 352.
                    final int n4 = j * width;
                    for (int k = 0; k < width; ++k) {
                        int n5;
                        // Unset modules become -1, which is opaque white (0xFFFFFFFF), and set
                        // modules become -16777216, which is opaque black (0xFF000000), in ARGB.
                        if (!matrix.get(k, j)) {
                            n5 = -1;
                        }
                        else {
                            n5 = -16777216;
                        }
                        array[n4 + k] = n5;
                    }
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The stride equals the width because the array has no padding between rows.
                bitmap.setPixels(array, 0, width, 0, 0, width, height);
            }
            catch (Exception ex) {
                // Any encoding failure is logged and leaves the image empty instead of failing
                // onCreate.
                Log.e("QRCodePairingPage", "QR code encoding failed", ex);
                bitmap = null;
            }
        }
        else {
            bitmap = null;
        }
        // A null bitmap clears the image view.
        imageView.setImageBitmap(bitmap);
        imageView.bringToFront();
        final ImageView imageView2 = (ImageView)this.findViewById(R.id.ivCancel);
        if (imageView2 != null) {
            // The cancel icon gets TaggedClickListener tag 5, bound to this dialog. Its background
            // is started if it is an animation list; any other background stays static.
            imageView2.setOnClickListener(new TaggedClickListener(5, this));
            final Drawable background = imageView2.getBackground();
            AnimationDrawable animationDrawable;
            if (background instanceof AnimationDrawable) {
                animationDrawable = (AnimationDrawable)background;
            }
            else {
                animationDrawable = null;
            }
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }
}
