package airplay;

import android.util.Log;

import app.cast2.HttpRequest;

import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import asynchttp.Connection;
import asynchttp.RequestSummary;
import asynchttp.ResultCallback;

import config.AppConstants;
import plist.PlistDict;
import plist.PlistException;
import plist.PlistParser;

/**
 * Handles photo replies. Type 0 covers the displayCached PUT. Any other type parses the reply as a
 * property list.
 */
public final class PhotoCallback extends ResultCallback {
    public final int type;

    public PhotoCallback(int type) {
        this.type = type;
    }

    @Override
    public final void onResult(Exception exception, Object object, Object object2) {
        switch (this.type) {
            case 0:
                Connection connection = (Connection) object;
                String str = (String) object2;
                // A failed displayCached PUT is only logged under the tag AirPlayClient. Nothing
                // is retried.
                if (exception != null) {
                    int value = AppConstants.CONSTANT_VALUE;
                    Log.e("AirPlayClient", "PUT /photo, displayCached", exception);
                    break;
                } else {
                    String assetKey = connection.assetKey;
                    int value = AppConstants.CONSTANT_VALUE;
                    break;
                }
            default:
                Connection connection2 = (Connection) object;
                String str2 = (String) object2;
                if (exception != null) {
                    // Failures are printed only. Nothing is passed to a controller here.
                    exception.printStackTrace();
                } else {
                    HttpRequest request = connection2.request;
                    RequestSummary requestSummary = new RequestSummary(request);
                    requestSummary.toString();
                    int value2 = AppConstants.CONSTANT_VALUE;
                    try {
                        // Each checked parse failure is printed and swallowed, so this callback
                        // never throws them.
                        PlistDict plistDict = (PlistDict) PlistParser.parse(str2.getBytes());
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    } catch (SAXException e3) {
                        e3.printStackTrace();
                    } catch (PlistException e4) {
                        e4.printStackTrace();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                    break;
                }
        }
    }
}
