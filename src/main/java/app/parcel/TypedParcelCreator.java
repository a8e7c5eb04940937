/*
 * Rebuilds objects of many different parcelable types from a Parcel using one Parcelable.Creator
 * class, where the int passed to the constructor picks the type for both createFromParcel and
 * newArray. A few codes hand the parcel to the type's own creator or to a bundle-based fromBundle,
 * and a few read fixed sequences of plain values. Most walk a field stream framed by SafeParcel:
 * beginHeader gives the end position, each loop pass reads one field header and dispatches on its
 * id, unknown ids are skipped, and finishObject checks that the stream ended exactly there. The
 * collected values then go to a public constructor or, through construct, to a non-public one
 * chosen by argument count. Codes 0 to 28 have their own branches and every other code falls to
 * the default branch, so the reader for a code must match the layout its writer produced.
 */
package app.parcel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.result.ActivityResult;

import com.teltetix.androidkit.mitenor.imp.airplay.AirPlayDeviceInfo;
import com.teltetix.androidkit.mitenor.imp.androidrx.AndroidRxInfo;
import com.teltetix.androidkit.mitenor.imp.dlna.DlnaDeviceInfo;
import com.teltetix.androidkit.mitenor.imp.ezdisplay.PigeonDeviceInfo;
import com.teltetix.androidkit.mitenor.imp.googlecast.GoogleCastDeviceInfo;
import com.teltetix.falcon.Falcon$ProjectorInfo;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsTrackMetadataEntry;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.ColorInfo;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.AdBreakStatus;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.VastAdsRequest;
import com.google.android.gms.cast.VideoInfo;
import com.google.android.gms.cast.zzam;
import com.google.android.gms.cast.zzao;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zai;
import com.google.android.gms.signin.internal.zak;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.lang.reflect.Constructor;

import org.json.JSONException;
import org.json.JSONObject;

import org.jupnp.model.types.UDN;

import dlna.mediaplayer.DlnaControlHub;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** One creator shared by many parcelable types; the type code selects which one is built. */
public final class TypedParcelCreator implements Parcelable.Creator {
    /**
     * Type code fixed at construction. Both methods switch on it, so one instance only ever builds
     * one kind of object, and the same code drives createFromParcel and newArray so that their
     * results agree.
     */
    public final int type;

    /**
     * No range check is made: any int is stored, and a value outside 0 to 28 silently selects the
     * default branch, which parses a TextTrackStyle.
     */
    public TypedParcelCreator(int i) {
        this.type = i;
    }

