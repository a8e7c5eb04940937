/*
 * Result type that also reports whether its operation succeeded.
 */
package app.cast3;

import api.ApiResult;

public interface CastResult extends ApiResult {
    boolean isSuccess();
}
