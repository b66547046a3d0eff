/* Stand-in for the camera open SDK's response type (com.lorreno.opensdk, not served): code, description, JSON body. */
package com.lorreno.opensdk.api.client;

public class BaseResponse {
    private final String code, desc, body;
    private final Object data;
    public BaseResponse(String code, String desc, String body, Object data) { this.code = code; this.desc = desc; this.body = body; this.data = data; }
    public String getCode() { return code; }
    public String getDesc() { return desc; }
    public String getBody() { return body; }
    public Object getData() { return data; }
}
