/*
 * Handles replies to photo-related requests, chosen by type. Type 0 belongs to the displayCached
 * PUT and only logs a failure at error level. Any other type either prints a failure or parses the
 * reply body as a property-list dictionary.
 */
package airplay;

import android.util.Log;

import com.koushikdutta.async.http.AsyncHttpRequest;

import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.AsyncHttpClient;

import config.AppConstants;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

public final class PhotoCallback extends AsyncHttpClient.StringCallback {
    /**
     * 0 selects the displayCached logging branch; any other value selects the parsing branch.
     */
    public final int type;

    public PhotoCallback(int type) {
        this.type = type;
    }

    @Override
    public final void onCompleted(Exception exception, AsyncHttpResponse object, String object2) {
        switch (this.type) {
            case 0:
                AsyncHttpResponse connection = object;
                String str = (String) object2;
                if (exception != null) {
                    int value = AppConstants.CONSTANT_VALUE;
                    // The error is logged with its stack trace under the client's tag; a
                    // successful reply needs no further step here.
                    Log.e("AirPlayClient", "PUT /photo, displayCached", exception);
                    break;
                } else {
                    String assetKey = connection.message();
                    int value = AppConstants.CONSTANT_VALUE;
                    break;
                }
            default:
                AsyncHttpResponse connection2 = object;
                String str2 = (String) object2;
                if (exception != null) {
                    exception.printStackTrace();
                } else {
                    AsyncHttpRequest request = connection2.getRequest();
                    String requestSummary = request.toString();
                    requestSummary.toString();
                    int value2 = AppConstants.CONSTANT_VALUE;
                    try {
                        // getBytes uses the platform default charset, and PropertyListParser works
                        // out the XML or binary form from the bytes. Each checked parse failure is
                        // printed, and the callback then returns.
                        NSDictionary plistDict = (NSDictionary) PropertyListParser.parse(str2.getBytes());
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    } catch (SAXException e3) {
                        e3.printStackTrace();
                    } catch (PropertyListFormatException e4) {
                        e4.printStackTrace();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                    break;
                }
        }
    }
}
