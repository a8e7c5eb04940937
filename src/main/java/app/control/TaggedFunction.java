package app.control;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.dispatch.TaskDispatcher;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.WifiApDialogs;

/**
 * A one-argument callback picked by kind. 28: the short-link reply of the QR pairing dialog (the
 * target); its JSON goes to the main thread, where TaskDispatcher 24 shows its "data" as the
 * pairing code.
 */
public final class TaggedFunction implements Function1 {
    public final int kind;
    public final Object target;

    public TaggedFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
        if (this.kind != 28) {
            throw new IllegalArgumentException("unknown kind " + this.kind);
        }
        Response response = (Response) value;
        try (ResponseBody body = response.body()) {
            JSONObject reply = new JSONObject(body == null ? "" : body.string());
            WifiApDialogs.mainHandler.post(new TaskDispatcher(this.target, reply, 24));
        } catch (IOException | JSONException e) {
            Log.e("QRCodePairingPage", "short link reply unreadable", e);
        }
        return Unit.INSTANCE;
    }
}
