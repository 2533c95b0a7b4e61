/*
 * Holds one Blind record, which the create and query calls in BlindApi return inside ApiResult.
 */
package com.sytera.transport.model.api.response;

import com.sytera.transport.model.bean.Blind;

public class BlindResopnse {
    public Blind blind;
}