    /**
     * Reads from the parcel's current position and leaves the cursor just after the consumed
     * object, so it can read one element inside a larger parcel. A layout mismatch shows up as a
     * ParseException from SafeParcel, a failed cast, or misaligned reads later on.
     */
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Declared before the switch because case 8 assigns it in two separate branches before
        // building its result.
        Intent intent;
        switch (this.type) {
            case 0:
                // Code 0 expects a Bundle at this position and lets the type's bundle creator
                // rebuild the object from it, instead of reading raw fields.
                return TrackGroupArray.CREATOR.fromBundle(parcel.readBundle());
            case 1:
                // Code 1 leaves every byte to the type's own creator, so its layout is whatever
                // that creator reads.
                return HlsTrackMetadataEntry.CREATOR.createFromParcel(parcel);
            case 2:
                // Returns the absolute position just past this object's body. The loop below keeps
                // reading field headers until the cursor reaches that position.
                int beginHeader = SafeParcel.beginHeader(parcel);
                Intent intent2 = null;
                int i = 0;
                int i2 = 0;
                // Each pass reads one field header, and the chosen branch consumes exactly that
                // field's bytes, which leaves the cursor on the next header.
                while (parcel.dataPosition() < beginHeader) {
                    int readInt = parcel.readInt();
                    // The char cast keeps the low 16 bits, which are the field id. The full int is
                    // still passed to the readers because they need the size it carries; for
                    // example, a header of 0x00040001 gives id 1 and a 4-byte size.
                    char c = (char) readInt;
                    if (c == 1) {
                        i = SafeParcel.readInt(parcel, readInt);
                    } else if (c == 2) {
                        i2 = SafeParcel.readInt(parcel, readInt);
                    } else if (c != 3) {
                        // An id this reader does not know is skipped by its size rather than
                        // rejected, so a writer that adds fields still parses. Fields may also
                        // arrive in any order, since each pass dispatches on the id alone.
                        SafeParcel.skipUnknownField(parcel, readInt);
                    } else {
                        // Field 3 is a nested Intent. If the field is absent, the variable stays
                        // null and construct receives null.
                        intent2 = (Intent) SafeParcel.readParcelable(parcel, readInt, Intent.CREATOR);
                    }
                }
                // Throws a ParseException unless the cursor sits exactly on the end position,
                // which catches a branch that read too many or too few bytes.
                SafeParcel.finishObject(parcel, beginHeader);
                // Arguments go in field-id order (1, 2, 3), with defaults 0, 0 and null for any
                // field not present. construct boxes the ints, and the chosen constructor unboxes
                // them.
                return construct(zaa.class, i, i2, intent2);
            case 3:
                // Code 3 uses the same framing with two fields: an int at id 1 and a nested zat at
                // id 2.
                int beginHeader2 = SafeParcel.beginHeader(parcel);
                int i3 = 0;
                zat resolveAccountRequest = null;
                while (parcel.dataPosition() < beginHeader2) {
                    int readInt2 = parcel.readInt();
                    char c2 = (char) readInt2;
                    if (c2 == 1) {
                        i3 = SafeParcel.readInt(parcel, readInt2);
                    } else if (c2 != 2) {
                        SafeParcel.skipUnknownField(parcel, readInt2);
                    } else {
                        resolveAccountRequest = (zat) SafeParcel.readParcelable(parcel, readInt2, zat.CREATOR);
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader2);
                // Two arguments in id order; a missing id 2 passes null.
                return construct(zai.class, i3, resolveAccountRequest);
            case 4:
                // Code 4 reads an int at id 1, a ConnectionResult at id 2 and a zav at id 3, with
                // each nested object read by its own creator.
                int beginHeader3 = SafeParcel.beginHeader(parcel);
                ConnectionResult connectionResult = null;
                int i4 = 0;
                zav resolveAccountResponse = null;
                while (parcel.dataPosition() < beginHeader3) {
                    int readInt3 = parcel.readInt();
                    char c3 = (char) readInt3;
                    if (c3 == 1) {
                        i4 = SafeParcel.readInt(parcel, readInt3);
                    } else if (c3 == 2) {
                        connectionResult = (ConnectionResult) SafeParcel.readParcelable(parcel, readInt3, ConnectionResult.CREATOR);
                    } else if (c3 != 3) {
                        SafeParcel.skipUnknownField(parcel, readInt3);
                    } else {
                        resolveAccountResponse = (zav) SafeParcel.readParcelable(parcel, readInt3, zav.CREATOR);
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader3);
                // Three arguments in field-id order, with 0 or null for absent fields.
                return construct(zak.class, i4, connectionResult, resolveAccountResponse);
            case 5:
                // The constructor consumes the base fields first, so the two strings that follow
                // must have been written after them, deviceId before model. Swapping that order
                // swaps the values without raising any error.
                AirPlayDeviceInfo airPlayDeviceInfo = new AirPlayDeviceInfo(parcel);
                airPlayDeviceInfo.deviceId = parcel.readString();
                airPlayDeviceInfo.model = parcel.readString();
                return airPlayDeviceInfo;
            case 6:
                // Same pattern as code 5, with a single trailing string after the fields the
                // constructor reads.
                AndroidRxInfo androidRxInfo = new AndroidRxInfo(parcel);
                androidRxInfo.deviceId = parcel.readString();
                return androidRxInfo;
            case 7:
                DlnaDeviceInfo dlnaDeviceInfo = new DlnaDeviceInfo();
                // Only an identifier string travels in the parcel; the device object itself is not
                // carried.
                String readString3 = parcel.readString();
                // The device is looked up in the registry held by the shared DlnaControlHub
                // instance at unparcel time, so the result depends on what that registry holds at
                // that moment. The call throws a NullPointerException if the hub instance or its
                // service is not set up in this process.
                dlnaDeviceInfo.device = DlnaControlHub.instance.upnpService.getControlPoint().getRegistry().getDevice(new UDN(readString3), false);
                return dlnaDeviceInfo;
            case 8:
                // Code 8 layout is a result code, then an int flag. A flag of 0 means no Intent
                // follows; any other value means a parcelled Intent comes next.
                int readInt4 = parcel.readInt();
                if (parcel.readInt() == 0) {
                    intent = null;
                } else {
                    intent = Intent.CREATOR.createFromParcel(parcel);
                }
                return new ActivityResult(readInt4, intent);
            case 9:
                PigeonDeviceInfo pigeonDeviceInfo = new PigeonDeviceInfo();
                // The projector record is read by its own creator and stored in the wrapper. Its
                // sessionId is then copied so the wrapper and the record hold the same value.
                Falcon$ProjectorInfo projector = (Falcon$ProjectorInfo) Falcon$ProjectorInfo.CREATOR.createFromParcel(parcel);
                pigeonDeviceInfo.projectorInfo = projector;
                pigeonDeviceInfo.sessionId = projector.sessionId;
                return pigeonDeviceInfo;
            case 10:
                GoogleCastDeviceInfo googleCastDeviceInfo = new GoogleCastDeviceInfo();
                // Only the cast device is in the parcel; every other field of the wrapper keeps
                // its default.
                CastDevice castDevice = (CastDevice) CastDevice.CREATOR.createFromParcel(parcel);
                googleCastDeviceInfo.castDevice = castDevice;
                return googleCastDeviceInfo;
            case 11:
                // Codes 11, 12, 13, 15 and 17 all follow the Bundle pattern of code 0, each with
                // its own fromBundle.
                return DefaultTrackSelector.Parameters.CREATOR.fromBundle(parcel.readBundle());
            case 12:
                return DefaultTrackSelector.SelectionOverride.CREATOR.fromBundle(parcel.readBundle());
            case 13:
                return TrackSelectionParameters.CREATOR.fromBundle(parcel.readBundle());
            case 14:
                // Code 14 reads a flat sequence with no headers or sizes, so nothing can be
                // skipped or reordered. The fourteen values come in this exact order: name,
                // displayName, serialized address, port, controlPort, modelName, firmwareVersion,
                // protocolType, macAddress, status, serialized properties map, serviceType,
                // sessionId and pending count.
                Falcon$ProjectorInfo projectorInfo = new Falcon$ProjectorInfo();
                projectorInfo.protocolType = 255;
                projectorInfo.serviceType = "";
                projectorInfo.sessionId = "";
                projectorInfo.properties = new HashMap<>();
                projectorInfo.pendingCount = new AtomicInteger(0);
                projectorInfo.name = parcel.readString();
                projectorInfo.displayName = parcel.readString();
                // The address comes through Java serialization and is then cast. A serialized
                // object of another class throws ClassCastException here, and a written null stays
                // null.
                projectorInfo.address = (InetAddress) parcel.readSerializable();
                projectorInfo.port = parcel.readInt();
                projectorInfo.controlPort = parcel.readInt();
                projectorInfo.modelName = parcel.readString();
                projectorInfo.firmwareVersion = parcel.readString();
                projectorInfo.protocolType = parcel.readInt();
                projectorInfo.macAddress = parcel.readString();
                projectorInfo.status = parcel.readInt();
                // Also read through Java serialization. The unchecked cast to HashMap accepts any
                // serialized HashMap, whatever its key and value types.
                projectorInfo.properties = (HashMap) parcel.readSerializable();
                projectorInfo.serviceType = parcel.readString();
                projectorInfo.sessionId = parcel.readString();
                // A fresh AtomicInteger holding the parcelled count, so the rebuilt object gets
                // its own counter that starts at the sender's value.
                projectorInfo.pendingCount = new AtomicInteger(parcel.readInt());
                return projectorInfo;
            case 15:
                return ColorInfo.CREATOR.fromBundle(parcel.readBundle());
            case 16:
                // Code 16 builds a GoogleSignInAccount from field ids 1 to 12. Id 1 is an int, id
                // 6 a nested Uri, id 8 a long and id 10 a list of Scope objects; the rest are
                // strings.
                int beginHeader4 = SafeParcel.beginHeader(parcel);
                int i5 = 0;
                String str = null;
                String str2 = null;
                String str3 = null;
                String str4 = null;
                Uri uri = null;
                String str5 = null;
                String str6 = null;
                ArrayList arrayList = null;
                String str7 = null;
                String str8 = null;
                long j = 0;
                while (parcel.dataPosition() < beginHeader4) {
                    int readInt5 = parcel.readInt();
                    // Same id dispatch as the earlier cases, written as a switch because there are
                    // many ids. The break after each read is required so that one field is not
                    // read twice.
                    switch ((char) readInt5) {
                        case 1:
                            i5 = SafeParcel.readInt(parcel, readInt5);
                            break;
                        case 2:
                            str = SafeParcel.readString(parcel, readInt5);
                            break;
                        case 3:
                            str2 = SafeParcel.readString(parcel, readInt5);
                            break;
                        case 4:
                            str3 = SafeParcel.readString(parcel, readInt5);
                            break;
                        case 5:
                            str4 = SafeParcel.readString(parcel, readInt5);
                            break;
                        case 6:
                            uri = (Uri) SafeParcel.readParcelable(parcel, readInt5, Uri.CREATOR);
                            break;
                        case 7:
                            str5 = SafeParcel.readString(parcel, readInt5);
                            break;
                        case 8:
                            j = SafeParcel.readLong(parcel, readInt5);
                            break;
                        case 9:
                            str6 = SafeParcel.readString(parcel, readInt5);
                            break;
                        case 10:
                            // The list is built element by element with Scope.CREATOR and is
                            // bounded by the field's size.
                            arrayList = SafeParcel.readTypedList(parcel, readInt5, Scope.CREATOR);
                            break;
                        case 11:
                            str7 = SafeParcel.readString(parcel, readInt5);
                            break;
                        case 12:
                            str8 = SafeParcel.readString(parcel, readInt5);
                            break;
                        default:
                            SafeParcel.skipUnknownField(parcel, readInt5);
                            break;
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader4);
                // Twelve arguments in field-id order. construct picks the declared
                // twelve-parameter constructor that accepts them, passing null for any absent
                // string, Uri or list and 0 for the int and long.
                return construct(GoogleSignInAccount.class, i5, str, str2, str3, str4, uri, str5, j, str6, arrayList, str7, str8);
            case 17:
                return Format.CREATOR.fromBundle(parcel.readBundle());
            case 18:
                // Code 18 has no field 1. Ids 2 to 13 hold strings, except the longs at 4 and 11
                // and a nested VastAdsRequest at 13.
                int beginHeader5 = SafeParcel.beginHeader(parcel);
                String str9 = null;
                String str10 = null;
                String str11 = null;
                String str12 = null;
                String str13 = null;
                String str14 = null;
                String str15 = null;
                String str16 = null;
                String str17 = null;
                VastAdsRequest vastAdsRequest = null;
                long j2 = 0;
                long j3 = 0;
                while (parcel.dataPosition() < beginHeader5) {
                    int readInt6 = parcel.readInt();
                    switch ((char) readInt6) {
                        case 2:
                            str9 = SafeParcel.readString(parcel, readInt6);
                            break;
                        case 3:
                            str10 = SafeParcel.readString(parcel, readInt6);
                            break;
                        case 4:
                            j2 = SafeParcel.readLong(parcel, readInt6);
                            break;
                        case 5:
                            str11 = SafeParcel.readString(parcel, readInt6);
                            break;
                        case 6:
                            str12 = SafeParcel.readString(parcel, readInt6);
                            break;
                        case 7:
                            str13 = SafeParcel.readString(parcel, readInt6);
                            break;
                        case 8:
                            str14 = SafeParcel.readString(parcel, readInt6);
                            break;
                        case 9:
                            str15 = SafeParcel.readString(parcel, readInt6);
                            break;
                        case 10:
                            str16 = SafeParcel.readString(parcel, readInt6);
                            break;
                        case 11:
                            j3 = SafeParcel.readLong(parcel, readInt6);
                            break;
                        case 12:
                            str17 = SafeParcel.readString(parcel, readInt6);
                            break;
                        case 13:
                            vastAdsRequest = (VastAdsRequest) SafeParcel.readParcelable(parcel, readInt6, VastAdsRequest.CREATOR);
                            break;
                        default:
                            SafeParcel.skipUnknownField(parcel, readInt6);
                            break;
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader5);
                // Twelve arguments in id order, 2 through 13.
                return construct(AdBreakClipInfo.class, str9, str10, j2, str11, str12, str13, str14, str15, str16, j3, str17, vastAdsRequest);
            case 19:
                // Code 19 reads three floats at ids 2, 3 and 4; any missing one stays 0.0f.
                int beginHeader6 = SafeParcel.beginHeader(parcel);
                float f = 0.0f;
                float f2 = 0.0f;
                float f3 = 0.0f;
                while (parcel.dataPosition() < beginHeader6) {
                    int readInt7 = parcel.readInt();
                    char c4 = (char) readInt7;
                    if (c4 == 2) {
                        // A raw readFloat does no size check, so the field's encoded size is
                        // checked first. Any size other than 4 throws a ParseException instead of
                        // reading misaligned bytes.
                        SafeParcel.checkSize(parcel, readInt7, 4);
                        f = parcel.readFloat();
                    } else if (c4 == 3) {
                        SafeParcel.checkSize(parcel, readInt7, 4);
                        f2 = parcel.readFloat();
                    } else if (c4 != 4) {
                        SafeParcel.skipUnknownField(parcel, readInt7);
                    } else {
                        SafeParcel.checkSize(parcel, readInt7, 4);
                        f3 = parcel.readFloat();
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader6);
                // Built with the public three-float constructor, so no reflection is needed.
                return new zzam(f, f2, f3);
            case 20:
                int beginHeader7 = SafeParcel.beginHeader(parcel);
                // Code 20 reads two nested zzam objects at ids 2 and 3 with zzam.CREATOR; either
                // may stay null.
                zzam first = null;
                zzam second = null;
                while (parcel.dataPosition() < beginHeader7) {
                    int readInt8 = parcel.readInt();
                    char c5 = (char) readInt8;
                    if (c5 == 2) {
                        first = (zzam) SafeParcel.readParcelable(parcel, readInt8, zzam.CREATOR);
                    } else if (c5 != 3) {
                        SafeParcel.skipUnknownField(parcel, readInt8);
                    } else {
                        second = (zzam) SafeParcel.readParcelable(parcel, readInt8, zzam.CREATOR);
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader7);
                return new zzao(first, second);
            case 21:
                int beginHeader8 = SafeParcel.beginHeader(parcel);
                // Code 21 reads a boolean at id 2 and a string at id 3.
                boolean z = false;
                String str18 = null;
                while (parcel.dataPosition() < beginHeader8) {
                    int readInt9 = parcel.readInt();
                    char c6 = (char) readInt9;
                    if (c6 == 2) {
                        z = SafeParcel.readBoolean(parcel, readInt9);
                    } else if (c6 != 3) {
                        SafeParcel.skipUnknownField(parcel, readInt9);
                    } else {
                        str18 = SafeParcel.readString(parcel, readInt9);
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader8);
                // The last two of the four arguments are not in the parcel and are passed as false
                // and null.
                return construct(LaunchOptions.class, z, str18, false, null);
            case 22:
                // Code 22 builds a MediaInfo from ids 2 to 14, including nested metadata, style
                // and ads-request objects and three typed lists.
                int beginHeader9 = SafeParcel.beginHeader(parcel);
                String str19 = null;
                String str20 = null;
                MediaMetadata mediaMetadata = null;
                ArrayList arrayList2 = null;
                TextTrackStyle textTrackStyle = null;
                String str21 = null;
                ArrayList arrayList3 = null;
                ArrayList arrayList4 = null;
                String str22 = null;
                VastAdsRequest vastAdsRequest2 = null;
                int i6 = 0;
                long j4 = 0;
                long j5 = 0;
                while (parcel.dataPosition() < beginHeader9) {
                    int readInt10 = parcel.readInt();
                    switch ((char) readInt10) {
                        case 2:
                            str19 = SafeParcel.readString(parcel, readInt10);
                            break;
                        case 3:
                            i6 = SafeParcel.readInt(parcel, readInt10);
                            break;
                        case 4:
                            str20 = SafeParcel.readString(parcel, readInt10);
                            break;
                        case 5:
                            mediaMetadata = (MediaMetadata) SafeParcel.readParcelable(parcel, readInt10, MediaMetadata.CREATOR);
                            break;
                        case 6:
                            j4 = SafeParcel.readLong(parcel, readInt10);
                            break;
                        case 7:
                            arrayList2 = SafeParcel.readTypedList(parcel, readInt10, MediaTrack.CREATOR);
                            break;
                        case 8:
                            textTrackStyle = (TextTrackStyle) SafeParcel.readParcelable(parcel, readInt10, TextTrackStyle.CREATOR);
                            break;
                        case 9:
                            str21 = SafeParcel.readString(parcel, readInt10);
                            break;
                        case 10:
                            arrayList3 = SafeParcel.readTypedList(parcel, readInt10, AdBreakInfo.CREATOR);
                            break;
                        case 11:
                            arrayList4 = SafeParcel.readTypedList(parcel, readInt10, AdBreakClipInfo.CREATOR);
                            break;
                        case 12:
                            str22 = SafeParcel.readString(parcel, readInt10);
                            break;
                        case 13:
                            vastAdsRequest2 = (VastAdsRequest) SafeParcel.readParcelable(parcel, readInt10, VastAdsRequest.CREATOR);
                            break;
                        case 14:
                            j5 = SafeParcel.readLong(parcel, readInt10);
                            break;
                        default:
                            SafeParcel.skipUnknownField(parcel, readInt10);
                            break;
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader9);
                // Thirteen values in id order, then four nulls for parameters the parcel does not
                // carry. That makes seventeen arguments in all, which is how construct finds the
                // matching constructor.
                return construct(MediaInfo.class, str19, i6, str20, mediaMetadata, j4, arrayList2, textTrackStyle, str21, arrayList3, arrayList4, str22, vastAdsRequest2, j5, null, null, null, null);
            case 23:
                // Code 23 reads a list of WebImage at id 2, a Bundle at id 3 and an int at id 4.
                int beginHeader10 = SafeParcel.beginHeader(parcel);
                ArrayList arrayList5 = null;
                Bundle bundle = null;
                int i7 = 0;
                while (parcel.dataPosition() < beginHeader10) {
                    int readInt11 = parcel.readInt();
                    char c7 = (char) readInt11;
                    if (c7 == 2) {
                        arrayList5 = SafeParcel.readTypedList(parcel, readInt11, WebImage.CREATOR);
                    } else if (c7 == 3) {
                        bundle = SafeParcel.readBundle(parcel, readInt11);
                    } else if (c7 != 4) {
                        SafeParcel.skipUnknownField(parcel, readInt11);
                    } else {
                        i7 = SafeParcel.readInt(parcel, readInt11);
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader10);
                // Three arguments in id order.
                return construct(MediaMetadata.class, arrayList5, bundle, i7);
            case 24:
                // Code 24 builds a MediaQueueItem from ids 2 to 9, with doubles at 5, 6 and 7 and
                // a long array at 8.
                int beginHeader11 = SafeParcel.beginHeader(parcel);
                MediaInfo mediaInfo = null;
                long[] jArr = null;
                String str23 = null;
                double d = 0.0d;
                int i8 = 0;
                boolean z2 = false;
                double d2 = 0.0d;
                double d3 = 0.0d;
                while (parcel.dataPosition() < beginHeader11) {
                    int readInt12 = parcel.readInt();
                    switch ((char) readInt12) {
                        case 2:
                            mediaInfo = (MediaInfo) SafeParcel.readParcelable(parcel, readInt12, MediaInfo.CREATOR);
                            break;
                        case 3:
                            i8 = SafeParcel.readInt(parcel, readInt12);
                            break;
                        case 4:
                            z2 = SafeParcel.readBoolean(parcel, readInt12);
                            break;
                        case 5:
                            d = SafeParcel.readDouble(parcel, readInt12);
                            break;
                        case 6:
                            d2 = SafeParcel.readDouble(parcel, readInt12);
                            break;
                        case 7:
                            d3 = SafeParcel.readDouble(parcel, readInt12);
                            break;
                        case 8:
                            // length-prefixed field: read the array, then jump past the field
                            int readSize = SafeParcel.readSize(parcel, readInt12);
                            int dataPosition = parcel.dataPosition();
                            // A field size of 0 means the writer recorded no array, so the result
                            // stays null rather than becoming an empty array.
                            if (readSize != 0) {
                                jArr = parcel.createLongArray();
                                // For example, a two-element array has a size of 20 (a 4-byte
                                // length plus 16 bytes of longs), so the cursor moves from p to p
                                // + 20 whatever createLongArray left it at.
                                parcel.setDataPosition(readSize + dataPosition);
                                break;
                            } else {
                                jArr = null;
                                break;
                            }
                        case 9:
                            str23 = SafeParcel.readString(parcel, readInt12);
                            break;
                        default:
                            SafeParcel.skipUnknownField(parcel, readInt12);
                            break;
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader11);
                // Eight arguments in id order, 2 to 9.
                return construct(MediaQueueItem.class, mediaInfo, i8, z2, d, d2, d3, jArr, str23);
            case 25:
                // Code 25 reads a MediaStatus from ids 2 to 20 and passes the values to the public
                // constructor.
                int beginHeader12 = SafeParcel.beginHeader(parcel);
                MediaInfo mediaInfo2 = null;
                long[] jArr2 = null;
                String str24 = null;
                ArrayList arrayList6 = null;
                AdBreakStatus adBreakStatus = null;
                VideoInfo videoInfo = null;
                long j6 = 0;
                long j7 = 0;
                long j8 = 0;
                int i9 = 0;
                int i10 = 0;
                int i11 = 0;
                double d4 = 0.0d;
                int i12 = 0;
                int i13 = 0;
                int i14 = 0;
                double d5 = 0.0d;
                boolean z3 = false;
                boolean z4 = false;
                while (parcel.dataPosition() < beginHeader12) {
                    int readInt13 = parcel.readInt();
                    switch ((char) readInt13) {
                        case 2:
                            mediaInfo2 = (MediaInfo) SafeParcel.readParcelable(parcel, readInt13, MediaInfo.CREATOR);
                            break;
                        case 3:
                            j6 = SafeParcel.readLong(parcel, readInt13);
                            break;
                        case 4:
                            i9 = SafeParcel.readInt(parcel, readInt13);
                            break;
                        case 5:
                            d4 = SafeParcel.readDouble(parcel, readInt13);
                            break;
                        case 6:
                            i10 = SafeParcel.readInt(parcel, readInt13);
                            break;
                        case 7:
                            i11 = SafeParcel.readInt(parcel, readInt13);
                            break;
                        case 8:
                            j7 = SafeParcel.readLong(parcel, readInt13);
                            break;
                        case 9:
                            j8 = SafeParcel.readLong(parcel, readInt13);
                            break;
                        case 10:
                            d5 = SafeParcel.readDouble(parcel, readInt13);
                            break;
                        case 11:
                            z3 = SafeParcel.readBoolean(parcel, readInt13);
                            break;
                        case 12:
                            // Same zero-size and skip-to-end handling as the long array of code
                            // 24.
                            int readSize2 = SafeParcel.readSize(parcel, readInt13);
                            int dataPosition2 = parcel.dataPosition();
                            if (readSize2 != 0) {
                                jArr2 = parcel.createLongArray();
                                parcel.setDataPosition(readSize2 + dataPosition2);
                                break;
                            } else {
                                jArr2 = null;
                                break;
                            }
                        case 13:
                            i12 = SafeParcel.readInt(parcel, readInt13);
                            break;
                        case 14:
                            i13 = SafeParcel.readInt(parcel, readInt13);
                            break;
                        case 15:
                            str24 = SafeParcel.readString(parcel, readInt13);
                            break;
                        case 16:
                            i14 = SafeParcel.readInt(parcel, readInt13);
                            break;
                        case 17:
                            arrayList6 = SafeParcel.readTypedList(parcel, readInt13, MediaQueueItem.CREATOR);
                            break;
                        case 18:
                            z4 = SafeParcel.readBoolean(parcel, readInt13);
                            break;
                        case 19:
                            adBreakStatus = (AdBreakStatus) SafeParcel.readParcelable(parcel, readInt13, AdBreakStatus.CREATOR);
                            break;
                        case 20:
                            videoInfo = (VideoInfo) SafeParcel.readParcelable(parcel, readInt13, VideoInfo.CREATOR);
                            break;
                        default:
                            SafeParcel.skipUnknownField(parcel, readInt13);
                            break;
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader12);
                // Nineteen values in id order 2 to 20, then two nulls for parameters the parcel
                // does not carry, for 21 arguments in all.
                return new MediaStatus(mediaInfo2, j6, i9, d4, i10, i11, j7, j8, d5, z3, jArr2, i12, i13, str24, i14, arrayList6, z4, adBreakStatus, videoInfo, null, null);
            case 26:
                // Code 26 builds a MediaTrack from ids 2 to 9. The custom data at id 9 arrives as
                // a string and is parsed only at the end.
                int beginHeader13 = SafeParcel.beginHeader(parcel);
                long j9 = 0;
                int i15 = 0;
                int i16 = 0;
                String str25 = null;
                String str26 = null;
                String str27 = null;
                String str28 = null;
                String str29 = null;
                while (parcel.dataPosition() < beginHeader13) {
                    int readInt14 = parcel.readInt();
                    switch ((char) readInt14) {
                        case 2:
                            j9 = SafeParcel.readLong(parcel, readInt14);
                            break;
                        case 3:
                            i15 = SafeParcel.readInt(parcel, readInt14);
                            break;
                        case 4:
                            str25 = SafeParcel.readString(parcel, readInt14);
                            break;
                        case 5:
                            str26 = SafeParcel.readString(parcel, readInt14);
                            break;
                        case 6:
                            str27 = SafeParcel.readString(parcel, readInt14);
                            break;
                        case 7:
                            str28 = SafeParcel.readString(parcel, readInt14);
                            break;
                        case 8:
                            i16 = SafeParcel.readInt(parcel, readInt14);
                            break;
                        case 9:
                            str29 = SafeParcel.readString(parcel, readInt14);
                            break;
                        default:
                            SafeParcel.skipUnknownField(parcel, readInt14);
                            break;
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader13);
                // Arguments follow the field ids: type (3) after the id, subtype (8) after the four
                // strings, then no roles and the custom data (9) as JSON.
                return construct(MediaTrack.class, j9, i15, str25, str26, str27, str28, i16, null, json(str29));
            case 27:
                // Code 27 reads a long at 2, a string at 3, a long at 4, booleans at 5 and 7, and
                // a string array at 6.
                int beginHeader14 = SafeParcel.beginHeader(parcel);
                String str30 = null;
                String[] strArr = null;
                long j10 = 0;
                long j11 = 0;
                boolean z5 = false;
                boolean z6 = false;
                while (parcel.dataPosition() < beginHeader14) {
                    int readInt15 = parcel.readInt();
                    switch ((char) readInt15) {
                        case 2:
                            j10 = SafeParcel.readLong(parcel, readInt15);
                            break;
                        case 3:
                            str30 = SafeParcel.readString(parcel, readInt15);
                            break;
                        case 4:
                            j11 = SafeParcel.readLong(parcel, readInt15);
                            break;
                        case 5:
                            z5 = SafeParcel.readBoolean(parcel, readInt15);
                            break;
                        case 6:
                            int readSize3 = SafeParcel.readSize(parcel, readInt15);
                            int dataPosition3 = parcel.dataPosition();
                            // A zero size leaves the array null. Otherwise the cursor is moved to
                            // the field's declared end, as for the long arrays.
                            if (readSize3 != 0) {
                                strArr = parcel.createStringArray();
                                parcel.setDataPosition(readSize3 + dataPosition3);
                                break;
                            } else {
                                strArr = null;
                                break;
                            }
                        case 7:
                            z6 = SafeParcel.readBoolean(parcel, readInt15);
                            break;
                        default:
                            SafeParcel.skipUnknownField(parcel, readInt15);
                            break;
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader14);
                // Public constructor taking the six values in id order and a final false that the
                // parcel does not carry.
                return new AdBreakInfo(j10, str30, j11, z5, strArr, z6, false);
            case 28:
                // Code 28 reads longs at ids 2, 3 and 6 and strings at 4 and 5.
                int beginHeader15 = SafeParcel.beginHeader(parcel);
                String str31 = null;
                String str32 = null;
                long j12 = 0;
                long j13 = 0;
                long j14 = 0;
                while (parcel.dataPosition() < beginHeader15) {
                    int readInt16 = parcel.readInt();
                    char c8 = (char) readInt16;
                    if (c8 == 2) {
                        j12 = SafeParcel.readLong(parcel, readInt16);
                    } else if (c8 == 3) {
                        j13 = SafeParcel.readLong(parcel, readInt16);
                    } else if (c8 == 4) {
                        str31 = SafeParcel.readString(parcel, readInt16);
                    } else if (c8 == 5) {
                        str32 = SafeParcel.readString(parcel, readInt16);
                    } else if (c8 != 6) {
                        SafeParcel.skipUnknownField(parcel, readInt16);
                    } else {
                        j14 = SafeParcel.readLong(parcel, readInt16);
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader15);
                // Arguments in id order, so the long from id 6 comes last.
                return construct(AdBreakStatus.class, j12, j13, str31, str32, j14);
            default:
                // Any code not matched above, not just 29, lands here and parses a TextTrackStyle.
                // It reads a float at id 2, ints at 3 to 9, 11 and 12, and strings at 10 and 13.
                int beginHeader16 = SafeParcel.beginHeader(parcel);
                String str33 = null;
                String str34 = null;
                float f4 = 0.0f;
                int i17 = 0;
                int i18 = 0;
                int i19 = 0;
                int i20 = 0;
                int i21 = 0;
                int i22 = 0;
                int i23 = 0;
                int i24 = 0;
                int i25 = 0;
                while (parcel.dataPosition() < beginHeader16) {
                    int readInt17 = parcel.readInt();
                    switch ((char) readInt17) {
                        case 2:
                            // Same four-byte size check as for the floats of code 19.
                            SafeParcel.checkSize(parcel, readInt17, 4);
                            f4 = parcel.readFloat();
                            break;
                        case 3:
                            i17 = SafeParcel.readInt(parcel, readInt17);
                            break;
                        case 4:
                            i18 = SafeParcel.readInt(parcel, readInt17);
                            break;
                        case 5:
                            i19 = SafeParcel.readInt(parcel, readInt17);
                            break;
                        case 6:
                            i20 = SafeParcel.readInt(parcel, readInt17);
                            break;
                        case 7:
                            i21 = SafeParcel.readInt(parcel, readInt17);
                            break;
                        case 8:
                            i22 = SafeParcel.readInt(parcel, readInt17);
                            break;
                        case 9:
                            i23 = SafeParcel.readInt(parcel, readInt17);
                            break;
                        case 10:
                            str33 = SafeParcel.readString(parcel, readInt17);
                            break;
                        case 11:
                            i24 = SafeParcel.readInt(parcel, readInt17);
                            break;
                        case 12:
                            i25 = SafeParcel.readInt(parcel, readInt17);
                            break;
                        case 13:
                            str34 = SafeParcel.readString(parcel, readInt17);
                            break;
                        default:
                            SafeParcel.skipUnknownField(parcel, readInt17);
                            break;
                    }
                }
                SafeParcel.finishObject(parcel, beginHeader16);
                // Twelve arguments in id order, 2 through 13.
                return construct(TextTrackStyle.class, f4, i17, i18, i19, i20, i21, i22, i23, str33, i24, i25, str34);
        }
    }

    /**
     * Allocates a typed array of length i for the same code, with element types mirroring
     * createFromParcel case by case and the default again being TextTrackStyle. A negative i
     * throws NegativeArraySizeException.
     */
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                return new TrackGroupArray[i];
            case 1:
                return new HlsTrackMetadataEntry[i];
            case 2:
                return new zaa[i];
            case 3:
                return new zai[i];
            case 4:
                return new zak[i];
            case 5:
                return new AirPlayDeviceInfo[i];
            case 6:
                return new AndroidRxInfo[i];
            case 7:
                return new DlnaDeviceInfo[i];
            case 8:
                return new ActivityResult[i];
            case 9:
                return new PigeonDeviceInfo[i];
            case 10:
                return new GoogleCastDeviceInfo[i];
            case 11:
                return new DefaultTrackSelector.Parameters[i];
            case 12:
                return new DefaultTrackSelector.SelectionOverride[i];
            case 13:
                return new TrackSelectionParameters[i];
            case 14:
                return new Falcon$ProjectorInfo[i];
            case 15:
                return new ColorInfo[i];
            case 16:
                return new GoogleSignInAccount[i];
            case 17:
                return new Format[i];
            case 18:
                return new AdBreakClipInfo[i];
            case 19:
                return new zzam[i];
            case 20:
                return new zzao[i];
            case 21:
                return new LaunchOptions[i];
            case 22:
                return new MediaInfo[i];
            case 23:
                return new MediaMetadata[i];
            case 24:
                return new MediaQueueItem[i];
            case 25:
                return new MediaStatus[i];
            case 26:
                return new MediaTrack[i];
            case 27:
                return new AdBreakInfo[i];
            case 28:
                return new AdBreakStatus[i];
            default:
                return new TextTrackStyle[i];
        }
    }

    /**
     * Calls a constructor the library keeps package-private (its own creator calls it inside the
     * library): the declared constructor taking args.length arguments that accepts them.
     */
    private static Object construct(Class<?> type, Object... args) {
        // getDeclaredConstructors includes private and package-private constructors and returns
        // them in no particular order. If two constructors with the same count both accept the
        // arguments, which one runs is not fixed.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            // Parameter count is the only filter applied here; argument types are checked by
            // newInstance itself.
            if (constructor.getParameterCount() != args.length) {
                continue;
            }
            try {
                // Lifts the access check so that non-public constructors can be called.
                constructor.setAccessible(true);
                // newInstance unboxes and widens the boxed arguments as needed. A null for a
                // primitive parameter, or an argument of the wrong type, raises
                // IllegalArgumentException before the constructor runs.
                return constructor.newInstance(args);
            } catch (IllegalArgumentException e) {
                // another constructor with as many parameters
            } catch (ReflectiveOperationException e) {
                // Any other reflective failure stops the search and is rethrown unchecked, for
                // example the constructor itself throwing (InvocationTargetException) or the class
                // being abstract.
                throw new IllegalStateException(e);
            }
        }
        // Reached when no declared constructor has this many parameters, or when every one that
        // does rejected the arguments.
        throw new IllegalStateException("no constructor of " + type.getName() + " for " + args.length + " arguments");
    }

    /**
     * Turns a string field into a JSONObject. Null in gives null out, and text that does not parse
     * also gives null, so the caller cannot tell missing data from bad data.
     */
    private static JSONObject json(String text) {
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * play-services-basement's SafeParcelReader, under the names this copy of the creators calls;
     * checkSize is the reader's own (private) size check, made with readSize.
     */
    private static final class SafeParcel {
        /**
         * Reads the object header and its size and returns the body's start position plus that
         * size; for example, a body starting at 108 with size 40 ends at 148. The library throws
         * ParseException if the header is not an object header or the end lies outside the parcel.
         */
        static int beginHeader(Parcel parcel) {
            return SafeParcelReader.validateObjectHeader(parcel);
        }

        /**
         * Throws ParseException when the cursor is not exactly at end, so every case must consume
         * precisely its object's bytes.
         */
        static void finishObject(Parcel parcel, int end) {
            SafeParcelReader.ensureAtEnd(parcel, end);
        }

        /**
         * Advances the cursor past the field using the size in its header, without looking at the
         * contents.
         */
        static void skipUnknownField(Parcel parcel, int header) {
            SafeParcelReader.skipUnknownField(parcel, header);
        }

        /**
         * The size is carried in the header's high 16 bits, or in an int that follows the header.
         * In the second case reading the size moves the cursor past that int, so it must be read
         * before the field's data.
         */
        static int readSize(Parcel parcel, int header) {
            return SafeParcelReader.readSize(parcel, header);
        }

        /**
         * For example, a float field written with size 4 passes, while a header claiming 8 throws
         * "Expected size 4 got 8". Reading the size first also places the cursor on the data for
         * the following readFloat.
         */
        static void checkSize(Parcel parcel, int header, int size) {
            int actual = SafeParcelReader.readSize(parcel, header);
            if (actual != size) {
                throw new SafeParcelReader.ParseException("Expected size " + size + " got " + actual, parcel);
            }
        }

        /**
         * Each reader below consumes exactly one field's data for the given header and leaves the
         * cursor at the next header.
         */
        static int readInt(Parcel parcel, int header) {
            return SafeParcelReader.readInt(parcel, header);
        }

        static long readLong(Parcel parcel, int header) {
            return SafeParcelReader.readLong(parcel, header);
        }

        static boolean readBoolean(Parcel parcel, int header) {
            return SafeParcelReader.readBoolean(parcel, header);
        }

        static double readDouble(Parcel parcel, int header) {
            return SafeParcelReader.readDouble(parcel, header);
        }

        /**
         * A string field of size 0 reads back as null.
         */
        static String readString(Parcel parcel, int header) {
            return SafeParcelReader.createString(parcel, header);
        }

        static Bundle readBundle(Parcel parcel, int header) {
            return SafeParcelReader.createBundle(parcel, header);
        }

        /**
         * Reads a nested object through the given creator, bounded by the field's size.
         */
        static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
            return SafeParcelReader.createParcelable(parcel, header, creator);
        }

        /**
         * Builds the list by applying the creator to each element, bounded by the field's size.
         */
        static <T> ArrayList<T> readTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
            return SafeParcelReader.createTypedList(parcel, header, creator);
        }
    }
}
