/*
 * Turns an activity's returned intent and result code into a result object, choosing the parse by
 * the kind fixed at construction. Kind 0 reads permission names and grant codes from the intent
 * extras and pairs them up. Every other kind wraps the intent and code unchanged in an
 * ActivityResult.
 */
package app.activityresult;

import M6.h_2;

import N6.k_2;
import N6.n_2;
import N6.v_2;
import N6.x_2;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import u5.b_2;

public
final class PermissionRequestContract extends b_2 {
    public final int kind;

    public PermissionRequestContract(int kind) {
        this.kind = kind;
    }

    @Override
    public
    Object s(Intent intent, int resultCode) {
        switch(kind) {
            case 0: {
                Map result;
                // Fallback returned whenever the result is not OK, the intent is null, or either
                // extra array is missing.
                result = v_2.a;
                // -1 is Activity.RESULT_OK, so a cancelled or failed request skips parsing.
                if(resultCode == -1 && intent != null) {
                    String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                    int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

                    if(grantResults != null) {
                        if(permissions != null) {
                            ArrayList arrayList = new ArrayList(grantResults.length);
                            for(int grantResult : grantResults) {
                                // A grant code of 0 (PackageManager.PERMISSION_GRANTED) becomes
                                // true, and any other code becomes false.
                                arrayList.add(grantResult == 0);
                            }

                            ArrayList permissionList = k_2.K(permissions);
                            Iterator iterator = permissionList.iterator();
                            Iterator iterator2 = arrayList.iterator();

                            ArrayList arrayList2 = new ArrayList(Math.min(n_2.I(permissionList), n_2.I(arrayList)));
                            // Zips the two lists and stops at the shorter one: names [A, B] with
                            // codes [0, -1] give pairs (A, true) and (B, false), and a third code
                            // with only two names is dropped.
                            while(iterator.hasNext() && iterator2.hasNext()) {
                                arrayList2.add(new h_2(iterator.next(), iterator2.next()));
                            }

                            return x_2.H(arrayList2);
                        }
                    }
                }
                return result;
            }
            // Kind 1 and any unlisted kind both produce the same ActivityResult wrapper.
            default: {
                return new ActivityResult(intent, resultCode);
            }
            case 1: {
                return new ActivityResult(intent, resultCode);
            }
        }
    }
}
